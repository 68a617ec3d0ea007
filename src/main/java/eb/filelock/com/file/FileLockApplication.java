/*
 * Registers lollipin's app lock once per process at startup, so every screen lollipin guards uses
 * CustomPinActivity with the launcher icon as its logo.
 */
package eb.filelock.com.file;

import android.app.Application;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

/**
 * Starts lollipin's lock with CustomPinActivity as the PIN screen.
 */
public class FileLockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.mipmap.ic_launcher);
    }
}
