package com.pelsavio.tmmsa.ui.sandbox;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.di.sandbox.DaggerFeedbackCrashComponent;
import com.pelsavio.tmmsa.di.sandbox.FeedbackCrashModule;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;

/**
 * Asks for an email and a description after a sandboxed app crashed twice within ten minutes
 * (CrashReportHelper), and submits them through CrashFeedbackPresenter.
 */
public class FeedbackCrashActivity extends BasePresenterActivity<CrashFeedbackPresenter>
        implements FeedbackCrashModel {

    private TextView labelView;
    private EditText emailView;
    private EditText descriptionView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback_crash;
    }

    @Override
    protected void initInjector() {
        DaggerFeedbackCrashComponent.builder()
                .feedbackCrashModule(new FeedbackCrashModule(this, this))
                .build().inject(this);
        mPresenter.setPackageName(getIntent().getStringExtra("app_pkg"));
    }

    @Override
    protected void initViews() {
        labelView = (TextView) findViewById(R.id.feedback_crash_app);
        // the package until the presenter finds the app's label (an app installed from a file has none on the device)
        labelView.setText(getIntent().getStringExtra("app_pkg"));
        emailView = (EditText) findViewById(R.id.feedback_crash_email);
        descriptionView = (EditText) findViewById(R.id.feedback_crash_description);
        findViewById(R.id.feedback_crash_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.validatePackage(emailView.getText().toString());
                mPresenter.validateDescription(descriptionView.getText().toString());
                mPresenter.submitFeedback(emailView.getText().toString(),
                        descriptionView.getText().toString(), labelView.getText().toString());
            }
        });
    }

    @Override
    public void setAppLabel(String label) {
        labelView.setText(label);
    }

    @Override
    public void showEmptyEmail() {
        emailView.setError(getString(R.string.feedback_email_empty));
    }

    @Override
    public void showInvalidEmail() {
        emailView.setError(getString(R.string.feedback_email_invalid));
    }

    @Override
    public void showValidEmail() {
        emailView.setError(null);
    }

    @Override
    public void showEmptyMessage() {
        descriptionView.setError(getString(R.string.feedback_description_empty));
    }

    @Override
    public void showValidMessage() {
        descriptionView.setError(null);
    }

    @Override
    public void onFeedbackSubmitted() {
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        finish();
    }
}
