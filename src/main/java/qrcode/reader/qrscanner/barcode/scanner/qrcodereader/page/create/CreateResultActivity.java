/*
 * Shows one created code and acts on it. start() passes the ScanResult and Mode as extras and
 * opens the page for a result; initData encodes the code once into codeImage and fills the views,
 * and the save and share buttons both compress that same bitmap to PNG. Saving asks for write
 * permission only below Android Q. Back finishes with no result set, so the caller gets
 * RESULT_CANCELED.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import app.barcode.convert.FormatMapper;
import app.base.BaseActivity;
import app.scan2.Analytics;
import history.CreateHistory;
import logging.ErrorLogger;
import permission.PermissionCallback;
import permission.PermissionHelper;
import scan.ScanResult;
import toast.ToastHelper;
import writer.EncodeOptions;
import writer.QrWriter;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base.AppFileProvider;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateKindActivity;

/**
 * Shows a created code: its QR image, kind and text, with save (to the pictures) and share. A code
 * made on a form or the Create tab goes into the create history; one opened from that history does
 * not. Finishes with result 1010: Done sets CreateKindActivity.EXTRA_FINISH so the form closes too,
 * and a content too long for a QR code sets EXTRA_TOAST and returns at once.
 */
public class CreateResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Create: a new code from a form or the Create tab. History: a code reopened from the create
     * history.
     */
    public enum Mode {
        /**
         * The mode decides only whether initData saves the code to the create history.
         */
        Create, History
    }

    /**
     * Serves as both the request code of start() and the result code set on finish, so the caller
     * checks the same number for both.
     */
    public static final int REQUEST_CODE = 1010;

    /**
     * initData reads both extras back with getSerializableExtra under these keys, so the two must
     * agree.
     */
    private static final String EXTRA_RESULT = "extra_create_result";
    private static final String EXTRA_MODE = "extra_create_mode";

    private ImageView codeView;
    private ImageView typeIcon;
    private TextView typeLabel;
    private TextView contentView;

    private ScanResult result;
    /**
     * Built once in initData and reused by save and share; it stays null only when initData
     * finished early.
     */
    private Bitmap codeImage;

    public static void start(Activity activity, ScanResult result, Mode mode) {
        Intent intent = new Intent(activity, CreateResultActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_result;
    }

    @Override
    public void initViews() {
        enableInsetsView(findViewById(R.id.layout_root), true, true);
        codeView = findViewById(R.id.iv_code);
        typeIcon = findViewById(R.id.iv_type);
        typeLabel = findViewById(R.id.tv_type);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void initData() {
        result = (ScanResult) getIntent().getSerializableExtra(EXTRA_RESULT);
        Mode mode = (Mode) getIntent().getSerializableExtra(EXTRA_MODE);
        try {
            // A QR code with its quiet zone, so the saved or shared picture scans as it is.
            codeImage = QrWriter.write(result, new EncodeOptions());
        } catch (Exception e) {
            // The content does not fit in a QR code: the caller shows its toast.
            ErrorLogger.log(e);
            // EXTRA_TOAST tells the form to show its message; finishing here skips the display and
            // the history.
            setResult(REQUEST_CODE, new Intent().putExtra(CreateKindActivity.EXTRA_TOAST, true));
            finish();
            return;
        }
        // An empty display text falls back to the raw content, e.g. display "" and raw "hello"
        // shows and stores "hello".
        String display = TextUtils.isEmpty(result.getDisplayContent()) ? result.getRawContent() : result.getDisplayContent();
        // The views come from initViews, which must have run before this.
        codeView.setImageBitmap(codeImage);
        contentView.setText(display);
        typeIcon.setImageResource(CreateFormatRes.getIconRes(result.getFormat()));
        typeLabel.setText(CreateFormatRes.getNameRes(result.getFormat()));
        // Only new codes are recorded; HistoryDatabase.save updates a row with the same kind and
        // trimmed content, so creating the same text twice keeps one entry.
        if (mode == Mode.Create) {
            HistoryDatabase.getInstance(this).save(new CreateHistory(FormatMapper.toCreateKind(result.getFormat()),
                    result.getRawContent(), display, ""));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_done) {
            Analytics.logCreateResult("done");
            setResult(REQUEST_CODE, new Intent().putExtra(CreateKindActivity.EXTRA_FINISH, true));
            finish();
        } else if (id == R.id.tv_save) {
            Analytics.logCreateResult("save");
            // From Android Q the picture store takes new images without storage permission; older
            // versions need WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToPictures();
            } else {
                PermissionHelper.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        saveToPictures();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Any refusal, including "don't ask again", is reported as a failed save.
                        ToastHelper.show(CreateResultActivity.this, getString(R.string.create_save_failed));
                    }
                });
            }
        } else if (id == R.id.tv_share) {
            Analytics.logCreateResult("share");
            share();
        }
    }

    /**
     * Adds the image to the shared pictures as a PNG.
     */
    private void saveToPictures() {
        try {
            ContentValues values = new ContentValues();
            // The millisecond timestamp gives each saved file its own name, QR_<millis>.png.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "QR_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android Q; older versions save without it.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream even if compress fails, and the outer catch
            // then shows the failure toast.
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 is ignored.
                codeImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ToastHelper.show(this, getString(R.string.create_saved));
        } catch (Exception e) {
            ErrorLogger.log(e);
            ToastHelper.show(this, getString(R.string.create_save_failed));
        }
    }

    /**
     * Writes the image to the cache folder the file provider serves and offers it to other apps
     * through its content URI.
     */
    private void share() {
        try {
            // The fixed name means each share overwrites the previous file.
            File file = new File(AppFileProvider.Companion.getDeviceProtectedContext(this).getCacheDir(), "qr_code.png");
            try (OutputStream out = new FileOutputStream(file)) {
                codeImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, AppFileProvider.toContentUri(this, file));
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.create_share)));
        } catch (Exception e) {
            // A failed share is only logged; no toast is shown.
            ErrorLogger.log(e);
        }
    }
}
