/*
 * Binds FileDetail records to list rows with a thumbnail, display name, optional size, uploader
 * name and creation time. Image files get a picture loaded from their path; other files get an
 * icon resource chosen from the path, both with a placeholder and rounded corners. setItems stores
 * the list without redrawing.
 */
package com.talnodex.work.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.util.StorageUtils;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.List;

public class ProjectFileNewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileDetail> items;
    private Activity activity;

    public ProjectFileNewAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null when no list is set; a position out of range still throws.
     */
    public FileDetail getEntry(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileNewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_project_file_adapter_item_new, null);
            holder = new FileNewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_file_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.fromLabel = (TextView) convertView.findViewById(R.id.tv_from);
            holder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (FileNewHolder) convertView.getTag();
        }

        FileDetail item = items.get(position);
        // The path, not the name, decides whether a real picture is loaded.
        boolean isImage = WorkPermissionUtils.isImageFile(item.getFilePath());
        if (isImage) {
            String path = item.getFilePath();
            GlideHelper.with(activity)
                    .load(path)
                    .centerCrop()
                    .placeholder(R.drawable.project_pic)
                    .cornerRadius(2)
                    .into(holder.thumbnail);
            // A name that already carries an image extension is shown as is; otherwise the
            // extension taken from the path is appended.
            if (WorkPermissionUtils.isImageFile(item.getFileName())) {
                holder.name.setText(item.getFileName());
            } else {
                holder.name.setText(item.getFileName() + WorkPermissionUtils.getFileExtension(item.getFilePath()));
            }
        } else {
            int fileResId = WorkPermissionUtils.getFileIconRes(item.getFilePath());
            GlideHelper.with(activity)
                    .load(Integer.valueOf(fileResId))
                    .centerCrop()
                    .placeholder(R.drawable.project_pic)
                    .cornerRadius(2)
                    .into(holder.thumbnail);
            // Non-image names always get the path's extension appended, whatever the name already
            // ends with.
            holder.name.setText(item.getFileName() + WorkPermissionUtils.getFileExtension(item.getFilePath()));
        }

        String size = item.getFileSize();
        // Both visibilities are set because recycled rows keep the previous row's state. A
        // non-empty size must be a decimal whole number, since Long.parseLong throws
        // NumberFormatException on other text.
        if (TextUtils.isEmpty(size)) {
            holder.size.setVisibility(View.GONE);
        } else {
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(StorageUtils.formatSize(Long.parseLong(size), false));
        }
        holder.fromLabel.setText(StringResources.getString(R.string.laizi_));
        // The uploader is looked up by employee code on each bind.
        holder.fromName.setText(WorkPermissionUtils.getNameByUserCode(item.getEmployeeCode()));
        holder.time.setText(WorkPermissionUtils.formatDate(item.getCreatedOn()));

        return convertView;
    }

    public void setItems(List<FileDetail> items) {
        this.items = items;
    }

    /**
     * Caches the six child views found at inflate time so recycled rows skip findViewById.
     */
    static class FileNewHolder {
        ImageView thumbnail;
        TextView name;
        TextView size;
        TextView fromLabel;
        TextView fromName;
        TextView time;
    }
}
