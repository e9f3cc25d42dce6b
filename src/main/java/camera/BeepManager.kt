/*
 * Plays the scan signal according to two volatile switches that the page updates. The tone player
 * is made on the first beep, reused after that and released by close. Vibration goes through the
 * system vibrator, using the one-shot effect on Android 8.0 and later.
 */
package camera

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * The signal for a scanned code: a short beep when the beep setting is on, and a short vibration.
 */
class BeepManager(private val context: Context?, beepEnabled: Boolean) {
    @Volatile
    private var beepEnabled: Boolean = beepEnabled

    /**
     * Starts on, so a page that never calls updatePrefs still vibrates.
     */
    @Volatile
    private var vibrateEnabled: Boolean = true
    private var toneGenerator: ToneGenerator? = null

    /** The page calls this on every show, as the beep setting may have changed meanwhile. */
    fun updatePrefs(beepEnabled: Boolean, vibrateEnabled: Boolean) {
        this.beepEnabled = beepEnabled
        this.vibrateEnabled = vibrateEnabled
    }

    fun playBeepAndVibrate() {
        if (beepEnabled) {
            val tone = toneGenerator
                ?: ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).also { toneGenerator = it }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, SIGNAL_MS.toInt())
        }
        if (vibrateEnabled) {
            // With no context or no vibrator service, there is no vibration and no error.
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(SIGNAL_MS, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator?.vibrate(SIGNAL_MS)
            }
        }
    }

    /** Frees the tone player; a later beep makes a new one. */
    fun close() {
        toneGenerator?.release()
        toneGenerator = null
    }

    companion object {
        private const val SIGNAL_MS = 150L
    }
}
