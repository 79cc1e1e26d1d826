/*
 * When the app.http.session property is false, adds the logined-token filter to the Spring
 * Security chain, so a request can be authenticated from its token before later filters run.
 */
package org.velsavan.security.browser.loginedtoken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.stereotype.Component;
import org.velsavan.security.browser.IConfigureHttpSecurity;

@Component
@ConditionalOnProperty(name = "app.http.session", havingValue = "false", matchIfMissing = false)
public class ConfigureHttpSecurity_LoginedToken implements IConfigureHttpSecurity {
    @Autowired
    private LoginedTokenFilter loginedTokenFilter;

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // The filter sits ahead of LogoutFilter, so the security context is already filled from
        // the token when logout handling runs.
        http.addFilterBefore(loginedTokenFilter, LogoutFilter.class);
    }

}
