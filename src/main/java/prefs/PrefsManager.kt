/*
 * One eagerly built instance reads and writes the app's preferences; every call looks the file up
 * again through the application context, and writes are applied asynchronously.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import appbase.BaseApplication

/**
 * App-wide key/value store over the app's default SharedPreferences file
 * ("<package>_preferences"), reached through the application context that BaseApplication keeps.
 */
class PrefsManager private constructor() {

    companion object {
        private val INSTANCE = PrefsManager()

        @JvmStatic
        fun getInstance(): PrefsManager = INSTANCE
    }

    /** The underlying preferences, for callers that need their own editor (e.g. to commit). */
    fun getPreferences(): SharedPreferences {
        // BaseApplication must already hold its context at the first call.
        val context = BaseApplication.getContext()
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defValue: Int): Int = getPreferences().getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = getPreferences().getLong(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = getPreferences().getBoolean(key, defValue)

    /**
     * The platform returns the stored value, or the default when the key is absent; the elvis
     * keeps the result non-null.
     */
    fun getString(key: String, defValue: String): String = getPreferences().getString(key, defValue) ?: defValue

    /**
     * apply updates memory at once and disk in the background, so a read right after sees the new
     * value.
     */
    fun put(key: String, value: Int) = getPreferences().edit().putInt(key, value).apply()

    fun put(key: String, value: Long) = getPreferences().edit().putLong(key, value).apply()

    fun put(key: String, value: Boolean) = getPreferences().edit().putBoolean(key, value).apply()

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    fun putString(key: String, value: String?) = getPreferences().edit().putString(key, value).apply()
}
