/*
 * Holds one locked music entry's text fields; the list adapter loads and opens current_path and
 * only displays path.
 */
package folder.image.music;

public class MDBItem {
    String name,file_extension,type_lock,path,current_path,size;

    public MDBItem(String name,String file_extension,String type_lock,String path,String current_path,String size){
        this.name =name;
        this.file_extension =file_extension;
        this.type_lock =type_lock;
        this.path =path;
        this.current_path =current_path;
        this.size =size;
    }

}
