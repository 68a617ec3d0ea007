/*
 * Tests the home screen as the launcher starts it: the grid of six built-in folders plus user
 * folders with item counts, the permission handshake, restoring locked files left on storage by an
 * earlier install, adding and removing folders with and without premium, opening a folder's screen
 * and the periodic offer of another app. Each test seeds preferences, database rows or files first
 * and only then launches, because the home screen reads them while it starts.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import custom.folder.act.CustomFolderActivity;

import ebb.utils.DataBaseHelper;
import ebb.utils.GridItemFront;

import folder.image.document.DocumentActivity;
import folder.image.image.ImageActivity;
import folder.image.music.MusicActivity;
import folder.image.video.VideoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends AppTest {

    /**
     * Reads the GridItemFront the adapter holds, not the drawn cell, so name and count are the
     * values that were bound.
     */
    private static GridItemFront cell(FrontActivityINAPP123 home, int position) {
        return (GridItemFront) grid(home).getAdapter().getItem(position);
    }

    private static GridView grid(FrontActivityINAPP123 home) {
        return (GridView) home.findViewById(R.id.gridView_front);
    }

    @Test
    public void launcherShowsTheSixBuiltInFolders() throws Exception {
        FrontActivityINAPP123 home = launch().get();
        String[] names = {"Video", "Image", "Music", "Document", "Unknown files", "Private"};
        // Six cells means no user folders: nothing under storage and an empty database.
        assertEquals(6, grid(home).getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], cell(home, i).name);
            assertEquals("0 Item(s)", cell(home, i).count);
        }
    }

    @Test
    public void permissionAskedThenGrantedLoadsTheGrid() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrontActivityINAPP123 home = launch().get();
        // With the permission denied the adapter is never set, so the grid stays empty until the
        // result arrives.
        assertNull(grid(home).getAdapter());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 1 is the one CheckWritePermission sends and the home screen's result
        // handler expects.
        assertEquals(1, asked.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granted in the shadow as well as in the result array, as a real grant changes both.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(6, grid(home).getAdapter().getCount());
    }

    @Test
    public void permissionDeniedClosesTheScreen() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrontActivityINAPP123 home = launch().get();
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(shows(home, "Permission Denied, So here we exit."));
        // Finishing is how the screen refuses to run without storage access; the text is shown
        // before it closes.
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstStartRestoresAPreviousInstall() throws Exception {
        // A file already under .FileLockDB while the database is empty is what the first start
        // treats as a previous installation.
        File locked = write(new File(storage, ".FileLockDB/OLD_PICS/a.jpg.lock_sdcard_DCIM_"), new byte[]{1, 2, 3});
        FrontActivityINAPP123 home = launch().get();

        assertTrue(dialogShows("There's a previous installation found and restored those files"));
        // The restore rebuilds the folder as a seventh cell named after its directory, OLD_PICS,
        // with one item.
        assertEquals(7, grid(home).getAdapter().getCount());
        assertEquals("OLD_PICS", cell(home, 6).name);
        assertEquals("1 Item(s)", cell(home, 6).count);
        android.database.Cursor row = new DataBaseHelper(app).fetchData("OLD_PICS");
        assertTrue(row.moveToFirst());
        // From a.jpg.lock_sdcard_DCIM_ the restore recovers the name a.jpg in column 0 and the
        // extension jpg in column 4, while column 3 keeps the locked file's absolute path.
        assertEquals("a.jpg", row.getString(0));
        assertEquals(locked.getAbsolutePath(), row.getString(3));
        assertEquals("jpg", row.getString(4));
        row.close();
    }

    @Test
    public void addFolderWithoutPremiumOffersTheUpgrade() throws Exception {
        FrontActivityINAPP123 home = launch().get();
        home.findViewById(R.id.imageButton_add).performClick();
        idle();
        // Without the premium entry the add button offers the upgrade, and accepting starts
        // InAppTest instead of adding a folder.
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(InAppTest.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, grid(home).getAdapter().getCount());
    }

    @Test
    public void addFolderWithPremium() throws Exception {
        // Buying first writes the premium preference that the home screen reads when adding a
        // folder.
        buyPremium();
        FrontActivityINAPP123 home = launch().get();

        // An empty name is ignored: the grid keeps six cells.
        addFolder(home, "");
        assertEquals(6, grid(home).getAdapter().getCount());

        addFolder(home, "MY PHOTOS");
        assertTrue(shows(home, "Created folder"));
        assertEquals(7, grid(home).getAdapter().getCount());
        assertEquals("MY PHOTOS", cell(home, 6).name);
        assertEquals("0 Item(s)", cell(home, 6).count);
        // The space becomes an underscore for the directory under .FileLockDB, while the cell
        // keeps the typed name.
        assertTrue(new File(storage, ".FileLockDB/MY_PHOTOS").isDirectory());

        // The same name again is refused with a message, leaving seven cells.
        addFolder(home, "MY PHOTOS");
        assertTrue(shows(home, "Already Exist"));
        assertEquals(7, grid(home).getAdapter().getCount());
    }

    /**
     * Works only after buyPremium: the dialog must hold an EditText, or find returns null and
     * setText throws.
     */
    private static void addFolder(FrontActivityINAPP123 home, String name) {
        home.findViewById(R.id.imageButton_add).performClick();
        idle();
        Dialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void removedFolderStaysRemoved() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("value1235776", "RUNNER").commit();
        // Preference, folder row, table and locked file are all seeded before launch, so the home
        // screen builds a seventh cell with one item from them.
        DataBaseHelper db = new DataBaseHelper(app);
        db.createTableOfFolderStore("ABCD1234AACCZZXRT1255");
        db.createTableofFolderStoreINSERT("MY PHOTOS", "def");
        db.createTableOfFolderNOTEXIST("MY_PHOTOS");
        File locked = write(new File(storage, ".FileLockDB/MY_PHOTOS/b.png.lock_x_"), new byte[]{7});
        // Values in column order: the name twice, the original path, the locked path, the
        // extension, an empty value and false.
        db.insertINTOTable("INSERT INTO MY_PHOTOS VALUES ('b.png','b.png','/x/b.png','" + locked.getAbsolutePath() + "','png','','false')");
        ActivityController<FrontActivityINAPP123> controller = launch();
        FrontActivityINAPP123 home = controller.get();
        assertEquals("MY PHOTOS", cell(home, 6).name);
        assertEquals("1 Item(s)", cell(home, 6).count);

        // The long-click listener is called directly and must return true, which consumes the
        // press.
        assertTrue(grid(home).getOnItemLongClickListener().onItemLongClick(grid(home), null, 6, 6));
        idle();
        // Item 1 of the folder's options is the remove action, confirmed by the next dialog's
        // positive button.
        clickDialogItem(latestDialog(), 1);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(home, "Deleted folder"));
        // Removing a folder deletes its locked files from storage too.
        assertFalse(locked.exists());

        // The grid is checked after a pause and resume, so a folder that came back on resume would
        // fail here.
        controller.pause().resume();
        idle();
        assertEquals(6, grid(home).getAdapter().getCount());
        try {
            // Only a step reads the schema anew; a prepare alone may still see the dropped table.
            db.fetchData("MY_PHOTOS").getCount();
            throw new AssertionError("the folder's table is still there");
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void tappingAFolderOpensItsScreen() throws Exception {
        FrontActivityINAPP123 home = launch().get();
        // Positions 0 to 3 open the type screens; Unknown files and Private both use
        // CustomFolderActivity.
        Class<?>[] screens = {VideoActivity.class, ImageActivity.class, MusicActivity.class, DocumentActivity.class,
                CustomFolderActivity.class, CustomFolderActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid(home).performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each started intent carries the cell's name under key1.
            assertEquals(cell(home, i).name, started.getStringExtra("key1"));
        }
    }

    @Test
    public void everySixthStartOffersTheFileEncryptor() throws Exception {
        // With num_start at 5 beforehand, this launch is the one that shows the offer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("num_start", 5).commit();
        FrontActivityINAPP123 home = launch().get();
        Dialog dialog = latestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "File Encryptor(AES)"));

        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(home).getNextStartedActivity();
        // The positive button opens the store page through a market: URI.
        assertEquals("market://details?id=eb.filelock.com.file.enc", market.getDataString());

        // checkActivities(true) makes starting an intent that no activity handles throw, so the
        // second click reaches the dialog's fallback toast.
        shadowOf(app).checkActivities(true);
        home.showEncryptorDialog();
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error with google Play Store App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettings() throws Exception {
        FrontActivityINAPP123 home = launch().get();
        home.findViewById(R.id.imageButton_settings).performClick();
        assertEquals(SetttingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
