/*
 * Searches storage in the background for files whose extension is in the allowed list, grouping
 * them by parent folder, then builds a grid adapter sized to the screen. doInBackground walks each
 * storage root from StorageUtils, or the primary external directory when that list is null. It
 * skips dot-named entries and a top-level Android folder, and recurses through addfiles. addfiles
 * fills three shared lists: folder_list with one entry per folder, thumb_img with the first
 * matching file of each folder, and list with folder entries mixed with their files. onPostExecute
 * then passes these lists to CustomGridViewAdapterFolder and the SendBackList callback.
 */
package folder.image.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import eb.filelock.com.file.R;
import eb.filelock.com.file.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchItems extends
		AsyncTask<Void, List<SearchResultItem>, List<SearchResultItem>> {

	String[] allowable_extension;
	int indexm;
	Context ct;
	List<SearchResultItem> thumb_img = new ArrayList<SearchResultItem>();
	List<SearchResultItem> list = new ArrayList<SearchResultItem>();
	List<SearchResultItem> folder_list = new ArrayList<SearchResultItem>();
	CustomGridViewAdapterFolder customGridAdapterFolder;

	ProgressBar pb;
	FolderActivity act;
	SendBackList obj;
	GridView gv;

	public SearchItems(SendBackList obj, String[] allowable_extension,
			FolderActivity c, GridView gv, ProgressBar pb) {
		this.allowable_extension = allowable_extension;
		// Starts at -1 so the first folder found gets index 0; it grows by one per newly seen
		// folder.
		this.indexm = -1;
		this.ct = c;
		this.gv = gv;
		this.pb = pb;
		this.act = c;
		this.obj = obj;
	}

	@Override
	protected List<SearchResultItem> doInBackground(Void... params) {
		List<StorageUtils.StorageInfo> c = StorageUtils.getStorageList();

		
		if (c != null) {
			Log.e("QA1", "" + c.size());
			for (int i = 0; i < c.size(); i++) {
				Log.e("QA", c.get(i).path);
				File f = new File(c.get(i).path);
				// listFiles returns null for unreadable paths, hence the check.
				File[] fffs = f.listFiles();
				if (fffs != null) {

					for (File ff : fffs) {

						String[] ar = ff.getAbsolutePath().split("/");
						String folder_file_name = ar[ar.length - 1];
						// Looks only at the last path segment; hidden entries and "Android" in any
						// letter case are not scanned.
						if (folder_file_name.charAt(0) != '.') {
							if (!folder_file_name.equalsIgnoreCase("Android"))
								addfiles(ff, allowable_extension);
						}
					}

				}
			}

		} else {
			File f = Environment.getExternalStorageDirectory();
			File[] fffs = f.listFiles();
			if (fffs != null) {

				for (File ff : fffs) {

					String[] ar = ff.getAbsolutePath().split("/");
					String folder_file_name = ar[ar.length - 1];
					if (folder_file_name.charAt(0) != '.') {
						if (!folder_file_name.equalsIgnoreCase("Android"))
							addfiles(ff, allowable_extension);
					}
				}

			}

		}

		return list;

	}

	@Override
	protected void onProgressUpdate(List<SearchResultItem>... values) {
		super.onProgressUpdate(values);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(List<SearchResultItem> result) {
		super.onPostExecute(result);
		try {
			Display dis = act.getWindowManager().getDefaultDisplay();

			// Raw pixel sizes from the deprecated Display getters, hence the suppression
			// annotation.
			int width = dis.getWidth();
			int height = dis.getHeight();

			float dpHeight = height;
			float dpWidth = width;

			// Example: portrait at 1080 px wide gives 2 columns and a cell size of (1080-10)/3,
			// about 356.7. Landscape uses 3 columns and height minus 10, divided by 4.
			if (((Activity) ct).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// portrait
				gv.setNumColumns(2);
				customGridAdapterFolder = new CustomGridViewAdapterFolder(ct,
						R.layout.gridview_image_folder_single_item, folder_list,
						(dpWidth - 10) / (3),thumb_img,list);

			} else {
				gv.setNumColumns(3);
				customGridAdapterFolder = new CustomGridViewAdapterFolder(ct,
						R.layout.gridview_image_folder_single_item, folder_list,
						(dpHeight - 10) / (4),thumb_img,list);
			}
			// The caller receives the list and adapter before the grid becomes visible.
			obj.setList(list, customGridAdapterFolder);
			pb.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
			gv.setAdapter(customGridAdapterFolder);
		} catch (Exception e) {
			// A failure here is only logged; the progress bar and hidden grid stay as they were.
			Log.e("customVIEW ERROR", e.toString());
		}
	}

	public void addfiles(File f, String[] allowable_extension) {
		if (f.isDirectory()) {

			File[] fff = f.listFiles();
			Log.e("121", f.getAbsolutePath());
			if (fff != null) {
				for (File ff : fff) {
					String[] ar = ff.getAbsolutePath().split("/");
					String folder_file_name = ar[ar.length - 1];

					if (folder_file_name.charAt(0) != '.') {
						addfiles(ff, allowable_extension);
					}

				}
			}

		} else {
			// check extension
			String filename = f.getAbsolutePath();

			// The extension is the text after the last dot, matched case-insensitively; a name
			// without a dot compares its whole path.
			String[] filenameArray = filename.split("\\.");
			String extension = filenameArray[filenameArray.length - 1];
			for (String ex : allowable_extension) {
				if (ex.equalsIgnoreCase(extension)) {

					// Only folder entries store a folder path, so a match means this file's folder
					// was already recorded.
					if (containInGroup(f.getParent())) {

						String[] filenameArray1 = filename.split("/");
						// Tagged with its own folder's index, which is not always the newest.
						int index = indexm;
						for (SearchResultItem o : folder_list) if (o.path.equals(f.getParent())) index = o.index;
						list.add(new SearchResultItem(index, "file",
								filenameArray1[filenameArray1.length - 1], f
										.getAbsolutePath(),
								humanReadableByteCount(f.length(), false)));

					} else {

						// First match in a new folder: it gets a new index, a folder_list entry
						// and a thumbnail in thumb_img, plus a folder entry and then the file in
						// list. Example: /a/x.jpg, /a/y.jpg, /b/z.png gives list [a#0, x#0, y#0,
						// b#1, z#1].
						indexm++;
						String[] filenameArray1 = filename.split("/");
						folder_list.add(new SearchResultItem(indexm, "folder",
								filenameArray1[filenameArray1.length - 2], f
										.getParent(), ""));
						thumb_img.add(new SearchResultItem(indexm, "file",
								filenameArray1[filenameArray1.length - 1], f
										.getAbsolutePath(),
								humanReadableByteCount(f.length(), false)));

						list.add(new SearchResultItem(indexm, "folder",
								filenameArray1[filenameArray1.length - 2], f
										.getParent(), ""));
						list.add(new SearchResultItem(indexm, "file",
								filenameArray1[filenameArray1.length - 1], f
										.getAbsolutePath(),
								humanReadableByteCount(f.length(), false)));
					}

				}
			}

		}
	}

	public String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		String s = "";
		if (bytes < unit)
			s = bytes + " B";
		else {
			// Example: 1536 bytes in binary mode gives exp 1, prefix "Ki" and "1.5 KiB"; below the
			// unit it gives plain bytes such as "512 B".
			int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
					+ (si ? "" : "i");
			// String.format uses the default locale, so the decimal separator can vary.
			s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
		return s;
	}

	public boolean containInGroup(String sf) {
		// Linear scan of the whole list, so each matching file costs time in proportion to results
		// so far.
		for (SearchResultItem o : list) {
			if (o.path.equals(sf) == true)
				return true;
		}
		return false;
	}

	public interface SendBackList {
		void setList(List<SearchResultItem> list,
				CustomGridViewAdapterFolder customGridAdapterFolder);

	}
}
