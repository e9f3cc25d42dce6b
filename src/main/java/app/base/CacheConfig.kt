/*
 * Reads remote config strings and turns a remote percentage into a sticky per-device A/B bucket,
 * "1" or "-1", kept in preferences so the bucket only changes when the remote percentage does.
 */
package app.base

import android.content.Context
import android.text.TextUtils
import config.RemoteConfig
import logging.ErrorLogger
import prefs.PrefsManager
import java.util.Random

abstract class CacheConfig {
    companion object {

        @JvmStatic
        fun getRemoteString(context: Context, key: String, defaultValue: String): String {
            val result = RemoteConfig.getString(context, key, defaultValue)
            // Null or empty remote values fall back to the default.
            return if (TextUtils.isEmpty(result)) defaultValue else result!!
        }

        /**
         * 获取AB上的缓存值
         */
        @JvmStatic
        fun getAbTestResult(context: Context, serverKey: String, defaultResult: String): String {
            val rateKey = serverKey + "_cache_rate"
            val resultKey = serverKey + "_cache_result"
            var result = defaultResult
            try {
                val prefsManager = PrefsManager.getInstance()
                val cachedRate = prefsManager.getString(rateKey, "")
                val remoteRate = getRemoteString(context, serverKey, "0")
                // 如果AB返回的比例与缓存的比例不一致, 重现计算结果并更新AB比例
                if (remoteRate != cachedRate) {
                    // Example: remote "30" with no cached rate draws r from 0 to 99 and yields "1"
                    // when r is 30 or less, then stores both values, so later calls with "30"
                    // return the stored result.
                    result = if (remoteRate.toInt() == 0) {
                        "-1"
                    } else if (remoteRate.toInt() == 100) {
                        "1"
                    } else {
                        if (remoteRate.toInt() >= Random().nextInt(100)) "1" else "-1"
                    }
                    prefsManager.putString(rateKey, remoteRate)
                    prefsManager.putString(resultKey, result)
                }

                // 返回缓存里的结果
                return prefsManager.getString(resultKey, result)
            } catch (ex: Exception) {
                ErrorLogger.logError(ex)
                // For example, a non-numeric remote rate makes toInt throw, and result then still
                // holds defaultResult.
                return result
            }
        }
    }
}
