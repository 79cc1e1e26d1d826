/*
 * Builds an .xls workbook with easypoi from a data list and streams it to the HTTP response as a
 * download. Each public method first sets the download headers, then builds ExportParams with the
 * shared BaseExportExcelStyle, and finally writes the workbook to the response output stream.
 * Columns come either from an annotated entity class, which also gets a DateTimeExcelDataHandler
 * for its DateTime fields, or from a list of column definitions. The multi-sheet variant repeats
 * this setup once per MultiSheetParam.
 */
package org.velsavan.frame.func.excel;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.velsavan.frame.func.excel.handler.DateTimeExcelDataHandler;

public class ExcelUtil {
    /**
     * 下载单 sheet excel
     *
     * @param response
     * @param excelName excel名称
     * @param dataList  数据
     * @param clz       实体Class，用于通过注解转换excel标题和内容
     */
    public static void downExcel(final HttpServletResponse response, final String excelName, final List dataList, final Class clz) throws IOException {
        // Passes a null title, so the sheet is exported with no title set.
        ExcelUtil.downExcel(response, excelName, dataList, clz, null);
    }

    /**
     * 下载单 sheet excel
     *
     * @param response
     * @param excelName    excel名称
     * @param dataList     数据
     * @param exportEntity Class或List，用于通过注解转换excel标题和内容
     * @param title        标题
     */
    public static void downExcel(final HttpServletResponse response, final String excelName, final List dataList, final Object exportEntity, final String title) throws
                                                                                                                                                                     IOException {
        // Headers are set before any body bytes are written, because once the response is
        // committed later headers are ignored.
        ExcelUtil.setHeaders(response, excelName);
        final ExportParams ep = new ExportParams();
        ep.setStyle(BaseExportExcelStyle.class);
        if (title != null) {
            ep.setTitle(title);
        }

        //Excel操作对象，poi对象
        Workbook workbook = null;
        //如果导出对象是 Class ，则实体类中，用Excel注解的字段做为导出字段
        if (exportEntity instanceof Class) {
            final Class clz = (Class) exportEntity;
            // Only the Class branch gets the date handler, since the handler finds its fields by
            // scanning that class for annotated DateTime fields.
            ep.setDataHandler(new DateTimeExcelDataHandler(clz));
            workbook = ExcelExportUtil.exportExcel(ep, clz, dataList);
        }
        //如果导出对象是 List ，则列表字段Excel注解的字段做为导出字段
        else if (exportEntity instanceof List) {
            // Here the list itself supplies the column definitions, and no date handler is set.
            workbook = ExcelExportUtil.exportExcel(ep, (List) exportEntity, dataList);
        }
        workbook.write(response.getOutputStream());
    }

    /**
     * 下载多 sheet excel
     *
     * @param sheetList 多个sheet数据
     * @param excelName excel名称
     */
    public static void downExcel_MultiSheet(final HttpServletResponse response, final String excelName, final List<MultiSheetParam> sheetList) throws IOException {
        ExcelUtil.setHeaders(response, excelName);

        // 创建参数对象
        final List<Map<String, Object>> list = new ArrayList<>();
        for (final MultiSheetParam msp : sheetList) {
            final Map<String, Object> map = new HashMap<>();
            final ExportParams ep = new ExportParams();
            // A List entity gets no date handler, the same rule as in downExcel.
            if (msp.getEntity() instanceof Class) {
                ep.setDataHandler(new DateTimeExcelDataHandler((Class) msp.getEntity()));
            }
            ep.setStyle(BaseExportExcelStyle.class);
            ep.setTitle(msp.getTitle());
            ep.setSheetName(msp.getSheetName());
            // Each sheet is described by a map with the keys title, entity and data;
            // exportExcel_MultiSheet receives one map per sheet, in sheetList order.
            map.put("title", ep);
            map.put("entity", msp.getEntity());
            map.put("data", msp.getList());
            list.add(map);
        }

        final Workbook workbook = ExcelExportUtilExtend.exportExcel_MultiSheet(list, ExcelType.HSSF);
        workbook.write(response.getOutputStream());
    }


    private static void setHeaders(HttpServletResponse response, final String excelName) throws IOException {
        response.setHeader("content-Type", "application/vnd.ms-excel");
        // URLEncoder form-encodes the name, so a space becomes a plus sign; .xls is appended to
        // match the HSSF output.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(excelName, "UTF-8") + ".xls");
    }
}
