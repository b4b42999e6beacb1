/*
 * Renders customer levels as rows with a name field, a remove icon and a move handle, working
 * directly on the list it is given. Each bind attaches a new text watcher that writes typed names
 * back into the CustomerLevel at that position, after removing the watcher a recycled row still
 * carries. Remove clicks are passed to OnRemoveClickListener by position, and the editable flag
 * hides the icons and disables the field.
 */
package com.talnodex.work.customerlevel;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.im.view.widget.PasteEditText;
import com.talnodex.mgm.R;
import com.talnodex.widget.dslv.DragSortListView;

import java.util.List;

public class CustomerLevelAdapter extends BaseAdapter implements DragSortListView.DropListener {

    private LayoutInflater inflater;

    private List<CustomerLevel> levels;

    private OnRemoveClickListener removeListener;
    /**
     * Fixed at construction; there is no setter, so switching modes needs a new adapter.
     */
    private boolean editable;

    @Override
    public Object getItem(int position) {
        return getLevel(position);
    }

    public void setRemoveListener(OnRemoveClickListener removeListener) {
        this.removeListener = removeListener;
    }

    public CustomerLevelAdapter(Context context, List<CustomerLevel> levels, boolean editable) {
        this.inflater = LayoutInflater.from(context);
        this.levels = levels;
        this.editable = editable;
    }

    /**
     * from == to is a no-op. `to` is an index in the list after removal, so [A,B,C] with moveItem(0,2)
     * becomes [B,C,A].
     */
    @Override
    public void moveItem(int from, int to) {
        if (from == to) {
            return;
        }

        CustomerLevel data = levels.remove(from);
        levels.add(to, data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.levels.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public CustomerLevel getLevel(int position) {
        return this.levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows move or are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent for layout params but not attached, as ListView requires.
            convertView = inflater.inflate(R.layout.customer_level_item, parent,
                    false);
            holder.icon = (ImageView) convertView.findViewById(R.id.quick_operation_icon);
            holder.nameInput = (PasteEditText) convertView.findViewById(R.id.level_name);
            holder.moveIcon = (ImageView) convertView.findViewById(R.id.quick_operation_move);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!editable){
            //不可编辑状态
            holder.icon.setVisibility(View.GONE);
            holder.moveIcon.setVisibility(View.GONE);
            holder.nameInput.setEnabled(false);
        }else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.moveIcon.setVisibility(View.VISIBLE);
            holder.nameInput.setEnabled(true);
        }
        CustomerLevel level = getLevel(position);
        PasteEditText holderNameInput = holder.nameInput;
        Object editTextTag = holderNameInput.getTag();
        // The old watcher must come off before setText, or setting this row's name would write it
        // into the level at the recycled row's earlier position.
        if (editTextTag != null && editTextTag instanceof TextWatcher) {
            holderNameInput.removeTextChangedListener((TextWatcher) editTextTag);
        }
        String name = level.getName();
        // A null or empty name shows an empty field rather than the text "null".
        if (TextUtils.isEmpty(name)) {
            holderNameInput.setText("");
        } else {
            holderNameInput.setText(name);
        }
        TextWatcher nameEditTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is captured when the row is bound, so the edit goes to the level at
                // that index at bind time.
                CustomerLevelAdapter.this.levels.get(position).setName(s.toString());
            }
        };
        // The watcher is kept in the field's tag so the next bind of this view can find and remove
        // it.
        holderNameInput.setTag(nameEditTextWatcher);
        holderNameInput.addTextChangedListener(nameEditTextWatcher);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // No listener means the remove icon does nothing.
                if (removeListener != null)
                    removeListener
                            .onRemoveClick(position);
            }
        });

        return convertView;
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(int position);

    }

    class ViewHolder {
        ImageView icon;
        PasteEditText nameInput;
        ImageView moveIcon;
    }

}
