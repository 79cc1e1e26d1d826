/*
 * Kinds of check that CheckService.check dispatches on: unique field lookups or reflective method
 * calls.
 */
package org.velsavan.frame.base.domain.check.dic;

public enum CheckType {
	unique, method;
}
