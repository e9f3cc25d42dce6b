/*
 * Application entry point that installs MultiDex before anything else, then in onCreate sets up
 * debug logging, mail, debug mode, app settings and the Room database. The application context is
 * stored in the static appContext field, which both getAppContext and Companion.getContext return,
 * so both give null until onCreate has reached its assignment. Most start-up steps sit in try
 * blocks, so a failure there is printed and the later steps still run. AppSettings.init sits
 * outside them, so an exception from it ends onCreate before the database is set up.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import common.support.policy.MailHelper;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.RoomSetup;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.RoomDatabaseHelper;
import logging.ErrorLogger;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugMode;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugLogger;

public final class BaseApplication extends Application {


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Context getContext() {
            return appContext;
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before onCreate runs code that may
        // load classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // DebugLogger is initialised only when debug mode reports disabled; any Throwable here
            // is printed and start-up goes on.
            if (!DebugMode.Companion.isEnabled()) {
                DebugLogger.init(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {

            // appContext is assigned first in this block, so it is still set if MailHelper.init
            // throws; such an exception does skip DebugMode.Companion.init.
            appContext = getApplicationContext();
            MailHelper.init(this);
            DebugMode.Companion.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppSettings.init(this);

        try {
            // Database set-up failures are both printed and passed to ErrorLogger, unlike the
            // earlier blocks, which only print.
            RoomDatabaseHelper.init(this);
            RoomSetup.init(this);
        } catch (Exception e) {
            e.printStackTrace();

            ErrorLogger.logException(e);
        }
    }

    public static final Context getAppContext() {
        return appContext;
    }

    public static Context appContext;
    public static int launchCount;


}
