/*
 * FileProvider subclass that, through the Companion helper, swaps the context it is attached with
 * for a device-protected storage context before FileProvider sets itself up.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

/**
 * Serves files from device-protected storage where the platform supports it.
 */
public final class QRFileProvider extends FileProvider {


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Context getProtectedContext(Context context) {
            // Below API 24 (N) device-protected storage does not exist, so the given context is
            // returned unchanged; a context already in protected storage is also returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!context.isDeviceProtectedStorage()) {
                    return context.createDeviceProtectedStorageContext();
                }
            }
            return context;
        }
    }


    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(Companion.getProtectedContext(context), info);
    }
}
