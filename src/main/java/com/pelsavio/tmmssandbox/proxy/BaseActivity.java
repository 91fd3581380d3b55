package com.pelsavio.tmmssandbox.proxy;

import android.app.Activity;

/**
 * Base class for sandboxed activities
 */
public class BaseActivity extends Activity {
}
