package custom.folder.act;

/**
 * holds one row of a folder table; every field, size included, is kept as a string
 */
public class CDBItem{

    String  name // file name
            , file_extension
            , type_lock // "false" for an unlocked file
            , path // original path of the file (may or may not exist)
            , current_path // current location of the file
            , size ;

    public CDBItem(String name , String file_extension, String type_lock, String path , String current_path , String size){
        this.name = name ;
        this.file_extension = file_extension ;
        this.type_lock = type_lock ;
        this.path = path ;
        this.current_path = current_path ;
        this.size = size ;
    }


}
