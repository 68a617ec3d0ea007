/*
 * Plain record for one scan result; DSearchItems sets folder_or_file to "folder" or "file", shares
 * index between a folder and its files, and leaves size empty for folders.
 */
package folder.image.document;

public class DSearchResultItem {
    public int index;
    public String folder_or_file;
    public String name;
    public String path;
    public String size;
    DSearchResultItem(int index,String folder_or_file,String name,String path,String size){
        this.index = index;
        this.folder_or_file = folder_or_file;
        this.name = name;
        this.path = path;
        this.size = size;
    }

}
