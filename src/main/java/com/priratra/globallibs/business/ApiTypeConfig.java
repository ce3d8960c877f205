/*
 * Two global string settings, each "-1" until a debug command in AppActionMgr overwrites it.
 */
package com.priratra.globallibs.business;

public class ApiTypeConfig {
    public static String apiType = "-1";
    public static String apiType2 = "-1";
}
