/*
 * Shows one DBItem per list row with its name, extension, lock type, path and size, and loads an
 * icon from current_path on a DLoadListViewImageAsyncItem task. The row's button opens the file in
 * another app. Rows are recycled through a RecordHolder tag. Each icon load is tied to its
 * ImageView by an AsyDrawable that weakly holds the task, and checkBitmapWorkerTask cancels any
 * earlier task before a new one starts. The open action builds an ACTION_VIEW intent whose MIME
 * type is picked from file_extension, and shows a toast if anything in that step throws.
 */
package folder.image.document;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eb.filelock.com.file.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DCustomListViewItemAdapter extends ArrayAdapter<DBItem>

{

    Context context;
    int layoutResourceId;
    int width;
    List<DBItem> list = new ArrayList<>();
    Bitmap placeHolderBitmap;
    interface Comm
    {
        public void itemClicked(int pos);
    }
    Comm com;

    /**
     * list also backs the ArrayAdapter, so its size is the row count.
     */
    public DCustomListViewItemAdapter(Context context, int layoutResourceId, List<DBItem> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;

        this.list = list;
        Log.e("sdfsd", "" + this.list.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // With no row to recycle, one is inflated and its eight child views are cached in a
        // RecordHolder tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.iv_adapter_title);
            holder.ext = (TextView) row.findViewById(R.id.iv_adapter_type_ext);
            holder.type = (TextView) row.findViewById(R.id.iv_adapter_type);
            holder.path = (TextView) row.findViewById(R.id.iv_adapter_path12);
            holder.size = (TextView) row.findViewById(R.id.iv_adapter_size);
            holder.icon = (ImageView) row.findViewById(R.id.iv_adapter_icon);
            holder.pb = (ProgressBar) row.findViewById(R.id.progressBar);
            holder.view = (Button) row.findViewById(R.id.iv_adapter_button_view);

            row.setTag(holder);

        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Final so the click listener below captures the item of this bind.
        final DBItem item = list.get(position);


        holder.txtTitle.setText(item.name);
        holder.ext.setText(item.file_extension);
        holder.type.setText(item.type_lock);
        // The row displays path, while the icon load and the open action both use current_path.
        holder.path.setText(item.path);
        Log.e("asdasdasdasd", item.path);

        holder.size.setText(item.size);

        final File im_f = new File(item.current_path);
        // True when the icon has no task or its earlier task was just cancelled; false when that
        // task reports a null file, and then no new load starts.
        if (checkBitmapWorkerTask(im_f, holder.icon) == true) {
            // The icon stays hidden and the bar shown as far as this method goes; the task is
            // handed both views.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);
            // Unlike the grid loaders, this one gets neither a count view nor a position.
            DLoadListViewImageAsyncItem bw = new DLoadListViewImageAsyncItem(im_f, holder.icon, width, holder.pb, list, context);

            // Attached before execute so a later bind of this recycled icon can reach this task
            // and cancel it.
            final AsyDrawable asyDrawable = new AsyDrawable(holder.icon.getResources(), placeHolderBitmap, bw);
            holder.icon.setImageDrawable(asyDrawable);
            bw.execute();

        }


        // A new listener is set on every bind, replacing the one a recycled row carried, so the
        // button always opens the item currently shown.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Uri uri = Uri.fromFile(new File(item.current_path));
                    Log.e("asd", "asd");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (item.file_extension.equalsIgnoreCase("doc") || item.file_extension.equalsIgnoreCase("docx")) {
                        // Word document
                        intent.setDataAndType(uri, "application/msword");
                    } else if (item.file_extension.equalsIgnoreCase("pdf")) {
                        // PDF file
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (item.file_extension.equalsIgnoreCase("ppt") || item.file_extension.equalsIgnoreCase("pptx")) {
                        // Powerpoint file
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (item.file_extension.equalsIgnoreCase("xls") || item.file_extension.equalsIgnoreCase("xlsx")) {
                        // Excel file
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else {
                        intent.setDataAndType(uri, "*/*");
                    }

                    // Required because startActivity is called on a Context that need not be an
                    // Activity, and Android refuses such a start without FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {

                    // Any exception in the block, such as no app handling the intent, ends here
                    // with a long toast and nothing else.
                    Toast.makeText(context, "Sorry, No Application Available to view this file", Toast.LENGTH_LONG).show();
                }
            }
        });
        return row;
    }

    /**
     * No task gives true; a task with a non-null getmImageFile is cancelled with interruption and
     * gives true; a task whose file is null gives false.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean result = true;
        final DLoadListViewImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

        if (bmWork != null) {
            final File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Null when the icon's drawable is not an AsyDrawable or the weakly held task has been
     * collected.
     */
    public static DLoadListViewImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        DLoadListViewImageAsyncItem bitMapTask = null;

        if (drawable instanceof AsyDrawable) {
            final AsyDrawable asyDrawable = (AsyDrawable) drawable;
            bitMapTask = asyDrawable.getBitMapTask();
        }
        return bitMapTask;
    }

    /**
     * Child views of one list row, stored in the row tag for reuse.
     */
    static class RecordHolder {
        TextView txtTitle;
        ImageView icon;
        Button view;
        TextView path;
        TextView type;
        TextView size;

        TextView ext;
        ProgressBar pb;

    }

    /**
     * Placeholder drawable that weakly points at the icon load running for its ImageView, so the
     * drawable never keeps that task alive.
     */
    public class AsyDrawable extends BitmapDrawable {
        WeakReference<DLoadListViewImageAsyncItem> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, DLoadListViewImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<DLoadListViewImageAsyncItem>(taskRef);

        }

        public DLoadListViewImageAsyncItem getBitMapTask() {

            return taskRefer.get();
        }
    }


}
