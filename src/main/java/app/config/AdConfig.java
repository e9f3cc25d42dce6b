/*
 * Holds ad and rate-us settings in static fields that start with built-in defaults and can be read
 * before any loading happens. loadConfig overwrites them in a fixed order. First come the remote
 * string values, one of them through an A/B test lookup. Then the three numeric values are parsed.
 * Then, when the debug config is open, values from its JSON replace them. Last, in non-release
 * builds, the final values are logged. The getters turn the string fields into numbers or flags on
 * each call, so a bad remote value falls back to a default at read time and not at load time.
 */
package app.config;

import config.RemoteConfig;

import android.content.Context;

import app.base.CacheConfig;
import logging.ErrorLogger;
import logging.RemoteLogger;

import org.json.JSONObject;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs;

public class AdConfig extends CacheConfig {

    private static Long adWaitLoadingTime = 6000L;

    private static int adCacheMinutes = 30;

    /**
     * Starts at 0, but after loadConfig it becomes 1000 unless the remote value says otherwise,
     * because both the remote default and the parse fallback are 1000.
     */
    private static Long adNativeRefreshTime = 0L;

    /**
     * Flags kept as strings. isRateUsEnabled treats any value except "0" as on, while the other
     * flag getters are on only for exactly "1".
     */
    private static String rateUsConfig = "1";
    private static String exitAdButtonStrong = "0";
    private static String splashAdOpen = "0";
    private static String splashAdTimeout = "4800";
    private static String splashAdDayShowTimes = "3";
    private static String bannerLoadSwitch = "1";      //默认开启

    public static int getAdCacheMillis() {
        try {
            // Converts minutes to milliseconds, for example 30 * 60 * 1000 = 1,800,000.
            return adCacheMinutes*60*1000;
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return 30*60*1000;
    }

    public static long getAdNativeRefreshTime() {
        return adNativeRefreshTime;
    }

    public static Long getAdWaitLoadingTime() {
        return adWaitLoadingTime;
    }

    public static int getSplashAdDayShowTimes() {
        try {
            // Parsed on every call, so a non-numeric remote value such as "abc" yields 3 instead
            // of failing.
            return Integer.parseInt(splashAdDayShowTimes);
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    public static long getSplashAdTimeout() {
        try {
            // Parsed on every call, so a non-numeric remote value yields 4800.
            return Long.parseLong(splashAdTimeout);
        } catch (Exception e) {
            e.printStackTrace();
            return 4800;
        }
    }

    public static boolean isBannerLoadSwitchOn() {
        return "1".equals(bannerLoadSwitch);
    }

    public static boolean isExitAdButtonStrong() {
        return "1".equals(exitAdButtonStrong);
    }

    public static boolean isRateUsEnabled() {
        return !("0".equals(rateUsConfig));
    }

    public static boolean isSplashAdOpen() {
        return "1".equals(splashAdOpen);
    }

    public static void loadConfig(Context context) {
        rateUsConfig = getRemoteString(context, "show_rate_us", rateUsConfig);
        exitAdButtonStrong = getAbTestResult(context, "ad_exit_button_strong_21", exitAdButtonStrong);
        splashAdOpen = getRemoteString(context, "ad_splash_open", splashAdOpen);
        splashAdTimeout = getRemoteString(context, "splash_ad_timeout", splashAdTimeout);
        splashAdDayShowTimes = getRemoteString(context, "splash_ad_day_show_times", splashAdDayShowTimes);
        bannerLoadSwitch = getRemoteString(context, "ad_banner_load_switch",bannerLoadSwitch);

        //数字型
        try {
            // All three numbers are parsed in one try block. If any of them fails, all three go
            // back to their defaults. For example, a bad ad_cache_minutes also resets a native
            // refresh time that had already parsed correctly.
            adNativeRefreshTime = Long.parseLong(getRemoteString(context, "ad_native_banner_refresh_time", "1000"));
            adCacheMinutes = Integer.parseInt(getRemoteString(context, "ad_cache_minutes", "30"));
            adWaitLoadingTime = Long.parseLong(getRemoteString(context, "ad_wait_loading_time", "6000"));
        } catch (Exception e) {
            adCacheMinutes = 30;
            adNativeRefreshTime = 1000L;
            adWaitLoadingTime = 6000L;
        }


        DebugPrefs.DebugConfig debugConfig = DebugPrefs.DebugConfig.INSTANCE;
        // The getInt, getLong and getString calls throw when a key is missing. That ends the block
        // at that key, so later keys keep their remote values, and the exception is swallowed. The
        // opt calls instead keep the current value.
        if (debugConfig.isOpen()) {
            try {
                JSONObject debugJsonObject = new JSONObject(debugConfig.getRemoteConfig());
                adCacheMinutes = debugJsonObject.getInt("ad_cache_minutes");
                adNativeRefreshTime = debugJsonObject.getLong("ad_native_banner_refresh_time");
                adWaitLoadingTime = debugJsonObject.optLong("ad_wait_loading_time", adWaitLoadingTime);
                splashAdOpen = debugJsonObject.getString("ad_splash_open");
                splashAdDayShowTimes = debugJsonObject.getString("splash_ad_day_show_times");
                splashAdTimeout = debugJsonObject.getString("splash_ad_timeout");
                bannerLoadSwitch = debugJsonObject.optString("ad_banner_load_switch",bannerLoadSwitch);
            } catch (Exception e) {
            }
        }

        // Logging runs only in non-release builds and only after every override step, so it shows
        // the values that are actually in effect.
        if (!RemoteConfig.INSTANCE.isReleaseBuild()) {
            RemoteLogger.e("remote_tag", "\n" + "rateUsConfig == " + rateUsConfig);
            RemoteLogger.e("remote_tag", "\n" + "isExitAdButtonStrong == " + exitAdButtonStrong);
            RemoteLogger.e("remote_tag", "\n" + "adNativeRefreshTime == " + adNativeRefreshTime);
            RemoteLogger.e("remote_tag", "\n" + "adWaitLoadingTime == " + adWaitLoadingTime);
            RemoteLogger.e("remote_tag", "\n" + "Splash是否打开 ad_splash_open == " + splashAdOpen);
            RemoteLogger.e("remote_tag", "\n" + "广告显示次数 splash_ad_day_show_times== " + splashAdDayShowTimes);
            RemoteLogger.e("remote_tag", "\n" + "广告加载超时 splash_ad_timeout== " + splashAdTimeout);
            RemoteLogger.e("remote_tag", "\n" + "广告缓存超时 ad_discard_time== " + adCacheMinutes);
            RemoteLogger.e("remote_tag", "\n" + "banner load switch status == " + bannerLoadSwitch);
        }


    }
}
