// Stand-in for the gateway's LoggerEx: hands on to the logger it wraps.
package com.inductiveautomation.ignition.common.util;

import org.apache.log4j.Logger;

public class LoggerEx {
    private final Logger logger;

    public LoggerEx(Logger logger) {
        this.logger = logger;
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }
}
