package com.pelsavio.tmmsa.ui.applock;

import com.pelsavio.tmmsa.model.PasswordStore;

/**
 * Sets a pattern in two draws. Step 1 draws and records it, step 2 draws it again, step 3 waits for
 * OK, which stores the pattern with type 1 (pattern). Step 0 is before init.
 */
public class SetPasswordPresenter {

    static final int MIN_POINTS = 4;

    private final SetPasswordModel view;
    private final PasswordStore store;
    private int step;
    private String firstPattern;

    public SetPasswordPresenter(SetPasswordModel view, PasswordStore store) {
        this.view = view;
        this.store = store;
    }

    public void init() {
        firstPattern = null;
        view.onShowDrawPattern();
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void onPatternDrawn(String pattern) {
        if (step == 1) {
            if (pattern == null || pattern.length() < MIN_POINTS) {
                view.onPatternInvalid();
            } else {
                firstPattern = pattern;
                view.onPatternRecorded();
            }
        } else if (step == 2) {
            if (pattern != null && pattern.equals(firstPattern)) {
                step = 3;
                view.onPatternDone();
            } else {
                view.onPatternWrong();
            }
        }
    }

    /** Cancel in step 1: forget the first pattern and draw anew. */
    public void clearPattern() {
        step = 1;
        init();
    }

    /** OK in step 1: go on to the confirmation once a pattern is recorded. */
    public void continuePattern() {
        if (firstPattern != null) {
            step = 2;
            view.onPatternConfirm();
        }
    }

    /** OK in step 3: store the confirmed pattern. */
    public void confirmPattern() {
        store.setPasswordValue(firstPattern);
        store.setPasswordType(1);
        step = 0;
        view.closeActivity();
    }
}
