// Stand-in for the microlog4android logging library (not served): writes debug messages to
// android.util.Log under the owning class's simple name.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
