/*
 * Builds the list of storage roots to scan, which is either empty or holds just the primary
 * external storage path; callers must handle the empty list when that storage is absent or not a
 * directory.
 */
package eb.filelock.com.file;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the pickers scan: the primary external storage, when it is a readable
 * directory.
 */
public class StorageUtils {

    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) {
            list.add(new StorageInfo(primary.getAbsolutePath()));
        }
        return list;
    }
}
