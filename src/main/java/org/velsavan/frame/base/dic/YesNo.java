/*
 * Two-constant enum that Jackson writes as its ordinal number, so 否 becomes 0 and 是 becomes 1.
 */
package org.velsavan.frame.base.dic;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonFormat;

@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public enum YesNo {
	否, 是;
}
