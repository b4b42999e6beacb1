/*
 * Binds a list of contacts to rows of an Android list, showing each contact's name, department and
 * circular avatar, a letter header over the first row of each group, and a button that opens the
 * phone dialer. The whole list is swapped in by setItems or replaceItems. Only replaceItems calls
 * notifyDataSetChanged, so after setItems the view redraws only when something else notifies it.
 * Rows are recycled through a holder kept in the view tag. Each bind resets header, divider and
 * click listener, because a recycled row keeps the state of the contact it showed before.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Plain data for one row. Rows are grouped by sectionLetter only when they sit next to each
     * other, so the list must be ordered by letter for each letter to get a single header.
     */
    public static final class ContactItem{
        public String avatarId;
        public String name;
        public String department;
        public String avatarUrl;
        public String sectionLetter;
        public String phone;

        public String getAvatarId() {
            return avatarId;
        }

        public void setAvatarId(String avatarId) {
            this.avatarId = avatarId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getSectionLetter() {
            return sectionLetter;
        }

        public void setSectionLetter(String sectionLetter) {
            this.sectionLetter = sectionLetter;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Starts as an empty list, but setItems or replaceItems can make it null, and getCount then
     * reports zero rows.
     */
    private List<ContactItem> items;

    private Context context;

    public ContactListAdapter(Context context) {
        this.items = new ArrayList<ContactItem>();
        this.context = context;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show on the next
     * redraw.
     */
    public void setItems(List<ContactItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // List.get throws for positions outside the current list.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows move or the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactItem item = (ContactItem)getItem(position);

        ContactViewHolder holder = null;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in their tag, which saves the findViewById calls on every scroll.
        if(convertView == null) {
            holder = new ContactViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.contact_member_with_letter_item, parent,false);
            holder.nameView = (TextView)convertView.findViewById(R.id.contact_name);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.departmentView = (TextView)convertView.findViewById(R.id.contact_department);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.contact_head_img);
            holder.dividerView = convertView.findViewById(R.id.top_divider);
            holder.callButton = (ImageView)convertView.findViewById(R.id.contact_telephone_img);

            convertView.setTag(holder);
        }else{
            holder = (ContactViewHolder)convertView.getTag();
        }

        // Both branches set the header and the divider. A section start shows its letter and hides
        // the top divider; every other row hides the header and shows the divider.
        if(isSectionStart(position)){
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(item.getSectionLetter());
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.catalogView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(item.getName());
        holder.departmentView.setText(item.getDepartment());

        // The placeholder picked from avatarId shows until the image from avatarUrl loads and is
        // cropped to a circle.
        GlideHelper.with(context).load(item.getAvatarUrl()).asCircle().placeholder(ImTools.getAvatarIcon(item.getAvatarId())).into(holder.avatarView);

        // The number is captured per bind and a new listener replaces the old one, so a recycled
        // button dials the contact now shown.
        final String phone = item.getPhone();
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // NEW_TASK lets the dialer start from the adapter's context even when that context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Position 0 always starts a section. Later rows start one only when their letter and the
     * previous row's letter are both non-empty and differ. For letters A, A, B this gives false at
     * 1 and true at 2. For A, "", B both are false, because an empty letter on either side
     * suppresses the header.
     */
    private boolean isSectionStart(int position){
        if(position < 0){
            return false;
        }else if(position == 0){
            return true;
        }else {
            ContactItem curItem = (ContactItem)getItem(position);
            ContactItem preItem = (ContactItem)getItem(position - 1);

            if(curItem != null && preItem != null){
                String curLetter = curItem.getSectionLetter();
                String preLetter = preItem.getSectionLetter();

                if(!TextUtils.isEmpty(curLetter) && !TextUtils.isEmpty(preLetter)) {
                    return !(curLetter.equals(preLetter));
                }
            }
            return false;

        }
    }

    /**
     * 持有View
     */
    static final class ContactViewHolder{
        TextView nameView;
        TextView catalogView;
        TextView departmentView;
        ImageView avatarView;

        ImageView callButton;

        View dividerView;
    }

    /**
     * 替换items并刷新
     * @param items 新的items
     */
    public void replaceItems(List<ContactItem> items){
        // Unlike setItems, this makes the list view re-query its count and rows at once.
        this.items = items;
        notifyDataSetChanged();
    }
}
