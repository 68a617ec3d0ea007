/*
 * Shows the home grid of a file-locking app: six fixed folders followed by user-created folders
 * read from a folder-store table, each labelled with its item count. Setup happens in initiate,
 * which runs once storage write permission is confirmed, either in onCreate or in
 * onRequestPermissionsResult. It wires the toolbar and grid listeners, then starts
 * LoadAndSetAdapterAsy, which rebuilds gridArray off the UI thread through fillArrayAndMakeFolder
 * and installs a fresh adapter. Each folder name maps to a database table and a directory under
 * the hidden .FileLockDB directory on external storage, with spaces turned into underscores.
 * Shared preferences count launches, gate folder creation, and mark whether the leftover-file scan
 * in checkForPreviousInstallation has already run.
 */
package eb.filelock.com.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.PinActivity;

import custom.folder.act.CustomFolderActivity;

import ebb.utils.CustomGridViewAdapter;
import ebb.utils.DataBaseHelper;
import ebb.utils.GridItemFront;

import folder.image.document.DocumentActivity;
import folder.image.image.ImageActivity;
import folder.image.music.MusicActivity;
import folder.image.video.VideoActivity;

import java.io.File;
import java.util.ArrayList;

public class FrontActivityINAPP123 extends PinActivity {

    Toolbar toolbar;
    /**
     * Stays null until initiate runs. onResume relies on that to tell whether setup has happened
     * yet.
     */
    DataBaseHelper db;
    ImageButton settings, addFolder;
    GridView gridView;
    SharedPreferences pref;
    SharedPreferences.Editor prefEditor;
    /**
     * Backing list for the grid, indexed by grid position in the click handlers. Positions 0 to 5
     * hold the fixed folders, in the order fillArrayAndMakeFolder adds them. Each reload assigns a
     * new list, and the adapter built in LoadAndSetAdapterAsy receives whichever list is current
     * at that moment.
     */
    ArrayList<GridItemFront> gridArray = new ArrayList<GridItemFront>();
    /**
     * Set to the .FileLockDB directory by fillArrayAndMakeFolder and by the delete handler.
     * showAddFolderDialog and the backup task build folder paths from it.
     */
    File folder;
    /**
     * Set by the backup task once at least one locked file has been inserted. Its onPostExecute
     * reads it to decide whether to show the restore alert.
     */
    Boolean previous_install_restored = false;
    /**
     * onRequestPermissionsResult handles only results that carry this request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Created in LoadAndSetAdapterAsy.onPostExecute. The add and remove handlers call
     * notifyDataSetChanged on it after they change gridArray.
     */
    CustomGridViewAdapter customGridAdapter;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }


    /**
     * Reloads the grid each time the activity comes back to the front, so item counts changed in
     * the folder screens show up here.
     */
    protected void onResume() {
        super.onResume();
        // Before the storage permission is granted initiate has not run, and there is no db to read.
        if (db == null) return;
        gridArray = new ArrayList<GridItemFront>();
        new LoadAndSetAdapterAsy(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        // When the write check fails, initiate does not run here; it runs later from
        // onRequestPermissionsResult if the first result is a grant.
        if (new CheckWritePermission(this).check()) {
            Log.e("sdfsdfsdfaasdfsadfsadfasdfsadf", "sdafsdfsdfsafsdfasdfsadfasd");
            initiate();
        }

        // Launch counter: read, increment, and write back synchronously with commit. For example,
        // a stored 5 becomes 6, and 6 % 6 == 0, so the dialog shows; starts 7 to 11 do not, and
        // start 12 does. This runs whether or not permission has been granted.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = pref.edit();
        int num_of_start = pref.getInt("num_start", 0);
        num_of_start++;
        prefEditor.putInt("num_start", num_of_start);
        prefEditor.commit();
        if( (num_of_start % 6) == 0) { //show alert to download every 6th start

            showEncryptorDialog();

        }





    }

    /**
     * Offers a companion app. Download opens its store details page through a market: URI. When no
     * app can handle that intent, startActivity throws and the catch shows a toast instead.
     */
    public void showEncryptorDialog() {

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        final int drawableResource = R.mipmap.ic_launcher;
        // The getDrawable overload that takes a theme exists only from Lollipop onward, so older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder1.setIcon(getResources().getDrawable(drawableResource, getTheme()));
        else
            builder1.setIcon(getResources().getDrawable(drawableResource));

        builder1.setTitle("File Encryptor(AES)");
        builder1.setMessage("File Encryptor can encrypt and protect photos, videos, audios, pictures, doc, ppt, xls, pdf and other files using a password. This application uses Advanced Encryption Standard (AES) to encrypt user data. The encryption is performed by user independent key(Generated from user pascode).");

        builder1.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog,
                    int id) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + "eb.filelock.com.file.enc"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(FrontActivityINAPP123.this, "Error with google Play Store App", Toast.LENGTH_LONG).show();
                }


            }
        });

        builder1.setNegativeButton("Not Now", null);

        // The icon and message views exist only after the dialog has been shown, so the tint and
        // the centring must come after show.
        final AlertDialog dialog = builder1.show();

        ImageView iv = (ImageView) dialog.findViewById(android.R.id.icon);
        iv.setColorFilter(Color.argb(255, 255, 82, 82));
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.e("1212", "PERMISSION_REQUEST_CODE");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                Log.e("PERMISSION_REQUEST_CODE", "PERMISSION_REQUEST_CODE");
                // Only the first result is checked. An empty array, as from a cancelled request,
                // counts as a denial and closes the activity.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Snackbar.make(getWindow().getDecorView(), "Permission Granted, Now you can proceed...", Snackbar.LENGTH_LONG)
                            .show();
                    initiate();

                } else {
                    Snackbar.make(getWindow().getDecorView(), "Permission Denied, So here we exit.", Snackbar.LENGTH_LONG)
                            .show();
                    finish();
                }
                break;
        }
    }

    /**
     * Runs only after write permission is confirmed. takeClicks must follow the view lookups
     * because it attaches listeners to settings, addFolder and gridView. The grid load is
     * asynchronous, so the previous-installation scan below can start before the grid is filled.
     */
    public void initiate() {

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = pref.edit();

        db = new DataBaseHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_front);
        toolbar.setTitle("File Locker");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        settings = (ImageButton) toolbar.findViewById(R.id.imageButton_settings);
        addFolder = (ImageButton) toolbar.findViewById(R.id.imageButton_add);

        gridView = (GridView) findViewById(R.id.gridView_front);
        takeClicks();

        gridArray = new ArrayList<GridItemFront>();
        new LoadAndSetAdapterAsy(this).execute();

        // The "NULL" default means the key was never written. checkForPreviousInstallation writes
        // it first, so later calls of initiate skip the scan.
        if (pref.getString("value1235776", "NULL").equals("NULL"))
            checkForPreviousInstallation();
    }

    /**
     * Attaches the toolbar button listeners and the grid tap and long-press listeners. The grid
     * handlers depend on gridArray keeping the fixed folders at positions 0 to 5.
     */
    public void takeClicks() {


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivityINAPP123.this, SetttingsActivity.class));

            }
        });

        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Folder creation goes ahead only when the stored preference matches the fixed
                // string, compared without regard to case. A missing key reads as "NULL", fails
                // the comparison, and leads to the alert that sends the user to InAppTest.
                if(pref.getString("1235JKLJPHM", "NULL").equalsIgnoreCase("ASJBDHBAGASBCUGSVCYUASBCJ"))
                showAddFolderDialog();
                else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(FrontActivityINAPP123.this);
                    builder1.setTitle("Alert");
                    builder1.setMessage("In order to use these feature and more , you need to upgrade to premium.");

                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int id) {
                            Intent in = new Intent(FrontActivityINAPP123.this,InAppTest.class);
                            startActivity(in);
                        }
                    });

                    builder1.setNegativeButton("Cancel", null);
                    builder1.show();

                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Positions 0 to 5 are the six fixed folders. For those no menu appears and the
                // long press is not consumed, so only user folders can be opened or removed from
                // here.
                if (position > 5) {

                    final CharSequence Items[] = new CharSequence[]{"open", "remove"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrontActivityINAPP123.this);
                    builder.setTitle("Choose an Option");
                    builder.setItems(Items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The item is looked up when an option is chosen, using the position
                            // captured at the long press.
                            final GridItemFront o = gridArray.get(position);
                            switch (which) {

                                case 0:
                                    Intent intent = new Intent(FrontActivityINAPP123.this, CustomFolderActivity.class);
                                    intent.putExtra("key1", o.name);
                                    startActivity(intent);
                                    break;

                                // Removal asks for confirmation first. Only Yes touches the table,
                                // the files and the folder store.
                                case 1:

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(FrontActivityINAPP123.this);
                                    builder1.setTitle("Alert");
                                    builder1.setTitle("Action delete all files in this folder, Are you sure?");

                                    builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            // Table and directory names use underscores where the
                                            // shown name has spaces, so "MY PHOTOS" maps to
                                            // "MY_PHOTOS". The folder store keeps the shown name.
                                            final GridItemFront o = gridArray.get(position);

                                            // Drops the folder's table, then tries to delete its
                                            // directory. File.delete fails on a non-empty
                                            // directory, so the loop below does the real file
                                            // removal. The grid item is removed and the adapter
                                            // refreshed right away.
                                            db.deleteTable(o.name.replaceAll(" ", "_"));
                                            File f1 = new File(folder.getAbsolutePath() + "/" + o.name.replaceAll(" ", "_"));
                                            f1.delete();
                                            gridArray.remove(o);
                                            customGridAdapter.notifyDataSetChanged();


                                            try {
                                                // Recomputes the root path, then deletes each direct
                                                // child of the folder's directory before the
                                                // directory itself. Any exception is swallowed, so
                                                // the folder-store row below is still removed.
                                                folder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
                                                File dir = new File(folder.getAbsolutePath() + "/" + o.name.replaceAll(" ", "_"));

                                                if (dir.isDirectory()) {

                                                    String[] children = dir.list();
                                                    for (int i = 0; i < children.length; i++) {
                                                        new File(dir, children[i]).delete();
                                                    }
                                                    // Only an empty directory can be deleted.
                                                    dir.delete();

                                                }
                                            }
                                            catch (Exception e){

                                            }
                                            // The folder-store row is keyed by the shown name with
                                            // its spaces. Removing it keeps the folder from coming
                                            // back on the next load.
                                            db.deleteFromTable("ABCD1234AACCZZXRT1255", "name", o.name);
                                            // The snackbar is styled after creation: white text on
                                            // the primary colour, using the snackbar's own text
                                            // view.
                                            final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Deleted folder", Snackbar.LENGTH_LONG);
                                            View snackBarView = snackbar.getView();
                                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                            textView.setTextColor(Color.WHITE);
                                            snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                                            snackbar.show();
                                        }
                                    });
                                    builder1.setNegativeButton("Cancel", null);
                                    builder1.show();
                                    break;
                            }
                        }
                    });
                    builder.show();
                    // Consumed, so the release does not also open the folder behind the menu.
                    return true;
                }
                return false;
            }
        });

        // The position picks the screen: 0 Video, 1 Image, 2 Music, 3 Document. Every other
        // position, including Unknown files (4) and Private (5), opens CustomFolderActivity. Each
        // gets the shown name under "key1". Any exception, such as an out-of-range position, is
        // swallowed and the tap does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    GridItemFront o = gridArray.get(position);
                    if (position == 0) {
                        Intent intent = new Intent(FrontActivityINAPP123.this, VideoActivity.class);
                        intent.putExtra("key1", o.name);
                        startActivity(intent);

                    } else if (position == 1) {
                        Intent intent = new Intent(FrontActivityINAPP123.this, ImageActivity.class);
                        intent.putExtra("key1", o.name);
                        startActivity(intent);

                    } else if (position == 2) {
                        Intent intent = new Intent(FrontActivityINAPP123.this, MusicActivity.class);
                        intent.putExtra("key1", o.name);
                        startActivity(intent);

                    } else if (position == 3) {
                        Intent intent = new Intent(FrontActivityINAPP123.this, DocumentActivity.class);
                        intent.putExtra("key1", o.name);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FrontActivityINAPP123.this, CustomFolderActivity.class);
                        intent.putExtra("key1", o.name);
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_front, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the background thread of LoadAndSetAdapterAsy. For each fixed folder it makes sure
     * the table exists, counts its rows, makes sure the directory exists, and adds a grid item.
     * For example, an Image table with 3 rows gives "3 Item(s)". User folders from the store
     * follow in cursor order.
     */
    public void fillArrayAndMakeFolder() {
        gridArray = new ArrayList<GridItemFront>();
        folder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
        if (!folder.exists())
            try {
                folder.mkdir();
            } catch (Exception e) {
                Log.e("Error create folder", e.toString());
            }

        db.createTableOfFolderNOTEXIST("Video");
        Cursor c = db.fetchData("Video");
        new File(folder.getAbsolutePath() + "/" + "Video").mkdir();
        gridArray.add(new GridItemFront(R.drawable.movie1, "Video", String.valueOf(c.getCount()) + " Item(s)"));
        c.close();

        db.createTableOfFolderNOTEXIST("Image");
        Cursor c1 = db.fetchData("Image");
        new File(folder.getAbsolutePath() + "/" + "Image").mkdir();
        gridArray.add(new GridItemFront(R.drawable.opencamera11, "Image", String.valueOf(c1.getCount()) + " Item(s)"));
        c1.close();

        db.createTableOfFolderNOTEXIST("Music");
        Cursor c2 = db.fetchData("Music");
        new File(folder.getAbsolutePath() + "/" + "Music").mkdir();
        gridArray.add(new GridItemFront(R.drawable.unnamed1, "Music", String.valueOf(c2.getCount()) + " Item(s)"));
        c2.close();

        db.createTableOfFolderNOTEXIST("Document");
        Cursor c3 = db.fetchData("Document");
        new File(folder.getAbsolutePath() + "/" + "Document").mkdir();
        gridArray.add(new GridItemFront(R.drawable.suitcase1, "Document", String.valueOf(c3.getCount()) + " Item(s)"));
        c3.close();

        // The shown name "Unknown files" has a space, while its table and directory use
        // "Unknown_files". This follows the same mapping applied to user folders.
        db.createTableOfFolderNOTEXIST("Unknown_files");
        Cursor c5 = db.fetchData("Unknown_files");
        new File(folder.getAbsolutePath() + "/" + "Unknown_files").mkdir();
        gridArray.add(new GridItemFront(R.drawable.imgthing1, "Unknown files", String.valueOf(c5.getCount()) + " Item(s)"));
        c5.close();

        db.createTableOfFolderNOTEXIST("Private");
        Cursor c6 = db.fetchData("Private");
        new File(folder.getAbsolutePath() + "/" + "Private").mkdir();
        gridArray.add(new GridItemFront(R.drawable.attach1, "Private", String.valueOf(c6.getCount()) + " Item(s)"));
        c6.close();

        // The store is created before it is queried, the same order used in showAddFolderDialog
        // and in the backup task.
        db.createTableOfFolderStore("ABCD1234AACCZZXRT1255");
        Cursor ccc = db.fetchData("ABCD1234AACCZZXRT1255");

        // Column 0 of each store row is the shown name. Its underscore form names the table and
        // directory. If one folder fails, the error is logged and that folder is left out of the
        // grid.
        while (ccc.moveToNext()) {
            try {
                new File(folder.getAbsolutePath() + "/" + ccc.getString(0).replaceAll(" ", "_")).mkdir();
                db.createTableOfFolderNOTEXIST(ccc.getString(0).replaceAll(" ", "_"));
                Cursor cc = db.fetchData(ccc.getString(0).replaceAll(" ", "_"));
                gridArray.add(new GridItemFront(R.drawable.attach1, ccc.getString(0), String.valueOf(cc.getCount()) + " Item(s)"));
                cc.close();
            } catch (Exception e) {
                Log.e("Front DB", "OOps");
            }
        }
        ccc.close();
    }

    /**
     * ACCEPT writes a non-"NULL" value under the key initiate checks, so later calls of initiate
     * skip the previous-installation scan. REJECT finishes the activity.
     */
    protected void showTermsDialog() {


        final int drawableResource = R.drawable.ic_note_add_white_36dp;

        AlertDialog.Builder builder = new AlertDialog.Builder(FrontActivityINAPP123.this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setIcon(getResources().getDrawable(drawableResource, getTheme()));
        else
            builder.setIcon(getResources().getDrawable(drawableResource));


        builder.setTitle("Terms");
        builder.setMessage("This software help user to lock files from external world. The developer has no warranty on the quality, accuracy, representation or fitness of this Application .");
        builder.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                prefEditor.putString("value1235776", "xczxc");
                prefEditor.commit();
            }

        });


        builder.setNegativeButton("REJECT", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                finish();


            }
        });

        AlertDialog dialog = builder.show();

        ImageView iv = (ImageView) dialog.findViewById(android.R.id.icon);
        iv.setColorFilter(Color.argb(255, 255, 255, 255));
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.show();

    }

    /**
     * Asks for a folder name. On OK, empty text is ignored. A name equal to a shown name already
     * in gridArray, compared exactly, only triggers an "Already Exist" snackbar.
     */
    protected void showAddFolderDialog() {


        final int drawableResource = R.drawable.ic_note_add_white_36dp;

        AlertDialog.Builder builder = new AlertDialog.Builder(FrontActivityINAPP123.this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setIcon(getResources().getDrawable(drawableResource, getTheme()));
        else
            builder.setIcon(getResources().getDrawable(drawableResource));


        LinearLayout layout = new LinearLayout(FrontActivityINAPP123.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins are given in raw pixels: 30 left and right, 20 on top.
        params.setMargins(30, 20, 30, 0);

        final AppCompatEditText titleBox = new AppCompatEditText(FrontActivityINAPP123.this);
        titleBox.setHint(" New Folder Name ");

        // The capital-characters flag asks the keyboard for capitals, but the field does not force
        // them.
        titleBox.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        titleBox.setLayoutParams(params);
        titleBox.setTextColor(getResources().getColor(R.color.white));
        titleBox.setHintTextColor(getResources().getColor(R.color.white));
        layout.addView(titleBox);
        layout.setLayoutParams(params);
        builder.setView(layout);
        builder.setTitle("Add new Folder");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                if (!titleBox.getText().toString().equals("")) {

                    boolean already = false;
                    for (GridItemFront o : gridArray) {
                        if (o.name.equals(titleBox.getText().toString())) {
                            already = true;
                        }
                    }

                    if (!already) {
                        // Creates the table, counts its rows for the label, and creates the
                        // directory, all using the underscore form. It then adds the grid item
                        // under the typed name and records that name with "def" in the folder
                        // store, so the next load rebuilds it.
                        db.createTableOfFolderNOTEXIST(titleBox.getText().toString().replaceAll(" ", "_"));
                        Cursor c1 = db.fetchData(titleBox.getText().toString().replaceAll(" ", "_"));
                        new File(folder.getAbsolutePath() + "/" + titleBox.getText().toString().replaceAll(" ", "_")).mkdir();
                        gridArray.add(new GridItemFront(R.drawable.attach1, titleBox.getText().toString(), String.valueOf(c1.getCount()) + " Item(s)"));
                        c1.close();
                        customGridAdapter.notifyDataSetChanged();
                        db.createTableOfFolderStore("ABCD1234AACCZZXRT1255");
                        db.createTableofFolderStoreINSERT(titleBox.getText().toString(), "def");
                        final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Created folder", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                        snackbar.show();
                    } else {
                        final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Already Exist", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                        snackbar.show();
                    }
                }
            }

        });

        builder.setNegativeButton("CANCEL", null);
        AlertDialog dialog = builder.show();
        ImageView iv = (ImageView) dialog.findViewById(android.R.id.icon);
        iv.setColorFilter(Color.argb(255, 255, 255, 255));
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Writes the marker first, so initiate will not start the scan again even if the scan later
     * fails. mkdirs makes sure the root exists. listFiles returns null when the directory cannot
     * be listed, and in that case no task starts.
     */
    public void checkForPreviousInstallation() {

        prefEditor.putString("value1235776", "RUNNER");
        prefEditor.commit();
        Log.e("HIHI", "MY_FIRST_RUN");

        File root = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
        root.mkdirs();

        if (root.listFiles() != null) {


            new AsyncBackUPIfFilesFound(root.listFiles(), FrontActivityINAPP123.this).execute();
        }
    }

    /**
     * Re-registers folders and locked files found under the root. A non-cancelable progress dialog
     * covers the background scan and is closed in onPostExecute, which also shows an alert when
     * anything was restored.
     */
    class AsyncBackUPIfFilesFound extends AsyncTask<Void, Void, Boolean> {

        File[] dirList;
        Context c;

        AsyncBackUPIfFilesFound(File[] dirList, Context c) {
            this.dirList = dirList;
            this.c = c;
        }

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(c);
            dialog.setMessage("Loading");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only subdirectories are handled. Plain files directly under the root are ignored.
            for (File f : dirList) {

                if (f.isDirectory()) {

                    Log.e("KK", f.getName());
                    db.createTableOfFolderStore("ABCD1234AACCZZXRT1255");

                    {
                        // These are the fixed folders in their table form. fillArrayAndMakeFolder
                        // always adds them, so keeping them out of the store stops them from
                        // appearing twice in the grid.
                        String excl[] = {"Video", "Image", "Music", "Document", "Unknown_files", "Private"};

                        Boolean found = false;
                        for (String ss : excl) {

                            if (ss.equals(f.getName()))
                                found = true;
                        }

                        if (!found) {
                            // The directory name, already in underscore form, is stored as the
                            // shown name. A restored folder therefore appears as, say, MY_PHOTOS
                            // rather than MY PHOTOS.
                            db.createTableofFolderStoreINSERT(f.getName(), "def");

                        }

                    }

                    // The table and directory are made sure to exist before rows are inserted into
                    // that table.
                    db.createTableOfFolderNOTEXIST(f.getName());
                    new File(folder.getAbsolutePath() + "/" + f.getName()).mkdir();
                    for (File ch : f.listFiles()) {

                        String[] split = ch.getAbsolutePath().split(".lock");

                        String actual_path, file_name;

                        String sql;

                        if (split.length == 2) {

                            String[] f_split = split[0].split("/");
                            file_name = f_split[f_split.length - 1];

                            actual_path = split[0] + ".lock";

                            // The extension is the text after the last dot of the name. For
                            // example, "cat.jpg" gives "jpg", and the path is rebuilt as the
                            // external-storage root plus "/cat.jpg".
                            String[] splitex = file_name.split("\\.");

                            actual_path = Environment.getExternalStorageDirectory() + "/" + file_name;

                            // single quotes are doubled so names with apostrophes stay inside the SQL literals
                            sql = "INSERT INTO '" + f.getName().replace("'", "''") + "' " + "VALUES ('" + file_name.replace("'", "''") + "', '" + file_name.replace("'", "''") + "'," + "'" + actual_path.replace("'", "''") + "', '" + ch.getAbsolutePath().replace("'", "''") + "', '" + splitex[splitex.length - 1].replace("'", "''") + "','' ,'false')";
                            previous_install_restored = true;
                            db.insertINTOTable(sql);

                        }
                    }


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Closes the progress dialog, then reports a restore when the flag was set. Any
            // exception from either step is swallowed.
            try {
                dialog.cancel();

                if (previous_install_restored) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(c);
                    builder1.setTitle("Alert");

                    builder1.setMessage("There's a previous installation found and restored those files");

                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int id) {
                            dialog.dismiss();

                        }
                    });

                    builder1.show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads the folder list in the background, then picks column count and item size on the UI
     * thread. It is started from both initiate and onResume.
     */
    class LoadAndSetAdapterAsy extends AsyncTask<Void, Void, Void> {

        Context c;

        LoadAndSetAdapterAsy(Context c) {
            this.c = c;
        }

        @Override
        protected Void doInBackground(Void... params) {

            fillArrayAndMakeFolder();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Display dis = getWindowManager().getDefaultDisplay();
            // getWidth returns raw pixels.
            float width = dis.getWidth();
            // Portrait uses 2 columns and passes (width - 10) / 3 to the adapter. For example, a
            // width of 1080 gives 356.67. Landscape uses 3 columns and (width - 10) / 6, so a
            // width of 1920 gives 318.33.
            if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                gridView.setNumColumns(2);

                customGridAdapter = new CustomGridViewAdapter(c, R.layout.front_grid_view_single_item, gridArray, (width - 10) / 3);

            } else {

                gridView.setNumColumns(3);
                customGridAdapter = new CustomGridViewAdapter(c, R.layout.front_grid_view_single_item, gridArray, (width - 10) / 6);

            }


            // A new adapter is set on each load, and customGridAdapter then refers to the newest
            // one, which the add and remove handlers refresh.
            gridView.setAdapter(customGridAdapter);

        }
    }

}
