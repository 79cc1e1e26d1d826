/*
 * Looks up the "multipartConfigElement" bean through the Spring helper and reads the per-file
 * upload size limit from it.
 */
package org.velsavan.frame.util.web;

import javax.servlet.MultipartConfigElement;

import org.velsavan.frame.api.Spring;

/**
 * 文件上传（工具）
 */
public class UploadFileUtil {

    /**
     * 获取MultipartConfigElement对象
     *
     * @return
     */
    public static MultipartConfigElement getBean_MultipartConfigElement() {
        Object multipartConfigElement = Spring.getBean("multipartConfigElement");
        // The instanceof test also rejects a null bean, so a missing or differently typed bean
        // yields null.
        if (multipartConfigElement instanceof MultipartConfigElement) {
            return (MultipartConfigElement) multipartConfigElement;
        }
        return null;
    }

    /**
     * 获取单文件上传大小限制
     *
     * @return 返回文件大小（字节）
     */
    public static long getMaxFileSize() {
        MultipartConfigElement multipartConfigElement = getBean_MultipartConfigElement();
        if (multipartConfigElement != null) {
            return multipartConfigElement.getMaxFileSize();
        }
        // -1 is returned when no such bean exists; a configured element can also report -1, which
        // the servlet API uses for no limit.
        return -1;
    }
}
