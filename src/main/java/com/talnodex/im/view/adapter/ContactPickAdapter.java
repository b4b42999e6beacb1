/*
 * Binds contacts for picking, with section headers and, when selectable is on, a checkbox per row.
 * Checking a box writes the state into the ContactItem, rescans the whole list and tells the
 * SelectionListener whether any contact is selected. The header is shown on the row that
 * getPositionForSection returns for that row's section initial.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.Iterator;
import java.util.List;

public class ContactPickAdapter extends BaseAdapter implements SectionIndexer {

    private SelectionListener listener;
    private Context context;
    private List<ContactItem> contacts = null;
    private boolean selectable = false;

    public ContactPickAdapter(Context context, List<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Optional; when unset, selection changes still update the items but nobody is told.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Replaces the backing list and redraws; selection state lives in the ContactItem objects, so
     * it follows the items, not the positions.
     */
    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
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
        ContactPickViewHolder mViewHolder;
        final ContactItem contactItem = this.contacts.get(position);
        if (convertView == null) {
            mViewHolder = new ContactPickViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.group_contact_selector, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name_of_friend);
            mViewHolder.header = (TextView) convertView.findViewById(R.id.header_of_group_pick);
            mViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar_of_friend);
            mViewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_of_group_pick);
            mViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.friend_item);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ContactPickViewHolder) convertView.getTag();
        }
        int section = this.getSectionForPosition(position);
        // getSectionForPosition takes the initial of the section name while getPositionForSection
        // matches on getFirstChar; a row whose section name starts with 'B' gets the header if it
        // is the first row whose getFirstChar is 'B'.
        if (position == this.getPositionForSection(section)) {
            mViewHolder.header.setVisibility(View.VISIBLE);
            mViewHolder.header.setText(contactItem.getSectionName());

        } else {
            mViewHolder.header.setVisibility(View.GONE);
        }
        if (selectable) {
            mViewHolder.checkbox.setVisibility(View.VISIBLE);
            mViewHolder.checkbox.setButtonDrawable(R.drawable.checkbox);
            if (mViewHolder.checkbox != null) {
                // The listener is replaced before setChecked below, so when a recycled box changes
                // state it reports for this row's item rather than for the row it showed before.
                mViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Writes only when the value differs, so the call triggered by setChecked
                        // during binding leaves the item as it was.
                        if (contactItem.isSelected() != isChecked) {
                            contactItem.setSelected(isChecked);
                        }

                        // Stops at the first selected item; the result is false only when no
                        // contact in the list is selected.
                        boolean hasItemSelect = false;
                        Iterator iterator = contacts.iterator();
                        while (iterator.hasNext()) {
                            if (((ContactItem) iterator.next()).isSelected()) {
                                hasItemSelect = true;
                                break;
                            }
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(hasItemSelect);
                        }
                    }
                });
                // A click anywhere on the row toggles the checkbox, which in turn runs the change
                // listener above.
                mViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        CheckBox box = (CheckBox) arg0.findViewById(R.id.checkbox_of_group_pick);
                        box.setChecked(!box.isChecked());
                    }
                });
                mViewHolder.checkbox.setChecked(contactItem.isSelected());
            }
        } else {
            mViewHolder.checkbox.setVisibility(View.GONE);
        }

        mViewHolder.name.setText(this.contacts.get(position).getName());
        GlideHelper.with(context).load(contactItem.getIcon()).centerCrop().placeholder(ImTools.getAvatarIcon(contactItem.getId())).into(mViewHolder.avatar);
        return convertView;
    }

    public int getSectionForPosition(int position) {
        // Requires a non-empty section name; its first char is returned as an int code.
        return this.contacts.get(position).getSectionName().charAt(0);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < this.getCount(); ++i) {
            // Returns the first row whose getFirstChar equals the section, or -1 when none does.
            if (this.contacts.get(i).getFirstChar() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    final class ContactPickViewHolder {
        TextView name;
        TextView header;
        ImageView avatar;
        CheckBox checkbox;
        RelativeLayout itemLayout;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean isSelectItem);
    }
}
