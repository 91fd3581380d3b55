/*
 * Image view that crops its bitmap into a circle and draws an animated white arc around it, with a
 * small rotating icon at the bottom-left. Each image setter pulls the bitmap out of the drawable
 * and rebuilds the circle. Size changes rebuild it as well. An endless 0–360 animator, started on
 * attach and ended on detach, feeds angles through RotationUpdateListener, which invalidates so
 * that onDraw picks them up. The small icon is decoded once into static fields that every instance
 * shares.
 */
package com.pelsavio.tmmsa.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.explosionfield.DensityUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

public class LoadingAppIcon extends AppCompatImageView {

    private Bitmap sourceBitmap;
    private Bitmap circularBitmap;
    private Paint bitmapPaint;
    private Paint ringPaint;

    private RotationUpdateListener rotationListener;
    private DecelerateInterpolator interpolator;

    /**
     * Ring stroke and gap in dp; initialize converts them to pixels.
     */
    private final int ringSpanA = 3;
    private final int ringSpanB = 3;
    private int strokeWidth;
    private int ringGap;
    /**
     * Inset of the circular image from each edge: the ring width plus the gap. At density 2, 3 dp
     * becomes 6 px, so the margin is 12 px.
     */
    private int iconMargin;
    /**
     * Cached by onDraw; onSizeChanged clears it so that the next draw rebuilds it for the new
     * size.
     */
    private RectF ringBounds = null;
    private Matrix iconMatrix = new Matrix();
    private ValueAnimator spinAnimator = null;

    /**
     * Counts wraps of the animator; its parity selects whether the arc grows or shrinks.
     */
    private int revolutionCount = 0;

    private float arcStartAngle = 0;
    private float arcSweepAngle = 0;
    private float spinAngle = 0;

    /**
     * Static, so the decode in initialize runs only for the first instance and later views reuse
     * the same bitmap.
     */
    private static Bitmap sIconBitmap = null;
    private static int sIconWidth = 0;
    private static int sIconHeight = 0;

    private int iconSize;

    public LoadingAppIcon(Context context) {
        // Every constructor passes the application context to the superclass rather than the given
        // context.
        super(context.getApplicationContext());
        initialize();
    }

    public LoadingAppIcon(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initialize();
    }

    public LoadingAppIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        initialize();
    }

    /**
     * Scales to exactly dw by dh without keeping the aspect ratio: a 200x100 source scaled to
     * 80x80 uses factors 0.4 and 0.8.
     */
    private Bitmap scaleBitmap(Bitmap src, int dw, int dh) {
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) dw) / ((float) width), ((float) dh) / ((float) height));
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    private void initialize() {
        strokeWidth = DensityUtils.dpToPx(ringSpanA);
        ringGap = DensityUtils.dpToPx(ringSpanB);
        iconMargin = strokeWidth + ringGap;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.WHITE);

        if (sIconBitmap == null) {
            sIconBitmap = BitmapFactory.decodeResource(TmmsSandbox.getSandboxResources(), R.mipmap.ic_shortcut_white);
            sIconHeight = sIconBitmap.getHeight();
            sIconWidth = sIconBitmap.getWidth();
        }

        rotationListener = new RotationUpdateListener();
        interpolator = new DecelerateInterpolator(2.0f);
        spinAnimator = ValueAnimator.ofFloat(0, 360);
        spinAnimator.setDuration(1000);
        spinAnimator.setInterpolator(interpolator);
    }

    private void updateFromDrawable() {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable replaces sourceBitmap; any other drawable leaves the earlier
        // bitmap in place, and that bitmap is rebuilt and shown again.
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable)
                sourceBitmap = ((BitmapDrawable) drawable).getBitmap();


            if (sourceBitmap !=null) {
                buildCircularBitmap();
                invalidate();
            }
        }
    }

    private void buildCircularBitmap() {
        if (sourceBitmap == null)
            return;

        int width = getWidth();
        int height = getHeight();

        // Before layout the size is zero, so the build is skipped; onSizeChanged calls this again
        // once the size is known.
        if (width <= 0 || height <= 0)
            return;

        // Example: a 100x120 view with a 12 px margin gives a 76 px icon.
        iconSize = Math.min(getWidth(), getHeight()) - iconMargin * 2;
        Bitmap scaledBitmap = scaleBitmap(sourceBitmap, iconSize, iconSize);

        Rect sourceRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        RectF dstRect = new RectF(0, 0, iconSize, iconSize);

        circularBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas circularCanvas = new Canvas(circularBitmap);
        // Paints a filled circle textured by the scaled bitmap through the shader.
        circularCanvas.drawCircle(dstRect.centerX(), dstRect.centerY(), (iconSize / 2), maskPaint);

        // SRC_IN keeps the bitmap's pixels only where the circle already covers the canvas, so the
        // corners stay transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circularCanvas.drawBitmap(scaledBitmap, sourceRect, dstRect, maskPaint);
    }


    public void startSpin() {
        // Removing the listener first keeps repeated calls from registering it twice.
        spinAnimator.removeUpdateListener(rotationListener);
        spinAnimator.addUpdateListener(rotationListener);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.start();
    }

    public void stopSpin() {
        // Ends the animator only if it is running.
        if (spinAnimator.isRunning())
            spinAnimator.end();
    }

    class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();

            // The count advances when the value wraps back to the start of a new revolution, and
            // that count selects the grow or shrink phase.
            if (value < spinAngle) {
                ++revolutionCount;
            }
            spinAngle = value;
            if (revolutionCount % 2 == 0) {
                arcStartAngle = 135;
                arcSweepAngle = -spinAngle;
            } else {
                arcStartAngle = 135 - spinAngle;
                arcSweepAngle = -360 + spinAngle;
            }
            invalidate();
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP; setScaleType forces the same value.
        return ScaleType.CENTER_CROP;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spin is tied to window attachment, so a detached view runs no animator.
        startSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the ring, until a circular bitmap exists.
        if (circularBitmap != null) {
            int width = getWidth();
            int height = getHeight();

            canvas.drawBitmap(circularBitmap, iconMargin, iconMargin, bitmapPaint);

            if (ringBounds == null) {
                // Inset by the stroke width; because a stroke is centred on its path, the ring's
                // outer edge sits half a stroke inside the view.
                ringBounds = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
            }
            canvas.drawArc(ringBounds, arcStartAngle, arcSweepAngle, false, ringPaint);

            iconMatrix.reset();
            // Rotates the small icon about its own centre by the current spin angle, then moves it
            // to the bottom-left corner (x 0, y height minus icon height).
            iconMatrix.setRotate(spinAngle, sIconWidth / 2, sIconHeight / 2);
            iconMatrix.postTranslate(0, height - sIconHeight);
            canvas.drawBitmap(sIconBitmap, iconMatrix, bitmapPaint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringBounds = null;
        buildCircularBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateFromDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateFromDrawable();
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        updateFromDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateFromDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateFromDrawable();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested type is ignored; CENTER_CROP is always applied.
        super.setScaleType(ScaleType.CENTER_CROP);
    }

}
