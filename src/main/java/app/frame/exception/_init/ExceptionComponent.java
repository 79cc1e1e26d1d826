/*
 * At startup, copies the configured code-to-message map from ExceptionProperty into the static
 * ExceptionVO.exception map, so other code can read translations without injection. It runs as a
 * CommandLineRunner with order 1000, which is after the context, and so the property binding, has
 * been built.
 */
package app.frame.exception._init;

import app.frame.exception.domain.ExceptionVO;
import app.frame.exception.global.ExceptionProperty;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Summary 初始化异常翻译
 */
@Component("exceptionComponent")
@Order(1000)
public class ExceptionComponent implements CommandLineRunner {

    private final static Logger log = LoggerFactory.getLogger(ExceptionComponent.class);

    @Autowired
    private ExceptionProperty exceptionProperty;

    @Override
    public void run(String... args) throws Exception {
        init();
    }

    private void init() throws Exception {
        // A fresh map is assigned before filling, so readers get an empty, non-null map when
        // nothing is configured.
        ExceptionVO.exception = new HashMap<>();
        if (this.exceptionProperty.getException() != null) {
            ExceptionVO.exception.putAll(this.exceptionProperty.getException());
        }
    }

}
