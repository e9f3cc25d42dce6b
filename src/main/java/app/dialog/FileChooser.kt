/*
 * Shows a blocking low-storage notice with highlighted figures and, when it closes, tries to send
 * the user to a file manager app. Closing the dialog runs openFileManager, which scores the apps
 * that handle a get-content request and launches the first good one, falling back to the home
 * screen. highlightText colours the first match of a substring in each message.
 */
package app.dialog

import logging.ErrorLogger

import util.ActivityHelper
import storage.StorageUtils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import java.util.HashSet
import java.util.Locale
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

object FileChooser {

    @JvmStatic
    fun showLowStorageDialog(activity: Activity?) {
        if (activity == null) return

        try {
            val dialog = DialogFactory.createBottomSheetDialog(activity, R.layout.dialog_low_storage)
            // Neither back nor an outside tap closes it, so the OK button is the only way out, and
            // its dismissal triggers the dismiss listener below.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            val message = dialog.findViewById<TextView>(R.id.tv_message)
            val secondaryMessage = dialog.findViewById<TextView>(R.id.tv_hint)

            val lowStorageText = activity.getString(R.string.low_storage, StorageUtils.availableSpace().toString() + "M")
            val hintText = activity.getString(R.string.low_storage_hint, "60M")

            // The free space is read a second time. If it changed since lowStorageText was built, the
            // substring is not found and the text stays uncoloured.
            message.text = highlightText(lowStorageText, StorageUtils.availableSpace().toString() + "M", 0xffff9b53.toInt())
            secondaryMessage.text = highlightText(hintText, "60M", ContextCompat.getColor(activity, R.color.green))

            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener { dialog.dismiss() }

            dialog.setOnDismissListener {
                openFileManager(activity)
                ActivityHelper.recreateIfNeeded(activity)
            }

            dialog.show()
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
    }

    /**
     * Colours the first occurrence of highlight. For example, text "Only 12M left" with "12M"
     * gives start 5 and a span over 5..8; when highlight is absent the span covers 0..0 and
     * nothing is coloured. Only the colour changes, because the span sets no family, style or
     * size.
     */
    private fun highlightText(text: String, highlight: String, color: Int): CharSequence {
        val spannable = SpannableString(text)
        try {
            var length: Int = highlight.length
            var start: Int = text.indexOf(highlight)
            if (start < 0) {
                length = 0
                start = 0
            }
            spannable.setSpan(
                TextAppearanceSpan(null, 0, -1, ColorStateList.valueOf(color), null),
                start,
                start + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
        return spannable
    }

    fun openFileManager(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            val pm = context.packageManager
            // MATCH_DEFAULT_ONLY keeps only handlers that accept a default-category launch;
            // packageSet makes sure each package is scored once.
            val infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val packageSet: HashSet<String> = HashSet()
            var best: String? = null
            // Score each handler: "file" in the package or activity name, system apps first
            for (ri in infos) {
                val ai = ri.activityInfo ?: continue
                val pkg = ai.packageName
                if (TextUtils.isEmpty(pkg) || packageSet.contains(pkg)) continue
                packageSet.add(pkg)

                var score = 0
                if (pkg.lowercase(Locale.ROOT).contains("file")) score += 10
                ai.name?.lowercase(Locale.ROOT)?.let { if (it.contains("file")) score += 10 }
                ai.applicationInfo?.let {
                    if ((it.flags and ApplicationInfo.FLAG_SYSTEM) != 0) score += 40
                }
                if (pkg.startsWith("com.android")) score -= 1
                // Reaching 50 needs a system app plus at least one "file" name match: 40 + 10 =
                // 50. Under com.android that drops to 49, so both names must match (40 + 20 - 1 =
                // 59). The first package in query order to reach 50 wins.
                if (score >= 50) {
                    best = pkg
                    break
                }
            }
            var opened = false
            if (!TextUtils.isEmpty(best)) {
                // Launches the chosen package's launcher activity, with NEW_TASK added because the
                // context may not be an activity. Any error here is swallowed and leads to the
                // home fallback.
                val launch = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER); setPackage(best) }
                try {
                    val matches = pm.queryIntentActivities(launch, 0)
                    if (matches.isNotEmpty()) {
                        val first = matches[0].activityInfo
                        if (first != null) {
                            launch.setClassName(first.packageName, first.name)
                            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(launch)
                            opened = true
                        }
                    }
                } catch (_: Exception) { }
            }
            // Reached when no package scored 50 or the launch failed; the home screen is shown
            // instead.
            if (!opened) {
                val home = Intent(Intent.ACTION_MAIN).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP; addCategory(Intent.CATEGORY_HOME) }
                context.startActivity(home)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
