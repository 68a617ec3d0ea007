package eb.filelock.com.file;

public class VideoScreenTest extends TypeScreenTest {

    public VideoScreenTest() {
        super(0, "Video", "mp4", "video/*", false, 10);
    }
}
