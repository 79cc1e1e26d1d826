/*
 * Contract for types that expose a String through text().
 */
package org.velsavan.frame.base.dic;

public interface IDicText {
	public String text();
}
