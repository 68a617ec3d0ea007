package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import ebb.utils.GridItemFront;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsTheSixBuiltInFolders() throws Exception {
        FrontActivityINAPP123 home = launch();
        GridView grid = (GridView) home.findViewById(R.id.gridView_front);
        String[] names = {"Video", "Image", "Music", "Document", "Unknown files", "Private"};
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            GridItemFront item = (GridItemFront) grid.getAdapter().getItem(i);
            assertEquals(names[i], item.name);
            assertEquals("0 Item(s)", item.count);
        }
    }
}
