/*
 * Decodes barcodes from a single image, either picked from the gallery or received through a share
 * intent, and hands the results to a result page. initViews chooses the path. Shared images go to
 * handleSharedImage. Otherwise a one-time guide dialog may come first, then a storage-permission
 * check, then the picker with request code 101. Permission requests use code 102, and
 * onRequestPermissionsResult resumes whichever path fromShareIntent records. decodeImageFile
 * downsamples and decodes on a worker thread and keeps a cached copy for the feedback email, which
 * onDestroy deletes. It then either shows the not-found panel or opens the single or multi result
 * page and finishes.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import resids.ScanResultModel
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import app.base.BaseActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.App
import app.config.AppPrefs
import app.scan2.ScanSettings
import decoder.BitmapDecoder
import decoder.DecodeOptions
import kotlinx.coroutines.runBlocking
import app.dialog.ActionDialogs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.dialog.GuideDialog
import callback.ConfirmListener
import dialog.LoadingDialog
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.permission.config.PermissionConfig
import camera.BeepManager
import utils.FileUtils
import permission.PermissionHelper
import common.EmailSender
import toast.ToastHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import picker.ImagePicker
import app.scan2.Analytics
import logging.ErrorLogger
import java.io.File

class ScanAlbumActivityV2 : BaseActivity(), DialogInterface {

    /**
     * Set only for ACTION_SEND launches. After permission is granted it decides whether the
     * shared-image path or the picker path runs again.
     */
    private var fromShareIntent = false
    /**
     * Created on the UI thread before each decode. Every exit of the worker thread dismisses it
     * from runOnUiThread.
     */
    private var loadingDialog: Dialog? = null
    private lateinit var beepManager: BeepManager

    override fun getLayoutId(): Int = R.layout.activity_scan_album_v2

    override fun initViews() {
        enableInsetsView(findViewById(R.id.toolbar), true, false)
        beepManager = BeepManager(this, true)

        val action = intent.action
        if (Intent.ACTION_SEND == action) {
            fromShareIntent = true
            handleSharedImage()
        } else {
            // The flag is saved right after showing the guide, so the guide appears once even if
            // the user closes it without confirming. In that case the picker only opens through
            // onConfirm.
            if (!ScanSettings.getInstance().getShowInputTipsDialog()) {
                val guideDialog = GuideDialog.create(object : GuideDialog.Callback {
                    override fun onConfirm() {
                        checkPermissionAndPickImage()
                    }
                })
                guideDialog.show(supportFragmentManager)
                ScanSettings.getInstance().setShowInputTipsDialog(true)
            } else {
                checkPermissionAndPickImage()
            }
        }
    }

    override fun initData() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            Analytics.logClick("相册扫描-back")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result, including backing out of the picker, finishes the activity without
        // decoding.
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }
        when (requestCode) {
            101 -> {
                // Null data, or a content URI that cannot be resolved to a path, leads to the
                // not-found panel instead of a decode.
                val photoPath = if (null == data) null else AppFileProvider.getPathFromUri(baseContext, data.data)
                if (TextUtils.isEmpty(photoPath)) {
                    showNotFound()
                    return
                }
                // Parsing the resolved string and taking its path component gives the file path
                // handed to BitmapFactory.
                val uri = Uri.parse(photoPath)
                decodeImageFile(uri.path)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        try {
            // Removes the image copy saved by decodeImageFile, which only the feedback button
            // reads.
            FileUtils.deleteCacheFile(this, "feedback_scan.jpg")
            beepManager.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private fun decodeImageFile(path: String?) {
        // Shown before the worker starts. The success, null-bitmap and failure paths each dismiss
        // it.
        loadingDialog = LoadingDialog.show(this) {}
        Thread {
            var decodeResults: List<ScanResultModel>? = null
            try {
                //获取图片分辨率
                val options = BitmapFactory.Options()
                // This bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                options.inJustDecodeBounds = false
                // Each side gets its own factor and the larger one wins. For a 3000×2000 image,
                // width gives 3 and height gives 2, so inSampleSize is 3. Sides of 800 or less
                // give 1.
                val heightSample = if (options.outHeight > 800) options.outHeight / 800 else 1
                val widthSample = if (options.outWidth > 800) options.outWidth / 800 else 1
                options.inSampleSize = if (heightSample > widthSample) heightSample else widthSample

                //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
                val wholeBitmap = BitmapFactory.decodeFile(path, options) ?: run {
                    // An unreadable or non-image file yields a null bitmap here. The panel is
                    // skipped if the activity is already closing.
                    runOnUiThread {
                        loadingDialog?.dismiss()
                        if (!isFinishing && !fragmentManager.isDestroyed) {
                            showNotFound()
                        }
                    }
                    return@Thread
                }
                // Saved before decoding, so a failed decode still leaves an image that the
                // feedback button can attach.
                FileUtils.saveBitmap(this, wholeBitmap, "feedback_scan.jpg")

                // runBlocking suspends only this worker thread until the decoder returns, never
                // the UI thread.
                decodeResults = runBlocking {
                    BitmapDecoder(DecodeOptions()).decode(
                        App.getApplication()!!,
                        wholeBitmap
                    )
                }
            } catch (e: Throwable) {
                // Any Throwable, including out-of-memory during decode or save, leaves
                // decodeResults null and ends in the not-found path below.
                e.printStackTrace()
                ErrorLogger.log("decode wholeBitmap error:$e")
            }
            // The local val gives the UI lambdas a stable, smart-cast reference.
            val decodeResultsCopy = decodeResults
            if (decodeResultsCopy == null || decodeResultsCopy.isEmpty()) {
                runOnUiThread {
                    try {
                        loadingDialog?.dismiss()
                        if (!isFinishing && !fragmentManager.isDestroyed) {
                            showNotFound()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.logException(e)
                    }
                }
                return@Thread
            }
            runOnUiThread {
                try {
                    Analytics.logEvent("扫描成功")
                    loadingDialog?.dismiss()
                    // The beep depends on the user setting, but the 150 ms vibration runs on every
                    // successful scan.
                    if (SettingPrefs.getInstance().isBeepEnabled) {
                        beepManager.playBeepAndVibrate()
                    }
                    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(150)
                    // Exactly one result opens the single-result page, and anything more opens the
                    // list page. Both receive 2 as the scan source, and the list page forwards it
                    // on item clicks.
                    if (decodeResultsCopy.size == 1) {
                        ScanResultActivity.start(
                            this,
                            decodeResultsCopy[0],
                            2
                        )
                    } else {
                        ScanMultiResultActivity.start(
                            this,
                            ArrayList(decodeResultsCopy),
                            2
                        )
                    }
                    // Finishing here keeps the back button from returning to an empty scan page.
                    finish()
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }
        }.start()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ScanAlbumActivityV2::class.java))
        }
    }

    /**
     * The permission-explanation dialog shown after a first refusal dismisses through this: closing
     * that dialog finishes the activity, while cancel does nothing.
     */
    override fun dismiss() {
        finish()
    }

    override fun cancel() {
    }

    /**
     * The picker opens only once all storage permissions are held. Its result arrives in
     * onActivityResult under code 101.
     */
    private fun checkPermissionAndPickImage() {
        val hasPermission = PermissionHelper.hasPermissions(this, PermissionConfig.storagePermissions())
        if (!hasPermission) {
            requestStoragePermission()
            return
        }
        ImagePicker.pickImage(this, 101)
    }

    private fun requestStoragePermission() {
        // 检查用户是否曾经拒绝过权限
        if (PermissionHelper.shouldShowRationale(this, PermissionConfig.storagePermissions())) {
            // 用户之前拒绝过此权限，再次申请权限
            ActivityCompat.requestPermissions(
                this,
                PermissionConfig.storagePermissions(),
                102
            )
        } else {
            // 检查用户是否是首次申请权限；权限是否第一次被请求
            val appSettings = AppPrefs.getInstance()
            // The flag is only set in the first-request branch below. So a later call with no
            // rationale and the flag set is treated as a permanent refusal.
            if (appSettings.hasRequestedStoragePermission()) {
                // 用户拒绝后勾选了不再询问;显示信息性对话框指导如何开启权限
                ActionDialogs.showDetailedActionDialog(this)
            } else {
                // 权限首次请求，直接申请权限
                ActivityCompat.requestPermissions(
                    this,
                    PermissionConfig.storagePermissions(),
                    102
                )
                // 标记权限已请求
                AppPrefs.getInstance().setRequestedStoragePermission(true)
            }
        }
    }

    /**
     * 处理分享的图片
     */
    private fun handleSharedImage() {
        // Shared images need the same permission. After a grant, onRequestPermissionsResult calls
        // back here because fromShareIntent is true.
        val hasPermission = PermissionHelper.hasPermissions(this, PermissionConfig.storagePermissions())
        if (!hasPermission) {
            requestStoragePermission()
            return
        }

        val bundle = intent.extras
        // Without EXTRA_STREAM the method returns without decoding, showing the panel or
        // finishing.
        if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
            try {
                // A failure reading the parcelable or resolving its path is caught and shown as
                // not found.
                val uri = Uri.parse(
                    AppFileProvider.getPathFromUri(
                        this,
                        bundle.getParcelable<Uri>(Intent.EXTRA_STREAM)
                    )
                )
                decodeImageFile(uri.path)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
                showNotFound()
            }
        }
    }

    private fun showNotFound() {
        Analytics.logEvent("扫描相册未识别")

        // If the layout has no container, a toast replaces the panel and the activity stays open.
        val container = findViewById<View>(R.id.container) ?: run {
            ToastHelper.show(this, getString(R.string.qr_code_not_found))
            return
        }

        container.visibility = View.VISIBLE

        val gotItButton = findViewById<View>(R.id.tv_positive)
        val feedbackButton = findViewById<View>(R.id.tv_negative)
        gotItButton.setOnClickListener {
            // "Got it"
            Analytics.logEvent("扫描相册未识别点击 Got it")
            finish()
        }
        feedbackButton.setOnClickListener {
            // Feedback：分享保存的扫描图片
            Analytics.logEvent("扫描相册未识别点击 Feedback")
            try {
                val path = FileUtils.getCachePath(baseContext, "feedback_scan.jpg")
                // The cached image is attached only when a cache path comes back. The activity
                // finishes whether or not the email starts.
                if (!TextUtils.isEmpty(path)) {
                    EmailSender.sendEmail(this, "support@mail.example", getString(R.string.feedback_subject), "", App.fileProviderAuthority, arrayListOf(Uri.fromFile(File(path))))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
            }
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only code 102 belongs to this activity's storage requests; other codes go to the
        // superclass.
        if (requestCode == 102) {
            val allGranted = PermissionHelper.isAllGranted(grantResults)
            if (allGranted) {
                // Resumes the path that triggered the request, so a grant continues the flow
                // without user action.
                if (fromShareIntent) {
                    handleSharedImage()
                } else {
                    checkPermissionAndPickImage()
                }
            } else {
                // Still showing a rationale means a plain refusal. The explanatory dialog's
                // dismiss finishes this activity through the dismiss override.
                if (PermissionHelper.shouldShowRationale(
                        this,
                        PermissionConfig.storagePermissions()
                    )
                ) {
                    // 用户第一次拒绝，但没有选择不再询问;显示更详细的说明
                    ActionDialogs.showActionDialog(this, object : ConfirmListener {
                        override fun onDismiss() = this@ScanAlbumActivityV2.dismiss()
                    })
                } else {
                    // 权限被永久拒绝;显示如何手动启用权限
                    ActionDialogs.showDetailedActionDialog(this)
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
