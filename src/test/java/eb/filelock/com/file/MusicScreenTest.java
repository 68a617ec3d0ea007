/*
 * Runs the shared TypeScreenTest cases against the Music folder, the third home cell.
 */
package eb.filelock.com.file;

public class MusicScreenTest extends TypeScreenTest {

    public MusicScreenTest() {
        super(2, "Music", "mp3", "audio/*", true, 5);
    }
}
