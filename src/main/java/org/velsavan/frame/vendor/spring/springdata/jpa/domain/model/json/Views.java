/*
 * Holds empty nested classes that serve only as JSON view marker types.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.json;

/**
 * Json视图
 */
public class Views {

	public static class Bae002Name {
		
	}
	
}
