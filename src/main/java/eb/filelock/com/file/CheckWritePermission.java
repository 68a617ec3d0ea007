/*
 * Reports whether external-storage write access is already held; when it is not, it starts the
 * system prompt and returns false, so the caller must wait for the permission result before using
 * storage.
 */
package eb.filelock.com.file;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks WRITE_EXTERNAL_STORAGE. When it is missing, the system prompt is started with request
 * code 1, the code FrontActivityINAPP123.onRequestPermissionsResult matches.
 */
public class CheckWritePermission {

    private static final int PERMISSION_REQUEST_CODE = 1;
    Activity activity;

    public CheckWritePermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * A false result means a prompt was just requested, not that the user refused; the answer only
     * arrives later in the activity's permission callback.
     */
    public boolean check() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        return false;
    }
}
