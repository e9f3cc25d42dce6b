/*
 * Reports free space on the data partition in whole megabytes.
 */
package storage

import android.os.Environment
import android.os.StatFs

object StorageUtils {

    /**
     * Free space on the data partition, in MB.
     */
    @JvmStatic
    fun availableSpace(): Long {
        // Integer division rounds down, so 1.9 MB free reports 1.
        return StatFs(Environment.getDataDirectory().path).availableBytes / (1024 * 1024)
    }
}
