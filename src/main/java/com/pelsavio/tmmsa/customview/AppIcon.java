/*
 * Draws an image as a disc inside a gradient ring in one of three install states: 1 adds the ring
 * and a lower-left overlay badge, 3 shows only a grayscale disc, and 2 shows the grayscale disc
 * with two moving dots. The dots follow a chain of animators: the orbit's end starts the
 * convergence, whose end restarts the orbit while running is true and otherwise starts the fade,
 * whose end returns to state 1. The disc bitmap needs a known view size, so both the image setters
 * and onSizeChanged try to build it.
 */
package com.pelsavio.tmmsa.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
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
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.explosionfield.DensityUtils;

public class AppIcon extends AppCompatImageView {
    /**
     * Static, so shared by every instance; each initPaints overwrites it with the latest decoded
     * overlay's height, or 0 when decoding returns null.
     */
    private static int iconHeight = 0;

    /**
     * Overlay badge resource, 0 for none. Initializer blocks run before a constructor body, so
     * AppIcon(Context, int) replaces this default before initPaints decodes it.
     */
    int iconRes;

    {
        iconRes = R.mipmap.shortcut_icon;
    }

    /**
     * The drawable's bitmap until buildCircleBitmap replaces it with a square copy innerSize
     * pixels wide; getBitmap works from whichever is current.
     */
    private Bitmap sourceBitmap;
    /**
     * The image masked to a disc; onDraw draws nothing while it is null.
     */
    private Bitmap circleBitmap;

    private Paint bitmapPaint;
    private Paint grayPaint;

    private Paint ringPaint;
    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Install state 1, 2 or 3 as read by onDraw; running says whether the animation chain should
     * loop again or wind down at the next convergence end.
     */
    private volatile int state;
    private volatile boolean running;

    private final int ringCountA = 2, ringCountB = 2;
    private int gradientStart, gradientEnd;
    private Bitmap overlayBitmap = null;

    // animators
    private ValueAnimator rotateAnimator = null, convergeAnimator = null, fadeAnimator = null;
    private RotateUpdateListener orbitListener;
    private ConvergeUpdateListener convergeListener;
    private FadeUpdateListener fadeListener;
    private StageOneEndListener stageOneEndListener;
    private LoopEndListener loopEndListener;
    private ResetListener resetListener;

    private int centerX, centerY, ringRadius;

    private float dotRadius, orbitRadius;
    /**
     * Dot centres, rewritten by every animator update and drawn only in state 2.
     */
    private float dotAX, dotAY, dotBX, dotBY;

    private int ringWidth; // the width of ring
    private int gapWidth; // the gap between bitmap and ring
    private int padding; // ring width plus gap
    private int innerSize; // the diameter of the sourceBitmap.

    {
        state = 1;
        running = false;
    }

    public AppIcon(Context context) {
        // Each constructor hands the superclass the application context instead of the given one,
        // and all of them end in initPaints.
        super(context.getApplicationContext());
        initPaints();
    }

    public AppIcon(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initPaints();
    }

    public AppIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        initPaints();
    }

    public AppIcon(Context context, int iconRes) {
        super(context.getApplicationContext());
        this.iconRes = iconRes;
        initPaints();
    }

    /**
     * Scales each axis on its own, so aspect ratio is not kept: a 200x100 bitmap scaled to 96x96
     * uses factors 0.48 and 0.96.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        final float scaleX = (float) targetWidth / w;
        final float scaleY = (float) targetHeight / h;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, m, true);
    }

    /**
     * Cancelling a running animator also calls its listeners' cancel and end callbacks before they
     * are all removed; afterwards the animator has no listeners until startAnimating attaches them
     * again.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            if (animator.isRunning())
                animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    /**
     * Sets sizes, paints, the overlay, the listener objects and the three animators; the null
     * checks keep an existing animator instead of replacing it.
     */
    private void initPaints() {
        Resources resources = TmmsaApp.getAppResources();
        ringWidth = DensityUtils.dpToPx(2);
        gapWidth = DensityUtils.dpToPx(2);
        // Ring and gap are 2dp each, so padding is 4dp: at 2 pixels per dp, 8 pixels between the
        // view edge and the disc.
        padding = ringWidth + gapWidth;

        gradientStart = resources.getColor(R.color.gradual_color_start);
        gradientEnd = resources.getColor(R.color.gradual_color_end);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setDither(true);
        ColorMatrix cm = new ColorMatrix();
        // Zero saturation turns the disc gray for states 2 and 3.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(filter);

        if (iconRes != 0) {
            overlayBitmap = BitmapFactory.decodeResource(resources, iconRes);
            iconHeight = overlayBitmap != null ? overlayBitmap.getHeight() : 0;
        }
        orbitListener = new RotateUpdateListener();
        convergeListener = new ConvergeUpdateListener();
        fadeListener = new FadeUpdateListener();
        stageOneEndListener = new StageOneEndListener();
        loopEndListener = new LoopEndListener();
        resetListener = new ResetListener();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(ringWidth / 2);
        fillPaint.setColor(resources.getColor(R.color.gradual_color_start));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ringWidth / 2);
        strokePaint.setColor(resources.getColor(R.color.gradual_color_start));

        if (rotateAnimator == null) {
            // One full circle of the dots per 600 ms pass.
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotateAnimator.setDuration(600);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (convergeAnimator == null) {
            // Runs forward and then, with one reversed repeat, back again, about 1000 ms in all;
            // its listener uses the animated fraction, not the 0 to 100 value.
            convergeAnimator = ValueAnimator.ofInt(0, 100);
            convergeAnimator.setDuration(500);
            convergeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            convergeAnimator.setRepeatCount(1);
            convergeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofInt(0, 100);
            fadeAnimator.setDuration(300);
        }
    }

    /**
     * Only a BitmapDrawable sets sourceBitmap. Any other drawable, or none, clears
     * sourceBitmap and the circle bitmap.
     */
    private void refreshFromDrawable() {
        Drawable d = getDrawable();
        sourceBitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Cleared first so that, if the build below returns early for a zero size, no disc from
        // the previous image is drawn.
        circleBitmap = null;
        if (sourceBitmap != null) {
            buildCircleBitmap();
        }
        invalidate();
    }

    private void buildCircleBitmap() {
        if (sourceBitmap != null) {
            final int viewWidth = getWidth(), viewHeight = getHeight();
            if (viewWidth <= 0 || viewHeight <= 0)
                return; // Too early to build

            // Disc diameter is the shorter view edge less padding on both sides: a 120x100 view
            // with 8 pixels of padding gives 84. Each build scales the current sourceBitmap, so a
            // second build rescales the copy made by the first.
            final int minEdgeSize = Math.min(getWidth(), getHeight());
            innerSize = minEdgeSize - padding * 2;
            sourceBitmap = scaleBitmap(sourceBitmap, innerSize, innerSize);

            final Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            final RectF dst = new RectF(0, 0, innerSize, innerSize);

            circleBitmap = Bitmap.createBitmap(innerSize, innerSize, Bitmap.Config.ARGB_4444);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(circleBitmap);
            // The disc is first filled through the image shader; the SRC_IN pass then draws the
            // image again only where that disc is opaque, so the image keeps inside the circle's
            // anti-aliased edge.
            canvas.drawCircle(dst.centerX(), dst.centerY(), innerSize / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, src, dst, paint);

            // circle ring
            Shader shader = new LinearGradient(0, viewHeight, viewWidth, 0,
                    gradientStart, gradientEnd, Shader.TileMode.REPEAT);
            ringPaint.setShader(shader);
            // Taken from the width alone: a 120 pixel wide view with a 4 pixel ring gives radius
            // 56.
            ringRadius = viewWidth / 2 - ringWidth;
        }
    }

    private void cancelAnimators() {
        cancelAnimator(rotateAnimator);
        cancelAnimator(convergeAnimator);
        cancelAnimator(fadeAnimator);
    }

    public void stopAnimating() {
        // Only clears the flag: the current orbit and convergence finish, then the fade runs and
        // its end restores state 1.
        running = false;
    }

    /**
     * Each listener is removed before it is added, so repeated calls never attach it twice and
     * calls after cancelAnimators attach it again; then the chain starts from the orbit.
     */
    public void startAnimating(int targetState) {
        running = true;
        this.state = targetState;
        rotateAnimator.removeUpdateListener(orbitListener);
        rotateAnimator.removeListener(stageOneEndListener);
        rotateAnimator.addUpdateListener(orbitListener);
        rotateAnimator.addListener(stageOneEndListener);

        convergeAnimator.removeUpdateListener(convergeListener);
        convergeAnimator.removeListener(loopEndListener);
        convergeAnimator.addUpdateListener(convergeListener);
        convergeAnimator.addListener(loopEndListener);

        fadeAnimator.removeUpdateListener(fadeListener);
        fadeAnimator.removeListener(resetListener);
        fadeAnimator.addUpdateListener(fadeListener);
        fadeAnimator.addListener(resetListener);
        rotateAnimator.start();
    }

    /**
     * 2 shows the installing animation; 1 (installed) and 3 (not installed) are drawn still.
     */
    public void setInstallState(int installState) {
        if (installState == 2) {
            startAnimating(installState);
        } else {
            stopAnimating();
            // If an animation chain is still running, its fade end later sets state back to 1.
            state = installState;
            invalidate();
        }
    }

    /**
     * Renders a new ARGB_8888 snapshot the size of sourceBitmap with the disc, ring and overlay,
     * whatever the current state; returns null while sourceBitmap is null.
     */
    public Bitmap getBitmap() {
        if (sourceBitmap == null)
            return null;

        final int srcW = sourceBitmap.getWidth();
        final int srcH = sourceBitmap.getHeight();
        // The disc is inset by padding inside the bitmap itself: an 84 pixel source with 8 pixels
        // of padding gets a 68 pixel disc at (8, 8).
        final int circleWidth = srcW - padding * 2;

        final Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        final RectF dst = new RectF(padding, padding, padding + circleWidth, padding + circleWidth);

        Bitmap resultBitmap = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        canvas.drawCircle(dst.centerX(), dst.centerY(), circleWidth / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, src, dst, paint);

        // circle ring
        Shader shader = new LinearGradient(0, srcH, srcW, 0,
                gradientStart, this.gradientEnd, Shader.TileMode.REPEAT);
        Paint ring = new Paint(ringPaint);
        ring.setShader(shader);
        int ringRadius = srcW / 2 - ringWidth;
        canvas.drawCircle(srcW / 2, srcH / 2, ringRadius, ring);

        if (overlayBitmap != null) { // draw overlay icon at bottom-left corner
            canvas.drawBitmap(overlayBitmap, 0, srcH - overlayBitmap.getHeight(), bitmapPaint);
        }
        return resultBitmap;
    }

    /** inherits from ImageView*/
    @Override
    public ScaleType getScaleType() {
        // Paired with setScaleType below, which ignores its argument, the scale type is always
        // CENTER_CROP.
        return ScaleType.CENTER_CROP;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets to the still look and cancels the chain, which also strips the animators'
        // listeners.
        state = 1;
        running = false;
        cancelAnimators();
        if (sourceBitmap != null) {
            Drawable d = getDrawable();
            // Recycles only a bitmap this view made, never the one the drawable still holds.
            // Afterwards both bitmaps are null and a size change cannot rebuild them, so nothing
            // draws until an image setter runs again.
            if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() != sourceBitmap)
                sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
    }

    /**
     * Does not call super, so the ImageView drawable itself is never drawn; a state other than 1,
     * 2 or 3 draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // draw the image inside the ring
        if (circleBitmap != null) {
            if (state == 1) {
                final int viewW = getWidth(), viewH = getHeight();
                // draw circle bitmap
                canvas.drawBitmap(circleBitmap, padding, padding, bitmapPaint);
                // draw circle ring around circle bitmap
                canvas.drawCircle(viewW / 2, viewH / 2, ringRadius, ringPaint);

                if (overlayBitmap != null)
                    canvas.drawBitmap(overlayBitmap, 0, viewH - overlayBitmap.getHeight(), bitmapPaint);
            } else if (state == 3) {
                canvas.drawBitmap(circleBitmap, padding, padding, grayPaint);
            } else if (state == 2) {
                canvas.drawBitmap(circleBitmap, padding, padding, grayPaint);
                // Dot A is filled, dot B only outlined.
                canvas.drawCircle(dotAX, dotAY, dotRadius, fillPaint);
                canvas.drawCircle(dotBX, dotBY, dotRadius, strokePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildCircleBitmap();
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Dots are 1.2 times the padding: 8 pixels of padding gives radius 9.6.
        dotRadius = 1.2f * padding;
    }

    /**
     * Each image setter lets ImageView install the drawable first, then rederives the bitmaps from
     * getDrawable().
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        refreshFromDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshFromDrawable();
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        refreshFromDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        refreshFromDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        refreshFromDrawable();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Places the dots opposite each other on a circle of half the width less three paddings; with
     * width 120 and padding 8 the radius is 36, and at angle 90 dot B sits 36 pixels below the
     * centre and dot A 36 above, since y grows downwards.
     */
    class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float angle = (Float) animation.getAnimatedValue();
            orbitRadius = (getWidth() / 2 - padding * 3);
            dotBX = centerX + (float) (orbitRadius * Math.cos(Math.toRadians(angle)));
            dotBY = centerY + (float) (orbitRadius * Math.sin(Math.toRadians(angle)));
            dotAX = centerX + (float) (orbitRadius * Math.cos(Math.toRadians(angle + 180)));
            dotAY = centerY + (float) (orbitRadius * Math.sin(Math.toRadians(angle + 180)));
            invalidate();
        }
    }

    /**
     * Moves only the x positions, keeping the y from the orbit's last frame, where both dots lie
     * on the centre line. Fraction 0 puts A left and B right at the orbit radius, 0.5 puts both at
     * the centre and 1 swaps them; at 0.25 with radius 36 they sit 18 pixels each side.
     */
    class ConvergeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float value = animation.getAnimatedFraction();
            orbitRadius = (getWidth() / 2 - padding * 3);
            if (value < 0.5f) {
                dotAX = centerX - (float) (orbitRadius * 2.00f * (0.5 - value));
                dotBX = centerX + (float) (orbitRadius * 2.00f * (0.5 - value));
            } else {
                dotAX = centerX + (float) (orbitRadius * 2.00f * (value - 0.5));
                dotBX = centerX - (float) (orbitRadius * 2.00f * (value - 0.5));
            }
            invalidate();
        }
    }

    /**
     * The loop's decision point: while running, another orbit starts, which leads here again;
     * after stopAnimating the fade runs instead.
     */
    class LoopEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (running)
                rotateAnimator.start();
            else
                fadeAnimator.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * The sine is subtracted, so positive angles turn upwards on screen. B turns 135 degrees from
     * the right and A 45 degrees from the left, both downwards, and at fraction 1 they meet at the
     * lower left: with radius 36 both end near (centerX - 25.5, centerY + 25.5).
     */
    class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float value = animation.getAnimatedFraction();
            orbitRadius = (getWidth() / 2 - padding * 3);
            dotBX = centerX + (float) (orbitRadius * Math.cos(Math.toRadians(-270 * value / 2)));
            dotBY = centerY - (float) (orbitRadius * Math.sin(Math.toRadians(-270 * value / 2)));
            dotAX = centerX + (float) (orbitRadius * Math.cos(Math.toRadians(180 + 90 * value / 2)));
            dotAY = centerY - (float) (orbitRadius * Math.sin(Math.toRadians(180 + 90 * value / 2)));
            invalidate();
        }
    }

    class ResetListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Back to the normal look, unless startAnimating ran again during the fade. Clearing
            // the listeners lets the next startAnimating attach a fresh set.
            if (!running) {
                state = 1;
                cancelAnimators();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    class StageOneEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            convergeAnimator.start(); //stage two
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
