/*
 * Shows FileDetail records as square thumbnails with file names, sizing each thumbnail from the
 * screen width and loading the image at the file path with Glide, center-cropped. The Activity is
 * kept for the window manager and for Glide.
 */
package com.talnodex.work.ui.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.List;

public class ProjectFileAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileDetail> items;
    private Activity activity;

    public ProjectFileAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_project_file_adapter_item, null);
            holder = new FileHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.my_project_file_adapter_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.my_project_file_adapter_item_title);
            convertView.setTag(holder);
        } else {
            holder = (FileHolder) convertView.getTag();
        }

        // The column width is recomputed on every bind from the display size at that moment; the
        // numeric arguments go to calcColumnWidth as they stand.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int screenwidth = size.x;
        int width = WorkPermissionUtils.calcColumnWidth(activity, screenwidth, 2, 5, 5, 5);

        FileDetail item = items.get(position);
        holder.title.setText(item.getFileName());
        // Width and height both take the column width, giving a square cell whatever the layout
        // file declares.
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.thumbnail.setLayoutParams(params);
        String path = items.get(position).getFilePath();

        GlideHelper.with(activity)
                .load(path)
                .centerCrop()
                .into(holder.thumbnail);

        return convertView;
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setItems(List<FileDetail> items) {
        this.items = items;
    }

    static class FileHolder {
        ImageView thumbnail;
        TextView title;
    }
}
