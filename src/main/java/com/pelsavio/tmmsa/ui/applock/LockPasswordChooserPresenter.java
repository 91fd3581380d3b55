package com.pelsavio.tmmsa.ui.applock;

import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.ui.BasePresenter;

/**
 * Changes the lock type. While a lock is set, the current pattern or fingerprint is verified
 * first, and the chosen type is applied in onVerifySucceeded.
 */
public class LockPasswordChooserPresenter extends BasePresenter<LockPasswordChooserModel> {

    private final PasswordStore store;
    private int pendingType = -1;

    public LockPasswordChooserPresenter(LockPasswordChooserActivity activity, LockPasswordChooserModel view) {
        super(activity, view);
        store = PasswordStore.getInstance(activity);
    }

    @Override
    public void loadData() {
    }

    public void selectPasswordType(int type) {
        LockPasswordChooserModel view = getView();
        if (view == null) {
            return;
        }
        int current = store.getPasswordType();
        if (current == 0) {
            applyType(type);
            return;
        }
        pendingType = type;
        if (current == 2) {
            view.openVerifyFingerprint();
        } else {
            view.openVerifyPattern();
        }
    }

    public void onVerifySucceeded() {
        int type = pendingType;
        pendingType = -1;
        if (type != -1) {
            applyType(type);
        }
    }

    public void refreshOptions() {
        LockPasswordChooserModel view = getView();
        if (view != null && getActivity() != null) {
            view.setFingerprintOptionVisible(FingerprintUtil.isAvailable(getActivity()));
        }
    }

    /** A pattern is stored by the set-pattern screen; none and fingerprint are stored here. */
    private void applyType(int type) {
        LockPasswordChooserModel view = getView();
        if (view == null) {
            return;
        }
        if (type == 1) {
            view.openSetPattern();
        } else {
            store.setPasswordType(type);
            view.setSelectedType(type);
        }
    }
}
