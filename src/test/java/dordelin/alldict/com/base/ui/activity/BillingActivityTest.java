/*
 * Checks BillingActivity through the test hooks of BillingClient. With nothing owned, it launches
 * the purchase flow for PRODUCT and stays unpaid. With an owned purchase, it marks the app paid,
 * shows the restored message, and on OK finishes and opens MainActivity. A completed purchase is
 * acknowledged and marked paid. Singletons and the billing client are reset before and after every
 * test, so purchase state cannot leak into the next test.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.player.AppSettings;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import dordelin.alldict.iden.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    private static final String PRODUCT = "dordelin.alldict.iden.buy";

    @Before
    @After
    public void reset() {
        TestSupport.resetSingletons();
        BillingClient.resetForTest();
    }

    /**
     * Idles the main looper after setup so billing callbacks posted there run before the test
     * asserts.
     */
    private BillingActivity start() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The outcome text is shown as the dialog's title, so it is read from appcompat's alertTitle
     * view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void unpaidByDefault() {
        BillingActivity activity = start();
        // With nothing owned, the purchase flow is launched for the product id; the app stays
        // unpaid and no dialog is shown.
        assertEquals(PRODUCT, BillingClient.getLaunchedProductIdForTest());
        assertFalse(AppSettings.getInstance(activity).isPaid());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownedPurchaseIsRestored() {
        BillingClient.setOwnedPurchaseForTest(PRODUCT);
        BillingActivity activity = start();
        assertTrue(AppSettings.getInstance(activity).isPaid());
        // An owned purchase is restored without launching a new purchase flow.
        assertNull(BillingClient.getLaunchedProductIdForTest());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.buying_restored), message(dialog));

        // Pressing OK on the restored dialog finishes the screen and starts MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completedPurchaseIsAcknowledged() {
        Purchase purchase = BillingClient.setPurchaseToCompleteForTest(PRODUCT);
        BillingActivity activity = start();
        // The purchase completed during startup must be acknowledged as well as marked paid.
        assertTrue(purchase.isAcknowledged());
        assertTrue(AppSettings.getInstance(activity).isPaid());
        assertEquals(activity.getString(R.string.buying_done), message((AlertDialog) ShadowDialog.getLatestDialog()));
    }
}
