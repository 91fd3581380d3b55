package com.pelsavio.tmmsa.customview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView whose links, written as {@code <a href="N">text</a>}, name a page: a click on one
 * hands its page number N to the OnLinkClickListener.
 */
public class AutoLinkStyleTextView extends TextView {

    public interface OnLinkClickListener {
        void onClick(int page);
    }

    private OnLinkClickListener linkClickListener;

    public AutoLinkStyleTextView(Context context) {
        super(context);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    /** Shows the html text with each page link made clickable. */
    public void setLinkText(String html) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (URLSpan link : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            final int page = Integer.parseInt(link.getURL());
            int start = spanned.getSpanStart(link);
            int end = spanned.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (linkClickListener != null) {
                        linkClickListener.onClick(page);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
