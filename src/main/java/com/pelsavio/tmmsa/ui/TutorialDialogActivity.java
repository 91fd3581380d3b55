package com.pelsavio.tmmsa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.AutoLinkStyleTextView;

/**
 * A dialog with the tutorial's pages: links in a page open another page, the button closes it.
 */
public class TutorialDialogActivity extends Activity {

    private AutoLinkStyleTextView pageView;

    static void onButtonClicked(TutorialDialogActivity activity, View v) {
        activity.finish();
    }

    static void onLinkClicked(TutorialDialogActivity activity, int page) {
        activity.showPage(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_dialog);
        pageView = (AutoLinkStyleTextView) findViewById(R.id.tutorial_page);
        pageView.setOnLinkClickListener(TutorialLinkClickListener.create(this));
        findViewById(R.id.tutorial_ok).setOnClickListener(TutorialClickListener.create(this));
        showPage(0);
    }

    void showPage(int page) {
        String[] pages = getResources().getStringArray(R.array.tutorial_pages);
        if (page >= 0 && page < pages.length) {
            pageView.setLinkText(pages[page]);
        }
    }
}
