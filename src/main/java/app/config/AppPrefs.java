/*
 * Keeps the app's counters and flags in static fields, each backed by a PrefsManager key.
 * getInstance creates the single instance and runs loadPrefs once to fill those fields. Setters
 * update a field and write its key, while a few fields are kept only in memory. loadPrefs also
 * resets the daily scan count when the stored day stamp is not today, and it records the version
 * code of first use. The rate-us flow moves rateUsType through stages 1 to 4, with -1 meaning
 * disabled, and shouldShowRateUsDialog checks scan-count thresholds for each stage.
 */
package app.config;

import prefs.PrefsManager;
import app.prefs.AppVersions;

import android.content.Context;

import app.scan2.Analytics;
import datetime.DateFormatHelper;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.App;

public class AppPrefs {
    /**
     * Rate-us stage. loadPrefs defaults it to 1; advanceRateUsType moves it 1→2→3→4; -1 means
     * disabled, and 4 means no stage is left.
     */
    public static int rateUsType;
    private static int rateUsStar = 0;

    /**
     * Kept only in memory, so a new process can show the rate-us dialog again at the same stage.
     */
    private static boolean rateUsPrompted = false;
    private static boolean artEnabled;
    private static boolean subscribed;
    private static boolean showFeedbackActivity;
    private static boolean showScanResultOpinion;
    private static boolean scanFeedbackClicked;
    /**
     * Kept only in memory and never written to prefs.
     */
    private static boolean scanFeedbackShown;
    private static int appOpenTimes;
    private static int appOpenTimesWithPermission;
    private static int todayScanCount;
    private static int totalScanCount;
    /**
     * Counts scans in this process only; totalScanCount is the persisted total.
     */
    private static int scanCount;
    private static int scanOpinionShowTimes;
    private static int fullAdShowTimesToday;
    private static long todayTimeStamp;
    private static long scanOpinionShowTime;
    private static boolean mainAskSatisfyDialogShown;
    private static long firstUseAppVersion;
    private static boolean firstShareFromOut;
    public boolean loaded = false;
    private static AppPrefs instance;

    public static void setRateUsStar(int star) {
        // Values outside 0..5 are ignored, so setRateUsStar(6) leaves both the field and the
        // stored value unchanged.
        if (star <= 5 && star >= 0){
            rateUsStar = star;
            PrefsManager.getInstance().put("pref_key_rate_us_star", rateUsStar);
        }
    }

    public static void setScanOpinionShowTime(long showTime) {
        scanOpinionShowTime = showTime;
        PrefsManager.getInstance().put("pref_key_scan_opinion_show_timemills", scanOpinionShowTime);
    }

    private void setTodayScanCount(int todayScanCount) {
        AppPrefs.todayScanCount = todayScanCount;
        PrefsManager.getInstance().put("pref_key_today_scan_time", AppPrefs.todayScanCount);
    }

    private static void setTodayTimeStamp(long timeStamp) {
        todayTimeStamp = timeStamp;
        PrefsManager.getInstance().put("pref_key_today_time_stamp", todayTimeStamp);
    }

    public static void increaseScanOpinionShowTimes() {
        scanOpinionShowTimes += 1;
        PrefsManager.getInstance().put("pref_key_scan_opinion_show_times", scanOpinionShowTimes);
    }

    /**
     * Splash ads shown on the day of getLastSplashAdTime. Each write also stamps that day, so a
     * count read on another day is stale and the splash starts over at 0.
     */
    public static int getSplashAdShowCount() {
        // Read directly from prefs on every call rather than cached, like getLastSplashAdTime.
        return PrefsManager.getInstance().getInt("pref_key_splash_ad_show_count", 0);
    }

    public static long getLastSplashAdTime() {
        return PrefsManager.getInstance().getLong("pref_key_splash_ad_last_time", 0);
    }

    public static void setSplashAdShowCount(int count) {
        // The count and the current time are written together, so the stamp always matches the day
        // of the latest count.
        PrefsManager.getInstance().put("pref_key_splash_ad_show_count", count);
        PrefsManager.getInstance().put("pref_key_splash_ad_last_time", System.currentTimeMillis());
    }

    public static int getFullAdShowTimesToday() {
        return fullAdShowTimesToday;
    }

    /**
     * Synchronized so that two threads cannot both create an instance. loadPrefs runs only on the
     * first call, and static getters return unloaded defaults until then.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
            instance.loadPrefs();
        }
        return instance;
    }

    public static int getRateUsStar() {
        return rateUsStar;
    }

    public static long getScanOpinionShowTime() {
        return scanOpinionShowTime;
    }

    public static int getScanOpinionShowTimes() {
        return scanOpinionShowTimes;
    }

    public static long getTodayTimeStamp() {
        return todayTimeStamp;
    }

    /**
     * Boolean and long keys fall back to the field's current value, which is false or 0 on first
     * load.
     */
    private void loadPrefs() {
        appOpenTimes = PrefsManager.getInstance().getInt("pref_key_app_open_time", 0);
        appOpenTimesWithPermission = PrefsManager.getInstance().getInt("pref_key_app_open_time_and_has_permission", 0);
        rateUsType = PrefsManager.getInstance().getInt("pref_key_rate_us_type", 1);
        todayTimeStamp = PrefsManager.getInstance().getLong("pref_key_today_time_stamp", 0);
        todayScanCount = PrefsManager.getInstance().getInt("pref_key_today_scan_time", 0);
        totalScanCount = PrefsManager.getInstance().getInt("pref_key_total_scan_time", 0);
        showScanResultOpinion = PrefsManager.getInstance().getBoolean("pref_key_is_show_scan_result_opinion", showScanResultOpinion);
        showFeedbackActivity = PrefsManager.getInstance().getBoolean("pref_key_is_show_feedback_activity", showFeedbackActivity);
        scanFeedbackClicked = PrefsManager.getInstance().getBoolean("pref_key_is_scan_feedback_click", scanFeedbackClicked);
        subscribed = PrefsManager.getInstance().getBoolean("pref_key_is_subscribe", subscribed);
        scanOpinionShowTime = PrefsManager.getInstance().getLong("pref_key_scan_opinion_show_timemills", scanOpinionShowTime);
        scanOpinionShowTimes = PrefsManager.getInstance().getInt("pref_key_scan_opinion_show_times", scanOpinionShowTimes);
        rateUsStar = PrefsManager.getInstance().getInt("pref_key_rate_us_star", rateUsStar);
        fullAdShowTimesToday = PrefsManager.getInstance().getInt("pref_key_full_ad_show_times_toady", fullAdShowTimesToday);

        // A new day: report yesterday's scans and reset the daily counter
        if (!DateFormatHelper.isSameDay(System.currentTimeMillis(), todayTimeStamp)) {
            // Nothing is logged when no scans happened. On a first run the stamp is 0, so the
            // check fails, the count is set to 0 and today's time is stored.
            if (todayScanCount != 0) {
                Analytics.logDailyScan(String.valueOf(todayScanCount));
            }
            setTodayScanCount(0);
            setTodayTimeStamp(System.currentTimeMillis());
        }

        artEnabled = PrefsManager.getInstance().getBoolean("pref_key_isart", false);
        firstUseAppVersion = PrefsManager.getInstance().getLong("pref_key_first_use_app_version", -1);
        // -1 means no version has been stored yet. If the app has never been opened, the current
        // version code is recorded as the first used; otherwise 0 is stored. Either way the key is
        // written, so this branch runs once.
        if (firstUseAppVersion == -1) {
            if (appOpenTimes == 0) {
                firstUseAppVersion = AppVersions.getVersionCode(App.getApplication());
            } else {
                firstUseAppVersion = 0;
            }
            PrefsManager.getInstance().put("pref_key_first_use_app_version", firstUseAppVersion);
        }

        // Defaults to true when the key is absent.
        firstShareFromOut = PrefsManager.getInstance().getBoolean("pref_key_first_share_from_out", true);

        mainAskSatisfyDialogShown = PrefsManager.getInstance().getBoolean("pref_key_has_main_ask_satisfy_dialog_shown", false);
    }

    public static boolean isRateUsDisabled() {
        return rateUsType == -1;
    }

    public static boolean isMainAskSatisfyDialogShown() {
        return mainAskSatisfyDialogShown;
    }

    public static void setFullAdShowTimesToday(int fullAdShowTimesToday) {

        // Refreshes the day stamp, so a later loadPrefs on the same day keeps todayScanCount.
        AppPrefs.setTodayTimeStamp(System.currentTimeMillis());
        // Stored as given. loadPrefs does not reset this count on a new day; only todayScanCount
        // is reset.
        AppPrefs.fullAdShowTimesToday = fullAdShowTimesToday;
        PrefsManager.getInstance().put("pref_key_full_ad_show_times_toady", fullAdShowTimesToday);
    }

    public static void markMainAskSatisfyDialogShown() {
        mainAskSatisfyDialogShown = true;
        PrefsManager.getInstance().put("pref_key_has_main_ask_satisfy_dialog_shown", Boolean.TRUE);
    }

    public void setScanFeedbackClicked(boolean clicked) {
        PrefsManager.getInstance().put("pref_key_is_scan_feedback_click", clicked);
        scanFeedbackClicked = clicked;
    }

    public void setScanFeedbackShown(boolean scanFeedbackShown) {
        AppPrefs.scanFeedbackShown = scanFeedbackShown;
    }

    public void setSubscribed(boolean subscribed) {
        AppPrefs.subscribed = subscribed;
        PrefsManager.getInstance().put("pref_key_is_subscribe", subscribed);
    }

    /**
     * Updates three counters: the in-process scanCount, the persisted total and the daily count.
     * At stage 3 any scan also sets artEnabled, which is the only thing that lets
     * shouldShowRateUsDialog return true at that stage.
     */
    public void increaseTotalScanCount() {
        AppPrefs.scanCount++;
        totalScanCount++;
        PrefsManager.getInstance().put("pref_key_total_scan_time", totalScanCount);
        setTodayScanCount(todayScanCount + 1);
        if (rateUsType == 3) {
            artEnabled = true;
            PrefsManager.getInstance().put("pref_key_isart", true);
        }
    }

    public long getFirstUseAppVersion() {
        return firstUseAppVersion;
    }

    public int getScanCount() {
        return scanCount;
    }

    public boolean isShowFeedbackActivity() {
        return showFeedbackActivity;
    }

    public boolean isScanFeedbackShown() {
        return scanFeedbackShown;
    }

    /**
     * Checks run in a fixed order, from the remote switch to the feedback flag, the prompted flag
     * and the stage. At stage 1 the dialog needs totalScanCount >= 2; at stage 2 it needs >= 6, so
     * 5 gives false and 6 gives true; at stage 3 it needs artEnabled.
     */
    public boolean shouldShowRateUsDialog() {
        if (!AdConfig.isRateUsEnabled()) {
            return false;
        }

        if (showFeedbackActivity) return false;

        if (rateUsPrompted || rateUsType == -1 || rateUsType == 4) {
            return false;
        }

        if (rateUsType == 1 && totalScanCount >= 2) {
            return true;
        }

        if (rateUsType == 2 && totalScanCount >= 6) {
            return true;
        }

        return rateUsType == 3 && artEnabled;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void disableRateUs() {
        // Persisted, so isRateUsDisabled and shouldShowRateUsDialog stay off after a restart.
        rateUsType = -1;
        PrefsManager.getInstance().put("pref_key_rate_us_type", rateUsType);
    }

    public void increaseAppOpenTimes() {
        appOpenTimes += 1;
        PrefsManager.getInstance().put("pref_key_app_open_time", appOpenTimes);
    }

    public void increaseAppOpenTimesWithPermission() {
        appOpenTimesWithPermission += 1;
        PrefsManager.getInstance().put("pref_key_app_open_time_and_has_permission", appOpenTimesWithPermission);
    }

    public void setShowFeedbackActivity(boolean show) {
        PrefsManager.getInstance().put("pref_key_is_show_feedback_activity", show);
        showFeedbackActivity = show;
    }

    public void setShowScanResultOpinion(Context context, boolean show) {
        PrefsManager.getInstance().put("pref_key_is_show_scan_result_opinion", show);
        showScanResultOpinion = show;
    }

    public void advanceRateUsType(boolean prompted) {
        // Setting prompted blocks further dialogs in this process. Stages -1 and 4 are left
        // unchanged but still written; with prompted false only the flag is cleared and nothing is
        // stored.
        rateUsPrompted = prompted;
        // Move on to the next rate-us stage
        if (prompted) {
            if (rateUsType == 1) {
                rateUsType = 2;
            } else if (rateUsType == 2) {
                rateUsType = 3;
            } else if (rateUsType == 3) {
                rateUsType = 4;
            }
            PrefsManager.getInstance().put("pref_key_rate_us_type", rateUsType);
        }
    }

    public void setRateUsPrompted(boolean prompted) {
        rateUsPrompted = prompted;
    }

    // Members of the older pages' app-state holder: the older result page's rate-prompt flag and
    // pending result, and whether the camera and the storage permission prompts have been shown
    // once (older album and feedback pages).
    private static int pendingResult;

    public boolean isRateUsPrompted() {
        return rateUsPrompted;
    }

    public void setPendingResult(int code) {
        // Kept only in memory and never persisted.
        pendingResult = code;
    }

    public boolean hasRequestedCameraPermission() {
        // Read from prefs on each call, with no cached field.
        return PrefsManager.getInstance().getBoolean("pref_key_requested_camera_permission", false);
    }

    public void setRequestedCameraPermission(boolean requested) {
        PrefsManager.getInstance().put("pref_key_requested_camera_permission", requested);
    }

    public boolean hasRequestedStoragePermission() {
        return PrefsManager.getInstance().getBoolean("pref_key_requested_storage_permission", false);
    }

    public void setRequestedStoragePermission(boolean requested) {
        PrefsManager.getInstance().put("pref_key_requested_storage_permission", requested);
    }
}
