package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.exception;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
    // On API 24+ switches to the device-protected storage context unless the given context already uses it.
    public static Context getDeviceProtectedContext(Context context) {
        // The version check must short-circuit first; both context calls exist only from API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()
                ? context.createDeviceProtectedStorageContext() : context;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Configured paths resolve against this context, so shared files live in device-protected
        // storage, readable before the user unlocks.
        super.attachInfo(getDeviceProtectedContext(context), info);
    }
}
