/*
 * Shows the attachments being added to a schedule, with the upload progress or outcome on each
 * row. convert builds the description from the formatted size plus a status text, shows a retry
 * button only for failed uploads, and registers the delete and retry views for child clicks. The
 * icon comes from the file name, and the divider is hidden on the last row.
 */
package com.talnodex.visit.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.FileIconResolver;
import com.talnodex.visit.entity.UploadFile;

import java.util.List;

public class AttachmentAddAdapter extends BaseQuickAdapter<UploadFile, BaseViewHolder> {
    ClickableSpan eventSpan = new ClickableSpan() {
        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            ToastUtils.show(mContext, "事件触发了");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    };

    public AttachmentAddAdapter(List data) {
        super(R.layout.rv_item_schedule_attachment_add, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFile item) {
        helper.setText(R.id.tv_file_name, item.getName());
        StringBuilder sb = new StringBuilder();
        String sizeStr = FileSizeFormatter.format(item.getSize());
        sb.append(sizeStr).append(", ");

        // The retry button is hidden and the description color reset first because rows are
        // recycled; without this, the state of a failed or oversized row would carry over to the
        // next item bound here.
        helper.setGone(R.id.tv_file_retry, false);
        helper.setTextColor(R.id.tv_file_des, Color.parseColor("#999999"));

        // Status 0 shows the start text with percent progress, 1 shows success, 2 shows failure
        // and reveals retry, and 3 shows the too-large text in red. Any other value leaves only
        // the size and ", ". For example, status 0 with process 40 gives the size, ", ", the start
        // text and " 40%".
        switch (item.getStatus()) {
            case 0:
                sb.append(StringResources.getString(R.string.file_upload_start) +" "+item.getProcess() + "%");
                break;
            case 1:
                sb.append(StringResources.getString(R.string.file_upload_success));
                break;
            case 2:
                sb.append(StringResources.getString(R.string.file_upload_failed) + ", ");
                helper.setGone(R.id.tv_file_retry, true);
                break;
            case 3:
                helper.setTextColor(R.id.tv_file_des, Color.parseColor("#E15151"));
                sb.append(StringResources.getString(R.string.file_upload_error_too_large));
                break;
            default:
                break;
        }

        int fileIcon = getFileIcon(item.getName());
        helper.setImageResource(R.id.iv_file_type, fileIcon);
        helper.setText(R.id.tv_file_des, sb);
        // Shows the divider on every row except the last.
        helper.setGone(R.id.divider, getItemCount() - 1 != helper.getLayoutPosition());

        // Registering both children on each bind routes taps on delete and retry to the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.iv_delete).addOnClickListener(R.id.tv_file_retry);
    }

    public int getFileIcon(String fileName) {
        return FileIconResolver.getIconRes(fileName);
    }
}
