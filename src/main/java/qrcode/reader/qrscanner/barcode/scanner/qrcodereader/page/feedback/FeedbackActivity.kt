/*
 * Runs a feedback screen where the user picks reasons from a flexbox list of four options, types a
 * message, can attach one image from the camera or a picker, and sends it all by email. Text
 * edits, image adds and deletes, and state restore all call updateSendButton, which shows the send
 * button once the trimmed text reaches six characters or an image is attached. An image goes from
 * onAdd to a confirm dialog, then to the camera permission and openCamera or to pickImage, and
 * back through onActivityResult to addImage, which stores a file path in imagePaths, the list
 * shared with FeedbackImageAdapter. sendFeedback turns the paths back into content URIs, attaches
 * only the first, and when the mail request returns a notice dialog closes the screen. Saved state
 * keeps the text, both lists' scroll positions, the pending camera URI and the paths, and onResume
 * reapplies the scroll positions.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import permission.PermissionHelper
import permission.PermissionCallback
import callback.ConfirmListener
import logging.ErrorLogger
import app.log.Logs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import app.base.BaseActivity
import app.config.AppPrefs
import app.dialog.ActionDialogs
import app.dialog.ConfirmDialog
import app.dialog.NoticeDialog
import app.scan2.Analytics
import app.scan2.PermissionDenyCallback
import app.scan2.PermissionRequests
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import java.io.File
import java.io.IOException
import common.EmailSender
import common.FeedbackOption
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider
import toast.ToastHelper

/**
 * Implements ImageActionListener so the image adapter can call back into onAdd and onDelete for
 * its add tile and delete buttons.
 */
class FeedbackActivity : BaseActivity(), FeedbackImageAdapter.ImageActionListener {

    companion object {
        /**
         * Passed to EmailSender so that coming back from the mail app lands in onActivityResult,
         * which then shows the closing notice.
         */
        private const val EMAIL_REQUEST_CODE = 10001

        /**
         * Any exception from building or starting the intent is logged instead of thrown, so a
         * caller never crashes here; a null activity starts nothing.
         */
        fun start(activity: Activity?) {
            try {
                val intent = Intent(activity, FeedbackActivity::class.java)
                activity?.startActivity(intent)
            } catch (exception: Exception) {
                ErrorLogger.logError(exception)
            }
        }
    }

    private var sendButton: TextView? = null
    private var feedbackInput: EditText? = null
    private var emptyHintView: TextView? = null
    private var imageErrorView: ImageView? = null
    private var titleView: TextView? = null
    private var reasonsList: RecyclerView? = null
    private var reasonAdapter: FeedbackOptionAdapter? = null
    /**
     * Scroll state of the reasons list: filled by onSaveInstanceState or onRestoreInstanceState
     * and applied to the layout manager in onResume.
     */
    private var reasonsState: Parcelable? = null
    private var imagesList: RecyclerView? = null
    private var imageAdapter: FeedbackImageAdapter? = null
    private var imagesState: Parcelable? = null
    /**
     * Output URI of the last camera launch; the camera app writes the photo there, and
     * onActivityResult reads this field, not the result intent, for request 1001.
     */
    private var cameraImageUri: Uri? = null
    /**
     * The same list instance is handed to FeedbackImageAdapter, so adding or removing here and
     * then notifying the adapter is what updates the thumbnails; onAdd keeps it to at most one
     * entry.
     */
    private var imagePaths: ArrayList<String> = ArrayList<String>()

    override fun initViews() {
        setTheme(R.style.Scan2Theme)
        val rootView = findViewById<View>(R.id.rootView)
        enableInsetsView(rootView)
        enableEdgeToEdge(rootView)

        Analytics.logFeedback("show")
        AppPrefs.getInstance().isShowFeedbackActivity = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        this.sendButton = findViewById(R.id.sendButton)
        this.feedbackInput = findViewById(R.id.feedback_input)
        this.titleView = findViewById(R.id.title)
        this.reasonsList = findViewById(R.id.reasons_list)
        this.imagesList = findViewById(R.id.images_list)
        this.emptyHintView = findViewById(R.id.emptyHint)
        this.imageErrorView = findViewById(R.id.errorImage)
        findViewById<View>(R.id.back).setOnClickListener { view: View? -> closeActivity(view) }
        feedbackInput?.let {
            // The "6" in the hint matches the six-character minimum checked in updateSendButton.
            it.hint = getString(R.string.feedback_limit_hint, "6")
        }
        feedbackInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit re-checks the send button, so it appears as soon as the trimmed text
            // reaches six characters.
            override fun afterTextChanged(editable: Editable?) {
                updateSendButton()
            }
        })

        sendButton?.let {
            it.setOnClickListener { view: View? ->
                val optionAdapter = reasonAdapter
                if (optionAdapter != null) {
                    // With no reason selected, the error views stay visible until onSelected
                    // hides them again.
                    if (optionAdapter.selectedItems().isEmpty()) {
                        imageErrorView?.visibility = View.VISIBLE
                        emptyHintView?.visibility = View.VISIBLE
                    } else {
                        val feedbackText = feedbackInput?.text.toString()
                        val selectedReasons = reasonAdapter?.selectedItems()
                        sendFeedback(feedbackText, selectedReasons, imagePaths)
                    }
                }
            }
        }
        // Sets the starting state: with no text and no image the send button is hidden and
        // disabled.
        updateSendButton()

        // Lays the reason chips out in rows starting from the left edge.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        reasonsList?.layoutManager = flexboxLayoutManager

        // sendFeedback matches a selected reason's text against these same four string resources
        // to choose its analytics event, so the two places must stay in step.
        val reasons = arrayListOf<FeedbackOption>(
            FeedbackOption(getString(R.string.feedback_reason_1)),
            FeedbackOption(getString(R.string.feedback_reason_2)),
            FeedbackOption(getString(R.string.feedback_reason_3)),
            FeedbackOption(getString(R.string.feedback_reason_4))
        )

        // onSelected hides the error views that a send click without a chosen reason made visible.
        val optionAdapter = FeedbackOptionAdapter(reasons, object : FeedbackOptionAdapter.OptionSelectListener {
            override fun onSelected() {
                imageErrorView?.visibility = View.GONE
                emptyHintView?.visibility = View.GONE
            }
        })
        reasonAdapter = optionAdapter
        reasonsList?.adapter = optionAdapter

        imagesList?.visibility = View.VISIBLE
        imagesList?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Shares imagePaths with the adapter instead of copying it; see the field comment.
        imageAdapter = FeedbackImageAdapter(imagePaths, this)
        imagesList?.adapter = imageAdapter
    }

    private fun closeActivity(view: View?) {
        finish()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addImage(uri: Uri) {
        val path = AppFileProvider.getPathFromUri(this, uri)?.let { Uri.parse(it).path } ?: return

        imagePaths.add(path)
        this.imagesList?.adapter?.notifyDataSetChanged()
        // With one path stored, the add tile is hidden and the send button shows even with empty
        // text.
        updateSendButton()
    }

    fun requestCameraPermission() {
        val activity = this
        // Granted opens the camera at once; denied hands the doNotAskAgain flag to
        // PermissionRequests with a CameraRationaleCallback, which shows the follow-up dialogs.
        PermissionHelper.with(activity)
            .permission(Manifest.permission.CAMERA)
            .request(object : PermissionCallback {
                override fun onDenied(permissions: MutableList<String?>, doNotAskAgain: Boolean) {
                    PermissionRequests.requestPermission(
                        activity, Manifest.permission.CAMERA, doNotAskAgain,
                        CameraRationaleCallback(activity)
                    )
                }

                override fun onGranted(
                    permissions: MutableList<String?>,
                    doNotAskAgain: Boolean
                ) {
                    openCamera(activity)
                }
            })
    }

    /**
     * Used both when the camera file is handed out and when attachments are built in sendFeedback;
     * FileProvider.getUriForFile throws if it names no declared provider.
     */
    fun getFileProviderAuthority(): String {
        return "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
    }

    fun getImageErrorView(): ImageView? {
        return imageErrorView
    }

    fun getEmptyHintView(): TextView? {
        return emptyHintView
    }

    /**
     * Creates an empty temp JPEG, gives the camera a URI to it as EXTRA_OUTPUT, and remembers that
     * URI. If no camera app resolves, nothing launches and cameraImageUri ends up null.
     */
    fun openCamera(activity: FragmentActivity) {
        var uri: Uri? = null
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(activity.packageManager) != null) {
                var tmpFile: File? = null
                try {
                    tmpFile = File.createTempFile(
                        "IMG",
                        ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    )
                    uri =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                            activity,
                            getFileProviderAuthority(),
                            tmpFile
                        ) else Uri.fromFile(tmpFile)

                } catch (e: IOException) {
                    ToastHelper.show(activity, activity.getString(R.string.camera_error_message))
                }
                // If the temp file could not be created, the camera is never launched; a toast
                // says so.
                if (tmpFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    try {
                        // Request code 1001 is the camera branch in onActivityResult.
                        activity.startActivityForResult(intent, 1001)
                    } catch (activityNotFoundException: ActivityNotFoundException) {
                        activityNotFoundException.printStackTrace()
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Assigned on every call, even when null, so a URI from an earlier launch is not reused;
        // onActivityResult skips 1001 when this is null.
        cameraImageUri = uri
    }

    /**
     * Builds the mail body as the text, a blank line, then one reason per line: text "Crash" with
     * reasons A and B gives "Crash\n\n\nA\nB".
     */
    fun sendFeedback(content: String?, reasons: ArrayList<FeedbackOption>?, paths: List<String>?) {
        try {
            var message: String = if (content != null) "$content\n\n" else ""
            if (reasons != null) {
                val iterator = reasons.iterator()
                while (iterator.hasNext()) {
                    val reason = iterator.next()
                    message += "\n${reason.text}"
                    // Reason text that matches none of the four resources logs no event but is
                    // still added to the message.
                    when (reason.text) {
                        getString(R.string.feedback_reason_1) -> {
                            Analytics.logFeedback("reason_scan_not_working")
                        }
                        getString(R.string.feedback_reason_2) -> {
                            Analytics.logFeedback("reason_too_many_ads")
                        }
                        getString(R.string.feedback_reason_3) -> {
                            Analytics.logFeedback("reason_need_more_info")
                        }
                        getString(R.string.feedback_reason_4) -> {
                            Analytics.logFeedback("reason_something_else")
                        }
                    }
                }
            }
            // A path outside the provider's configured roots makes getUriForFile throw; the catch
            // below logs it and no email is sent.
            val imageUriList = ArrayList<Uri>()
            if (paths != null) {
                val pathIterator = paths.iterator()
                while (pathIterator.hasNext()) {
                    imageUriList.add(
                        FileProvider.getUriForFile(
                            this,
                            getFileProviderAuthority(),
                            File(pathIterator.next())
                        )
                    )
                }
            }
            Analytics.logFeedback("send")
            Logs.logMessage(this, "send Feedback")
            // Only the first image is attached. onAdd allows only one image
            // anyway.
            val imageUri = if (imageUriList.isNotEmpty()) imageUriList[0] else null
            // The recipient address and the subject string are fixed; the request code brings the
            // user back through onActivityResult.
            EmailSender.sendEmail(
                this,
                message,
                imageUri,
                "contact@mail.example",
                this.resources.getString(R.string.send_feedback),
                EMAIL_REQUEST_CODE
            )
        } catch (exception: Exception) {
            // On any failure the feedback is only logged; the user sees no message and the screen
            // stays open.
            ErrorLogger.logError(exception)
        }
    }

    /**
     * Opens any app that can return an image; request code 1002 is the picker branch in
     * onActivityResult.
     */
    fun pickImage() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, 1002)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Choosing a reason is not checked here but on the send click. For example "  hello " trims to
     * five characters and keeps the button hidden unless an image is attached, while "hello!"
     * shows it.
     */
    fun updateSendButton() {
        this.imageAdapter?.showAddButton = this.imagePaths.size < 1
        val sendButton = this.sendButton
        if (sendButton != null) {
            val isImagesNotEmpty = this.imagePaths.isNotEmpty()
            val feedbackInput = this.feedbackInput
            val isInputEnough = if (feedbackInput != null) feedbackInput.text.trim().length >= 6 else false
            if (isImagesNotEmpty or isInputEnough) {
                sendButton.visibility = View.VISIBLE
                sendButton.isEnabled = true
            } else {
                sendButton.isEnabled = false
                sendButton.visibility = View.GONE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDelete(position: Int) {
        this.imagePaths.removeAt(position)
        this.imagesList?.adapter?.notifyDataSetChanged()
        updateSendButton()
    }

    /**
     * Confirming the dialog takes a photo and cancelling it picks from storage. The early return
     * enforces the one-image limit that sendFeedback relies on.
     */
    override fun onAdd() {
        if (imagePaths.isNotEmpty()) {
            return
        }
        ConfirmDialog.showConfirmDialog(this, object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() {
                requestCameraPermission()
            }

            override fun onCancel() {
                pickImage()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Back from the mail app: show a notice that can close this screen
        if (requestCode == EMAIL_REQUEST_CODE) {
            NoticeDialog.showNoticeDialog(this, object : ConfirmListener {
                override fun onDismiss() {
                    finish()
                }
            })
        }
        if (resultCode != RESULT_OK) {
            return
        }
        // 1001: photo taken with the camera, 1002: image picked from storage
        if (requestCode == 1001 && cameraImageUri != null) {
            // For a camera result, the file written to cameraImageUri is used, not the returned
            // intent; addImage turns that URI back into a path.
            addImage(cameraImageUri!!)
        } else if (requestCode == 1002) {
            try {
                val picked = intent?.data
                if (picked != null) {
                    addImage(picked)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // super runs after this screen's own handling, for every request code and result.
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            val content = savedInstanceState.getString("extra_feedback_content")
            if (content != null && content.isNotEmpty() && feedbackInput != null) {
                feedbackInput?.setText(content)
            }
            // The layout states are only stored here; onResume applies them once the lists are set
            // up.
            reasonsState = savedInstanceState.getParcelable("extra_feedback_type")
            imagesState = savedInstanceState.getParcelable("extra_feedback_image")
            val cameraImgPath = savedInstanceState.getString("extra_feedback_camera")
            if (cameraImgPath != null) {
                cameraImageUri = Uri.parse(cameraImgPath)
            }
            // Restored paths are appended to the shared list, then the adapter and send button are
            // refreshed to match.
            savedInstanceState.getStringArrayList("extra_feedback_paths")?.let {
                imagePaths.addAll(it)
                imagesList?.adapter?.notifyDataSetChanged()
                updateSendButton()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so it reapplies the latest saved state, including one stored by
        // onSaveInstanceState before a pause.
        if (reasonsState != null && reasonsList != null && reasonsList?.layoutManager != null) {
            reasonsList?.layoutManager!!.onRestoreInstanceState(reasonsState)
        }
        if (imagesState != null && imagesList != null && imagesList?.layoutManager != null) {
            imagesList?.layoutManager!!.onRestoreInstanceState(imagesState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            if (feedbackInput != null) {
                outState.putString("extra_feedback_content", feedbackInput!!.text?.toString())
            }
            // Also copied into the fields so that a later onResume in the same instance reapplies
            // these positions.
            val reasonsLayoutState = if (reasonsList != null && reasonsList?.layoutManager != null) reasonsList?.layoutManager!!
                .onSaveInstanceState() else null
            reasonsState = reasonsLayoutState
            outState.putParcelable("extra_feedback_type", reasonsLayoutState)

            val imagesLayoutState = if (imagesList != null && imagesList?.layoutManager != null) imagesList!!.layoutManager!!
                .onSaveInstanceState() else null
            imagesState = imagesLayoutState
            outState.putParcelable("extra_feedback_image", imagesLayoutState)
            outState.putString("extra_feedback_camera", cameraImageUri.toString())
            // Saves the paths themselves; the images are not copied, so they are only valid while
            // those files still exist.
            outState.putStringArrayList("extra_feedback_paths", imagePaths)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    /**
     * Handles the two deny outcomes from PermissionRequests: onDenied offers a dialog whose action
     * retries the request, and onRejected shows the detailed dialog.
     */
    class CameraRationaleCallback(private val activity: FeedbackActivity) : PermissionDenyCallback {
        override fun onDenied() {
            ActionDialogs.showActionDialog(
                activity,
                CameraPermissionRetry(activity)
            )
        }

        override fun onRejected() {
            ActionDialogs.showDetailedActionDialog(activity)
        }
    }

    /**
     * The dialog's tertiary action calls requestCameraPermission again, which restarts the whole
     * grant, deny or rationale flow.
     */
    class CameraPermissionRetry(private val activity: FeedbackActivity) : ConfirmListener {
        override fun onTertiary() {
            super.onShowRationale()
            activity.requestCameraPermission()
        }
    }
}
