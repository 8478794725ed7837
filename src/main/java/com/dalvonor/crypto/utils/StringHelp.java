/*
 * Reports whether a string is null or has zero length, returning a boxed Boolean.
 */
package com.dalvonor.crypto.utils;

public class StringHelp {
    /**
     * 验证String 是否为null或者空
     */
    public static Boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }
        return value.isEmpty();
    }
}
