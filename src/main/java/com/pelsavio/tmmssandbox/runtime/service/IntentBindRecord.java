/*
 * Holds one binding of a ServiceRecord for an intent, along with the returned binder and two
 * binding flags.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.content.Intent;
import android.os.IBinder;

class IntentBindRecord {

    /**
     * FilterComparison makes intents compare by their filter fields, so records can be matched by
     * intent equality.
     */
    final Intent.FilterComparison intent;
    final ServiceRecord service;
    IBinder binder;
    boolean hasBound = false;
    boolean doRebind = false;

    IntentBindRecord(ServiceRecord _service, Intent.FilterComparison _intent) {
        this.service = _service;
        this.intent = _intent;
    }
}
