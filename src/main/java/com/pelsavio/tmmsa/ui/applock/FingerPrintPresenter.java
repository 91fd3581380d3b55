package com.pelsavio.tmmsa.ui.applock;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.pelsavio.tmmsa.ui.BaseActivity;
import com.pelsavio.tmmsa.ui.BasePresenter;

/**
 * Listens for a fingerprint while its screen is in the foreground and reports the outcome to the
 * FingerPrintManager view: success, a fingerprint that did not match (fail hint), or an error.
 */
public class FingerPrintPresenter extends BasePresenter<FingerPrintManager> {

    private CancellationSignal cancellationSignal;

    public FingerPrintPresenter(BaseActivity activity, FingerPrintManager callback) {
        super(activity, callback);
    }

    @Override
    public void loadData() {
    }

    public void startListening() {
        FingerprintManager manager = getActivity() == null ? null : FingerprintUtil.getManager(getActivity());
        if (manager == null || !FingerprintUtil.isAvailable(getActivity())) {
            return;
        }
        stopListening();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                FingerPrintManager view = getView();
                if (view != null) {
                    view.onFingerprintSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                FingerPrintManager view = getView();
                if (view != null) {
                    view.showVerifyFailHint();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling in stopListening also ends here; that is no error for the user.
                FingerPrintManager view = getView();
                if (view != null && !signal.isCanceled()) {
                    view.onFingerprintError();
                }
            }
        }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
