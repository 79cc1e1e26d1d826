/*
 * Base for web controllers that runs a controller body against a fresh OutResult/CheckResult pair
 * and folds any check failure into the output. runController can store a user id in
 * UserUtil.tl_userId, then calls the IControllRunner, then cr2Or copies the message and error code
 * of a failed CheckResult and marks the OutResult unsuccessful. Each instance holds one
 * UserContext from the subclass's createUserContext. That context is used for message lookup and
 * as the key when registering per-context message templates on check objects.
 */
package app.frame.vendor.spring.springmvc.common.usercontext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.check.dic.DomainOperType;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.context.UserContext;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IBaseResult;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.func.message.util.MessageUtil;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;

public abstract class BaseController_Web implements IUserContextCreater {

    private final static Logger log = LoggerFactory.getLogger(BaseController_Web.class);

    /**
     * This runs while the base class is being constructed, before subclass field initializers, so
     * createUserContext must not rely on subclass fields.
     */
    private UserContext uc = createUserContext();

    @Override
    public UserContext getUserContext() {
        return uc;
    }

    /**
     * CheckResult转OutResult
     *
     * @param or
     */
    protected void cr2Or(IOutResult or, CheckResult cr) {
        if (cr == null || or == null) return;
        //cr错误信息写入or
        if (!cr.isSuccess()) {
            // The text is resolved from the CheckResult for this controller's UserContext.
            // getErrorCode must be non-null here, or toString throws.
            or.setMsg(MessageUtil.getMsgByCr(cr, uc));
            or.setErrorCode(cr.getErrorCode().toString());
        }
        //cr失败时标记or失败
        if (!cr.isSuccess()) {
            // Only a failed check changes or, so a runner's own settings on or survive a
            // successful check.
            or.setSuccess(false);
        }
    }

    /**
     * 执行Controller方法
     *
     * @param controllRunner
     * @return
     * @throws Exception
     */
    protected IBaseResult runController(IControllRunner controllRunner) throws Exception {
        return runController(null, controllRunner);
    }

    /**
     * 执行Controller方法
     *
     * @param userId
     * @param controllRunner
     * @return
     * @throws Exception
     */
    protected IBaseResult runController(String userId, IControllRunner controllRunner) throws Exception {
        OutResult or = new OutResult();
        CheckResult cr = new CheckResult();
        if (userId != null) {
            // With a null userId the thread-local keeps whatever value this thread already holds.
            UserUtil.tl_userId.set(userId);
        }
        // The runner writes output into or and validation failures into cr. cr2Or must follow it
        // so those failures reach the returned result.
        controllRunner.run(or, cr);
        cr2Or(or, cr);
        return or;
    }

    protected void addContextMsgTemplate_Field(Class clz, String fieldName, CheckType type, DomainOperType dot, String template) {
        // The template is registered only when a check object exists for this class, operation,
        // field and check type. It is stored under this controller's UserContext as key.
        CheckObject co = Api.Domain.getCheckObject_Field(clz, dot, fieldName, type);
        if (co != null) {
            co.getMapContextMsgTemplate().put(this.getUserContext(), template);
        }
    }

    protected void addContextMsgTemplate_Id(Class clz, String id, DomainOperType dot, String template) {
        // Same as the field variant, but the check object is looked up by id.
        CheckObject co = Api.Domain.getCheckObject_Id(clz, dot, id);
        if (co != null) {
            co.getMapContextMsgTemplate().put(this.getUserContext(), template);
        }
    }
}
