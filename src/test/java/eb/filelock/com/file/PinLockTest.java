/*
 * Exercises lollipin through the real PIN screen: a relock choice is picked in settings, a PIN is
 * entered twice on a type 0 screen, and the home screen is then launched to see whether it starts
 * the unlock screen. Digits are typed as touch events on the keyboard buttons, and main-looper
 * time is advanced after each so the next key is taken. The waits around the relock time are real
 * Thread.sleep calls, not looper time.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A PIN set through Change password guards the home screen, on start and after the
 * relock time.
 */
public class PinLockTest extends AppTest {

    /** Taps the digits on the PIN keyboard, each a touch whose ripple ends before the next. */
    private void type(Activity pin, String digits) {
        for (char d : digits.toCharArray()) {
            // The id is resolved by name at run time, pin_code_button_ followed by the digit.
            View key = pin.findViewById(app.getResources().getIdentifier("pin_code_button_" + d, "id", app.getPackageName()));
            float x = key.getWidth() / 2f, y = key.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // Down and up at the key's centre make a real tap, so the key's own touch handling
            // runs rather than a bare click.
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // 500 ms of main-looper time lets the press finish before the next digit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private CustomPinActivity pinScreen(Intent intent) {
        return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
    }

    /** Sets the PIN as Change password does: the PIN screen of type 0, the PIN twice. */
    private void setPin(String digits) {
        // The second round confirms the PIN, which is when CustomPinActivity shows its success
        // toast.
        CustomPinActivity set = pinScreen(new Intent(app, CustomPinActivity.class).putExtra("type", 0));
        type(set, digits);
        type(set, digits);
        assertTrue(set.isFinishing());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());
        assertEquals("PIN set", ShadowToast.getTextOfLatestToast());
    }

    private Intent lockScreenAsked(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only an intent for CustomPinActivity counts; any other started activity, or none, gives
        // null.
        return next != null && next.getComponent().getClassName().equals(CustomPinActivity.class.getName()) ? next : null;
    }

    @Test
    public void pinGuardsStartAndReturnAfterTheRelockTime() throws Exception {
        SetttingsActivity settings = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
        // The fragment SetttingsActivity placed at android.R.id.content gives access to the
        // pref_relock preference.
        android.preference.Preference relock = ((android.preference.PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("pref_relock");
        relock.getOnPreferenceClickListener().onPreferenceClick(relock);
        idle();
        // Picks the fifth relock choice; the 3.2 s sleeps below are what the test expects to
        // outlast it.
        clickDialogItem(latestDialog(), 4);
        setPin("1234");
        // Waits so the time since the PIN was set exceeds the relock time before the first launch.
        Thread.sleep(3200);

        ActivityController<FrontActivityINAPP123> controller = launch();
        Intent ask = lockScreenAsked(controller.get());
        assertEquals(AppLock.UNLOCK_PIN, ask.getIntExtra("type", -1));
        CustomPinActivity unlock = pinScreen(ask);
        int toasts = ShadowToast.shownToastCount();
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
        // No toast on unlock, since the success toast belongs to the confirm type only.
        assertEquals(toasts, ShadowToast.shownToastCount());

        controller.pause().resume();
        // Right after unlocking, a pause and resume within the relock time asks for no PIN.
        assertNull(lockScreenAsked(controller.get()));

        controller.pause();
        // A pause longer than the relock time makes the next resume ask again.
        Thread.sleep(3200);
        controller.resume();
        assertTrue(lockScreenAsked(controller.get()) != null);
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        setPin("1234");
        CustomPinActivity unlock = pinScreen(new Intent(app, CustomPinActivity.class).putExtra("type", AppLock.UNLOCK_PIN));
        // A wrong PIN keeps the screen open, counts attempt 1 and leaves the stored PIN unchanged.
        type(unlock, "4321");
        assertFalse(unlock.isFinishing());
        assertEquals("Wrong PIN (attempt 1)", ShadowToast.getTextOfLatestToast());
        assertTrue(LockManager.getInstance().getAppLock().checkPasscode("1234"));
    }

    @Test
    public void forgotExplainsHowToReset() throws Exception {
        setPin("1234");
        CustomPinActivity unlock = pinScreen(new Intent(app, CustomPinActivity.class).putExtra("type", AppLock.UNLOCK_PIN));
        unlock.findViewById(app.getResources().getIdentifier("pin_code_forgot_textview", "id", app.getPackageName())).performClick();
        idle();
        // The forgot link leads to showForgotDialog's dialog.
        assertTrue(dialogShows("Forgot PIN"));
    }
}
