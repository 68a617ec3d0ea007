/*
 * Opens the settings screen once per test from the home screen's button. Each preference is then
 * driven by calling its click listener directly. The test checks the effect: the activity started,
 * the dialog shown, or the value left in default shared preferences and the lock manager.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Test;

/**
 * The settings screen, opened from the home screen's settings button.
 */
public class SettingsTest extends AppTest {

    private PreferenceFragment settings;

    private Preference click(String key) throws Exception {
        // The screen opens only on the first click of a test; later clicks reuse the same
        // fragment, so one test can click several preferences in turn.
        if (settings == null) {
            FrontActivityINAPP123 home = launch().get();
            home.findViewById(R.id.imageButton_settings).performClick();
            Activity screen = start(shadowOf(home).getNextStartedActivity());
            settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        }
        Preference p = settings.findPreference(key);
        // The listener is called directly rather than through a view click, so a preference with
        // no click listener fails here with a NullPointerException.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
        return p;
    }

    private Intent started() {
        return shadowOf(settings.getActivity()).getNextStartedActivity();
    }

    @Test
    public void premiumOpensTheUpgradeScreen() throws Exception {
        click("pref_pro");
        assertEquals(InAppTest.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void relockTimeIsStoredAndGovernsTheLock() throws Exception {
        // Dialog item i must match names[i] and millis[i]; item 4 is "3s" and 3000 ms, so the
        // choices are not in ascending order.
        String[] names = {"10s", "30s", "1m", "2m", "3s"};
        long[] millis = {10000, 30000, 60000, 120000, 3000};
        for (int i = 0; i < names.length; i++) {
            Preference relock = click("pref_relock");
            clickDialogItem(latestDialog(), i);
            assertEquals(millis[i], PreferenceManager.getDefaultSharedPreferences(app).getLong("Time1234Lock", 0));
            // The chosen time must reach both the stored preference and the live lock's timeout.
            assertEquals(millis[i], LockManager.getInstance().getAppLock().getTimeout());
            assertEquals(names[i], relock.getSummary());
        }
    }

    @Test
    public void changePasswordSetsAPin() throws Exception {
        click("pref_password_change");
        Intent pin = started();
        assertEquals(CustomPinActivity.class.getName(), pin.getComponent().getClassName());
        // Type 0 is what this test expects for setting a PIN; the default -1 would show that the
        // extra is missing.
        assertEquals(0, pin.getIntExtra("type", -1));
    }

    @Test
    public void termsAndAboutDialogs() throws Exception {
        click("pref_terms");
        assertTrue(dialogShows("Terms"));
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("xczxc", PreferenceManager.getDefaultSharedPreferences(app).getString("value1235776", null));

        click("pref_about");
        assertTrue(dialogShows("About Us"));
    }

    @Test
    public void increaseSecurityOffersTheFileEncryptor() throws Exception {
        click("pref_inc_sec");
        assertTrue(dialogShows("File Encryptor(AES)"));
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=eb.filelock.com.file.enc", started().getDataString());
    }
}
