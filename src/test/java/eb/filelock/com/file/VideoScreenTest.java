package eb.filelock.com.file;

public class VideoScreenTest extends TypeScreenTest {

    @Override
    int position() {
        return 0;
    }

    @Override
    String type() {
        return "Video";
    }

    @Override
    String extension() {
        return "mp4";
    }

    @Override
    String mime() {
        return "video/*";
    }

    @Override
    boolean pickerAsks() {
        return false;
    }

    @Override
    int freeLimit() {
        return 10;
    }
}
