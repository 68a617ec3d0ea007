/*
 * Binds GridItemFront entries to cells of the given layout, reusing recycled cells through a
 * holder kept in the view tag so the view lookups run once per cell. The height passed in as a
 * float is truncated to whole pixels and applied to every image.
 */
package ebb.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eb.filelock.com.file.R;

import java.util.ArrayList;

/**
 * Home grid cells: the folder's image, sized to the given height in pixels, its name and its
 * item count.
 */
public class CustomGridViewAdapter extends ArrayAdapter<GridItemFront> {
	int layoutResourceId;
	Context context;
	ArrayList<GridItemFront> data = new ArrayList<GridItemFront>();
	int size;

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<GridItemFront> data, float size) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		// The cast truncates toward zero, so 180.9f becomes 180 pixels.
		this.size = (int) size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.imageItem = (ImageView) row.findViewById(R.id.imageView);
			holder.txtTitle = (TextView) row.findViewById(R.id.textView_name);
			holder.txtCount = (TextView) row.findViewById(R.id.textView_count);
			// The tag is what lets the else branch skip the lookups when the list hands back a
			// recycled row.
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		GridItemFront item = data.get(position);
		holder.imageItem.setImageResource(item.imageResource);
		// Applied on every bind, recycled cells included, so all images get the same height
		// whatever the drawable's own size.
		holder.imageItem.getLayoutParams().height = size;
		holder.txtTitle.setText(item.name);
		// count is already display text such as "0 Item(s)", not a number.
		holder.txtCount.setText(item.count);
		return row;
	}

	static class RecordHolder {
		TextView txtTitle, txtCount;
		ImageView imageItem;
	}
}
