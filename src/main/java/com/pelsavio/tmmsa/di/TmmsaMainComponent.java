/*
 * Declares the single call that fills a TmmsaMainActivity's injected members.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.TmmsaMainActivity;

public interface TmmsaMainComponent {
    void inject(TmmsaMainActivity activity);
}
