/*
 * Shows the locked files of one named folder, whose records sit in a database table and whose
 * files sit in a directory under external storage's .FileLockDB, both named after the folder with
 * spaces turned to underscores. fetchAndFillList rebuilds the list from the table; along the way
 * it deletes directory files that no row names and drops rows whose file has gone. Tapping a row
 * offers View, Unlock (a CAsyncUnlockingMoving task) or Delete (a DeleteFile task, which refreshes
 * the list when done). The toolbar add button opens a file browser: loadFileList and
 * showFileDialog share mPath and mFileList, and picking a file hands it to a CAsyncLockingMoving
 * task.
 */
package custom.folder.act;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eb.filelock.com.file.R;

import ebb.utils.DataBaseHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class CustomFolderActivity extends AppCompatActivity {
	CAsyncLockingMoving asy;
	List<CDBItem> list = new ArrayList<>();
	DataBaseHelper db;
	ListView lv;
	ProgressBar pb;
	String folder_name;
	final int DIALOG_LOAD_FILE = 1000;

	CustomListViewItemAdapter adapter;

	private String mChosenFile;
	private String[] mFileList;
	File mPath;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Scales by powers of 1000 (si) or 1024 and picks the prefix letter by exponent. For example,
	 * 1500 with si gives exp = floor(log 1500 / log 1000) = 1, so "k" and 1500/1000, printed as
	 * "1.5 kB". 2048 without si gives exp 1, so "Ki" and "2.0 KiB". Anything below one unit
	 * returns plain bytes, such as "999 B", so exp - 1 is never negative there.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_folder);
		mPath = new File(Environment.getExternalStorageDirectory().toString());
		folder_name = getIntent().getStringExtra("key1");

		db = new DataBaseHelper(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_front);
		lv = (ListView) findViewById(R.id.ls_locked);
		TextView t = ((TextView) toolbar.findViewById(R.id.toolbar_title));
		t.setText(folder_name + " Locker");

		// Runs after the title is set, so the title keeps its spaces. From here on the underscore
		// form, such as "My_Docs" for "My Docs", is the table name and the directory name.
		folder_name = folder_name.replaceAll(" ", "_");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				Log.e("position", "" + position);

				final CharSequence[] options = {"View", "Unlock", "Delete"};
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CustomFolderActivity.this);
				builder.setTitle("Choose an option");
				builder.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Read at click time from the list field, which fetchAndFillList replaces
						// on every refresh; position is the row tapped in the adapter built from
						// that same list.
						final CDBItem item = list.get(position);

						switch (which) {
							case 0:
								try {
									Uri uri = Uri.fromFile(new File(item.current_path));
									Log.e("asd", "asd");

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(uri, "*/*");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(
											CustomFolderActivity.this,
											"Sorry, No Application Available to view this file",
											Toast.LENGTH_LONG).show();
								}
								break;
							// The local asy below shadows the field of the same name, so the field
							// is not touched here.
							case 1: {
								ProgressDialog progressDialog = new ProgressDialog(
										CustomFolderActivity.this);
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progressDialog.setMessage("Preparing...");
								progressDialog.setCancelable(false);

								progressDialog.show();
								CAsyncUnlockingMoving asy = new CAsyncUnlockingMoving(
										item.current_path, item.name,
										item.path, progressDialog,
										CustomFolderActivity.this,
										CustomFolderActivity.this, folder_name);
								asy.execute();
							}
							break;
							case 2:
								final AlertDialog.Builder builder1 = new AlertDialog.Builder(
										CustomFolderActivity.this);
								builder1.setTitle("Alert");
								builder1.setTitle("Delete this file permanently, Are you sure?");

								builder1.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The confirmation closes first; DeleteFile then
												// removes the file and its row off the UI thread and
												// rebuilds the list in onPostExecute.
												dialog.dismiss();
												new DeleteFile(builder1, item, CustomFolderActivity.this).execute();
											}
										});

								builder1.setNegativeButton("Cancel", null);

								builder1.show();
						}
					}
				});
				builder.show();
			}
		});

		toolbar.findViewById(R.id.imageButton_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("ABCDEFGH", "ass");
						// Must run before showFileDialog so that mFileList matches mPath. mPath
						// keeps its last browsed value, so the browser reopens where it was left
						// rather than at the storage root.
						loadFileList(mPath.getAbsolutePath());

						Dialog dialog = showFileDialog(DIALOG_LOAD_FILE);
						dialog.show();

					}
				});
		fetchAndFillList();
	}

	public void fetchAndFillList() {

		// A fresh list is built on each call, and the adapter gets a new one below, so the old
		// adapter is never changed in place.
		list = new ArrayList<CDBItem>();
		pb = (ProgressBar) findViewById(R.id.progressbar);
		lv = (ListView) findViewById(R.id.ls_locked);
		// Makes sure the table exists before it is queried, so the first open of a new folder gets
		// an empty cursor instead of a failed query.
		db.createTableOfFolderNOTEXIST(folder_name);
		Cursor c2, c1 = db.fetchData(folder_name);
		// c2 and c1 are the same cursor. checkInDB moves it, which is why the row reading below
		// starts again with moveToFirst.
		c2 = c1;

		File mPath_temp = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
		new File(mPath_temp.getAbsolutePath() + "/" + folder_name).mkdir();

		File f_list[] = new File(mPath_temp.getAbsolutePath()
				+ "/" + folder_name).listFiles();
		// null when the folder could not be made, e.g. without storage: no stray files to remove
		if (f_list == null) f_list = new File[0];
		Log.e("DD", "" + f_list.length);
		// Any file in the folder's directory whose absolute path matches no row's column 3 is
		// deleted. This costs one full cursor scan per file.
		for (File f : f_list) {
			if (checkInDB(f, c2)) {

			} else {
				try {
					f.delete();
				} catch (Exception e) {
				}
			}
		}

		if (c1.getCount() > 0) {

			String s = "", size = "";
			// The first row is handled here and the rest in the while loop. moveToFirst also
			// rewinds the cursor after checkInDB has left it at the end.
			if (c1.moveToFirst()) {
				size = "";

				try {
					File f = new File(c1.getString(3));
					// size stays "" if reading the length throws. Column 3 holds the stored file
					// path, the same value checkInDB compares and DeleteFile removes by.
					size = humanReadableByteCount(f.length(), true);
				} catch (Exception e) {
				}
				;

				// Column 6 holding "false" shows as "Locked"; any other value shows as "Enc".
				s = (c1.getString(6).equals("false") ? "Locked" : "Enc");
				if (new File(c1.getString(3)).isFile()) {
					list.add(new CDBItem(c1.getString(0),
							c1.getString(4).toUpperCase(), s,
							c1.getString(2), c1.getString(3), size));
				} else {
					Log.e("FNF", "FNF");
					// A row whose path is not an existing file is dropped from the table and left
					// out of the list, so the list holds only files that are present.
					db.deleteFromTableByPath(folder_name, "",
							c1.getString(3));
				}
			}

			while (c1.moveToNext()) {
				size = "";

				try {
					File f = new File(c1.getString(3));
					size = humanReadableByteCount(f.length(), true);
				} catch (Exception e) {
				}
				;

				// Same handling as the first row; the two blocks must stay in step.
				s = (c1.getString(6).equals("false") ? "Locked" : "Enc");
				if (new File(c1.getString(3)).isFile()) {
					list.add(new CDBItem(c1.getString(0),
							c1.getString(4).toUpperCase(), s,
							c1.getString(2), c1.getString(3), size));
				} else {
					Log.e("FNF", "FNF");
					db.deleteFromTableByPath(folder_name, "",
							c1.getString(3));
				}

			}
			adapter = new CustomListViewItemAdapter(CustomFolderActivity.this,
					R.layout.listview_locked_single_item, list);
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
		} else {
			// With no rows the list is empty, but the adapter is still set so any earlier rows
			// disappear, and a snackbar tells the user.
			adapter = new CustomListViewItemAdapter(CustomFolderActivity.this,
					R.layout.listview_locked_single_item, list);
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
			Snackbar snackbar = Snackbar
					.make(getWindow().getDecorView().findViewById(
							android.R.id.content),
							"Sorry, No locked files found.",
							Snackbar.LENGTH_LONG);

			// Changing message text color
			View snackBarView = snackbar.getView();
			TextView tv = (TextView) snackBarView
					.findViewById(R.id.snackbar_text);
			tv.setTextColor(Color.WHITE);
			snackBarView.setBackgroundColor(getResources().getColor(
					R.color.primaryColor));
			snackbar.show();
		}
		// Closed here because the cursor is used both for checkInDB and for building the list.
		c1.close();
	}

	/**
	 * Updates mPath to the given path and fills mFileList with the names of its files and
	 * subdirectories. A path that doesn't exist gives an empty array. mPath.list can also return
	 * null, which showFileDialog handles.
	 */
	void loadFileList(String path) {
		try {
			mPath = new File(path);
		} catch (SecurityException e) {
		}
		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return sel.isFile() || sel.isDirectory();
				}
			};

			mFileList = mPath.list(filter);
		} else {
			mFileList = new String[0];
		}
	}

	/**
	 * Every browse step builds and shows a new dialog. UP and choosing a directory reload the list
	 * and call this again, so the chain of mPath, mFileList and this dialog repeats for each
	 * level.
	 */
	public Dialog showFileDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// DIALOG_LOAD_FILE is the only id handled; any other id shows an untitled dialog with no
		// buttons or items.
		switch (id) {
			case DIALOG_LOAD_FILE:
				builder.setTitle(mPath.getAbsolutePath());
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {
								// Both branches are empty, so Cancel only closes the dialog.
								if (mPath.canWrite()) {

								} else {
								}
							}
						});


				builder.setNegativeButton("UP", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Stops at "/" because getParent would return null there. Otherwise it
						// moves to the parent, e.g. "/storage/emulated/0" becomes
						// "/storage/emulated".
						if (!mPath.toString().equalsIgnoreCase("/")) {
							mPath = new File(mPath.getParent());
						} else {
							Toast.makeText(
									CustomFolderActivity.this,
									"Root directory, no more UP!",
									Toast.LENGTH_LONG).show();
						}
						loadFileList(mPath.getAbsolutePath());
						showFileDialog(DIALOG_LOAD_FILE);
					}
				});
				// A null mFileList, which File.list returns when the path can't be listed, gives a
				// dialog with just the buttons. It is created but not shown here.
				if (mFileList == null) {
					dialog = builder.create();
					return dialog;
				}

				builder.setItems(mFileList, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mChosenFile = mFileList[which];
						// A trailing "/" is added, and File ignores it when checking isFile. For a
						// file the slash is removed below. For example, picking "a.jpg" in
						// "/storage/emulated/0" gives "/storage/emulated/0/a.jpg".
						mChosenFile = mPath + "/" + mChosenFile + "/";
						File temp_file = new File(mChosenFile);
						if (temp_file.isFile()) {
							mChosenFile = mChosenFile.substring(0, mChosenFile.length() - 1);
							try {
								File rootFolder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");

								try {
									rootFolder.mkdirs();
									File output_folder = new File(rootFolder.getAbsolutePath() + "/" + folder_name);
									output_folder.mkdirs();
									// Splitting "/storage/emulated/0/a.jpg" gives "", "storage",
									// "emulated", "0", "a.jpg". file_name is "a.jpg", and joining
									// the rest with "/" gives input "/storage/emulated/0/", with
									// its leading slash coming from the empty first part.
									String split[] = mChosenFile.split("/");
									String file_name = split[split.length - 1];
									String input = "";
									for (int i = 0; i < split.length - 1; i++) {
										input += split[i] + "/";
									}
									Log.e("mChosenFile11", mChosenFile);
									Log.e("input", input);
									Log.e("file_name", file_name);
									Log.e("output", output_folder.getAbsolutePath());

									ProgressDialog progressDialog = new ProgressDialog(
											CustomFolderActivity.this);
									progressDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progressDialog.setMessage("Preparing...");
									progressDialog.setCancelable(false);

									progressDialog.show();
									CAsyncLockingMoving asy = new CAsyncLockingMoving(input, file_name,
											output_folder.getAbsolutePath() + "/",
											progressDialog, CustomFolderActivity.this,
											CustomFolderActivity.this, folder_name);
									asy.execute();

								} catch (Exception e) {
									Log.e("Error create folder", e.toString());
								}
							} catch (Exception e) {
							}

						} else {
							// A directory becomes the new mPath; its listing opens in a new
							// dialog.
							loadFileList(mChosenFile);
							showFileDialog(DIALOG_LOAD_FILE);
						}
					}

				});


				break;
		}
		dialog = builder.show();
		return dialog;
	}

	/**
	 * Scans column 3 of every row and compares it to the file's absolute path, ignoring case. It
	 * returns true at the first match and false on an empty cursor. It leaves the cursor at the
	 * match or past the end, and callers sharing the cursor must rewind it.
	 */
	public boolean checkInDB(File f, Cursor c) {
		String s = f.getAbsolutePath();

		if (c.moveToFirst()) {
			boolean z = c.getString(3).equalsIgnoreCase(s);
			if (z) {
				return true;
			}
		}
		while (c.moveToNext()) {
			boolean z = c.getString(3).equalsIgnoreCase(s);
			if (z) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Asynctask to Delete the file
	 */
	class DeleteFile extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog dialog;
		AlertDialog.Builder builder1;
		CDBItem item;
		Context c;

		/**
		 * Only item is used by the task; it supplies the path that removes both the file and its
		 * table row.
		 */
		DeleteFile(AlertDialog.Builder builder1, CDBItem item, Context c) {
			this.builder1 = builder1;
			this.item = item;
			this.c = c;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				new File(item.current_path).delete();
			} catch (Exception e) {
			}
			// The table is created if needed so the delete by path runs even on a folder never
			// listed before. The row goes whether or not the file delete succeeded.
			db.createTableOfFolderNOTEXIST(folder_name);
			db.deleteFromTableByPath(folder_name, "",
					item.current_path);

			return false;
		}

		@Override
		protected void onPostExecute(Boolean bfinish) {

			super.onPostExecute(bfinish);

			try {
				fetchAndFillList();

				Snackbar snackbar = Snackbar
						.make(getWindow().getDecorView().findViewById(
								android.R.id.content), "Deleted file",
								Snackbar.LENGTH_LONG);

				// Changing message text color
				View snackBarView = snackbar.getView();

				TextView tv = (TextView) snackBarView
						.findViewById(R.id.snackbar_text);
				tv.setTextColor(Color.WHITE);
				snackBarView.setBackgroundColor(getResources().getColor(
						R.color.primaryColor));
				snackbar.show();

			} catch (Exception e) {
			}

		}
	}
}
