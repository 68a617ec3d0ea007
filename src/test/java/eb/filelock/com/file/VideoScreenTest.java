/*
 * Passes video settings to the inherited TypeScreenTest setup, then checks that the first row, for
 * a file locked at Movies/t, shows its icon and hides its progress bar once idle() has run.
 */
package eb.filelock.com.file;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class VideoScreenTest extends TypeScreenTest {

    public VideoScreenTest() {
        super(0, "Video", "mp4", "video/*", false, 10);
    }

    @Test
    public void rowWithoutAThumbnailStopsSpinning() throws Exception {
        lockOnScreen("Movies/t");
        View row = row(screen, 0);
        idle();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_adapter_icon).getVisibility());
    }
}
