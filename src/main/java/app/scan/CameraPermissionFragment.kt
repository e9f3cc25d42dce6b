/*
 * Shows a camera-permission screen inside MainActivity, with a filled-in message, a button that
 * opens the app settings, and a retry button that asks the host to request the permission again.
 * Both the hint group and the placeholder start hidden. Each onResume first checks the camera
 * permission: if it is granted, the host switches to tab 1; otherwise showHint and firstResume
 * decide which view appears. The host calls setShowHint between resumes to choose that view.
 */
package app.scan

import android.Manifest
import compat.WindowInsetsHelper
import permission.PermissionHelper
import util.ActivityHelper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.base.BaseFragment
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class CameraPermissionFragment : BaseFragment() {
    private var permissionGroup: Group? = null
    private var placeholderView: LinearLayout? = null
    private var showHint = false
    private var firstResume = true
    override fun getLayoutId(): Int = R.layout.fragment_camera_permission

    override fun initViews() {
        enableInsets(findView<View>(R.id.insetsContainer))
    }

    override fun initData() {
        findView<TextView>(R.id.permissionMessage)?.text = getString(R.string.cameraPermissionMessage, getString(R.string.appName))
        permissionGroup = findView<Group>(R.id.permissionGroup)
        placeholderView = findView<LinearLayout>(R.id.placeholderLayout)

        findView<View>(R.id.openSettingsButton)?.setOnClickListener { view ->
            ActivityHelper.openAppSettings(view.context)
        }
        findView<View>(R.id.retryButton)?.setOnClickListener {
            (activity as? MainActivity)?.let { host ->
                host.showRationale = false
                host.requestCameraPermission()
            }
        }

        // Both views start hidden; onResume sets their real visibility.
        permissionGroup?.visibility = View.INVISIBLE
        placeholderView?.visibility = View.INVISIBLE
    }

    override fun onVisible() {
        super.onVisible()
        val window = activity?.window ?: return
        // A false value asks for light status-bar icons, and this is reapplied every time the
        // fragment becomes visible.
        WindowInsetsHelper.controllerFor(window, window.decorView)
            .isAppearanceLightStatusBars = false
    }

    fun setShowHint(hint: Boolean) {
        showHint = hint
        // Clearing firstResume means the very next onResume already shows a view, e.g.
        // setShowHint(true) followed by onResume makes the permission group visible.
        firstResume = false
    }

    override fun onResume() {
        super.onResume()
        if (PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
            (activity as? MainActivity)?.let { host ->
                if (isAdded) {
                    host.switchTab(1)
                }
            }
            return
        }
        // The first resume keeps both views hidden; later ones show the hint or the placeholder
        if (firstResume) {
            permissionGroup?.visibility = View.INVISIBLE
            placeholderView?.visibility = View.INVISIBLE
            firstResume = false
        } else if (showHint) {
            permissionGroup?.visibility = View.VISIBLE
            placeholderView?.visibility = View.INVISIBLE
        } else {
            permissionGroup?.visibility = View.INVISIBLE
            placeholderView?.visibility = View.VISIBLE
        }
    }
}
