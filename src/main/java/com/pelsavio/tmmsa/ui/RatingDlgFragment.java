/*
 * Dialog that asks for a rating: no opens FeedbackActivity, and yes opens the store listing for a
 * fixed package id. Both then dismiss the dialog, and if no activity can handle the market URI the
 * exception is swallowed and the dialog still closes.
 */
package com.pelsavio.tmmsa.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.pelsavio.tmas.R;

public class RatingDlgFragment extends BaseDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_rating;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getDialog().setTitle(R.string.rating_title);
    }

    @OnClick(R.id.btn_no)
    public void onClickNo() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.btn_yes)
    public void onClickYes() {
        Uri uri = Uri.parse("market://details?id=com.pelsavio.tmmspersonal");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            // No store app installed to handle the listing.
        }
        dismiss();
    }
}
