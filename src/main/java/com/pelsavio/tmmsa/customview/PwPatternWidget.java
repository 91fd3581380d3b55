package com.pelsavio.tmmsa.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of points on which a pattern is drawn by touch. The pattern is the sequence of the
 * touched points, each written as its number 1 to 9 (row by row), e.g. "1235".
 */
public class PwPatternWidget extends View {

    public interface OnCompleteListener {
        void onComplete(String pattern);
    }

    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener listener;
    private int minLength = 1;
    private boolean wrong;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PwPatternWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** A pattern shorter than this shows as wrong when the finger lifts. */
    public void setPasswordMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void showWrongPattern() {
        wrong = true;
        invalidate();
    }

    public void clearPattern() {
        cells.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int cell) {
        return cellWidth() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return cellHeight() * (cell / 3 + 0.5f);
    }

    /** The cell whose point is within a third of a cell of (x, y), or -1. */
    private int cellAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - centerX(cell);
            float dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!cells.isEmpty()) {
                    StringBuilder pattern = new StringBuilder();
                    for (int cell : cells) {
                        pattern.append(cell + 1);
                    }
                    wrong = cells.size() < minLength;
                    if (listener != null) {
                        listener.onComplete(pattern.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        int activeColor = wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        linePaint.setColor(activeColor);
        linePaint.setStrokeWidth(radius / 2f);
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
        }
        if (drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int cell = 0; cell < 9; cell++) {
            dotPaint.setColor(cells.contains(cell) ? activeColor : Color.GRAY);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, dotPaint);
        }
    }
}
