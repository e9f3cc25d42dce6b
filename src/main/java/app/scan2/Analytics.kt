/*
 * Sends app events to two sinks. Most methods write a labelled text line to RemoteLogger and also
 * record a category and item on one shared EventLogger, while the rest only record locally. init
 * hands the Application to that EventLogger. Methods without @JvmStatic are reached from Java
 * through Analytics.INSTANCE.
 */
package app.scan2

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.analytics.EventLogger
import logging.RemoteLogger
import web.SessionBase
import android.app.Application
import android.text.TextUtils

object Analytics {
    /**
     * This single EventLogger instance is shared by every method of this object.
     */
    private val logger = EventLogger()

    @JvmStatic
    fun logFeedback(itemId: String) {
        RemoteLogger.logContent("key_content", "Feedback: $itemId")
        logger.record("Feedback", itemId)
    }

    @JvmStatic
    fun logScanRate(itemId: String) {
        RemoteLogger.logContent("key_content", "ScanRate: $itemId")
        logger.record("ScanRate", itemId)
    }

    @JvmStatic
    fun logParsedFormat(itemId: String) {
        RemoteLogger.logContent("key_content", "ParsedFormat: $itemId")
        logger.record("ParsedFormat", itemId)
    }

    @JvmStatic
    fun logCreateFormat(itemId: String) {
        RemoteLogger.logContent("key_content", "CreateFormat: $itemId")
        logger.record("CreateFormat", itemId)
    }

    @JvmStatic
    fun logContentSelect(contentType: String, itemId: String) {
        // The caller's contentType is both the RemoteLogger label and the local category, and
        // logContentItem does the same.
        RemoteLogger.logContent("key_content", "$contentType:$itemId")
        logger.record(contentType, itemId)
    }

    @JvmStatic
    fun logRateUs(itemId: String) {
        RemoteLogger.logContent("key_content", "RateUs: $itemId")
        logger.record("RateUs", itemId)
    }

    @JvmStatic
    fun logContentItem(contentType: String, itemId: String) {
        RemoteLogger.logContent("key_content", "$contentType:$itemId")
        logger.record(contentType, itemId)
    }

    @JvmStatic
    fun logUrl(url: String) {
        if (SessionBase.isValidUrl(url) || url.startsWith("www.")) {
            // The domain is the URL cut at the first slash found from index 8 and capped at 40
            // characters. A blank URL gives an empty domain, which is skipped.
            val domain = PlayServicesUtil.getUrlDomain(url)
            if (!TextUtils.isEmpty(domain)) {
                RemoteLogger.logContent("key_content", "url_short: $domain")
                logger.record("url_short", domain)
            }
            if (!TextUtils.isEmpty(url)) {
                RemoteLogger.logContent("key_content", "url_long: $url")
                logger.record("url_long", url)
            }
        }
    }

    @JvmStatic
    fun logClick(itemId: String) {
        // This is local only, with no RemoteLogger call, like the other record-only methods below.
        logger.record("点击事件", itemId)
    }

    fun logAlbumEvent(itemId: String) {
        // scan_analytics entries use a select_content line with content_type and itemId fields, a
        // different form from the key_content lines above.
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=扫相册事件,itemId=$itemId")
        logger.record("扫相册事件", itemId)
    }

    @JvmStatic
    fun logDailyScan(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=一日扫描,itemId=$itemId")
        logger.record("一日扫描", itemId)
    }

    @JvmStatic
    fun logScanFrequency(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=扫描频次,itemId=$itemId")
        logger.record("扫描频次", itemId)
    }

    fun logScanSuccessRate(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=扫描成功率,itemId=$itemId")
        logger.record("扫描成功率", itemId)
    }

    @JvmStatic
    fun logCreateInput(kind: String, msg: String) {
        // The category joins a fixed prefix with kind, so each kind becomes its own category.
        logger.record("创建输入页-$kind", msg)
    }

    fun logScanResultPage(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=扫描结果页,itemId=$itemId")
        logger.record("扫描结果页", itemId)
    }

    fun logResultType(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=结果类型,itemId=$itemId")
        logger.record("结果类型", itemId)
    }

    fun logBarcodeFormat(itemId: String) {
        RemoteLogger.logAnalytics("scan_analytics", "select_content,content_type=码格式,itemId=$itemId")
        logger.record("码格式", itemId)
    }

    @JvmStatic
    fun logCreateResult(msg: String) {
        logger.record("创建结果页", msg)
    }

    fun logAd(itemId: String) {
        logger.record("广告", itemId)
    }

    fun logEvent(itemId: String) {
        // itemId is passed as the event itself, and both extras are empty.
        logger.recordWithExtras(itemId, "", "")
    }

    fun logPageStats(itemId: String) {
        logger.record("页面统计", itemId)
    }

    @JvmStatic
    fun logCreateType(createFormat: String) {
        logger.record("创建类型", createFormat)
    }

    fun logRating(itemId: String) {
        logger.record("评分", itemId)
    }

    fun logAskRating(itemId: String) {
        logger.record("主动询问评价", itemId)
    }

    fun logScanTime(startTime: Long) {
        // Any exception while timing or recording is swallowed and never reaches the caller.
        try {
            // Elapsed whole seconds, made positive by abs and truncated: 20,999 ms gives 20, which
            // is logged as a number, while 21,000 ms gives 21, which is logged under the over-20
            // label.
            val duration = kotlin.math.abs(System.currentTimeMillis() - startTime) / 1000
            if (duration <= 20) {
                logger.record("扫描时间", duration.toString())
            } else {
                logger.record("扫描时间", "大于20秒")
            }
        } catch (_: Exception) {
        }
    }

    fun init(application: Application) {
        logger.init(application)
    }
}
