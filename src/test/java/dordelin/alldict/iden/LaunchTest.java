/*
 * Checks that the package's launch intent resolves to MainActivity and that launching with it
 * builds the main screen. The toolbar, the search field, the language button and both
 * RecyclerViews must all be present.
 */
package dordelin.alldict.iden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import dordelin.alldict.com.base.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherIntentStartsMainActivityWithItsViews() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this also checks the
        // manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.toolbarMain, R.id.etSearch, R.id.btnLanguage, R.id.rvWords, R.id.rvPairs}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
