/*
 * Declares two named security modes, common and os, with no behavior of their own.
 */
package org.velsavan.frame.func.encrypt.custom.dic;

public enum HySecurityType {
	common, os
}
