package eb.filelock.com.file;

public class MusicScreenTest extends TypeScreenTest {

    @Override
    int position() {
        return 2;
    }

    @Override
    String type() {
        return "Music";
    }

    @Override
    String extension() {
        return "mp3";
    }

    @Override
    String mime() {
        return "audio/*";
    }

    @Override
    boolean pickerAsks() {
        return true;
    }

    @Override
    int freeLimit() {
        return 5;
    }
}
