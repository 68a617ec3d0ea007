/*
 * One scan result: index ties a folder to its files; folder_or_file holds "folder" or "file"; size
 * is formatted text, empty for folders.
 */
package folder.image.image;

public class SearchResultItem {
	SearchResultItem(int index, String type, String name, String path,
			String size) {
		this.index = index;
		this.folder_or_file = type;
		this.name = name;
		this.path = path;
		this.size = size;
	}

	public int index;
	public String folder_or_file;
	public String name, path, size;

}
