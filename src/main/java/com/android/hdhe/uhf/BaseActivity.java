/*
 * An Activity subclass with an empty body, so it adds no behaviour.
 */
package com.android.hdhe.uhf;

import android.app.Activity;

public class BaseActivity extends Activity {
}
