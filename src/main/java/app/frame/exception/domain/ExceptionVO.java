/*
 * Holds a static, shared map of exception translations, assigned by ExceptionComponent at startup.
 */
package app.frame.exception.domain;

import java.util.Map;

/**
 * @Summary 异常翻译
 */
public class ExceptionVO {
    public static Map<String, String> exception;
}
