/*
 * Shows a multi-select RecyclerView list in which a select-all row sits above approval records,
 * each row with a checkbox. The adapter reads and writes the checked flags of the shared items
 * list directly. Tapping a record flips its flag and recomputes the select-all flag, tapping the
 * select-all row sets every flag to the opposite of its own, and each tap rebinds the whole list.
 * Each item's type is its view type and picks the layout, and record rows build their icon,
 * status, title and date from the FormDetail.
 */
package com.talnodex.userdefined.approve.batch.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.userdefined.approve.batch.item.BatchApproveItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BatchApproveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up at the next notify.
     */
    private List<BatchApproveItem> items;

    public BatchApproveAdapter(Context context, List<BatchApproveItem> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type NORMAL gets the record layout; every other value, including TYPE_ALL, gets the
        // select-all layout.
        if (viewType == BatchApproveItem.NORMAL) {
            View itemView = inflater.inflate(R.layout.activity_approve_batch_item, parent, false);
            return new ViewHolder(context, itemView);
        } else {
            View itemView = inflater.inflate(R.layout.activity_approve_batch_item_select_all, parent, false);
            return new AllSelectViewHolder(context, itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        final BatchApproveItem item = items.get(position);
        if (viewType == BatchApproveItem.NORMAL) {
            ViewHolder vh = (ViewHolder) holder;

            final FormDetail templateRecord = item.getTemplateRecord();
            vh.checkBox.setChecked(item.isChecked());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    item.setChecked(!item.isChecked());

                    // This is the AND of every record's flag with the select-all row skipped;
                    // three records with two checked give false, and a list with no records gives
                    // true.
                    boolean isAllChecked = true;
                    for (BatchApproveItem batchApproveItem : items) {
                        if (BatchApproveItem.TYPE_ALL != batchApproveItem.getType()) {
                            boolean checked = batchApproveItem.isChecked();
                            isAllChecked &= checked;
                        }
                    }

                    // the first item is the select-all row
                    items.get(0).setChecked(isAllChecked);
                    // The whole list is rebound so the select-all checkbox shows the new value.
                    notifyDataSetChanged();
                }
            });

            // The resource base URL plus the template's icon path, passed to
            // DensityUtil.toThumbnailUrl with 40.
            String dir = ApiUrls.getResourceBaseUrl() + templateRecord.summary.template.getIconPath();
            String imageToUse = DensityUtil.toThumbnailUrl(dir, 40);

            // R.drawable.work_approval_leave shows until the image has loaded.
            GlideHelper.with(context).load(imageToUse).centerCrop().placeholder(R.drawable.work_approval_leave).into(vh.icon);

           // Only the row at adapter position 0 shows its top line.
           vh.top_line.setVisibility(vh.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            // Set first from buildStatusText; for status "0" the text may be replaced below.
            vh.status.setText(buildStatusText(templateRecord));

            String tName = templateRecord.summary.template.getTemplateName();
            // The title is the employee name cut to 8 characters, then the R.string.de text, then
            // the template name; an empty employee name falls back to the current user's name.
            String name = trimName(templateRecord.empName) + StringResources.getString(R.string.de) + tName;
            // For status "0", the row compares extend.nextFlow.code with the current user's
            // employee code; a missing extend, nextFlow or code leaves code as the empty string.
            if ("0".equals(templateRecord.status)) {
                String code = "";

                if (templateRecord.extend != null) {
                    JsonObject jo = templateRecord.extend.getAsJsonObject().getAsJsonObject("nextFlow");
                    if (jo != null) {
                        JsonElement codeElement = jo.get("code");
                        if (codeElement != null) {
                            code = codeElement.getAsString();
                        }
                    }
                }

                // A match swaps in the R.string.dengdaiwoshenpi text and colour #E15E15; every
                // other case uses #999999.
                if (UserInfo.getUserInfo().getEmpCode().equals(code)) {
                    vh.status.setText(StringResources.getString(R.string.dengdaiwoshenpi));
                    vh.status.setTextColor(Color.parseColor("#E15E15"));
                } else {
                    vh.status.setTextColor(Color.parseColor("#999999"));
                }
            } else {
                vh.status.setTextColor(Color.parseColor("#999999"));
            }


            vh.templateName.setText(name);

            // An empty detailId puts the R.string.caogao text in the date field instead of a date.
            // Otherwise createTime is read as epoch milliseconds and shown as yyyy.MM.dd, or the
            // field is left blank when createTime is empty.
            if (TextUtils.isEmpty(templateRecord.detailId)) {
                vh.date.setText(StringResources.getString(R.string.caogao));
                vh.date.setTextColor(Color.parseColor("#E15E15"));
            } else if (!TextUtils.isEmpty(templateRecord.createTime)) {
                Date date = new Date(Long.valueOf(templateRecord.createTime));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String dateString = sdf.format(date);
                vh.date.setText(dateString);
                vh.date.setTextColor(Color.parseColor("#999999"));
            } else {
                vh.date.setText("");
                vh.date.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            AllSelectViewHolder vh = (AllSelectViewHolder) holder;

            // The select-all flag is recomputed from the records on every bind, so it matches them
            // even after new items arrive.
            boolean isAllChecked = true;
            for (BatchApproveItem batchApproveItem : items) {
                if (BatchApproveItem.TYPE_ALL != batchApproveItem.getType()) {
                    boolean checked = batchApproveItem.isChecked();
                    isAllChecked &= checked;
                }
            }
            item.setChecked(isAllChecked);

            vh.checkBox.setChecked(item.isChecked());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The new value is the inverse of the select-all row's own flag, and the loop
                    // sets it on every item, including that row.
                    boolean checked = !item.isChecked();
                    for (BatchApproveItem item : items) {
                        item.setChecked(checked);
                    }

                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field doubles as the view type, so it must be NORMAL or TYPE_ALL.
        return items.get(position).getType();
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields through
     * BatchApproveAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        CheckBox checkBox;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.top_line)
        View top_line;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.templateName)
        TextView templateName;
        @BindView(R.id.date)
        TextView date;

        private Context context;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Same pattern with only the checkbox, bound through
     * BatchApproveAdapter$AllSelectViewHolder_ViewBinding.
     */
    static class AllSelectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        CheckBox checkBox;

        private Context context;

        public AllSelectViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Names longer than 8 characters are cut to the first 8, so "ABCDEFGHIJ" becomes "ABCDEFGH";
     * null or empty names become the current user's name.
     */
    private String trimName(String name) {
        String rs;
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 8) {
                rs = name.substring(0, 8);
            } else {
                rs = name;
            }
        } else {
            rs = UserInfo.getUserInfo().getName();
        }

        return rs;
    }

    /**
     * Maps the record's status code to its display string; an unknown code gives an empty string.
     * Any exception inside, such as a null status or a nextFlow without a name, is caught and also
     * yields an empty string, because statusText is assigned only after the risky reads.
     */
    private String buildStatusText(FormDetail template) {
        String statusText = "";
        try {
            switch (template.status) {
                case "0":
                    String flowName = "";
                    if (template.extend != null && template.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null) {
                        // The nextFlow name is read through extend a second time; if name is
                        // absent, get returns null and the resulting exception lands in the catch.
                        flowName = template.extend.getAsJsonObject().getAsJsonObject("nextFlow").get("name").getAsString();
                    }
                    // When extend or its nextFlow is missing, flowName stays "" and trimName
                    // substitutes the current user's name.
                    statusText = StringResources.getString(R.string.dengdai) + trimName(flowName) + StringResources.getString(R.string.shenpi);
                    break;
                case "1":
                    statusText = StringResources.getString(R.string.shenpiwancheng_tongyi_shenpi);
                    break;
                case "2":
                    statusText = StringResources.getString(R.string.shenpiwancheng_butongyi_shen);
                    break;
                case "-1":
                    statusText = StringResources.getString(R.string.yichexiao);
                    break;
                case "3":
                    statusText = StringResources.getString(R.string.yizuofei);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusText;
    }
}
