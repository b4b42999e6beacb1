/*
 * Shows a schedule's uploaded attachments as list rows. Each row gets the file name, the formatted
 * size, a downloaded marker when a cached local copy exists, and an icon chosen from the file
 * name.
 */
package com.talnodex.visit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.mgm.R;
import com.talnodex.plugin.view.attachment.AttachmentCache;
import com.talnodex.StringResources;
import com.talnodex.util.FileIconResolver;
import com.talnodex.visit.entity.UploadFile;

import java.io.File;
import java.util.List;

public class AttachmentAdapter extends BaseQuickAdapter<UploadFile, BaseViewHolder> {
    public AttachmentAdapter(List data) {
        super(R.layout.rv_item_schedule_attachment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFile item) {
        helper.setText(R.id.tv_file_name, item.getName());
        String sizeStr = FileSizeFormatter.format(item.getSize());
        // The cache path is derived from the object key and the name, and a file existing at that
        // path is the only condition for adding the downloaded marker.
        String localPath = AttachmentCache.getInstance().getCachePath(item.getObjectKey(), item.getName());
        File f = new File(localPath);
        if (f.exists()) {
            sizeStr = sizeStr+", "+ StringResources.getString(R.string.yixiazai);
        }
        helper.setText(R.id.tv_file_des, sizeStr);
        // The divider is hidden only on the last row; with 3 items it shows on positions 0 and 1.
        helper.setGone(R.id.divider, getItemCount() - 1 != helper.getLayoutPosition());

        int fileIcon = getFileIcon(item.getName());
        helper.setImageResource(R.id.iv_file_type, fileIcon);
    }

    public int getFileIcon(String fileName) {
        return FileIconResolver.getIconRes(fileName);
    }
}
