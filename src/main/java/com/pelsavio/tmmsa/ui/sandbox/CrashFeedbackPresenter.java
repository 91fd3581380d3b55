/*
 * Validates a crash-feedback form for one package and submits it, reporting each field's state to
 * a FeedbackCrashModel view. Each method that uses the view does nothing once the view is gone.
 * loadData shows the label of the package given to setPackageName.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.ui.BasePresenter;
import com.pelsavio.tmmsa.utils.AppUtils;

public class CrashFeedbackPresenter extends BasePresenter<FeedbackCrashModel> {

    private String packageName;

    public CrashFeedbackPresenter(AppCompatActivity activity, FeedbackCrashModel mView) {
        super(activity, mView);
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    /**
     * Stops at the first failing check, in this order: email empty, email format, description
     * empty. When all pass, the event is logged and onFeedbackSubmitted is called only if
     * reasonChoice is non-empty; otherwise nothing is reported.
     */
    public void submitFeedback(String email, String description, String reasonChoice) {
        FeedbackCrashModel view = getView();

        if (view != null) {
            if (TextUtils.isEmpty(email)) {
                view.showEmptyEmail();
            } else if (!AppUtils.isValidEmail(email)) {
                view.showInvalidEmail();
            } else if (TextUtils.isEmpty(description)) {
                view.showEmptyMessage();
            } else if (!TextUtils.isEmpty(reasonChoice)) {
                // The analytics value joins the two fields with a bar, so email E and description
                // D give E|D.
                AnalyticsDispatcher.logEvent("CrashFeedback", reasonChoice,
                        email + "|" + description);
                view.onFeedbackSubmitted();
            }
        }
    }

    /**
     * Runs the email checks on its argument and reports the result through the view's email
     * states.
     */
    public void validatePackage(final String packageName) {
        FeedbackCrashModel view = getView();
        if (view != null) {
            if (TextUtils.isEmpty(packageName)) {
                view.showEmptyEmail();
            } else if (!AppUtils.isValidEmail(packageName)) {
                view.showInvalidEmail();
            } else {
                view.showValidEmail();
            }
        }
    }

    public void validateDescription(final String description) {
        FeedbackCrashModel view = getView();
        if (view != null) {
            if (TextUtils.isEmpty(description)) {
                view.showEmptyMessage();
            } else {
                view.showValidMessage();
            }
        }
    }

    @Override
    public void loadData() {
        FeedbackCrashModel view = getView();
        if (view != null) {
            try {
                // If the label lookup throws, the exception is printed and the view keeps whatever
                // label it had.
                view.setAppLabel(AppUtils.getAppLabel(getActivity(), packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
