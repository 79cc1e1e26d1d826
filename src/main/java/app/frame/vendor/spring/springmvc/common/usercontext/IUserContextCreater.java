/*
 * Lets a controller create its UserContext and return the held instance.
 */
package app.frame.vendor.spring.springmvc.common.usercontext;

import org.velsavan.frame.base.domain.context.UserContext;

public interface IUserContextCreater {
    UserContext createUserContext();

    UserContext getUserContext();

}
