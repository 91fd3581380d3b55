/*
 * Shared, stateless dialog button listener that dismisses the dialog whichever button was pressed;
 * getInstance always returns the same single instance.
 */
package com.pelsavio.tmmsa.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    private static final DismissClickListener INSTANCE = new DismissClickListener();


    private DismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
