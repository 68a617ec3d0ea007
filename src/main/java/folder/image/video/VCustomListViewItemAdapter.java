/*
 * Lists locked video entries, filling each row with the VDBItem's name, extension, lock type, path
 * and size. Each row loads a thumbnail from current_path on a background task, using the same
 * scheme as the grid adapters: any load still attached to the icon is cancelled, and the new task
 * is attached through an AsyDrawable before it runs. The row's button opens the same file in
 * whatever app handles video. Started tasks are not collected, so only the one attached to a row's
 * icon can be reached again.
 */
package folder.image.video;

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

public  class VCustomListViewItemAdapter extends ArrayAdapter<VDBItem> {
    /**
     * context inflates rows and also starts the viewer activity and shows the toast when no viewer
     * is found.
     */
    Context context; int layoutResourceId;
    List<VDBItem> list = new ArrayList<>();
    Bitmap placeHolderBitmap;
    Comm com;
    int width;

    public VCustomListViewItemAdapter(Context context, int layoutResourceId,
                                      List<VDBItem> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list  = list;
        Log.e("sdfsd",""+list.size());
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final RecordHolder holder;
        // A new row stores its child views in its tag once; a recycled row reads them back from
        // the tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context
                    .getApplicationContext());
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
        }
        else
            holder = (RecordHolder) row.getTag();

        final VDBItem item = list.get(position);

        holder.txtTitle.setText(item.name);
        holder.ext.setText(item.file_extension);
        holder.type.setText(item.type_lock);
        holder.path.setText(item.path);
        Log.e("asdasdasdasd", item.path);
        holder.size.setText(item.size);

        // The thumbnail and the viewer both use current_path, while the row displays item.path.
        final File im_f = new File(item.current_path);
        // A load starts unless the task already attached to the icon reports a null file.
        if (checkBitmapWorkerTask(im_f, holder.icon)) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);
            VLoadListViewImageAsyncItem bw = new VLoadListViewImageAsyncItem(im_f, holder.icon, width, holder.pb,list);
            // Attaching the drawable before execute lets the next bind of a recycled row find and
            // cancel this task.
            AsyDrawable asyDrawable = new AsyDrawable(holder.icon.getResources(), placeHolderBitmap, bw);
            holder.icon.setImageDrawable(asyDrawable);
            bw.execute();
        }

        // A new listener is set on every bind, so a recycled row's button opens the item now at
        // this position rather than the one it showed before.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.fromFile(new File(item.current_path));
                    Log.e("asd", "asd");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(context,"Sorry, No Application Available to view this file",Toast.LENGTH_LONG).show();
                }
            }
        });

        return row;
    }
    static class RecordHolder {
        TextView txtTitle;     //name of the file
        TextView ext;          //extension of the file
        TextView type;        //type of the locked file
        TextView path;
        TextView size;
        ImageView icon;
        ProgressBar pb;
        Button view;
    }

    /**
     * Returns false only when the task attached to imageView has a null file; otherwise it cancels
     * any attached task and returns true.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile,
                                                ImageView imageView) {
        VLoadListViewImageAsyncItem bmWork = getBitmapWorkerTask(imageView);
        if (bmWork != null) {
            final File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Null unless the view's drawable is an AsyDrawable whose weakly held task has not been
     * collected.
     */
    public static VLoadListViewImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyDrawable) {
            final AsyDrawable asyDrawable = (AsyDrawable) drawable;
            return asyDrawable.getBitMapTask();
        }
        return null;
    }

    /**
     * Holds the load task weakly so the placeholder does not keep the task alive after it is no
     * longer referenced elsewhere.
     */
    public class AsyDrawable extends BitmapDrawable {
        WeakReference<VLoadListViewImageAsyncItem> taskRefer;
        AsyDrawable(Resources res, Bitmap bmapPlace, VLoadListViewImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<>(taskRef);
        }

        public VLoadListViewImageAsyncItem getBitMapTask() {
            return taskRefer.get();
        }
    }
    interface Comm{
        void itemClicked(int position);
    }
}
