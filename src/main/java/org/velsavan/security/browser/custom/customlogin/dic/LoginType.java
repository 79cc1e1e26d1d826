/*
 * Kinds of custom login; the token filter rebuilds one by name.
 */
package org.velsavan.security.browser.custom.customlogin.dic;

public enum LoginType {
    usernamePassword,
    tenantLogin,
    keyLogin;
}
