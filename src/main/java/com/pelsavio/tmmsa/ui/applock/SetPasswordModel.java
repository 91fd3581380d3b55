package com.pelsavio.tmmsa.ui.applock;

/**
 * The view side of setting a pattern, as SetPasswordPresenter drives it.
 */
public interface SetPasswordModel {

    /** Step 1 starts: draw a new pattern. */
    void onShowDrawPattern();

    /** The confirmation does not match the first pattern. */
    void onPatternWrong();

    /** The confirmation matches; OK may now confirm. */
    void onPatternDone();

    /** The pattern has too few points. */
    void onPatternInvalid();

    /** The first pattern is kept; OK continues to the confirmation. */
    void onPatternRecorded();

    /** Step 2 starts: draw the pattern again. */
    void onPatternConfirm();

    void closeActivity();
}
