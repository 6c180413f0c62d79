/*
 * Shortens text for display.
 */
package com.tellelix.voice.utils;

public class StringUtils {

    public static String getSimpleString(String message, int maxlength) {
        // A string longer than maxlength is cut to maxlength and "..." is appended, so
        // getSimpleString("abcdef", 3) returns "abc...". Null passes through unchanged, and a
        // negative maxlength makes substring throw.
        if (message != null && message.length() > maxlength) {
            message = message.substring(0, maxlength) + "...";
        }
        return message;
    }

}
