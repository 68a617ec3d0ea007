/*
 * Plain holder of six strings describing one locked file: name, extension, type label, original
 * path, current path and formatted size. Each field is set once by the constructor and read
 * directly.
 */
package folder.image.image;

public class DBItem {
    String name,file_extension,type_lock,path,current_path,size;

    public DBItem(String name, String file_extension, String type_lock, String path,String current_path,String size) {
        this.name = name;
        this.file_extension = file_extension;
        this.type_lock = type_lock;
        this.path = path;
        this.current_path = current_path;
        this.size = size;
    }
}
