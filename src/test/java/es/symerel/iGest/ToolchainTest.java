/*
 * Checks under Robolectric that string resources resolve through the generated R class, by reading
 * the application name from the application context.
 */
package es.symerel.iGest;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolchainTest {
    @Test
    public void appResourceResolvesThroughGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("KClient", context.getString(R.string.app_name));
    }
}
