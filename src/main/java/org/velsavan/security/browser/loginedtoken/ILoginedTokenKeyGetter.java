/*
 * Fallback source for the RSA keys that sign and read login tokens.
 */
package org.velsavan.security.browser.loginedtoken;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface ILoginedTokenKeyGetter {

    PrivateKey getPrk();

    PublicKey getPuk();
}
