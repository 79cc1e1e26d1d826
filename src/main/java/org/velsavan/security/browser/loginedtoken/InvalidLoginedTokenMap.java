/*
 * Process-wide revocation list of login sequence ids. checkLoginedTokenInvalid in the token
 * service consults containsKey, and each entry drops out by itself once its own lifetime passes.
 */
package org.velsavan.security.browser.loginedtoken;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

public class InvalidLoginedTokenMap {
    /**
     * Values are always null; only the presence of a key matters.
     */
    private static ExpiringMap<String, Object> map;

    static {
        // The CREATED policy with variable expiration lets each put set its own lifetime, counted
        // from insertion; maxSize caps the map at 20000 entries.
        map = ExpiringMap.builder()
                //过期策略，按创建时间过期
                .expirationPolicy(ExpirationPolicy.CREATED)
                //设置可以在创建条目后，单独设置条目的过期时间
                .variableExpiration()
                //设置最大容量
                .maxSize(20000)
                .build();
    }

    public static void putByExpDate(String loginedSeq, Date expDate) {
        if (expDate != null) {
            // The lifetime is the time left until expDate. For example, an expiry 30 minutes away
            // keeps the entry for 1,800,000 ms. A null expDate stores nothing.
            map.put(loginedSeq, null, expDate.getTime() - (new Date().getTime()), TimeUnit.MILLISECONDS);
        }
    }

    public static void put(String loginedSeq, long time) {
        map.put(loginedSeq, null, time, TimeUnit.MILLISECONDS);
    }

    public static boolean containsKey(String loginedSeq) {
        return map.containsKey(loginedSeq);
    }

    public static void remove(String loginedSeq) {
        if (containsKey(loginedSeq)) {
            map.remove(loginedSeq);
        }
    }
}
