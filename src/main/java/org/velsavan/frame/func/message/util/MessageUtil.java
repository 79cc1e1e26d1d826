/*
 * Builds text from a check result: the result's own error message, then one message per failed
 * check object, all joined with no separator. dealMsgByCo resolves a single object's message from
 * a per-context template, a cached default, or the default template, and it stores that last
 * result back into the object.
 */
package org.velsavan.frame.func.message.util;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.obj.CheckResult;

public class MessageUtil {
    public static String getMsgByCr(CheckResult cr) {
        return getMsgByCr(cr, null);
    }

    public static String getMsgByCr(CheckResult cr, UserContext uc) {
        StringBuffer sb = new StringBuffer();
        if (cr != null) {
            if (cr.getErrorMsg() != null && cr.getErrorMsg().length() > 0) {
                sb.append(cr.getErrorMsg());
            }
            // Failed objects are only added when the result is not a success.
            if (!cr.isSuccess() && cr.getCoFailList() != null && cr.getCoFailList().size() > 0) {
                for (CheckObject co : cr.getCoFailList()) {
                    String msg = dealMsgByCo(co, uc);
                    // If an error message is already present, every object adds its msg_default.
                    // If there is none, the first object adds its resolved msg and each later one
                    // adds msg_default.
                    if (sb.length() > 0) {
                        sb.append(co.getMsg_default());
                    } else {
                        sb.append(msg);
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String dealMsgByCo(CheckObject co, UserContext uc) {
        String msg = null;
        if (co != null) {
            // When a context template map exists and uc is given, the template keyed by uc is
            // used. If uc has no entry, the result is null and nothing falls back to the defaults.
            // A null uc goes to the branches below.
            if (co.getMapContextMsgTemplate() != null && co.getMapContextMsgTemplate().size() > 0 && uc != null) {
                String template = co.getMapContextMsgTemplate().get(uc);
                if (template != null) {
                    // StrSubstitutor replaces ${name} placeholders with values from the parameter
                    // map; for example "${field} is empty" with field=code gives "code is empty".
                    msg = new StrSubstitutor(co.getMsgParamMap()).replace(template);
                }
            } else if (co.getMsg_default() != null) {
                msg = co.getMsg_default();
            } else {
                msg = new StrSubstitutor(co.getMsgParamMap()).replace(co.getMsgTemplate_default());
                // Caching the result means later calls take the branch above and skip
                // substitution.
                co.setMsg_default(msg);
            }
        }
        return msg;
    }
}
