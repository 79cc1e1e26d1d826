/*
 * Declares an empty marker interface with no methods to implement.
 */
package org.velsavan.modules.security.modules.identifyingcode.domain.model.vo;

public interface  IIdentifyingCodeVO {

}
