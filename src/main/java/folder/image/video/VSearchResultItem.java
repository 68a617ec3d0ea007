/*
 * One scan result: index links a "folder" entry to its "file" entries, path is the folder or file
 * path, and size holds formatted text that is empty for folders.
 */
package folder.image.video;

public class VSearchResultItem {
    public int index;
    public String folder_or_file; //folder file
    public String name;
    public String path;
    public String size;

    VSearchResultItem(int index,String folder_or_file,String name,String path,String size){
        this.index=index;
        this.folder_or_file=folder_or_file;
        this.name=name;
        this.path=path;
        this.size=size;
    }
}
