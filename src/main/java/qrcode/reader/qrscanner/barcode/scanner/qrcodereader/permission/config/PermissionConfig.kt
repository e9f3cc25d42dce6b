/*
 * Picks the permission to request for reading images by the running API level. Each call returns a
 * new one-element array.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.permission.config

import android.Manifest
import android.os.Build

object PermissionConfig {

    /** What reading the user's pictures takes: the images permission from Android 13, else storage. */
    @JvmStatic
    fun storagePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
