/*
 * Binds configuration under the prefix "exception" to a String map, so entries take keys like
 * exception.exception.<code>. The field stays null when no entries exist, which ExceptionComponent
 * checks before copying.
 */
package app.frame.exception.global;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration("exceptionProperty")
@ConfigurationProperties(prefix = "exception")
public class ExceptionProperty {

    /**
     * 异常信息
     */
    private Map<String, String> exception;

    public Map<String, String> getException() {
        return exception;
    }

    public void setException(final Map<String, String> exception) {
        this.exception = exception;
    }

}
