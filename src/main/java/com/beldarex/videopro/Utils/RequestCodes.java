package com.beldarex.videopro.Utils;

/**
 * Request codes of the home screen's actions, also used as their permission request codes. Each is
 * above 0 and below 65536, and none is 800, the startup permission prompt's code.
 */
public final class RequestCodes {
    public static final int PICK_VIDEO = 201;
    public static final int CAPTURE_VIDEO = 202;
    public static final int ADD_VIDEO = 203;
    public static final int TRIM = 204;
    public static final int ADD_AUDIO = 205;
    public static final int CROP = 206;
    public static final int SPEED = 207;
    public static final int STICKERS = 208;
    public static final int CONVERT = 209;
    public static final int GALLERY = 210;
}
