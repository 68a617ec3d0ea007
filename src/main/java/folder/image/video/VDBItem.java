package folder.image.video;

/**
 * Holder for one row of VCustomListViewItemAdapter. Every value is shown as given, including size,
 * which is text.
 */
public class VDBItem {
    String name;    //name of the file
    String file_extension; //extension of the file
    String type_lock;
    String path;
    String current_path; //current path of the file, used to view it
    String size;


    public VDBItem(String name, String file_extension, String type_lock, String path, String current_path,String size) {
        this.name = name;
        this.file_extension = file_extension;
        this.type_lock = type_lock;
        this.path = path;
        this.current_path = current_path;
        this.size = size;
    }
}
