/*
 * A selectable app row that plays a circular reveal when selected. A release or cancel touch
 * stores the touch point and the distance to the farthest corner; startReveal then grows a circle
 * of the selected color from that point to that distance while tilting the select mark, and on its
 * end gives the row its selected look. setSelected(true) applies that look at once only when no
 * reveal is running, while setSelected(false) always restores the unselected look.
 */
package com.pelsavio.tmmsa.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmssandbox.TmmsSandbox;

public class AppSelect extends RelativeLayout {
    private ImageView iconView;
    private TextView nameView;
    private ImageView selectView;
    private RelativeLayout descContainer;
    private ValueAnimator fillAnimator;

    private float revealRadius;
    private float maxRadius;
    private volatile boolean animating = false;

    private float touchX = 0;
    private float touchY = 0;

    private Paint revealPaint;
    private int selectIconRes;
    private int unselectIconRes;
    private int selectedColor = 0;
    private int unselectedColor = 0;

    /**
     * Distance from the point to the corner of the opposite quadrant, which the circle must reach
     * to cover the view: in a 400x100 view a touch at (100, 30) uses corner (400, 100), about 308.
     */
    private float computeMaxRadius(float x, float y) {
        final int w = getWidth(), h = getHeight();
        if (x < w / 2)
            return (float) (y < h / 2 ? Math.sqrt((w - x) * (w - x) + (h - y) * (h - y)) : Math.sqrt((w - x) * (w - x) + y * y));
        else
            return (float) (y < h / 2 ? Math.sqrt(x * x + (h - y) * (h - y)) : Math.sqrt(x * x + y * y));
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.app_desc, this);
        descContainer = (RelativeLayout) findViewById(R.id.app_desc_container);
        iconView = (ImageView) findViewById(R.id.app_icon);
        nameView = (TextView) findViewById(R.id.app_name);
        selectView = (ImageView) findViewById(R.id.app_select);
        selectIconRes = R.mipmap.btn_select;
        unselectIconRes = R.mipmap.btn_unselect;

        selectedColor = TmmsSandbox.getSandboxResources().getColor(R.color.item_selected);
        unselectedColor = TmmsSandbox.getSandboxResources().getColor(R.color.item_unselected);

        revealPaint = new Paint();
        revealPaint.setColor(selectedColor);
        revealPaint.setStyle(Paint.Style.FILL);
        revealPaint.setAntiAlias(true);
        // A layout skips its own drawing by default; clearing that flag lets onDrawForeground
        // paint the reveal circle.
        setWillNotDraw(false);
    }

    /**
     * Builds a new animator on every call and uses the point and radius from the last release;
     * before any touch both are 0, so the circle has no size. Only the fraction is used, under an
     * accelerating curve, so the circle grows slowly and then quickly.
     */
    public void startReveal() {
        fillAnimator = ValueAnimator.ofInt(0, 50);
        fillAnimator.setDuration(300);
        fillAnimator.setInterpolator(new AccelerateInterpolator(3));
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                revealRadius = maxRadius * fraction;
                // The mark tilts up to -45 degrees, then is set upright again at the end.
                selectView.setRotation(-45 * fraction);
                invalidate();
            }
        });
        fillAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                selectView.setRotation(0);
                // The selected look is the unselect icon on the selected color, the same pair
                // setSelected(true) uses.
                selectView.setImageResource(unselectIconRes);
                descContainer.setBackgroundColor(selectedColor);
                invalidate();
                ((ValueAnimator) animation).removeAllUpdateListeners();
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fillAnimator.start();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // The circle is drawn only during the reveal; afterwards the background color gives the
        // same look.
        if (animating) {
            canvas.drawCircle(touchX, touchY, revealRadius, revealPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only release and cancel record the point; every event still goes to the superclass.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();
                maxRadius = computeMaxRadius(touchX, touchY);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        invalidate();
    }

    public void setName(String appName) {
        nameView.setText(appName);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // Skipped during a reveal so the row does not switch before the circle has filled it;
            // the end callback sets the same look.
            if (!animating) {
                selectView.setImageResource(unselectIconRes);
                descContainer.setBackgroundColor(selectedColor);
            }
        } else {
            selectView.setImageResource(selectIconRes);
            descContainer.setBackgroundColor(unselectedColor);
        }
        invalidate();
    }

    public AppSelect(Context context) {
        super(context);
        initView(context);
    }

    public AppSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
