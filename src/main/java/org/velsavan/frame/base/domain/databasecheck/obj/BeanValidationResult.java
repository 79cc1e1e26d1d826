/*
 * Holds the outcome of one bean validation: a flag plus a map from field label to violation
 * message, filled in by the validation utilities. getErrorMsgs turns the map into one string
 * through whichever result creator bean is in the Spring context.
 */
package org.velsavan.frame.base.domain.databasecheck.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velsavan.frame.api.Api;
import org.velsavan.frame.base.domain.databasecheck.service.IDataBaseCheckResultCreator;
import org.velsavan.frame.base.domain.obj.IOutResult;

public class BeanValidationResult {
    /**是否有错误标志*/
    private boolean hasErrors;
    /**字段名和错误信息对应一览*/
    private Map<String,String> errorMap;

    /**
     * 根据格式将错误放入到错误消息里
     * @return
     */
    public String getErrorMsgs() {
        // errorMap is only set when errors were found, so call this only after isHasErrors returns
        // true.
        final List<String> list = new ArrayList<>();

        errorMap.forEach((k,v)->{
            // Each entry becomes "label:message", e.g. "Name:must not be null".
            list.add(k+":"+v);
        });

        final IDataBaseCheckResultCreator<IOutResult> dbcrc = Api.Spring.getBean(IDataBaseCheckResultCreator.class);

        return dbcrc.getMsg(list);
    }

    public boolean isHasErrors() {
        return hasErrors;
    }

    public Map<String, String> getErrorMap() {
        return errorMap;
    }

    public BeanValidationResult setHasErrors(final boolean hasErrors) {
        this.hasErrors = hasErrors;
        return this;
    }

    public BeanValidationResult setErrorMap(final Map<String, String> errorMap) {
        this.errorMap = errorMap;
        return this;
    }

}
