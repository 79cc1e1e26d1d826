/*
 * Callback for a controller body: it writes output to or and failures to cr.
 */
package app.frame.vendor.spring.springmvc.common.usercontext;

import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.IOutResult;

/**
 * Controller执行接口
 */
public interface IControllRunner {
    void run(IOutResult or, CheckResult cr) throws Exception;
}
