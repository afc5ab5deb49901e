/*
 * Holds mutable static fields shared by the whole process. Any class can read or overwrite them,
 * and their values last until the process ends.
 */
package com.belrorex.app.simpla.util;

/**
 * Process-wide caches behind AppHelper. The numeric fields start at their MIN_VALUE sentinel and
 * the strings at null, which AppHelper reads as "not loaded yet".
 */
public class Globals {
    /**
     * Long.MIN_VALUE and Integer.MIN_VALUE serve as the unset markers for these ids.
     */
    public static long clientId = Long.MIN_VALUE;
    public static int userCountryId = Integer.MIN_VALUE;
    public static int userCityId = Integer.MIN_VALUE;
    public static String sessionKey;
    public static String authToken;
    public static String memberKey;
    public static String userPrefix;
    public static String userName;
    /**
     * The client session token: "zpjna" from the registration reply, or the 10 characters
     * requestSession draws. It is sent as "uxkax" and put in image URLs as "qw=".
     */
    public static String sessionToken;
}
