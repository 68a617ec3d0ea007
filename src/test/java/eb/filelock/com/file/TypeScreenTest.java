/*
 * Holds the shared tests for the type screens. A subclass passes the grid position, type name,
 * extension, MIME type, whether the picker asks before locking, and the free lock limit. Tests
 * reach the screen by tapping the home grid and lock a file by entering its folder in the picker
 * and tapping the file. The picker's result is then handed back to the screen by hand, because
 * Robolectric does not return it between activities. Checks then read the locked copy on disk, the
 * database rows for the type and the list's rendered rows.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import ebb.utils.DataBaseHelper;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/**
 * Listing, locking, viewing, unlocking and deleting on one type screen (Video, Image, Music or
 * Document), opened from the home grid, with its picker. Each subclass names the screen.
 */
public abstract class TypeScreenTest extends AppTest {

    /** The screen's home grid position, which is also its folder's place among the built-ins. */
    final int position;
    /**
     * type names the subfolder of .FileLockDB and the table passed to fetchData and rows;
     * extension and mime are what new files get and what the view intent must carry.
     */
    final String type, extension, mime;
    /** Whether the picker asks "View" or "lock" when a file is tapped. */
    final boolean pickerAsks;
    /**
     * The picker still opens while the list holds freeLimit files, so freeLimit + 1 locks succeed
     * before the add button asks for the upgrade; for video, 10 gives 11.
     */
    final int freeLimit;

    TypeScreenTest(int position, String type, String extension, String mime, boolean pickerAsks, int freeLimit) {
        this.position = position;
        this.type = type;
        this.extension = extension;
        this.mime = mime;
        this.pickerAsks = pickerAsks;
        this.freeLimit = freeLimit;
    }

    /**
     * Five bytes, so every row shows "5 B" and a locked copy can be compared byte for byte.
     */
    static final byte[] BYTES = {10, 20, 30, 40, 50};

    Activity openScreen() throws Exception {
        return openScreen(launch().get());
    }

    Activity openScreen(FrontActivityINAPP123 home) throws Exception {
        ((GridView) home.findViewById(R.id.gridView_front)).performItemClick(null, position, position);
        // The home screen starts the type screen for a result, so the intent is taken from the
        // for-result queue, not the plain one.
        return start(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /**
     * path is relative to storage and has no extension; "DCIM/Trip/a" with mp4 becomes
     * storage/DCIM/Trip/a.mp4.
     */
    File newFile(String path) throws Exception {
        return write(new File(storage, path + "." + extension), BYTES);
    }

    Activity openPicker(Activity screen) throws Exception {
        screen.findViewById(R.id.imageButton_add).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        return start(request.intent);
    }

    static GridView picked(Activity picker) {
        return (GridView) picker.findViewById(R.id.gridView_picker);
    }

    /** The grid position of the folder or file with this path. */
    static int cell(GridView grid, File file) throws Exception {
        // Matches the item's public path field, read by reflection, against the absolute path; an
        // absent entry fails the test instead of returning -1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (file.getAbsolutePath().equals(item.getClass().getField("path").get(item))) {
                return i;
            }
        }
        throw new AssertionError(file + " is not in the picker");
    }

    /** Locks the file through the add button, the picker's folder and file, and the result. */
    void lock(Activity screen, File file) throws Exception {
        Activity picker = openPicker(screen);
        GridView grid = picked(picker);
        // The picker first lists folders, and tapping one replaces the grid with its files, so the
        // file's cell can only be looked up after that click.
        int folder = cell(grid, file.getParentFile());
        grid.performItemClick(null, folder, folder);
        int at = cell(grid, file);
        grid.performItemClick(null, at, at);
        idle();
        // Item 1 of the picker's question is taken as lock.
        if (pickerAsks) {
            clickDialogItem(latestDialog(), 1);
        }
        // The picker must finish itself after a lock; its result code and intent are then passed
        // to the screen as a return would deliver them.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    Activity screen;

    /** Opens the screen and locks a new file through it. */
    File lockOnScreen(String path) throws Exception {
        File original = newFile(path);
        screen = openScreen();
        lock(screen, original);
        return original;
    }

    ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.ls_locked);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it shows the adapter's current
     * data.
     */
    View row(Activity screen, int position) {
        ListView lv = list(screen);
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Taps the first row and picks from the dialog that opens; tests use 0 for view, 1 for unlock
     * and 2 for delete.
     */
    void choose(Activity screen, int option) {
        ListView lv = list(screen);
        lv.performItemClick(row(screen, 0), 0, 0);
        idle();
        clickDialogItem(latestDialog(), option);
    }

    @Test
    public void lockThroughThePicker() throws Exception {
        File original = newFile("DCIM/Trip/a");
        Activity screen = openScreen();
        lock(screen, original);

        assertTrue(dialogShows("File Locked successfully"));
        assertFalse(original.exists());
        assertArrayEquals(BYTES, Files.readAllBytes(lockedFile(type, original).toPath()));
        Cursor c = new DataBaseHelper(app).fetchData(type);
        assertTrue(c.moveToFirst());
        // Column 2 holds the original path and column 3 the locked path.
        assertEquals(original.getAbsolutePath(), c.getString(2));
        assertEquals(lockedFile(type, original).getAbsolutePath(), c.getString(3));
        c.close();
        View row = row(screen, 0);
        assertEquals(original.getName(), ((TextView) row.findViewById(R.id.iv_adapter_title)).getText().toString());
        assertEquals(extension.toUpperCase(), ((TextView) row.findViewById(R.id.iv_adapter_type_ext)).getText().toString());
        assertEquals("Locked", ((TextView) row.findViewById(R.id.iv_adapter_type)).getText().toString());
        assertEquals("5 B", ((TextView) row.findViewById(R.id.iv_adapter_size)).getText().toString());
    }

    @Test
    public void viewOpensTheLockedFile() throws Exception {
        File original = lockOnScreen("Download/v");

        choose(screen, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mime, view.getType());
        assertEquals(Uri.fromFile(lockedFile(type, original)), view.getData());

        ((Button) row(screen, 0).findViewById(R.id.iv_adapter_button_view)).performClick();
        // The row button's start is expected on the application's shadow, not the screen's.
        Intent fromButton = shadowOf(app).getNextStartedActivity();
        assertEquals(mime, fromButton.getType());
        assertEquals(Uri.fromFile(lockedFile(type, original)), fromButton.getData());
    }

    @Test
    public void unlockPutsTheFileBack() throws Exception {
        File original = lockOnScreen("Download/u");

        choose(screen, 1);
        assertArrayEquals(BYTES, Files.readAllBytes(original.toPath()));
        assertFalse(lockedFile(type, original).exists());
        assertEquals(0, rows(type));
        assertEquals(0, list(screen).getAdapter().getCount());
        // The expected message must match the app's text exactly, spelling and the newline before
        // the path included.
        assertTrue(dialogShows("File Unocked successfully \n path : " + original.getAbsolutePath()));
    }

    @Test
    public void failedLockIsNotShownAsLocked() throws Exception {
        File original = newFile("Download/n");
        Activity screen = openScreen();
        // A directory standing where the locked copy goes makes the lock fail, so the original
        // must stay and no row is written.
        assertTrue(lockedFile(type, original).mkdirs());

        lock(screen, original);
        assertFalse(dialogShows("File Locked successfully"));
        assertTrue(original.exists());
        assertEquals(0, rows(type));
    }

    @Test
    public void failedUnlockKeepsTheLockedFileAndRow() throws Exception {
        File original = lockOnScreen("Download/k");
        // Directories take the original path and a same-named path directly under storage, so
        // restoring to either fails; the locked copy and row must survive.
        assertTrue(original.mkdirs());
        assertTrue(new File(storage, original.getName()).mkdirs());

        choose(screen, 1);
        assertFalse(dialogShows("File Unocked successfully \n path : " + original.getAbsolutePath()));
        assertArrayEquals(BYTES, Files.readAllBytes(lockedFile(type, original).toPath()));
        assertEquals(1, rows(type));
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File original = lockOnScreen("Download/d");

        choose(screen, 2);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(lockedFile(type, original).exists());
        assertFalse(original.exists());
        assertEquals(0, rows(type));
        assertTrue(shows(screen, "Deleted file"));
    }

    @Test
    public void emptyListSaysSo() throws Exception {
        Activity screen = openScreen();
        assertEquals(0, list(screen).getAdapter().getCount());
        assertTrue(shows(screen, "Sorry, No locked files found."));
    }

    @Test
    public void screenOpensWithoutTheLockFolder() throws Exception {
        FrontActivityINAPP123 home = launch().get();
        // Files go first because only an empty directory can be deleted; this runs after the home
        // screen has started.
        for (File f : new File(storage, ".FileLockDB").listFiles()) {
            f.delete();
        }
        assertTrue(new File(storage, ".FileLockDB").delete());
        assertTrue(shows(openScreen(home), "Sorry, No locked files found."));
    }

    @Test
    public void strayFilesAreRemoved() throws Exception {
        // Sets the preference that accepting the terms also writes, then plants a file with no
        // database row in the type's lock folder; opening the screen must delete it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("value1235776", "RUNNER").commit();
        File stray = write(new File(storage, ".FileLockDB/" + type + "/x.lock_y_"), BYTES);
        openScreen();
        assertFalse(stray.exists());
    }

    @Test
    public void freeLimitAsksForTheUpgrade() throws Exception {
        Activity screen = openScreen();
        for (int i = 0; i <= freeLimit; i++) {
            lock(screen, newFile("Download/f" + i));
        }
        assertEquals(freeLimit + 1, list(screen).getAdapter().getCount());
        screen.findViewById(R.id.imageButton_add).performClick();
        idle();
        // At the limit, the add button must start nothing for a result and show the upgrade dialog
        // instead; its positive button opens the upgrade screen.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(InAppTest.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // After the purchase, the same screen must open the picker again, which openPicker asserts
        // through request code 101.
        buyPremium();
        openPicker(screen);
    }

    @Test
    public void pickerRefreshAndBack() throws Exception {
        File trip = newFile("DCIM/Trip/r").getParentFile();
        newFile("Music2/s");
        Activity picker = openPicker(openScreen());
        GridView grid = picked(picker);
        int folders = grid.getAdapter().getCount();
        assertEquals(2, folders);

        int at = cell(grid, trip);
        grid.performItemClick(null, at, at);
        // Inside Trip only its one file shows; refresh must bring back the folder list.
        assertEquals(1, grid.getAdapter().getCount());
        picker.findViewById(R.id.imageButton_refresh).performClick();
        idle();
        assertEquals(folders, picked(picker).getAdapter().getCount());

        grid.performItemClick(null, at, at);
        // The first back, from inside a folder, returns to the list without finishing; the second
        // back, from the list, finishes the picker.
        picker.onBackPressed();
        idle();
        assertEquals(folders, picked(picker).getAdapter().getCount());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerBackWhileStillSearching() throws Exception {
        Activity screen = openScreen();
        // Set after the screen opens, so only the picker's search is held back and never runs;
        // back is pressed while it is pending and must still finish the picker.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Activity picker = openPicker(screen);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
