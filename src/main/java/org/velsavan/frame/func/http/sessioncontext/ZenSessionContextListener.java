/*
 * Servlet session listener, registered only when app.http.zenSessionContextStrategy is set, that
 * forwards each destroyed session to the configured strategy so the strategy can drop it from the
 * registry. Session creation is ignored.
 */
package org.velsavan.frame.func.http.sessioncontext;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * session 上下文监听器。
 * 当开启对 session 进行管理时，上下文中获取相关 session 数据：使用 ZenSessionContext.getInstance().getSession(String key) 获取 session;
 */
@WebListener
@ConditionalOnProperty(name = "app.http.zenSessionContextStrategy", matchIfMissing = false)
public class ZenSessionContextListener implements HttpSessionListener {
    @Autowired
    private IZenSessionContextStrategy zscs;

    @Override
    public void sessionCreated(HttpSessionEvent httpSessionEvent) {

    }

    @Override
    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        HttpSession session = httpSessionEvent.getSession();
        if (session != null) {
            // Removal goes through the strategy instead of ZenSessionContext directly, so the
            // strategy decides how the session's key is resolved.
            zscs.sessionDestroyed(session);
        }
    }
}
