/*
 * Describes one sheet for downExcel_MultiSheet: its name, title, column source as a Class or List,
 * and its rows.
 */
package org.velsavan.frame.func.excel;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Getter
@Setter
public class MultiSheetParam {
    private String sheetName;
    private String title;
    private Object entity;
    private Collection<?> list;
}
