/*
 * Export styler that adds nothing to easypoi's default styler, only handing the workbook to the
 * parent constructor.
 */
package org.velsavan.frame.func.excel;

import cn.afterturn.easypoi.excel.export.styler.ExcelExportStylerDefaultImpl;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 导出样式, easypoi 以 Workbook 构造
 */
public class BaseExportExcelStyle extends ExcelExportStylerDefaultImpl {
	public BaseExportExcelStyle(Workbook workbook) {
		super(workbook);
	}
}
