/*
 * Draws the scanner overlay that sits over the camera preview: a tinted mask around the framing
 * rectangle, corner brackets, and either a captured result bitmap or a looping gradient scan bar.
 * Each onDraw pulls the framing rectangle from the CameraManager passed to setCameraManager, so
 * nothing is drawn until that call is made. While no result bitmap is set, each frame moves the
 * bar and schedules the next redraw, which keeps the animation running. A focus dot set by
 * PreviewStateEvent events and a capped list of candidate result points are kept alongside.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.qr.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.event.preview.PreviewStateEvent;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency outside
 * it, as well as the laser scanner animation.
 * */
public final class ViewfinderView extends View {
    /**
     * Thickness in pixels of each corner bracket stroke.
     */
    private int cornerSize;
    private CameraManager cameraManager;

    private final Paint maskPaint;
    private final Paint laserPaint;
    /**
     * While non-null, it replaces the scan animation and switches the mask to resultColor.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    private final int frameColor;

    /* 扫描线坐标 */
    private int scanLineY;

    /**
     * Guarded by its own monitor in addPossibleResultPoint, and trimmed there so it stays small.
     */
    private List<ResultPoint> possibleResultPoints;
    /* 扫描线移动速度 */
    private int scanLineSpeed;

    /**
     * Focus-dot state, written only by onEventMessage and read at the next onDraw.
     */
    private boolean pointVisible = false;
    private float pointX = 0;
    private float pointY = 0;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        // Paints and colours are resolved once here because onDraw runs every few milliseconds
        // during the animation.
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = getResources();
        maskColor       = resources.getColor(R.color.viewfinder_mask);        // 半透明色
        resultColor     = resources.getColor(R.color.result_view);            // 有结果图时的遮罩色
        pointColor      = resources.getColor(R.color.color_pattern);          // 坐标点颜色
        frameColor      = resources.getColor(R.color.scan_frame_stroke_color);// 方框颜色

        resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new ArrayList<>(5);

        // 初始化扫描线移动速度，单位：dp
        scanLineSpeed = DisplayUtils.dpToPx(context, 1.5f);
        // 初始化长度
        cornerSize    = DisplayUtils.dpToPx(context, 4);
    }

    /**
     * Must be called before the view can draw anything, since onDraw returns early while this is
     * null.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null)
            return;

        // 扫描框取景框，用来确定扫描区域的
        Rect frame = cameraManager.getFramingRect();
        // 扫描区域，用来生成bitmap的
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // The frame is null until the camera manager can compute it, so nothing is drawn before
        // then.
        if (frame == null || previewFrame == null)
            return;

        // 画Alpha区域
        // 此时发现对焦点都绘制在透明区域，故其属于透明区域的一部分，因此须把对焦点绘制在该图层中
        // 该图层不影响其他其他图层的渲染
        if (pointVisible){
            final Paint paint = new Paint();
            paint.setColor(pointColor);
            canvas.drawCircle(pointX, pointY, 18, paint);
        }else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        int width  = getWidth();
        int height = getHeight();

        // 画扫描框外部的阴影部分
        maskPaint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover the view outside the frame: the full-width strip above it, the left and
        // right strips beside it, and the full-width strip below it.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // Each corner is an L made of two rectangles. The arm length is a twentieth of the view
        // width and the arm thickness is cornerSize; on a 1080 px wide view the arms are 54 px
        // long.
        int distance = width / 20;
        int gapSize = cornerSize;
        // setColor also resets the alpha, so the 160 alpha set for the result bitmap on an earlier
        // draw does not carry over to the mask or the brackets.
        maskPaint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.left + distance, frame.top + gapSize, maskPaint);
        canvas.drawRect(frame.left, frame.top + gapSize, frame.left + gapSize, frame.top + distance, maskPaint);
        canvas.drawRect(frame.right - distance, frame.top, frame.right, frame.top + gapSize, maskPaint);
        canvas.drawRect(frame.right - gapSize, frame.top, frame.right, frame.top + distance, maskPaint);
        canvas.drawRect(frame.left, frame.bottom - distance, frame.left + gapSize, frame.bottom, maskPaint);
        canvas.drawRect(frame.left + gapSize, frame.bottom - gapSize, frame.left + distance, frame.bottom, maskPaint);
        canvas.drawRect(frame.right - distance, frame.bottom - gapSize, frame.right, frame.bottom, maskPaint);
        canvas.drawRect(frame.right - gapSize, frame.bottom - distance, frame.right, frame.bottom - gapSize, maskPaint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            maskPaint.setAlpha(160);
            // The bitmap is scaled into the frame rectangle and drawn partly transparent with
            // alpha 160.
            canvas.drawBitmap(resultBitmap, null, frame, maskPaint);
        } else {

            // 绘制扫描线
            int scanLineSize = (frame.bottom - frame.top) / 4;
            // The bar is a quarter of the frame height and wraps back to the top once its bottom
            // edge would leave the frame. For an 800 px tall frame the bar is 200 px, and
            // scanLineY resets to 0 once it passes 600.
            scanLineY = scanLineY > (frame.bottom - frame.top) - scanLineSize ? 0 : scanLineY;

            /* 创建线性渐变 */
            laserPaint.setShader(new LinearGradient(frame.left, frame.top + scanLineY + scanLineSize,
                    frame.left, frame.top + scanLineY,
                    new int[]{Color.parseColor("#4CAA9C"), Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP));

            /* 绘制扫描线 */
            canvas.drawRect(frame.left, frame.top, frame.right, (frame.top + scanLineSize) + scanLineY, laserPaint);

            // Speed is in pixels per frame, so the visible pace depends on how often a redraw
            // actually happens.
            scanLineY += scanLineSpeed;

            // 指定区域内刷新界面
            postInvalidateDelayed(10,
                    frame.left - 6,
                    frame.top - 6,
                    frame.right + 6,
                    frame.bottom + 6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PreviewStateEvent event) {
        pointVisible = event.isPointVisible();
        pointX = event.getPointX();
        pointY = event.getPointY();
    }

    public void clearResultBitmap() {
        Bitmap temp = resultBitmap;
        // The field is cleared before the bitmap is recycled, so a later onDraw never draws a
        // recycled bitmap. The invalidate then brings back the mask colour and restarts the scan
        // loop.
        resultBitmap = null;
        if (temp != null)
            temp.recycle();
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = this.possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list passes 20 entries, the oldest are dropped to leave the 10 newest. A
            // 21st add removes the first 11.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }
}
