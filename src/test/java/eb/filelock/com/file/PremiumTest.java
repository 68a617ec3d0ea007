/*
 * Checks the premium upgrade screen both ways. An unpaid purchase shows a failure dialog, keeps
 * the screen open and writes nothing under the premium preference key. buyPremium stores the
 * expected value under that same key.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The premium upgrade, bought through the billing stand-in.
 */
public class PremiumTest extends AppTest {

    @Test
    public void unpaidPurchaseFailsAndUnlocksNothing() throws Exception {
        InAppTest shop = Robolectric.buildActivity(InAppTest.class).setup().get();
        shop.findViewById(R.id.button_buy).performClick();
        idle();
        assertTrue(dialogShows("Purchase failed"));
        assertFalse(shop.isFinishing());
        // The "NULL" default comes back only while the key is absent, so this proves the failed
        // purchase wrote nothing.
        assertEquals("NULL", PreferenceManager.getDefaultSharedPreferences(app).getString("1235JKLJPHM", "NULL"));
    }

    @Test
    public void paidPurchaseStoresThePremiumMark() throws Exception {
        buyPremium();
        assertEquals("ASJBDHBAGASBCUGSVCYUASBCJ", PreferenceManager.getDefaultSharedPreferences(app).getString("1235JKLJPHM", "NULL"));
    }
}
