// Stand-in for the microlog4android logging library (not served): hands out Loggers named after
// the class they log for.
package com.google.code.microlog4android;

public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
