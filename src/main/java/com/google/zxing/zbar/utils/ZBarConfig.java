/*
 * Shared constants for a failed result code and the Y800 image data format.
 */
package com.google.zxing.zbar.utils;

public class ZBarConfig {
    public static final int RESULT_CODE_FAILED = 0;
    public static final String DATA_FORMAT_Y800 = "Y800";
}
