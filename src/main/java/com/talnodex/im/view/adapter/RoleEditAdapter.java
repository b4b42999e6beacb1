/*
 * Shows clickable role labels; in edit mode each label is coloured by whether its role is enabled.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.mgm.R;

import java.util.List;

public class RoleEditAdapter extends BaseAdapter {

    private RoleClickListener listener;
    private Context context;
    private boolean editMode;
    private List<ContactRoleInfo> roles;

    public RoleEditAdapter(Context context, List<ContactRoleInfo> roles, boolean editMode) {
        this.context = context;
        this.roles = roles;
        this.editMode = editMode;
    }

    public void setListener(RoleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null role list counts as empty.
        return roles != null ? roles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list a fresh empty ContactRoleInfo is returned rather than null.
        return roles != null ? roles.get(position) : new ContactRoleInfo();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_role, null);
        }

        // No view holder is kept, so the text view is looked up again on every bind.
        TextView textView = (TextView) convertView.findViewById(R.id.text);

        ContactRoleInfo role = roles.get(position);
        textView.setText(role.getRoleName());

        // In edit mode enabled roles are red and disabled ones gray; outside edit mode every role
        // is red.
        if (editMode) {
            if (role.isEnabled()) {
                textView.setBackgroundResource(R.drawable.role_edit_bg_red);
                textView.setTextColor(Color.parseColor("#e15151"));
            } else {
                textView.setBackgroundResource(R.drawable.role_edit_bg_gray);
                textView.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            textView.setBackgroundResource(R.drawable.role_edit_bg_red);
            textView.setTextColor(Color.parseColor("#e15151"));
        }

        // The role is stored on the row view, so the listener, which only receives the view, can
        // read it back with getTag.
        convertView.setTag(role);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until setListener has been called.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return convertView;
    }

    public interface RoleClickListener {
        void onClick(View view);
    }
}
