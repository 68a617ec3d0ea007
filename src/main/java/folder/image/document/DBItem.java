/*
 * Bundles six strings for one stored document (name, file_extension, type_lock, path, current_path
 * and size), assigned by the constructor.
 */
package folder.image.document;

public class DBItem{

	
	String name;
	String file_extension;
	String type_lock;
	String path;
	String current_path;
	String size;
	
	public DBItem(String name,String file_extension,String type_lock,String path,String current_path,String size)
	{
		this.name=name;
		this.file_extension=file_extension;
		this.type_lock=type_lock;
		this.path=path;
this.current_path=current_path;
	this.size=size;
			
	}
	
	
}
