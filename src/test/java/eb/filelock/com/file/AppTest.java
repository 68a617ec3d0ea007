/*
 * Each test's setup runs before any activity is built, so helpers such as launch and buyPremium
 * already see the granted permission and inline executor. Every helper that triggers UI drains the
 * main looper afterwards, so dialogs, toasts and started intents exist before the test asserts on
 * them. Teardown empties static fields by reflection because they outlive a single test in the
 * same JVM.
 */
package eb.filelock.com.file;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.PinActivity;
import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import ebb.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import store.billing.StoreBilling;

/**
 * A device for the tests: the app's own Application, storage with room, the storage permission
 * granted, background tasks run in line, and lollipin's and the billing stand-in's statics reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected File storage;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With tasks run on the calling thread, the looper idles in the helpers are enough to
        // finish background loads before assertions.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        storage = Environment.getExternalStorageDirectory();
        // Registers 100000 blocks of each kind for the storage path, so free-space checks on it
        // pass.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
    }

    @After
    public void resetStatics() throws Exception {
        // Without these resets a PIN lock or a paid answer from one test would carry into the
        // next.
        StoreBilling.setAnswersPaid(false);
        clear(LockManager.class, "mInstance");
        clear(LockManager.class, "mAppLocker");
        clear(AppLockImpl.class, "mInstance");
        PinActivity.clearListeners();
    }

    /**
     * Sets a static field to null by reflection; a field that is absent throws
     * NoSuchFieldException and fails the teardown.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the activity that the launcher intent resolves to, as the launcher does. */
    @SuppressWarnings("unchecked")
    protected ActivityController<FrontActivityINAPP123> launch() throws Exception {
        // Going through the launcher intent checks that the manifest makes the home screen the
        // launcher entry; the cast is unchecked, so another class only surfaces as a
        // ClassCastException where callers use the result.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<FrontActivityINAPP123> c = (Class<FrontActivityINAPP123>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible; the idle then runs what
        // those posted.
        ActivityController<FrontActivityINAPP123> controller = Robolectric.buildActivity(c, launcher).setup();
        idle();
        return controller;
    }

    /** Buys premium on InAppTest, the billing stand-in set to answer paid by this test's call. */
    protected void buyPremium() {
        // Set before the click so the purchase it starts finishes as paid.
        StoreBilling.setAnswersPaid(true);
        InAppTest shop = Robolectric.buildActivity(InAppTest.class).setup().get();
        shop.findViewById(R.id.button_buy).performClick();
        idle();
    }

    /** Starts the activity that an intent the app sent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        // The activity is built with the intent itself, so extras such as key1 reach it.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs the tasks due now on the paused main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** True when the latest dialog shows this text. */
    protected static boolean dialogShows(String text) {
        // Throws NullPointerException if no dialog has been shown in this test.
        return shows(latestDialog().getWindow().getDecorView(), text);
    }

    protected static void clickDialogItem(Dialog dialog, int position) {
        // Only support-library AlertDialogs with a list work here; another dialog type fails the
        // cast.
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // performItemClick needs a row view, so a fresh one is built from the adapter for that
        // position, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; a button the dialog
     * lacks gives null and a NullPointerException.
     */
    protected static void clickButton(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** The first view of this type under root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, testing the root itself first, so the first match in child order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a view under the activity's window shows this text (snackbars among them). */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Matches the whole text exactly, not a substring, in any TextView including buttons and edit
     * fields.
     */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Where the app keeps a file locked into this folder: its name, ".lock" and its parent path. */
    protected File lockedFile(String folder, File original) {
        // For a file /a/Docs/notes.txt locked into MY_PHOTOS the parent becomes "/a/Docs/", then
        // "_a_Docs_", giving .FileLockDB/MY_PHOTOS/notes.txt.lock_a_Docs_ under storage.
        return new File(storage, ".FileLockDB/" + folder + "/" + original.getName() + ".lock"
                + (original.getParent() + "/").replaceAll("/", "_"));
    }

    /** The rows of a folder's table. */
    protected int rows(String table) {
        // fetchData on a missing table throws SQLiteException rather than returning zero rows.
        Cursor c = new DataBaseHelper(app).fetchData(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    protected static File write(File f, byte[] bytes) throws IOException {
        // Creates missing parent directories first; the stream overwrites any existing file.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }
}
