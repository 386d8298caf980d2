/*
 * Empty Activity subclass that adds no state or behavior of its own.
 */
package ui;

import android.app.Activity;

public abstract class BaseActivity extends Activity {


}
