/*
 * Base for inspections: check runs the subclass's checkRule on the given CheckResult and returns
 * that same object. The input and output key lists are wrapped by SetUniqueList, so adding a key
 * twice keeps one entry.
 */
package org.velsavan.modules.security.modules.inspection.base;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.list.SetUniqueList;
import org.velsavan.frame.base.domain.obj.CheckResult;

public abstract class AInspection implements IInspection {
    public String name;
    public List<String> inDataList = SetUniqueList.setUniqueList(new ArrayList<>());
    public List<String> outDataList = SetUniqueList.setUniqueList(new ArrayList<>());

    @Override
    public CheckResult check(CheckResult cr) {
        checkRule(cr);
        return cr;
    }

    public abstract void checkRule(CheckResult cr);

    public List<String> getInDataList() {
        return inDataList;
    }

    public List<String> getOutDataList() {
        return outDataList;
    }
}
