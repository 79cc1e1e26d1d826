/*
 * Fills FileScanZenDCHandler.map with records of annotated fields and methods. It either scans
 * each given package with Reflections or parses a JSON string in the same shape. Both paths end in
 * FileScanZenDCHandler.handle(), so the handler always works from the map and never from
 * Reflections objects.
 */
package org.velsavan.frame._init.scan;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

import org.reflections.Reflections;
import org.reflections.scanners.FieldAnnotationsScanner;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.reflections.scanners.TypeElementsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame._init.scan.handle.annotation.FileScanZenDCHandler;
import org.velsavan.frame.util.JsonUtil;

/**   
 * <p>Title: FileScan.java</p>  
 * <p>Description: 文件扫描处理</p>
 *
 */
public class FileScan {
    private static final Logger log = LoggerFactory.getLogger(FileScan.class);
    public static  void scan(String[]packageNames,String scanDataStr){
        // With no saved data, each package's results are appended to the shared map in turn. The
        // merged map is then logged as JSON, which is the same type the else branch parses.
        if(scanDataStr==null){
            for(String packageName:packageNames){
                FileScanZenDCHandler.getDataByScan(scanFile(packageName));
            }
            log.info("扫描结果为：\n{}", JsonUtil.obj2Json( FileScanZenDCHandler.map));
        }
        else{
            // This replaces the whole map, so any records gathered earlier are dropped.
            FileScanZenDCHandler.map= JsonUtil.json2Obj(new TypeReference<Map<String, List<FileScanZenDCHandler.ClassInfo>>>(){}, scanDataStr);
        }

        FileScanZenDCHandler.handle();
    }


    /**
     * Restricts both the classpath URLs and the scanned inputs to the package. The field and
     * method annotation scanners back the getFieldsAnnotatedWith and getMethodsAnnotatedWith
     * queries made in getDataByScan.
     */
    public static Reflections scanFile(String packageName){
        Reflections reflections= new Reflections(new ConfigurationBuilder().setUrls(ClasspathHelper.forPackage(packageName))
                .setScanners(
                        new FieldAnnotationsScanner(),
                        new TypeElementsScanner(),
                        new MethodAnnotationsScanner())
                .filterInputsBy(new FilterBuilder().includePackage(packageName)
                )
        );
        return reflections;
    }



}
