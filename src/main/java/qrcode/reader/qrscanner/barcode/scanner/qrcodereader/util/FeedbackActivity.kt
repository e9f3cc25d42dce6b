/*
 * Collects feedback made of free text, a set of toggleable reason chips and an optional photo, and
 * passes it to EmailSender as an email before the screen finishes. The static source is set by
 * launch before the activity starts, and it decides which analytics events fire and which result
 * code goes back to the caller. A photo comes from the camera or the gallery, each behind
 * permission checks. Permission answers come back through onRequestPermissionsResult, which
 * re-runs the checks, and picked images come back through onActivityResult, which fills photoUri
 * and swaps the add-photo view for the image name. Toggle flags, URIs and typed text are saved in
 * a Bundle and restored after recreation.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile
import app.base.BaseActivity
import app.config.AppPrefs
import app.dialog.ActionDialogs
import app.dialog.ConfirmDialog
import appbase.BaseApplication
import common.EmailSender
import compat.WindowInsetsHelper
import permission.PermissionHelper
import picker.ImagePicker
import java.io.File
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import app.scan2.Analytics
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.analytics.EventLogger
import util.ActivityHelper
import util.KeyboardUtils
import logging.ErrorLogger

class FeedbackActivity : BaseActivity() {
    /**
     * Reason toggle flags: each one flips when its chip is tapped, and buildFeedbackInformation
     * reads them to add a line to the email body; isAdsSelected2 belongs to the alternative ads
     * chip.
     */
    var isScanSelected = false

    var isAdsSelected = false

    var isAdsSelected2 = false

    var isOthersSelected = false

    var isInformationSelected = false

    /**
     * Image attached to the email, null when there is none; it is set in onActivityResult from the
     * camera or gallery, or parsed back from the saved Bundle.
     */
    private var photoUri: Uri? = null

    /**
     * The camera's output file, attached as photoUri only once the camera reports a picture.
     */
    private var cameraUri: Uri? = null

    /**
     * View references, bound by findViewById in initViews; every use is null-safe, so a view
     * missing from the layout is skipped rather than crashing.
     */
    private var inputEditText: EditText? = null
    var scanReasonView: TextView? = null
    var adsReasonView: TextView? = null
    var adsReasonView2: TextView? = null
    var choosePhotoView: View? = null
    var feedbackImageView: View? = null
    private var imageNameView: TextView? = null
    var submitView: TextView? = null
    private var othersReasonView: TextView? = null
    private var informationReasonView: TextView? = null

    /**
     * Builds the email body: the typed text, a blank line, then one line per selected reason in
     * the fixed order scan, ads, others, information. For example, "bad app" with scan and others
     * selected gives "bad app\n\nDon't scan\nOthers\n". Each selected reason also logs an
     * analytics event, but only when source is ScanFeedbackRateUS or ScanResultFeedback; any other
     * source logs nothing.
     */
    private fun buildFeedbackInformation(): String {
        // If inputEditText is null, the safe call yields null and toString turns it into the text
        // "null", so the body still starts with a string.
        val feedBackBuilder = StringBuilder(inputEditText?.text.toString())
        feedBackBuilder.append("\n\n")
        if (isScanSelected) {
            feedBackBuilder.append("Don't scan").append("\n")
            // The same two-source dispatch repeats for every reason: rate-us flows go to
            // Analytics, and scan-result flows go to EventLogger.
            when (source) {
                FeedbackType.ScanFeedbackRateUS -> {
                    Analytics.logRateUs("Not_原因为不扫描数")
                }
                FeedbackType.ScanResultFeedback -> {
                    EventLogger.logResult(BaseApplication.getContext(), "Not_原因为不扫描数")
                }
                else -> {}
            }
        }
        // Both ads toggles map to the same single "Ads" line, because only one of the two views is
        // shown at a time (see initData).
        if (isAdsSelected || isAdsSelected2) {
            feedBackBuilder.append("Ads").append("\n")
            when (source) {
                FeedbackType.ScanFeedbackRateUS -> {
                    Analytics.logRateUs("Not_原因为广告数")
                }
                FeedbackType.ScanResultFeedback -> {
                    EventLogger.logResult(BaseApplication.getContext(), "Not_原因为广告数")
                }
                else -> {}
            }
        }
        if (isOthersSelected) {
            feedBackBuilder.append("Others").append("\n")
            when (source) {
                FeedbackType.ScanFeedbackRateUS -> {
                    Analytics.logRateUs("Not_原因为其他")
                }
                FeedbackType.ScanResultFeedback -> {
                    EventLogger.logResult(BaseApplication.getContext(), "Not_原因为其他")
                }
                else -> {}
            }
        }
        if (isInformationSelected) {
            feedBackBuilder.append("Need more information after scanning").append("\n")
            when (source) {
                FeedbackType.ScanFeedbackRateUS -> {
                    Analytics.logRateUs("Not_需要更多信息数")
                }
                FeedbackType.ScanResultFeedback -> {
                    EventLogger.logResult(BaseApplication.getContext(), "Not_需要更多信息数")
                }
                else -> {}
            }
        }

        return feedBackBuilder.toString()
    }

    /**
     * Starts the system camera, which writes the full-size picture into a fresh temp file. If no
     * app handles ACTION_IMAGE_CAPTURE, nothing happens. Any exception, such as a failure to
     * create the file, is logged and no camera is opened.
     */
    private fun openCamera() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                // 创建文件保存路径，并配置Intent中的MediaStore.EXTRA_OUTPUT
                val photoFile = File.createTempFile(
                    "IMG", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                )
                cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        this,
                        "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider2", photoFile
                    )
                } else {
                    Uri.fromFile(photoFile)
                }
                // photoUri is set from cameraUri when the camera result comes back OK, so a
                // cancelled capture attaches no empty file.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                // The result returns to onActivityResult under REQUEST_CAMERA_CODE.
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_CODE)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * The picked image returns to onActivityResult under REQUEST_GALLERY_CODE.
     */
    private fun openGallery() {
        ImagePicker.pickImage(this, REQUEST_GALLERY_CODE)
    }

    /**
     * Sends the email with a list of zero or one attachment, since listOfNotNull drops a null
     * photoUri. The activity finishes even when sending throws, so the caller's result must
     * already be set, which the submit click handler does first.
     */
    private fun submitFeedback() {
        try {
            if (photoUri != null) {
                Analytics.logRateUs("完成添加图片反馈提交数")
            }
            EmailSender.sendEmail(
                this, "contact@mail.example", getString(R.string.send_feedback),
                buildFeedbackInformation(), "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider2", ArrayList(listOfNotNull(photoUri))
            )
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        finish()
    }

    /**
     * Shown when camera permission can no longer be requested through the system prompt; failures
     * are only logged.
     */
    private fun showCameraPermissionDialog() {
        try {
            ActionDialogs.showDetailedActionDialog(this)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * Offers to open the app's settings page, the only way left to grant storage access once the
     * system prompt will no longer appear.
     */
    private fun showStoragePermissionDialog() {
        try {
            AlertDialog.Builder(this).setMessage(R.string.storage_permission_message)
                .setPositiveButton(R.string.open_settings) { _, _ -> ActivityHelper.openAppSettings(this) }.show()
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    private fun getFileName(context: Context?, uri: Uri?): String? {
        var fileName: String? = null
        if (context != null && uri != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileName = DocumentFile.fromSingleUri(context, uri)?.name
                } else {
                    val cut = uri.toString().trim().lastIndexOf("/") + 1
                    fileName = uri.toString().trim().substring(cut)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
        return fileName
    }

    /**
     * Draws a chip as selected, with white text on the button shape, or unselected, with dark text
     * on the gray shape; a null view is ignored.
     */
    private fun setReasonSelected(textView: TextView?, isSelected: Boolean) {
        if (textView != null) {
            var color = 0
            if (isSelected) {
                textView.setBackgroundResource(R.drawable.shape_bg_button)
                color = resources.getColor(R.color.white)
            } else {
                textView.setBackgroundResource(R.drawable.shape_bg_button_gray)
                color = Color.parseColor("#242424")
            }
            textView.setTextColor(color)
        }
    }

    /**
     * Returns true only when camera permission is already granted; otherwise it asks the system or
     * shows a dialog and returns false, and the flow resumes in onRequestPermissionsResult. Trace:
     * on the first try there is no rationale and no earlier request, so it requests. After one
     * denial the rationale is true, so it requests again. After a permanent denial there is no
     * rationale but the earlier-request flag is set, so it shows the camera dialog.
     */
    private fun checkCameraPermission(activity: Activity): Boolean {
        if (!PermissionHelper.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            if (!PermissionHelper.shouldShowRationale(activity, CAMERA_PERMISSIONS)) {
                if (AppPrefs.getInstance().hasRequestedCameraPermission()) {
                    if (!PermissionHelper.shouldShowRationale(
                            activity,
                            arrayOf(Manifest.permission.CAMERA)
                        )
                    ) {
                        showCameraPermissionDialog()
                        return false
                    }
                    if (!AppPrefs.getInstance().hasRequestedStoragePermission()) {
                        ActivityCompat.requestPermissions(
                            activity,
                            STORAGE_PERMISSIONS,
                            REQUEST_PERMISSIONS_CODE
                        )
                        AppPrefs.getInstance()
                            .setRequestedStoragePermission(true)
                    } else {
                        showStoragePermissionDialog()
                    }
                    return false
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        CAMERA_PERMISSIONS,
                        REQUEST_PERMISSIONS_CODE
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    CAMERA_PERMISSIONS,
                    REQUEST_PERMISSIONS_CODE
                )
            }
            // Records that a request was made, so a later check after a permanent denial takes the
            // dialog branch instead of a prompt the system would ignore.
            AppPrefs.getInstance()
                .setRequestedCameraPermission(true)
            return false
        }
        return true
    }

    /**
     * Same pattern as the camera check, for storage permission, and it shares the stored
     * storage-requested flag with checkGalleryPermission. A true result lets the caller go on to
     * openCamera.
     */
    private fun checkStoragePermission(activity: Activity): Boolean {
        if (!PermissionHelper.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            if (!PermissionHelper.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                if (AppPrefs.getInstance().hasRequestedStoragePermission()) {
                    showStoragePermissionDialog()
                    return false
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        STORAGE_PERMISSIONS,
                        REQUEST_PERMISSIONS_CODE
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    REQUEST_PERMISSIONS_CODE
                )
            }
            AppPrefs.getInstance()
                .setRequestedStoragePermission(true)
            return false
        }
        return true
    }

    /**
     * Identical to checkStoragePermission except for the request code: REQUEST_PERMISSIONS_GALLERY
     * makes the result handler open the gallery rather than the camera.
     */
    private fun checkGalleryPermission(activity: Activity): Boolean {
        if (!PermissionHelper.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            if (!PermissionHelper.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                if (AppPrefs.getInstance().hasRequestedStoragePermission()) {
                    showStoragePermissionDialog()
                    return false
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        STORAGE_PERMISSIONS,
                        REQUEST_PERMISSIONS_GALLERY
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    REQUEST_PERMISSIONS_GALLERY
                )
            }
            AppPrefs.getInstance()
                .setRequestedStoragePermission(true)
            return false
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_old
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled capture or pick, returns at once and
     * keeps whatever photo was attached before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CAMERA_CODE) {
            // Promotes the pending camera file to the attachment only now that the camera has
            // reported success.
            photoUri = cameraUri
            try {
                val nameView = imageNameView
                if (nameView != null) {
                    // Once a name is found, the submit button is shown even if the typed text is
                    // shorter than the minimum, because a photo counts as enough content.
                    val imageName = getFileName(BaseApplication.getContext(), photoUri)
                    if (imageName != null) {
                        nameView.text = imageName
                        submitView?.visibility = View.VISIBLE
                        feedbackImageView?.visibility = View.VISIBLE
                        choosePhotoView?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        } else if (requestCode == REQUEST_GALLERY_CODE) {
            try {
                // Turns the gallery's URI into a file path and wraps it again through FileProvider
                // so the mail app can read it. If no path is found, photoUri keeps its earlier
                // value, and the name update below shows that earlier photo, if any.
                val path = AppFileProvider.getPathFromUri(this, data?.data)
                if (path != null) {
                    photoUri = FileProvider.getUriForFile(
                        this,
                        "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider2", File(path)
                    )
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            try {
                val nameView = imageNameView
                if (nameView != null) {
                    val imageName = getFileName(BaseApplication.getContext(), photoUri)
                    if (imageName != null) {
                        nameView.text = imageName
                        submitView?.visibility = View.VISIBLE
                        feedbackImageView?.visibility = View.VISIBLE
                        choosePhotoView?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the first grant result is checked, which for a storage request is the write permission.
     * For the camera code, a grant re-runs both checks; if storage is still missing, that check
     * requests it under the same code, so control returns here until both are held and openCamera
     * runs. A camera denial shows the camera dialog. A denial while the camera is already granted
     * means storage was refused, so it falls through to the storage dialog. A gallery denial also
     * reaches the storage dialog, and unknown codes return.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        try {
            if (requestCode == REQUEST_PERMISSIONS_CODE) {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (checkCameraPermission(this)) {
                        if (checkStoragePermission(this)) openCamera()
                    }
                    return
                } else if (!PermissionHelper.hasPermissions(
                        this,
                        CAMERA_PERMISSIONS
                    )
                ) {
                    showCameraPermissionDialog()
                    return
                }
            } else if (requestCode == REQUEST_PERMISSIONS_GALLERY) {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    openGallery()
                    return
                }
            } else {
                return
            }
            showStoragePermissionDialog()
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * The platform calls this after onStart, so the views bound in initViews already exist when
     * they are updated here. Keys must match those written in onSaveInstanceState, and each flag
     * falls back to its current value when its key is absent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            ErrorLogger.log("FeedbackActivity onRestoreInstanceState")
            savedInstanceState.getString("feedbackPhotoURI")?.let {s->
                photoUri = Uri.parse(s)
            }
            savedInstanceState.getString("feedbackCameraURI")?.let { s -> cameraUri = Uri.parse(s) }
            isScanSelected = savedInstanceState.getBoolean("scanSelected",isScanSelected)
            isAdsSelected = savedInstanceState.getBoolean("adsSelected",isAdsSelected)
            isAdsSelected2 = savedInstanceState.getBoolean("adsSelected2",isAdsSelected2)
            isOthersSelected = savedInstanceState.getBoolean("othersSelected",isOthersSelected)
            isInformationSelected = savedInstanceState.getBoolean("informationSelected",isInformationSelected)

            // Empty saved text is skipped, which leaves any text the EditText restored by itself.
            savedInstanceState.getString("inputET")?.let { s ->
                if (s.isNotEmpty()) {
                    inputEditText?.setText(s)
                }
            }

            // Repaints every chip so its look matches the restored flag.
            setReasonSelected(scanReasonView, isScanSelected)
            setReasonSelected(adsReasonView, isAdsSelected)
            setReasonSelected(adsReasonView2, isAdsSelected2)
            setReasonSelected(othersReasonView, isOthersSelected)
            setReasonSelected(informationReasonView, isInformationSelected)

            // Shows the restored photo's name and the submit button again, as onActivityResult
            // does after a fresh pick.
            val nameView = imageNameView
            if (nameView != null) {
                val imageName = getFileName(BaseApplication.getContext(), photoUri)
                if (imageName != null) {
                    nameView.text = imageName
                    submitView?.visibility = View.VISIBLE
                    feedbackImageView?.visibility = View.VISIBLE
                    choosePhotoView?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }


    /**
     * Saves the photo and camera URIs as strings, the reason toggles and the typed text. source is
     * not part of this bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            ErrorLogger.log("FeedbackActivity onSaveInstanceState")

            photoUri?.let {
                outState.putString("feedbackPhotoURI", it.toString())
            }
            cameraUri?.let { outState.putString("feedbackCameraURI", it.toString()) }
            outState.putBoolean("scanSelected",isScanSelected)
            outState.putBoolean("adsSelected",isAdsSelected)
            outState.putBoolean("adsSelected2",isAdsSelected2)
            outState.putBoolean("othersSelected",isOthersSelected)
            outState.putBoolean("informationSelected",isInformationSelected)
            inputEditText?.let {
                outState.putString("inputET",it.text.toString())
            }

        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * Binds views and wires the listeners: chip toggles, the text watcher that gates the submit
     * button, the photo chooser and submit.
     */
    override fun initViews() {
        WindowInsetsHelper.controllerFor(window, window.decorView).isAppearanceLightStatusBars = true
        othersReasonView = findViewById(R.id.tv_reason_others)
        informationReasonView = findViewById(R.id.tv_reason_information)
        submitView = findViewById<TextView>(R.id.tv_submit)
        scanReasonView = findViewById<TextView>(R.id.tv_reason_scan)
        adsReasonView = findViewById<TextView>(R.id.tv_reason_ads)
        adsReasonView2 = findViewById<TextView>(R.id.tv_reason_ads_2)
        inputEditText = findViewById(R.id.et_input)
        choosePhotoView = findViewById<View>(R.id.iv_add_photo)
        feedbackImageView = findViewById<View>(R.id.ll_photo)
        imageNameView = findViewById<TextView>(R.id.tv_feedback_img_name)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Each tap flips its flag and repaints only that chip, so several reasons can be selected
        // at once.
        scanReasonView?.setOnClickListener {
            isScanSelected = !isScanSelected
            setReasonSelected(scanReasonView, isScanSelected)
        }
        adsReasonView?.setOnClickListener {
            isAdsSelected = !isAdsSelected
            setReasonSelected(adsReasonView, isAdsSelected)
        }
        adsReasonView2?.setOnClickListener {
            isAdsSelected2 = !isAdsSelected2
            setReasonSelected(adsReasonView2, isAdsSelected2)
        }
        othersReasonView?.setOnClickListener {
            isOthersSelected = !isOthersSelected
            setReasonSelected(othersReasonView, isOthersSelected)
        }
        informationReasonView?.setOnClickListener {
            isInformationSelected = !isInformationSelected
            setReasonSelected(informationReasonView, isInformationSelected)
        }
        // The "6" in the hint must stay in step with minInputLength below.
        inputEditText?.hint = getString(R.string.please_tell_more, "6")
        // Minimum input length before the submit button is shown
        val minInputLength: Long = 6
        // The submit button is visible whenever a photo is attached; otherwise the text must reach
        // minInputLength. For example, "hello" with 5 characters hides it, and "hello!" with 6
        // shows it.
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The photo check comes first, so deleting text never hides submit while an image
                // is shown.
                if (feedbackImageView != null && feedbackImageView?.visibility == View.VISIBLE) {
                    submitView?.visibility = View.VISIBLE
                    return
                }
                if (editable == null) {
                    return
                }
                if (editable.length < minInputLength) {
                    submitView?.visibility = View.GONE
                    return
                }
                submitView?.visibility = View.VISIBLE
            }
        })

        // Opens a two-button dialog that routes to the camera or the gallery, each behind its own
        // permission check.
        choosePhotoView?.setOnClickListener {
            try {
                // The bottom dialog's confirm button takes the camera path, and its cancel
                // button takes the gallery path.
                ConfirmDialog.showConfirmDialog(this, object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        // Both checks must pass. If camera passes but storage fails, the storage
                        // request comes back under REQUEST_PERMISSIONS_CODE and the result handler
                        // re-runs this chain.
                        if (checkCameraPermission(this@FeedbackActivity)) {
                            if (checkStoragePermission(this@FeedbackActivity)) {
                                openCamera()
                            }
                        }
                    }

                    override fun onCancel() {
                        if (checkGalleryPermission(this@FeedbackActivity)) {
                            openGallery()
                        }
                    }
                })
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
        // Maps source to the result code the caller receives: RateUs gives 105, ScanResultFeedback
        // 101, Setting 104, and both scan-feedback rating types 102. A null source sets no result,
        // so the default result code is left unchanged.
        submitView?.setOnClickListener {
            try {
                val resultForSource = when (source) {
                    FeedbackType.RateUs -> {
                        105
                    }
                    FeedbackType.ScanResultFeedback -> {
                        101
                    }
                    FeedbackType.Setting -> {
                        104
                    }
                    FeedbackType.ScanFeedbackRateUS -> 102
                    FeedbackType.ScanFeedbackNegative -> 102
                    else -> null
                }
                if (resultForSource != null) {
                    // Set before submitFeedback, because that call finishes the activity.
                    setResult(resultForSource, Intent().putExtra("show",true))
                }

                submitFeedback()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            // Runs after the try block, so the completion event is logged even when sending threw.
            if (source == FeedbackType.ScanFeedbackRateUS) {
                Analytics.logRateUs("完成反馈提交数")
            } else if (source == FeedbackType.ScanResultFeedback) {
                EventLogger.logResult(BaseApplication.getContext(), "反馈提交数")
            }
        }

        KeyboardUtils.showKeyboard(inputEditText)

    }

    /**
     * Posting defers the measurement until after layout, when widths are known. If the scan and
     * ads chips together exceed 85% of the screen width, the second ads chip replaces the first.
     * For example, on a 1080-pixel screen the limit is 918, so widths of 500 and 450 (950) cause
     * the swap.
     */
    override fun initData() {
        scanReasonView?.post {
            try {
                var loadedWidth = 0
                loadedWidth += scanReasonView?.width ?: 0
                loadedWidth += adsReasonView?.width ?: 0
                val maxWidth = DisplayUtils.getScreenWidth(BaseApplication.getContext())
                if (loadedWidth > maxWidth * 0.85) {
                    adsReasonView?.visibility = View.GONE
                    adsReasonView2?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    /**
     * Where the feedback screen was opened from; launch stores it in source, and it chooses both
     * the analytics calls and the result code.
     */
    enum class FeedbackType {
        /**
         * 扫描结果进入反馈页
         */
        ScanResultFeedback,

        /**
         * 扫描反馈评分ok 进入反馈页
         */
        ScanFeedbackRateUS,

        /**
         * 扫描反馈评分no 进入反馈页
         */
        ScanFeedbackNegative,

        /**
         * Setting中进入反馈页
         */
        Setting,

        /**
         * rateus 里进入 反馈页
         */
        RateUs
    }

    companion object {
        /**
         * Distinct request codes route the camera and gallery results and the two permission flows
         * to their handlers.
         */
        private const val REQUEST_CAMERA_CODE = 1001
        private const val REQUEST_GALLERY_CODE = 1002
        private const val REQUEST_PERMISSIONS_CODE = 1003
        private const val REQUEST_PERMISSIONS_GALLERY = 1004

        /**
         * Static, so it is shared by all instances and holds its value until the next launch. If
         * the process is recreated, it is null, which means no result code and no analytics.
         */
        var source: FeedbackType? = null
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        /**
         * Both storage permissions are requested together, and only the first grant result, for
         * the write permission, is read.
         */
        private val STORAGE_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Stores source before starting, because the activity reads it only from the companion. A
         * null activity starts nothing, but source is still overwritten.
         */
        fun launch(activity: Activity?, from: FeedbackType, requestCode: Int) {
            try {
                source = from
                val intent = Intent(activity, FeedbackActivity::class.java)
                activity?.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }
}
