/*
 * Holds one scan entry; MSearchItems sets folder_or_file to "folder" or "file", and index ties
 * each file to its folder.
 */
package folder.image.music;

public class MSearchResultItem {
    public int index;
    public String folder_or_file;
    public String name;
    public String path;
    public String size;

    MSearchResultItem(int index, String folder_or_file, String name, String path, String size) {
        this.index=index;
        this.folder_or_file=folder_or_file;
        this.name=name;
        this.path=path;
        this.size=size;
    }
}
