package org.velsavan;

import org.velsavan.frame.global.Global;

/**
 * Starts the server behind the licence check, as the tests do, for trying it by hand
 * (README: "Trying the server by hand").
 */
public class TestServer {
	public static void main(String[] args) {
		// Set before startup so the flag is already off when the application reads it.
		Global.checkLicense = false;
		SecurityApplication.main(args);
	}
}
