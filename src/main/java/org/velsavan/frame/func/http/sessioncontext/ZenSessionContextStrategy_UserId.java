/*
 * Strategy that keys sessions by the logged-in user's id from CurSessionUtil, storing and reading
 * them in the shared ZenSessionContext. It is active only when app.http.zenSessionContextStrategy
 * names this class.
 */
package org.velsavan.frame.func.http.sessioncontext;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.velsavan.frame.vendor.spring.springmvc.bu.CurSessionUtil;

/**
 *
 * 项目要启用此类，需要在配置中指定：
 * app.http.zenSessionContextStrategy = org.velsavan.frame.func.http.sessioncontext.ZenSessionContextStrategy_UserId
 */
@Component
@ConditionalOnProperty(name = "app.http.zenSessionContextStrategy", havingValue = "org.velsavan.frame.func.http.sessioncontext.ZenSessionContextStrategy_UserId")
public class ZenSessionContextStrategy_UserId implements IZenSessionContextStrategy {
    private static ZenSessionContext zsc = ZenSessionContext.getInstance();

    @Override
    public String getKeyBySession(HttpSession session) {
        return CurSessionUtil.getLoginUserId(session);
    }

    @Override
    public void sessionDestroyed(HttpSession session) {
        if (session != null) {
            // delSession resolves the key again through the strategy bean, so if the user id can
            // no longer be read from the session, nothing is removed.
            zsc.delSession(session);
        }
    }

    @Override
    public void addSession(HttpSession session) {
        // A session with no logged-in user yields a null id and is not stored.
        String id = getKeyBySession(session);
        if (id != null) {
            zsc.addSession(id, session);
        }
    }

    @Override
    public List<HttpSession> getSessionListByKey(String key) {
        return zsc.getSession(key);
    }
}
