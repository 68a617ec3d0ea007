/*
 * Runs the shared TypeScreenTest cases against the Image folder, the second home cell.
 */
package eb.filelock.com.file;

public class ImageScreenTest extends TypeScreenTest {

    public ImageScreenTest() {
        super(1, "Image", "png", "image/jpeg", false, 10);
    }
}
