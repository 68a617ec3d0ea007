package eb.filelock.com.file;

public class ImageScreenTest extends TypeScreenTest {

    @Override
    int position() {
        return 1;
    }

    @Override
    String type() {
        return "Image";
    }

    @Override
    String extension() {
        return "png";
    }

    @Override
    String mime() {
        return "image/jpeg";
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
