/*
 * Extends the output result with addGlt, implemented by OutResult through reflection.
 */
package org.velsavan.frame.base.domain.obj;

public interface IOutResult extends IBaseOutResult {
	IOutResult addGlt(String gltName, Object value);
}
