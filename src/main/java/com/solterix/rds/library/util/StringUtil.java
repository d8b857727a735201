/*
 * Parses an int after trimming, e.g. " 42 " gives 42; null, empty or non-numeric text and overflow
 * give the default.
 */
package com.solterix.rds.library.util;

public class StringUtil {

    public static int getIntValue(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
