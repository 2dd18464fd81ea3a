/*
 * Two process-wide static boolean flags, both false until something assigns them.
 */
package com.welvotia.platform;

public class LocalConfig {
    public static boolean oneClickvalue;

    public static boolean igonreAntiAddictionLogin;
}
