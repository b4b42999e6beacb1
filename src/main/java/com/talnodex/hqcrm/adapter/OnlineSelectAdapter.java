/*
 * Feeds a list view with BaseOnlineBean rows. Each row shows the bean's name and, in multi-select
 * mode, a checkbox image taken from the bean's own selected flag. The adapter keeps no selection
 * state of its own: callers flip isSelected on the beans, then call notifyDataSetChanged so
 * getView redraws the icons. setItems stores the given list by reference, and getItems returns
 * that same list, so callers edit the very rows being drawn.
 */
package com.talnodex.hqcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.hqcrm.bean.BaseOnlineBean;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts as an empty ArrayList; setItems may replace it with null, which getCount reports as 0
	 * but getItemAt cannot index.
	 */
	private List<BaseOnlineBean> items;
	/**
	 * Read on every getView, so a change only shows on rows already on screen after
	 * notifyDataSetChanged.
	 */
	private boolean multiSelect;

	public OnlineSelectAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
	}

	@Override
	public Object getItem(int position) {
		// Goes through getItemAt, so an index outside 0..getCount()-1 throws as List.get does.
		return getItemAt(position);
	}

	public List<BaseOnlineBean> getItems() {
		return items;
	}

	public void setItems(List<BaseOnlineBean> items) {
		this.items = items;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public BaseOnlineBean getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a slot, not a bean, and changes after
		// setItems or reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run once per inflated row instead of on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_online_search, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
			// The else branch reads this tag back; without it a recycled row would give a null
			// holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseOnlineBean item = getItemAt(position);
		holder.nameText.setText(item.getName());
		// In multi-select mode the image follows item.isSelected, e.g. a bean flipped to true gets
		// checkbox_select on the next redraw; in single-select mode the icon is hidden.
		if (multiSelect) {
			if (item.isSelected()) {
				holder.checkIcon.setImageResource(R.drawable.checkbox_select);
			} else {
				holder.checkIcon.setImageResource(R.drawable.checkbox_normal);
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		ImageView checkIcon;
	}
}
