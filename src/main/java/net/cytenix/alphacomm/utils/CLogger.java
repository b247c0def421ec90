/*
 * Writes the message to logcat at the given Log priority, for example Log.WARN, under the tag.
 */
package net.cytenix.alphacomm.utils;

import android.util.Log;

/**
 * The remote logging service is not part of this program: remote log lines go to logcat.
 */
public class CLogger {

    public static void logRemote(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
