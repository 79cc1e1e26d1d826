/*
 * Policy that maps an HTTP session to a grouping key and adds, looks up and drops sessions under
 * that key.
 */
package org.velsavan.frame.func.http.sessioncontext;

import java.util.List;

import javax.servlet.http.HttpSession;

// springMVC 模式定制上下文上的 session 时(可注入到spring中，开发者可注入自己继承的 IZenSessionContextStrategy)
public interface IZenSessionContextStrategy {

    String getKeyBySession(HttpSession session);

    void sessionDestroyed(HttpSession httpSession);

    void addSession(HttpSession session);

    List<HttpSession> getSessionListByKey(String key);
}
