/*
 * Shows FirstPageManager's items in a grid and reorders them by asking that manager to swap, then
 * re-reading its list. Each cell's text view carries its FirstPageItem as a tag along with the
 * shared remove listener, so the listener can tell which item was tapped.
 */
package com.talnodex.exreport.widget.draggridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageManager;

import java.util.List;

public class DragGridAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener removeListener;
    private List<FirstPageItem> items;

    public DragGridAdapter(Context context, View.OnClickListener removeListener) {
        this.context = context;
        this.removeListener = removeListener;
        items = FirstPageManager.getInstance(context).refreshItems();
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded from the manager before notifying, so every notify, not just
        // swapItems, picks up the manager's current list.
        items = FirstPageManager.getInstance(context).refreshItems();
        super.notifyDataSetChanged();
    }

    public void swapItems(int from, int to) {
        FirstPageManager.getInstance(context).swapItems(from, to);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.avaliable_subscription_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        FirstPageItem item = items.get(position);
        // Plugin items show their own sub-type text; every other type gets text looked up from its
        // type.
        if (FirstPageItem.TYPE_PLUIGIN.equals(item.getType())) {
            textView.setText(item.getSubTypeText());
        } else {
            textView.setText(FirstPageItem.lookupTypeText(item.getType()));
        }
        textView.setOnClickListener(removeListener);
        textView.setTag(item);
        return convertView;
    }
}
