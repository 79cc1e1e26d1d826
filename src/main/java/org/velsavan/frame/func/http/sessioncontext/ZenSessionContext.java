/*
 * Process-wide registry that groups HTTP sessions into lists under a string key, reached through
 * the lazily created instance from getInstance. Every method that touches the map is synchronized
 * on that instance. Sessions can be added or removed with an explicit key, or by the session
 * alone, in which case the key comes from the IZenSessionContextStrategy bean found through
 * Spring.
 */
package org.velsavan.frame.func.http.sessioncontext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.velsavan.frame.api.Api;

/**
 * 存放当前的链接的 session
 */
public class ZenSessionContext {
    private static ZenSessionContext instance;
    /**
     * A key can hold several sessions, and add does no duplicate check, so the same session added
     * twice appears twice.
     */
    private HashMap<String, List<HttpSession>> sessionMap = new HashMap<>();

    private ZenSessionContext() {}

    public static ZenSessionContext getInstance() {
        if (instance == null) {
            instance = new ZenSessionContext();
        }
        return instance;
    }

    /**
     * 根据 session 的去代理的 ZenSessionContextStrategy 获取到 key来 add session
     *
     * @param session
     */
    public synchronized void addSession(HttpSession session) {
        if (session != null) {
            // A session without a key (e.g. before login) is not kept, as delSession could not
            // find it again.
            String key = getKeyBySession(session);
            if (key != null) {
                sessionMap.computeIfAbsent(key, k -> new ArrayList<>());
                sessionMap.get(key).add(session);
            }
        }
    }

    public synchronized void delSession(HttpSession session) {
        if (session != null) {
            String key = getKeyBySession(session);
            if (key != null) {
                List<HttpSession> list = sessionMap.get(key);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Sessions match by id, and i steps back after each removal so the element
                        // that shifts into slot i is checked too; an emptied list stays in the
                        // map.
                        if (session.getId().equals(list.get(i).getId())) {
                            list.remove(list.get(i));
                            i--;
                        }
                    }
                }
            }
        }
    }

    public synchronized void addSession(final String key, final HttpSession session) {
        if (session != null && key != null) {
            sessionMap.computeIfAbsent(key, k -> new ArrayList<>());
            sessionMap.get(key).add(session);
        }
    }

    public synchronized void delSession(final String key) {
        if (key != null) {
            sessionMap.remove(key);
        }
    }

    public synchronized List<HttpSession> getSession(final String key) {
        if (key == null) {
            // Returns null both for a null key and for a key with no entry, so callers need a null
            // check.
            return null;
        }
        return sessionMap.get(key);
    }

    private String getKeyBySession(HttpSession session) {
        // The strategy bean is looked up on every call; if the lookup yields null, the
        // session-only add and delete do nothing.
        IZenSessionContextStrategy zscs = Api.Spring.getBean(IZenSessionContextStrategy.class);
        if (zscs != null) {
            return zscs.getKeyBySession(session);
        }
        return null;
    }
}
