/*
 * Shows an image picked by the user and scans it for codes. The image comes from a shared image,
 * an extra set by start, or the picker result. setPhotoUri or onActivityResult turns it into a
 * file-path Uri in photoUri, and showPhoto decodes a downsampled, rotated preview off the main
 * thread. Pressing scan runs decodeBitmap, which decodes the file again, saves a cached copy and
 * runs BitmapDecoder. It then opens the single-result screen, the multi-result screen or the
 * unrecognized dialog. The cached copy stays until onDestroy so the feedback email can attach it.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import common.EmailSender
import decoder.BitmapDecoder
import decoder.DecodeOptions
import utils.FileUtils
import common.BitmapUtils
import picker.ImagePicker
import callback.ConfirmListener
import callback.ViewClickHelper
import logging.ErrorLogger
import startup.AppInitializer
import sdk.SdkInitializer
import app.base.BaseActivity
import app.config.AdConfig
import app.dialog.ChoiceDialogs
import dialog.LoadingDialog
import app.scan2.Analytics
import resids.ScanResultModel
import camera.BeepManager
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.album.PhotoView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanMultiResultActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import java.io.File
import kotlin.math.max

/**
 * Lets the user scan an image file for codes. The image comes from a share intent (EXTRA_STREAM),
 * from the "key_photo_uri" extra set by start, or from ImagePicker with request code 101.
 */
class ScanAlbumActivity : BaseActivity() {

    /**
     * Once resolved, this holds a Uri built with Uri.parse from a plain file path, so its path can
     * go straight to BitmapFactory.decodeFile. Null means there is no usable image, and the scan
     * button then shows the unrecognized dialog.
     */
    private var photoUri: Uri? = null

    /**
     * Created in initViews with the user's beep setting, played on a successful scan and closed in
     * onDestroy.
     */
    private var beepManager: BeepManager? = null

    private var photoView: PhotoView? = null
    private var placeholderView: View? = null

    /**
     * Builds a new BitmapDecoder for each call. The returned list may hold several results, and
     * decodeBitmap uses its size to choose between the single-result and multi-result screens.
     */
    private suspend fun decodeFromBitmap(bitmap: Bitmap, decodeOptions: DecodeOptions): ArrayList<ScanResultModel> {
        return BitmapDecoder(decodeOptions).decode(this, bitmap)
    }

    /**
     * True only when the activity was opened by an ACTION_SEND image share. It selects
     * ScanSource.Share over Album, and it makes the back button finish instead of reopening the
     * picker.
     */
    private var fromShare = false
    private var loadingDialog: Dialog? = null
    private var loadingActive: Boolean = false

    /**
     * Decoding runs on Dispatchers.IO in lifecycleScope, and UI work switches back to Main. Every
     * exception is caught and logged, so a bad file ends without a result screen instead of
     * crashing.
     */
    private fun decodeBitmap(uri: Uri) {
        try {
            loadingDialog = LoadingDialog.show(
                this,
                onDismiss = {
                    loadingActive = false
                }
            )
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    withContext(Dispatchers.Main) {
                        try {
                            if (loadingDialog != null && loadingDialog!!.isShowing) {
                                loadingDialog?.dismiss()
                            }
                            loadingDialog?.show()
                        } catch (e: Exception) {
                            ErrorLogger.logException(e)
                        }
                    }
                    // Two-pass decode: the first pass, with inJustDecodeBounds set, only fills
                    // outWidth and outHeight and returns no pixels, so the second decodeFile call
                    // replaces that bitmap.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    var bitmap = BitmapFactory.decodeFile(uri.path, options)
                    options.inJustDecodeBounds = false
                    // Each side over 800 gives its integer ratio to 800, and the larger ratio
                    // wins. For a 4000 by 3000 photo that is max(3000/800=3, 4000/800=5) = 5,
                    // while a 600 by 700 image keeps 1.
                    options.inSampleSize = max(if (options.outHeight > 800) options.outHeight / 800 else 1,
                        if (options.outWidth > 800) options.outWidth / 800 else 1)
                    bitmap = BitmapFactory.decodeFile(uri.path, options)
                    // A null bitmap means the path could not be decoded as an image. The flow
                    // stops here without showing the unrecognized dialog.
                    if (bitmap == null) {
                        loadingDialog?.dismiss()
                        loadingDialog = null
                        Analytics.logAlbumEvent("扫描失败")
                        return@launch
                    }
                    // Saved before decoding so the report email in showUnrecognizedDialog can
                    // attach it. It is deleted in onDestroy.
                    FileUtils.saveBitmap(this@ScanAlbumActivity, bitmap, cacheImageName)
                    // A decoder exception is reported and treated as an empty result, so it ends
                    // in the unrecognized dialog just like a scan that found nothing.
                    var data: ArrayList<ScanResultModel>
                    try {
                        data = decodeFromBitmap(bitmap, DecodeOptions())
                    } catch (ex: Exception) {
                        ErrorLogger.reportException(ex, "ScanException")
                        data = ArrayList()
                    }
                    withContext(Dispatchers.Main) {
                        try {
                            if (data.isEmpty()) {
                                loadingDialog?.dismiss()
                                showUnrecognizedDialog()
                                Analytics.logAlbumEvent("扫描失败")
                            } else {
                                Analytics.logScanRate("gallery_success")
                                Analytics.logScanSuccessRate("相册扫描成功")
                                this@ScanAlbumActivity.beepManager?.playBeepAndVibrate()
                                Analytics.logAlbumEvent("扫描成功")
                                // One result opens ScanResultActivity for a result and keeps this
                                // screen alive, so onActivityResult can forward its answer.
                                // Several results open the multi-result list, and this screen
                                // finishes.
                                if (data.size == 1) {
                                    val source = if (fromShare)
                                        ScanResultActivity.ScanSource.Share
                                    else
                                        ScanResultActivity.ScanSource.Album
                                    ScanResultActivity.startForResult(this@ScanAlbumActivity, data[0], source)
                                } else {
                                    ScanMultiResultActivity.launch(this@ScanAlbumActivity, data)
                                    finish()
                                }
                            }
                            loadingDialog?.dismiss()
                            loadingDialog = null
                        } catch (e: Exception) {
                            ErrorLogger.logException(e)
                        }
                    }
                    // The bitmap is recycled only after the Main block returns, because
                    // withContext suspends until the result screens have been started.
                    bitmap.recycle()
                } catch (e: Exception) {
                    ErrorLogger.reportException(e, "decodeBitmap launch")
                }
            }
        } catch (e: Exception) {
            ErrorLogger.reportException(e, "decodeBitmap")
        }
    }

    /**
     * An incoming share Uri wins unless its path is empty; otherwise the "key_photo_uri" extra
     * from start is used.
     */
    private fun setPhotoUri() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (photoUri != null) {
                if (photoUri!!.path?.isEmpty() == true) {
                    photoUri = intent.getParcelableExtra("key_photo_uri")
                }
            } else {
                photoUri = intent.getParcelableExtra("key_photo_uri")
            }
            // Converts the content Uri to a file path. If AppFileProvider returns null, the launch
            // ends, photoUri keeps the unresolved Uri and no preview is shown.
            photoUri = Uri.parse(AppFileProvider.getPathFromUri(this@ScanAlbumActivity, photoUri) ?: return@launch)
            showPhoto()
        }
    }

    /**
     * Builds the preview on Dispatchers.IO with the same 800-based downsampling as decodeBitmap,
     * then posts it to photoView on Main.
     */
    private fun showPhoto() {
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(photoUri?.path, options)
                options.inJustDecodeBounds = false
                options.inSampleSize = max(if (options.outHeight > 800) options.outHeight / 800 else 1,
                    if (options.outWidth > 800) options.outWidth / 800 else 1)
                var previewBitmap = BitmapFactory.decodeFile(photoUri?.path, options)
                val degrees = BitmapUtils.getRotationDegree(photoUri?.path)
                // The preview is rotated by BitmapUtils.getRotationDegree so it appears upright. The scan
                // in decodeBitmap uses the unrotated bitmap.
                if (degrees != 0) {
                    previewBitmap = BitmapUtils.rotateBitmap(degrees, previewBitmap!!)
                }
                withContext(Dispatchers.Main) {
                    photoView?.setImageBitmap(previewBitmap)
                }
            }.onFailure {
                runOnUiThread {
                    runCatching {
                        photoView?.setImageBitmap(BitmapFactory.decodeFile(photoUri?.path))
                    }.onFailure { ErrorLogger.logException(it) }
                    ErrorLogger.logException(it)
                }
            }
        }
    }

    /**
     * The name is fixed, so each scan overwrites the previous cached copy.
     */
    private val cacheImageName = "cache_scan_image_name.jpg"

    /**
     * The positive choice sends a feedback email with the cached scan image attached through the
     * FileProvider authority. The negative choice only logs, leaving the user on this screen to
     * retry.
     */
    private fun showUnrecognizedDialog() {
        Analytics.logAlbumEvent("弹窗未识别")
        ChoiceDialogs.showChoiceDialog(this, object : ConfirmListener {
            override fun onPositive() {
                Analytics.logAlbumEvent("弹窗未识别点击 Feedback")
                try {
                    val path = FileUtils.getCachePath(baseContext, cacheImageName)
                    val attachments: ArrayList<Uri> = arrayListOf()
                    // getUriForFile gives a content Uri that the mail app can read. A path outside
                    // the provider's configured roots makes it throw, and the catch below logs
                    // that.
                    attachments.add(FileProvider.getUriForFile(this@ScanAlbumActivity, "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider", File(path)))

                    // 发送邮件

                    if (attachments.isNotEmpty()) {
                        EmailSender.sendEmail(this@ScanAlbumActivity, "support@mail.example", getString(
                            R.string.feedback_subject), "", "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider", attachments)
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }

            override fun onNegative() {
                Analytics.logAlbumEvent("弹窗未识别点击 Retry")
            }
        }, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_album
    }

    override fun initViews() {
        enableInsetsView(findViewById(R.id.inset_view), true, true)
        AppInitializer.init(this)
        SdkInitializer.init(this)
        AdConfig.loadConfig(this)
        beepManager = BeepManager(this, SettingPrefs.getInstance().isBeepEnabled)
        photoView = findViewById(R.id.photo_view)
        placeholderView = findViewById(R.id.placeholder_view)
        Analytics.logScanSuccessRate("相册扫描页展示")
        try {
            // Only ACTION_SEND with an image/ MIME type counts as a share. Any other intent leaves
            // photoUri null here, so setPhotoUri falls back to the start extra.
            if (intent != null && Intent.ACTION_SEND == intent.action && intent.type != null && intent.type!!.startsWith("image/")) {
                fromShare = true
                photoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        // Must run after the share check, because setPhotoUri reads the photoUri set above.
        setPhotoUri()
        Analytics.logScanRate("gallery_show")
    }

    override fun initData() {
        findViewById<View>(R.id.iv_back).setOnClickListener {
            Analytics.logClick("相册扫描-back")
            if (fromShare) {
                finish()
            } else {
                // Outside share mode, back reopens the image picker with request code 101 instead
                // of leaving, so the user can choose another image. The pick arrives in
                // onActivityResult.
                ImagePicker.pickImage(this, 101)
            }
        }

        findViewById<View>(R.id.iv_close).setOnClickListener {
            Analytics.logClick("相册扫描-Close")
            finish()
        }

        ViewClickHelper.setClickListener(findViewById<View>(R.id.btn_scan)) {
            Analytics.logClick("相册扫描-Scan")
            Analytics.logAlbumEvent("点击scan")
            // Without a resolved image, no decode is tried and the unrecognized dialog appears
            // directly.
            if (photoUri == null) {
                showUnrecognizedDialog()
                return@setClickListener
            }
            decodeBitmap(photoUri!!)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data Intent, such as a cancelled pick, goes to super and leaves the current photo
        // unchanged. Results with non-null data are handled here without calling super.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            101 -> {
                try {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val filePath = AppFileProvider.getPathFromUri(this@ScanAlbumActivity, data.data)
                        // An empty path clears photoUri and the preview, so the next scan press
                        // shows the unrecognized dialog.
                        if (!TextUtils.isEmpty(filePath)) {
                            photoUri = Uri.parse(filePath)
                            showPhoto()
                        } else {
                            photoUri = null
                            withContext(Dispatchers.Main) {
                                photoView?.setImageBitmap(null)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }
            // A successful 6888 result copies its "from_result" string into this activity's own
            // result and finishes, passing it back to whoever started this screen.
            6888 -> {
                if (resultCode == RESULT_OK) {
                    try {
                        val intent = Intent()
                        intent.putExtra("from_result", data.getStringExtra("from_result"))
                        setResult(RESULT_OK, intent)
                        finish()
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Deletes the cached scan image that decodeBitmap saved for the feedback email.
        FileUtils.deleteCacheFile(baseContext, cacheImageName)
        beepManager?.close()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, uri: Uri, requestCode: Int) {
            val intent = Intent(context, ScanAlbumActivity::class.java)
            intent.putExtra("key_photo_uri", uri)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
