/*
 * Translates ZBar's integer symbol types into ZXing BarcodeFormat values through one static
 * switch, so that ZBar decode results can be handed on as ZXing formats.
 */
package com.google.zxing.zbar.utils;

import com.google.zxing.BarcodeFormat;

public class ZBarResultUtil {
    /**
     * Maps a ZBar symbol type to the matching ZXing barcode format; unknown types map to QR_CODE.
     */
    public static BarcodeFormat zbarFormatToZxing(int zbarFormat) {
        // Several ZBar types collapse into one format: 10, 13 and 14 all yield EAN_13. An unlisted
        // input such as 5 falls through to the default QR_CODE, so a QR_CODE result alone cannot
        // tell a real QR symbol from an unmapped type.
        switch (zbarFormat) {
            case 64:
                return BarcodeFormat.QR_CODE;
            case 128:
                return BarcodeFormat.CODE_128;
            case 25:
                return BarcodeFormat.ITF;
            case 0x22:
                return BarcodeFormat.RSS_14;
            case 0x23:
                return BarcodeFormat.RSS_EXPANDED;
            case 8:
                return BarcodeFormat.EAN_8;
            case 9:
                return BarcodeFormat.UPC_E;
            case 12:
                return BarcodeFormat.UPC_A;
            case 10:
            case 13:
            case 14:
                return BarcodeFormat.EAN_13;
            case 93:
                return BarcodeFormat.CODE_93;
            case 57:
                return BarcodeFormat.PDF_417;
            case 38:
                return BarcodeFormat.CODABAR;
            case 39:
                return BarcodeFormat.CODE_39;
            default:
                return BarcodeFormat.QR_CODE;
        }
    }
}
