/*
 * Holds the id string that names the dictionary uniqueness check.
 */
package org.velsavan.modules.commonservice.dic.domain.check.dic;

public class DicCheckID {

    public static final String dicNameAndCode_Unique = "dicNameAndCode_Unique";
}
