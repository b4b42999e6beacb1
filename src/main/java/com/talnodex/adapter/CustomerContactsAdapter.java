/*
 * Shows customer contacts grouped by catalog. The first row of each group shows the group label;
 * the other rows show a top divider instead. Each row shows the contact name and customer name,
 * plus a dial button when a telephone is present. The list, count and getItem come from
 * BaseListAdapter. Deciding whether a row heads its group scans the list from the start on every
 * bind, so a group's header appears only on the first matching row.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.config.CommonConstants;
import com.talnodex.mgm.R;

import java.util.List;

public class CustomerContactsAdapter extends BaseListAdapter<CustomerSortItem> {

    public CustomerContactsAdapter(Context context, List<CustomerSortItem> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // The layout is inflated with no parent, so its root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_member_with_letter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to quickly access its children
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind data to holder children
        final CustomerSortItem entry = getItem(position);
        // getItem gives null for the position just past the end or for a null list; the row is
        // then returned without rebinding.
        if (entry != null) {
            // The first item of each catalog shows the catalog header
            int catalog = getPositionForCatalog(getCatalogCode(position));
            if (position == catalog) {
                holder.catalog.setVisibility(View.VISIBLE);
                // An empty or null label shows CommonConstants.PLACEHOLDER instead.
                String cl = TextUtils.isEmpty(entry.getLabel()) ? CommonConstants.PLACEHOLDER : entry.getLabel();
                holder.catalog.setText(cl);
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.catalog.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            // 联系人姓名
            holder.contactName.setText(entry.getName());
            // 联系人部门
            holder.contactDepartment.setText(entry.getCustomerName());
            // 联系人手机
            if (!TextUtils.isEmpty(entry.getTelephone())) {
                // The listener is replaced on every bind and captures this row's entry, so a
                // recycled row dials its current contact.
                holder.contactTelephoneImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The click is reported to VdsAgent before the dialer is opened.
                        VdsAgent.onClick(this, v);
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + entry.getTelephone()));
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on
                        // a Context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                holder.contactTelephoneImg.setVisibility(View.VISIBLE);
            } else {
                holder.contactTelephoneImg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Reads the list directly, so unlike getItem it throws for a position past the end.
     */
    public int getCatalogCode(int position) {
        return getItems().get(position).getSymbol();
    }

    public int getPositionForCatalog(int catalog) {
        for (int i = 0; i < getCount(); i++) {
            CustomerSortItem member = getItems().get(i);
            int c = member.getSymbol();
            String cl = member.getLabel();
            // A row matches if its symbol equals the code, or if its label's first character has
            // that char code. For example, code 65 matches a label starting with 'A'.
            if (c == catalog || (cl != null && !cl.isEmpty() && catalog == cl.charAt(0))) {
                return i;
            }
        }
        // No match gives -1, which never equals a row position, so the row shows a divider.
        return -1;
    }

    static class ViewHolder {
        @BindView(R.id.catalog)
        TextView catalog;
        @BindView(R.id.top_divider)
        View topDivider;
        @BindView(R.id.contact_head_img)
        ImageView contactHeadImg;
        @BindView(R.id.contact_name)
        TextView contactName;
        @BindView(R.id.contact_department)
        TextView contactDepartment;
        @BindView(R.id.contact_telephone_img)
        ImageView contactTelephoneImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The head image is hidden once when the holder is built and is never shown again by
            // this adapter.
            contactHeadImg.setVisibility(View.GONE); //取消联系人头像显示
        }

    }
}
