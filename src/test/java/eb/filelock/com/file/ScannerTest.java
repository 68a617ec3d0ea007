/*
 * Builds a small folder tree and feeds a picker's scanner entries in an order where a subfolder
 * falls between two files of its parent. It then checks, through reflection, that every file row
 * shares its index only with the folder row of its own parent directory. One helper does this for
 * each of the four media types, pairing a picker activity with its scanner class and an extension.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import folder.image.document.DFolderActivity;
import folder.image.document.DSearchItems;
import folder.image.image.FolderActivity;
import folder.image.image.SearchItems;
import folder.image.music.MFolderActivity;
import folder.image.music.MSearchItems;
import folder.image.video.VFolderActivity;
import folder.image.video.VSearchItems;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The pickers' scanners: a file of a folder whose matching subfolder was listed before it still
 * shows under its own folder.
 */
public class ScannerTest extends AppTest {

    private void check(Class<? extends Activity> picker, Class<?> scanner, String ext) throws Exception {
        File a1 = write(new File(storage, "Pics/a1." + ext), new byte[]{1});
        File s1 = write(new File(storage, "Pics/Sub/s1." + ext), new byte[]{2});
        File a2 = write(new File(storage, "Pics/a2." + ext), new byte[]{3});
        Activity activity = Robolectric.buildActivity(picker).setup().get();
        String[] extensions = {ext};
        // The scanner's first public constructor takes five arguments; only the extensions and the
        // activity are given here, and nulls fill the rest.
        Object scan = scanner.getConstructors()[0].newInstance(null, extensions, activity, null, null);
        // Order matters: a1, then the Sub folder, then a2, so a2 is added after Sub's entries and
        // must still be indexed under Pics.
        for (File f : new File[]{a1, s1.getParentFile(), a2}) {
            scanner.getMethod("addfiles", File.class, String[].class).invoke(scan, f, extensions);
        }

        Field field = scanner.getDeclaredField("list");
        field.setAccessible(true);
        List<?> list = (List<?>) field.get(scan);
        int files = 0;
        for (Object file : list) {
            if (get(file, "folder_or_file").equals("file")) {
                files++;
                String parent = new File((String) get(file, "path")).getParent();
                for (Object folder : list) {
                    // Rows are tied together by equal index values, so any folder row sharing this
                    // file's index must carry the file's parent path.
                    if (get(folder, "folder_or_file").equals("folder") && get(folder, "index").equals(get(file, "index"))) {
                        assertEquals(parent, get(folder, "path"));
                    }
                }
            }
        }
        // a1, s1 and a2 must each be listed once as a file; any other count means a file was
        // dropped or doubled.
        assertEquals(3, files);
    }

    private static Object get(Object item, String name) throws Exception {
        return item.getClass().getField(name).get(item);
    }

    @Test
    public void imageFilesStayUnderTheirOwnFolder() throws Exception {
        check(FolderActivity.class, SearchItems.class, "jpg");
    }

    @Test
    public void videoFilesStayUnderTheirOwnFolder() throws Exception {
        check(VFolderActivity.class, VSearchItems.class, "mp4");
    }

    @Test
    public void musicFilesStayUnderTheirOwnFolder() throws Exception {
        check(MFolderActivity.class, MSearchItems.class, "mp3");
    }

    @Test
    public void documentFilesStayUnderTheirOwnFolder() throws Exception {
        check(DFolderActivity.class, DSearchItems.class, "pdf");
    }
}
