/*
 * Contract for types that expose a boolean flag through isDel.
 */
package org.velsavan.frame.base.dic;

public interface IDicDel {
	public boolean isDel();
}
