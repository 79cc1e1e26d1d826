/*
 * Empty Spring configuration class that declares no beans of its own.
 */
package org.velsavan.monitor.prometheus;

import org.springframework.context.annotation.Configuration;

@Configuration
public class PrometheusMonitorConfig {
}
