/*
 * Gives lollipin's PIN screen this app's feedback: a wrong entry shows a toast with the attempt
 * count, a confirmed new PIN shows "PIN set", and the forgot link opens a dialog saying the PIN
 * cannot be recovered.
 */
package eb.filelock.com.file;

import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

/**
 * The PIN screen lollipin shows for this app: setting a PIN (confirmed as type 3) and unlocking.
 */
public class CustomPinActivity extends AppLockActivity {

    @Override
    public void showForgotDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Forgot PIN");
        builder.setMessage("The PIN can not be recovered. Clear the app's data to remove it; locked files stay in /.FileLockDB and are restored on the next start.");
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public void onPinFailure(int attempts) {
        Toast.makeText(this, "Wrong PIN (attempt " + attempts + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinSuccess(int attempts) {
        // Unlocking also succeeds through here, so only the confirm step of setting a PIN gets a
        // toast; PinLockTest checks that no toast appears on unlock.
        if (getType() == AppLock.CONFIRM_PIN) {
            Toast.makeText(this, "PIN set", Toast.LENGTH_SHORT).show();
        }
    }
}
