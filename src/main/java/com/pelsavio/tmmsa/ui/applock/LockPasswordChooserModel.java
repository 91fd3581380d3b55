package com.pelsavio.tmmsa.ui.applock;

import com.pelsavio.tmmsa.ui.BaseView;

/**
 * The view side of choosing the lock type (0 none, 1 pattern, 2 fingerprint).
 */
public interface LockPasswordChooserModel extends BaseView {

    void setFingerprintOptionVisible(boolean visible);

    void setSelectedType(int type);

    void openVerifyPattern();

    void openVerifyFingerprint();

    void openSetPattern();
}
