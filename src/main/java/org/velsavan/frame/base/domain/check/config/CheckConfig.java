/*
 * Public class with no fields, methods or constructors declared.
 */
package org.velsavan.frame.base.domain.check.config;

public class CheckConfig {
}
