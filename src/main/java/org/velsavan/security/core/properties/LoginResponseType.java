/*
 * Lists the two ways a login response is given: redirect or JSON.
 */
package org.velsavan.security.core.properties;

public enum LoginResponseType {
/**
 * 重定向
 */
REDIRECT,
JSON
}
