/*
 * Builds one workbook with a sheet per input map, in list order, using a single easypoi
 * ExcelExportService; each map's ExportParams is set to the requested Excel type.
 */
package org.velsavan.frame.func.excel;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import cn.afterturn.easypoi.excel.export.ExcelExportService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 多 sheet 导出: 每个 map 含 "title"(ExportParams), "entity"(Class 或列定义 List), "data"
 */
public class ExcelExportUtilExtend {

	public static Workbook exportExcel_MultiSheet(List<Map<String, Object>> list, ExcelType type) {
		// HSSF gives an .xls workbook; any other type, including XSSF, gives an .xlsx
		// XSSFWorkbook.
		Workbook workbook = type == ExcelType.HSSF ? new HSSFWorkbook() : new XSSFWorkbook();
		ExcelExportService service = new ExcelExportService();
		for (Map<String, Object> map : list) {
			ExportParams ep = (ExportParams) map.get("title");
			ep.setType(type);
			Object entity = map.get("entity");
			Collection<?> data = (Collection<?>) map.get("data");
			// A Class entity uses annotated-bean export; anything else is cast to a list of column
			// definitions, so a wrong type fails with ClassCastException here.
			if (entity instanceof Class) {
				service.createSheet(workbook, ep, (Class<?>) entity, data);
			} else {
				service.createSheetForMap(workbook, ep, (List<ExcelExportEntity>) entity, data);
			}
		}
		return workbook;
	}
}
