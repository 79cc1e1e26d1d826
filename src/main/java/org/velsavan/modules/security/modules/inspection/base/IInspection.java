/*
 * Contract for one security check: it writes its outcome into the given CheckResult, declares the
 * databus keys it reads and writes, and reports a name used for exclusion matching.
 */
package org.velsavan.modules.security.modules.inspection.base;

import java.util.List;

import org.velsavan.frame.base.domain.obj.CheckResult;

public interface IInspection {
    /**
     * 执行校验，校验结果写入cr并返回
     *
     * @param cr 上下文，校验结果
     */
    CheckResult check(CheckResult cr);

    List<String> getInDataList();

    List<String> getOutDataList();

    String getName();
}
