/*
 * Drives the folder screen the way a user does: a folder row is seeded in the database, the home
 * grid cell is tapped, and the intent the home screen sent is built into the folder screen.
 * Locking goes through the add button's browse dialogs; each later test then picks View, Unlock or
 * Delete from the row's option list by position and checks the file on storage, the table's row
 * count and the screen. The failure tests block a move by placing a directory where the file has
 * to go.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import custom.folder.act.CustomFolderActivity;

import ebb.utils.DataBaseHelper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Listing, viewing, unlocking, deleting and locking on CustomFolderActivity, opened from the home
 * grid: a user folder named with a space, whose table and directory use an underscore.
 */
public class CustomFolderTest extends AppTest {

    /**
     * Five known bytes, so a moved file can be compared whole and its size shows as "5 B".
     */
    static final byte[] BYTES = {3, 1, 4, 1, 5};

    /**
     * The home cell position decides the folder: 4 and 5 are the built-in Unknown files and
     * Private lockers, 6 the first user folder.
     */
    private CustomFolderActivity openFolder(int position) throws Exception {
        FrontActivityINAPP123 home = launch().get();
        ((GridView) home.findViewById(R.id.gridView_front)).performItemClick(null, position, position);
        return (CustomFolderActivity) start(shadowOf(home).getNextStartedActivity());
    }

    private CustomFolderActivity openUserFolder() throws Exception {
        DataBaseHelper db = new DataBaseHelper(app);
        // The folder store table must exist before the insert; the folder keeps its space in this
        // row while its table and directory are MY_PHOTOS.
        db.createTableOfFolderStore("ABCD1234AACCZZXRT1255");
        db.createTableofFolderStoreINSERT("MY PHOTOS", "def");
        return openFolder(6);
    }

    /**
     * Clicks the dialog row whose text equals name exactly; throwing when it is absent keeps a
     * missing entry from passing unnoticed.
     */
    private static void pick(String name) {
        Dialog dialog = latestDialog();
        ListAdapter items = ((AlertDialog) dialog).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(name)) {
                clickDialogItem(dialog, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** Browses from the storage root into Docs, UP, into Docs again, and taps the file. */
    private File lockByBrowsing(CustomFolderActivity screen) throws Exception {
        File original = write(new File(storage, "Docs/notes.txt"), BYTES);
        screen.findViewById(R.id.imageButton_add).performClick();
        idle();
        pick("Docs");
        // The browse dialog shows the current path, which proves the tap entered Docs.
        assertTrue(dialogShows(storage.getAbsolutePath() + "/Docs"));
        // In the browse dialog the negative button goes up one level, checked by the root path
        // showing again.
        clickButton(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogShows(storage.getAbsolutePath()));
        pick("Docs");
        // Tapping a file rather than a directory locks it straight away, with no confirm step
        // before the assertions run.
        pick("notes.txt");
        return original;
    }

    /**
     * option is the position in the row's action list: 0 view, 1 unlock, 2 delete, as the tests
     * below use it.
     */
    private static void choose(CustomFolderActivity screen, int option) {
        ListView lv = (ListView) screen.findViewById(R.id.ls_locked);
        // Always acts on the first locked row, the only one these tests create.
        lv.performItemClick(null, 0, 0);
        idle();
        clickDialogItem(latestDialog(), option);
    }

    @Test
    public void lockAFileFoundByBrowsing() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        File original = lockByBrowsing(screen);

        assertFalse(original.exists());
        // The locked copy is byte-for-byte equal to the original, so locking stores the content
        // unchanged.
        assertArrayEquals(BYTES, Files.readAllBytes(lockedFile("MY_PHOTOS", original).toPath()));
        assertEquals(1, rows("MY_PHOTOS"));
        ListView lv = (ListView) screen.findViewById(R.id.ls_locked);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.iv_adapter_title)).getText().toString());
        // The type column shows the extension in upper case, and the size is the byte count with a
        // B unit.
        assertEquals("TXT", ((TextView) row.findViewById(R.id.iv_adapter_type_ext)).getText().toString());
        assertEquals("5 B", ((TextView) row.findViewById(R.id.iv_adapter_size)).getText().toString());
    }

    @Test
    public void viewOpensAnyType() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        File original = lockByBrowsing(screen);

        choose(screen, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("*/*", view.getType());
        assertEquals(Uri.fromFile(lockedFile("MY_PHOTOS", original)), view.getData());
    }

    @Test
    public void unlockPutsTheFileBack() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        File original = lockByBrowsing(screen);

        choose(screen, 1);
        assertArrayEquals(BYTES, Files.readAllBytes(original.toPath()));
        assertFalse(lockedFile("MY_PHOTOS", original).exists());
        assertEquals(0, rows("MY_PHOTOS"));
    }

    @Test
    public void failedLockIsNotShownAsLocked() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        // A directory already sitting at the locked path makes the move fail, so the test sees how
        // a failed lock is reported.
        assertTrue(lockedFile("MY_PHOTOS", new File(storage, "Docs/notes.txt")).mkdirs());

        File original = lockByBrowsing(screen);
        assertFalse(dialogShows("File Locked successfully"));
        assertTrue(original.exists());
        assertEquals(0, rows("MY_PHOTOS"));
    }

    @Test
    public void failedUnlockKeepsTheLockedFileAndRow() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        File original = lockByBrowsing(screen);
        // Directories are placed at the original path and at the same name under the storage root,
        // so the unlock cannot write the file back.
        assertTrue(original.mkdirs());
        assertTrue(new File(storage, original.getName()).mkdirs());

        choose(screen, 1);
        // Matches the app's success text exactly, path after the line break included; the
        // assertion only proves that this message is absent.
        assertFalse(dialogShows("File Unocked successfully \n path : " + original.getAbsolutePath()));
        assertArrayEquals(BYTES, Files.readAllBytes(lockedFile("MY_PHOTOS", original).toPath()));
        assertEquals(1, rows("MY_PHOTOS"));
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        CustomFolderActivity screen = openUserFolder();
        File original = lockByBrowsing(screen);

        choose(screen, 2);
        // Delete asks for confirmation first; the positive button confirms.
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(lockedFile("MY_PHOTOS", original).exists());
        assertEquals(0, rows("MY_PHOTOS"));
        // The confirmation appears as text in the activity window, not in a dialog.
        assertTrue(shows(screen, "Deleted file"));
    }

    @Test
    public void builtInFoldersStartEmpty() throws Exception {
        // Built-in lockers have no rows at first, so the empty message shows until something is
        // locked.
        CustomFolderActivity unknown = openFolder(4);
        assertTrue(shows(unknown, "Unknown files Locker"));
        assertTrue(shows(unknown, "Sorry, No locked files found."));
        CustomFolderActivity secret = openFolder(5);
        assertTrue(shows(secret, "Private Locker"));
        assertEquals(0, ((ListView) secret.findViewById(R.id.ls_locked)).getAdapter().getCount());
    }
}
