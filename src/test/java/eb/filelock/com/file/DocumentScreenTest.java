/*
 * Runs the shared TypeScreenTest cases against the Document folder, the fourth home cell.
 */
package eb.filelock.com.file;

public class DocumentScreenTest extends TypeScreenTest {

    public DocumentScreenTest() {
        super(3, "Document", "pdf", "application/pdf", true, 5);
    }
}
