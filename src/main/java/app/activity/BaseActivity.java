/*
 * Abstract Activity subclass that adds no fields or behavior of its own.
 */
package app.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
