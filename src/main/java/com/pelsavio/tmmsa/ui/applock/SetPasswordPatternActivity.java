/*
 * Runs the flow of drawing a new pattern and then drawing it again to confirm it. The presenter
 * holds the current step and calls back into this activity to redraw the hint, widget and buttons
 * for each state. Every finished drawing goes to presenter.onPatternDrawn, and onClick routes the
 * buttons by step: cancel clears in step 1 and closes the screen otherwise, while OK continues in
 * step 1 and confirms in step 3. Wrong or too-short patterns stay visible as wrong for one second
 * before the widget is cleared and re-enabled.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.PwPatternWidget;

public class SetPasswordPatternActivity extends SetPasswordActivity {

    private Handler handler = new Handler();
    private TextView hintView;
    private PwPatternWidget patternWidget;
    private Button cancelButton;
    private Button okButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initViews() {
        super.initViews();
        hintView = (TextView) findViewById(R.id.hint);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        patternWidget = (PwPatternWidget) findViewById(R.id.pattern_widget);
        patternWidget.setOnCompleteListener(new PwPatternWidget.OnCompleteListener() {
            @Override
            public void onComplete(String pattern) {
                presenter.onPatternDrawn(pattern);
            }
        });

        patternWidget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps a parent view from taking over the gesture while the pattern is drawn;
                // returning false lets the widget still handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        presenter.init();
        // The flow starts at step 1, where cancel clears instead of closing and OK calls
        // continuePattern.
        presenter.setStep(1);
    }

    @Override
    public void onShowDrawPattern() {
        patternWidget.clearPattern();
        // The minimum of 4 matches the 4 used in the invalid-pattern hint, so the two must change
        // together.
        patternWidget.setPasswordMinLength(4);
        patternWidget.setEnabled(true);
        hintView.setText(R.string.hint_draw_pattern);
        cancelButton.setText(R.string.cancel);
        okButton.setText(R.string.pass_continue);
        // OK stays disabled until onPatternDone or onPatternRecorded turns it on.
        okButton.setEnabled(false);
        okButton.setTextColor(getResources().getColor(R.color.font_disabled));
    }

    @Override
    public void onPatternWrong() {
        hintView.setText(R.string.hint_wrong_pattern);
        patternWidget.showWrongPattern();
        patternWidget.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patternWidget.clearPattern();
                patternWidget.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onPatternDone() {
        patternWidget.setEnabled(false);
        hintView.setText(R.string.hint_pattern_done);
        okButton.setEnabled(true);
        okButton.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onPatternInvalid() {
        // The hint is formatted with 4, the same minimum length given to setPasswordMinLength.
        hintView.setText(String.format(getResources().getString(R.string.hint_invalid_pattern), 4));
        patternWidget.showWrongPattern();
        patternWidget.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                patternWidget.clearPattern();
                patternWidget.setEnabled(true);
            }
        }, 1000);
    }

    public void onClick(View v) {
        // Example: in step 3, OK calls confirmPattern and cancel finishes; in step 0 OK is
        // ignored, and in a step such as 2 OK does nothing while cancel finishes.
        int currentStep = presenter.getStep();
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (currentStep == 1) {
                    presenter.clearPattern();
                } else finish();
                break;
            case R.id.btn_ok:
                if (currentStep == 0) return;
                if (currentStep == 1) {
                    presenter.continuePattern();
                } else if (currentStep == 3) {
                    presenter.confirmPattern();
                }
                break;
        }
    }

    @Override
    public void onPatternRecorded() {
        patternWidget.setEnabled(false);
        hintView.setText(R.string.hint_pattern_recorded);
        // Cancel now reads as clear; while still in step 1, onClick sends it to
        // presenter.clearPattern.
        cancelButton.setText(R.string.pass_clear);
        okButton.setText(R.string.pass_continue);
        okButton.setEnabled(true);
        okButton.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onPatternConfirm() {
        // The confirmation round starts from an empty, enabled widget, with OK disabled until the
        // second drawing is accepted.
        patternWidget.clearPattern();
        patternWidget.setEnabled(true);
        hintView.setText(R.string.hint_draw_confirm);
        cancelButton.setText(R.string.cancel);
        okButton.setText(R.string.pass_confirm);
        okButton.setEnabled(false);
        okButton.setTextColor(getResources().getColor(R.color.font_disabled));
    }

    @Override
    public void closeActivity() {
        // Apart from cancel outside step 1, this is the only way the screen closes itself.
        finish();
    }
}
