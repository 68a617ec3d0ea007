package eb.filelock.com.file;

public class DocumentScreenTest extends TypeScreenTest {

    @Override
    int position() {
        return 3;
    }

    @Override
    String type() {
        return "Document";
    }

    @Override
    String extension() {
        return "pdf";
    }

    @Override
    String mime() {
        return "application/pdf";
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
