/*
 * Converts Joda DateTime fields to and from spreadsheet cells during easypoi export and import.
 * The constructor scans the entity class for Excel-annotated fields of type DateTime, keeps each
 * annotation keyed by its name, and registers those names as the fields this handler covers.
 * exportHandler and importHandler then look up the annotation by column name to pick the pattern.
 */
package org.velsavan.frame.func.excel.handler;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.handler.impl.ExcelDataHandlerDefaultImpl;
import cn.afterturn.easypoi.util.PoiPublicUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 时间的导出。使用<Excel name=XXX format=yyyy/MM/dd/>或easypoi的文档说的名为exportFormat的属性，定义导出时时间格式；
 */
public class DateTimeExcelDataHandler<T> extends ExcelDataHandlerDefaultImpl<T> {
    /**
     * Keyed by the Excel annotation name, not the Java field name; if two DateTime fields share a
     * name, only the later one is kept.
     */
    private Map<String, Excel> needHandlerMap = new HashMap<>();

    public DateTimeExcelDataHandler(Class pojoClass) {
        scanNeedHandlerField(pojoClass);
        final Set<String> strings = needHandlerMap.keySet();
        setNeedHandlerFields(strings.toArray(new String[strings.size()]));
    }

    /**
     * 导出
     *
     * @param obj
     * @param name
     * @param value
     * @return
     */
    @Override
    public Object exportHandler(T obj, String name, Object value) {
        if (value != null) {
            if (!(value instanceof DateTime)) {
                return value;
            }
            final Excel e = needHandlerMap.get(name);
            // exportFormat wins when it is non-empty, otherwise format is used; if both are empty,
            // the DateTime is returned unformatted.
            final String format = StringUtils.isNotEmpty(e.exportFormat()) ? e.exportFormat() : e.format();
            if (StringUtils.isNotEmpty(format)) {
                return ((DateTime) value).toString(format);
            }
        }
        return value;
    }

    /**
     * 导入
     *
     * @param obj
     * @param name
     * @param value
     * @return
     */
    @Override
    public Object importHandler(T obj, String name, Object value) {
        // Import turns a Date cell, or date text in importFormat (else format), into a DateTime.
        if (value != null) {
            if (value instanceof Date) {
                return new DateTime(value);
            }
            final Excel e = needHandlerMap.get(name);
            final String format = StringUtils.isNotEmpty(e.importFormat()) ? e.importFormat() : e.format();
            // Values that are neither Date nor String pass through unchanged; Joda's parseDateTime
            // throws IllegalArgumentException when the text does not match the pattern.
            if (value instanceof String && StringUtils.isNotEmpty(format)) {
                return DateTimeFormat.forPattern(format).parseDateTime((String) value);
            }
        }
        return value;
    }

    private void scanNeedHandlerField(Class pojoClass) {
        final Field[] fields = PoiPublicUtil.getClassFields(pojoClass);
        for (final Field field : fields) {
            Excel e = field.getAnnotation(Excel.class);
            // Only fields whose declared type is DateTime qualify; a Date field with the same
            // annotation is not registered here.
            if (e != null && field.getType() == DateTime.class) {
                needHandlerMap.put(e.name(), e);
            }
        }
    }
}
