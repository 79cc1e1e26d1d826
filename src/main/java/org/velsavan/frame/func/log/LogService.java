/*
 * Adjusts the running Logback configuration through the SLF4J factory, which must be a Logback
 * LoggerContext or the casts fail. setLogLevel changes one logger's level, and the marker methods
 * add, remove and list turbo filters that let events carrying a named marker through.
 * addMarkerFilter calls removeMarkerFilter first, so each marker name has at most one such filter.
 */
package org.velsavan.frame.func.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.TurboFilterList;
import ch.qos.logback.classic.turbo.MarkerFilter;
import ch.qos.logback.classic.turbo.TurboFilter;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 日志服务
 */
@Component
public class LogService {

    /**
     * 修改日志Level
     *
     * @param packageName 类名（存在则精准）、包名（设置包内所有）
     * @param logLevel    debug/info/warn/error
     */
    public void setLogLevel(String packageName, String logLevel) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Level.toLevel falls back to DEBUG for a null or unrecognised string, so "verbose"
        // becomes DEBUG. getLogger creates the logger if absent, and loggers below it that have no
        // level of their own inherit the new one.
        loggerContext.getLogger(packageName).setLevel(Level.toLevel(logLevel));
    }

    /**
     * 新增过滤器
     * markerName用作过滤器标示
     *
     * @param markerName 过滤器的marker与名称
     */
    public void addMarkerFilter(String markerName) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        //	避免重复添加
        removeMarkerFilter(markerName);
        MarkerFilter nmf = new MarkerFilter();
        nmf.setMarker(markerName);
        nmf.setName(markerName);
        // ACCEPT lets an event with this marker be logged even below the logger's level. Events
        // without the marker get the default NEUTRAL reply and are decided as before.
        nmf.setOnMatch("ACCEPT");
        // An unstarted MarkerFilter replies NEUTRAL to everything, so it has to be started before
        // it is added.
        nmf.start();
        loggerContext.addTurboFilter(nmf);
    }

    public void removeMarkerFilter(String markerName) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        for (TurboFilter tf : loggerContext.getTurboFilterList()) {
            if (tf instanceof MarkerFilter) {
                MarkerFilter mf = (MarkerFilter) tf;
                // Filters are matched by name, which addMarkerFilter sets equal to the marker.
                // Every match is removed, not only the first.
                if (mf.getName() != null && mf.getName().equals(markerName)) {
                    loggerContext.getTurboFilterList().remove(tf);
                }
            }
        }
    }

    public TurboFilterList queryMarkerFilters() {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Returns every turbo filter of the context, including ones that are not MarkerFilters.
        return loggerContext.getTurboFilterList();
    }
}
