package com.pelsavio.tmmsa.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.di.DaggerFeedbackComponent;
import com.pelsavio.tmmsa.di.FeedbackModule;
import com.pelsavio.tmmsa.utils.FeedbackUtils;

/**
 * Feedback: write an email, rate the app in the store, or read the help page.
 */
public class FeedbackActivity extends BasePresenterActivity<FeedbackPresenter> implements FeedbackView {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initInjector() {
        DaggerFeedbackComponent.builder().setFeedbackModule(new FeedbackModule(this, this)).build().inject(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.feedback_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onEmailClicked();
            }
        });
        findViewById(R.id.feedback_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRateClicked();
            }
        });
        findViewById(R.id.feedback_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onHelpClicked();
            }
        });
    }

    @Override
    public void showFeedbackForm() {
        findViewById(R.id.feedback_form).setVisibility(View.VISIBLE);
    }

    @Override
    public void openEmailApp() {
        FeedbackUtils.send(this);
    }

    @Override
    public void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app installed to handle the listing.
        }
    }

    @Override
    public void openHelpPage() {
        startActivity(new Intent(this, BrowserActivity.class).setData(Uri.parse(getString(R.string.help_url))));
    }
}
