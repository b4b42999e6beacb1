/*
 * Binds a contact list with letter section headers, avatars, a dial button and a status label.
 * getView asks getSectionForPosition for a row's initial and shows the header only when
 * getPositionForSection returns that same row as the first match; other rows show a top divider
 * instead. Rows are recycled through AddressBookViewHolder, so every visibility, text and listener
 * is set again on each bind.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talnodex.config.CommonConstants;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.List;

public class ContactAddressBookAdapter extends BaseAdapter implements
        SectionIndexer {

    private Context context;
    private List<ContactItem> contacts = null;

    // any value other than 0 hides the call button
    private int mode = 0;

    public ContactAddressBookAdapter(Context context, List<ContactItem> contacts, int mode) {
        this.context = context;
        this.contacts = contacts;
        this.mode = mode;
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressBookViewHolder mViewHolder;
        final ContactItem item = this.contacts.get(position);
        // The holder is built once per inflated row and stored in its tag, so recycled rows reuse
        // the looked-up child views.
        if (convertView == null) {
            mViewHolder = new AddressBookViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_contact_member_with_catalog_for_address_book, parent, false);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            mViewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            mViewHolder.divider = convertView.findViewById(R.id.top_divider);
            mViewHolder.callButton = (ImageView) convertView.findViewById(R.id.call_phone);
            mViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            mViewHolder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (AddressBookViewHolder) convertView.getTag();
        }

        int section = this.getSectionForPosition(position);
        // Example: with Alice and Anna under A and Bob under B, row 1 has section 'A' whose first
        // match is row 0, so row 1 shows the divider rather than a header.
        if (position == this.getPositionForSection(section)) {
            mViewHolder.catalog.setVisibility(View.VISIBLE);
            // Falls back to the shared default catalog label when the row has no section name.
            String catalog = TextUtils.isEmpty(item.getSectionName()) ? CommonConstants.DEFAULT_CATALOG : item.getSectionName();
            mViewHolder.catalog.setText(catalog);
            mViewHolder.divider.setVisibility(View.GONE);
        } else {
            mViewHolder.catalog.setVisibility(View.GONE);
            mViewHolder.divider.setVisibility(View.VISIBLE);
        }


        mViewHolder.name.setText(this.contacts.get(position).getName());
        mViewHolder.desc.setText(this.contacts.get(position).getDesc());
        // The placeholder is picked from the contact id and shows while the icon loads or if it
        // fails.
        GlideHelper.with(context).load(item.getIcon()).centerCrop().dontAnimate().placeholder(ImTools.getAvatarIcon(item.getId())).into(mViewHolder.avatar);
        // Only type 0 items bind a dial action. Other types have no click listener.
        if (item.getType() == 0) {
            mViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + item.getPhone()));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
            });
        } else {
            // Cleared because a recycled row may still hold the dial listener of an earlier type 0
            // contact.
            mViewHolder.callButton.setOnClickListener(null);
        }
        if(mode != 0 || item.isContactAccessible()){
            // INVISIBLE rather than GONE, so the button keeps its space in the row layout.
            mViewHolder.callButton.setVisibility(View.INVISIBLE);
        }else{
            mViewHolder.callButton.setVisibility(View.VISIBLE);
        }
        // Stopped takes precedence over active; a contact that is neither stopped nor active gets
        // the not-active label.
        if(item.isStopped()) {
            String stateText = context.getResources().getString(R.string.tingyong);
            mViewHolder.state.setText(stateText);
            mViewHolder.state.setVisibility(View.VISIBLE);
        }else if(item.isActive()){
            mViewHolder.state.setVisibility(View.GONE);
        }else{
            String stateText = context.getResources().getString(R.string.not_active);
            mViewHolder.state.setText(stateText);
            mViewHolder.state.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the row's first char as an int; if reading it throws, for example for an index
     * outside the list, the error is logged and 0 is returned.
     */
    public int getSectionForPosition(int position) {
        char firstChar = '\0';
        try {
            firstChar = this.contacts.get(position).getFirstChar();
        } catch (Exception e) {
            Logger.error("imcontact_adapter", Log.getStackTraceString(e));
        }
        return firstChar;
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); ++i) {
            ContactItem item = this.contacts.get(i);
            // A row matches on either getFirstChar or the first char of its section name. An empty
            // section name matches on getFirstChar only.
            if (item.getFirstChar() == section || (!TextUtils.isEmpty(item.getSectionName()) && section == item.getSectionName().charAt(0))) {
                return i;
            }
        }
        // With no match the result is -1, which never equals a row position, so that section shows
        // no header.
        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    static final class AddressBookViewHolder {
        TextView name;
        TextView desc;
        TextView catalog;
        TextView state;
        View divider;
        ImageView avatar;
        ImageView callButton;
    }
}
