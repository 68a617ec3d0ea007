/*
 * Lists locked music entries. Each row shows an MDBItem's name, extension, lock type, original
 * path and size. It loads an icon in the background from the stored file at current_path and has a
 * button that asks the system to play that file. Rows are recycled through a tag holder, and the
 * icon carries an AsyDrawable pointing weakly at its loader, so a reused row cancels the earlier
 * load.
 */
package folder.image.music;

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

public class MCustomListViewItemAdapter extends ArrayAdapter<MDBItem> {
    Context context;
    int layoutResourceId;
    int width;

    Bitmap placeHolderBitmap;

    List<MDBItem> list = new ArrayList<MDBItem>();

    Comm com;


    /**
     * Callback with one method that receives a row position.
     */
    interface Comm {
        public void itemClicked(int pos);
    }

    public MCustomListViewItemAdapter(Context context, int layoutResourceId, List<MDBItem> list) {
        super(context, layoutResourceId, list);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list = list;
        Log.e("sdfsd", this.list.size() + "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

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

        MDBItem item = list.get(position);
        holder.txtTitle.setText(item.name);

        holder.ext.setText(item.file_extension);
        holder.type.setText(item.type_lock);
        holder.path.setText(item.path);
        Log.e("asdasdasdasd", item.path);
        holder.size.setText(item.size);

        // The icon comes from current_path, where the file is stored now, not from the displayed
        // path.
        File im_f = new File(item.current_path);

        if (checkBitmapWorkerTask(im_f, holder.icon)) {

            holder.icon.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);

            // Unlike the grid loaders, this loader gets no position: only the file, view, width,
            // progress bar, list and context.
            MLoadListViewImageAsyncItem bw= new MLoadListViewImageAsyncItem(im_f, holder.icon, width, holder.pb,list,context);
            AsyDrawable asyDrawable = new AsyDrawable(holder.icon.getResources(), placeHolderBitmap, bw);
            holder.icon.setImageDrawable(asyDrawable);
            bw.execute();
        }

        // The listener is set again on every call so a recycled row's button acts on the item now
        // at that position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    File possibleImage = new File(item.current_path);
                    Uri uri = Uri.fromFile(possibleImage);
                    Log.e("asd","asd");
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setDataAndType(uri, "audio/*");
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }catch(Exception ae){
                    Toast.makeText(context,"Sorry, No Application Available to view this file",Toast.LENGTH_LONG).show();
                }
            }
        });

        return row;
    }

    /**
     * Returns true when no loader is attached or the attached one has a file, which is cancelled
     * first. It returns false only when the attached loader's file is null.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean shouldLoadImage = true;
        MLoadListViewImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

        if (bmWork != null) {
            File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                shouldLoadImage = false;
            }
        }
        return shouldLoadImage;
    }

    public static MLoadListViewImageAsyncItem getBitmapWorkerTask(ImageView imageView) {

        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyDrawable) {
            AsyDrawable asyDrawable = (AsyDrawable) drawable;
            return asyDrawable.getBitMapTask();
        }

        return null;
    }


    static class RecordHolder {
        TextView txtTitle, ext, type,size,path;
        ImageView icon;
        ProgressBar pb;
        Button view;
    }

    public class AsyDrawable extends BitmapDrawable {

        /**
         * The weak reference keeps the drawable from holding the task, and a collected task reads
         * as null.
         */
        WeakReference<MLoadListViewImageAsyncItem> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, MLoadListViewImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<>(taskRef);

        }

        public MLoadListViewImageAsyncItem getBitMapTask() {
            return taskRefer.get();
        }
    }
}
