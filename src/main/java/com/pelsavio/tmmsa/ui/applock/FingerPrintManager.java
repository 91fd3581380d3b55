package com.pelsavio.tmmsa.ui.applock;

import com.pelsavio.tmmsa.ui.BaseView;

/**
 * The view side of a fingerprint check, as FingerPrintPresenter reports to it. It is implemented by
 * the fingerprint lock screen and the fingerprint verify screen; it is not the system manager.
 */
public interface FingerPrintManager extends BaseView {

    void onFingerprintSuccess();

    void onFingerprintError();

    void showVerifyFailHint();
}
