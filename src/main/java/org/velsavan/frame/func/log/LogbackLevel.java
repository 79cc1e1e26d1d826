/*
 * Sets the level of a named Logback logger, creating the logger if absent. A null or unrecognised
 * level string becomes DEBUG, and the cast needs Logback as the SLF4J backend.
 */
package org.velsavan.frame.func.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("logbackLevel")
public class LogbackLevel {

	public void setLevel(String logName, String level) {
		LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();
		Logger logger = loggerContext.getLogger(logName);
		logger.setLevel(Level.toLevel(level));
	}
	
}
