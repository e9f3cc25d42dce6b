/*
 * BroadcastReceiver that forwards each received broadcast to a single Listener, ignoring the
 * intent's contents; while no listener is set, broadcasts are dropped.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {


    public interface Listener {

        /**
         * Called when a broadcast is received.
         */
        public void onBroadcast();
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (listener != null) {
            listener.onBroadcast();
        }
    }

    private Listener listener;
}
