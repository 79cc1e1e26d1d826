/*
 * Defines a named SLF4J marker; MarkerFactory returns the same marker for the same name.
 */
package org.velsavan.frame.global;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * 日志 Marker, LogService 按名称过滤
 */
public class LogConfig {
	public static final Marker Marker_CustomLogin = MarkerFactory.getMarker("Marker_CustomLogin");
}
