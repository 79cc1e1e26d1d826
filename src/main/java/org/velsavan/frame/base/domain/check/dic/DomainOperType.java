/*
 * Operation kinds; CheckService.saveCheck picks delete, update or insert to select which checks
 * run.
 */
package org.velsavan.frame.base.domain.check.dic;

public enum DomainOperType {
	insert, update, delete, search;
}
