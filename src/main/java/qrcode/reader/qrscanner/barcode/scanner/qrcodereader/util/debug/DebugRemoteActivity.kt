/*
 * Edits two values in DebugPrefs.DebugConfig. The switch writes isOpen as soon as it is toggled,
 * while the JSON text is written only when the save view is tapped. Nothing here parses or checks
 * the text.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import app.base.BaseActivity
import toast.ToastHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * Debug remote config: the switch and the JSON text stored in DebugPrefs.DebugConfig, which
 * AdConfig reads over the remote values while the switch is on.
 */
class DebugRemoteActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugRemoteActivity::class.java))
        }
    }

    /**
     * Looked up in initData and read again when save is tapped.
     */
    private var configText: EditText? = null

    override fun getLayoutId(): Int = R.layout.activity_debug_remote

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_container), true, true)
    }

    override fun initData() {
        val remoteSwitch = findViewById<SwitchCompat>(R.id.switch_remote)
        // Set before the listener is attached, so restoring the saved state does not write it back.
        remoteSwitch.isChecked = DebugPrefs.DebugConfig.isOpen
        remoteSwitch.setOnCheckedChangeListener { _, isChecked ->
            DebugPrefs.DebugConfig.isOpen = isChecked
        }
        configText = findViewById(R.id.et_remote_config)
        configText?.setText(DebugPrefs.DebugConfig.remoteConfig)
    }

    /**
     * Not an override, and no listener is attached to these ids in this class; it must be reached
     * from the layout with the tapped view.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_back -> finish()
            R.id.tv_save -> {
                // Stores whatever text the field holds, unchecked, and the toast tells the user to
                // restart.
                DebugPrefs.DebugConfig.remoteConfig = configText?.text.toString()
                ToastHelper.show(this, "Saved, restart app!")
            }
        }
    }
}
