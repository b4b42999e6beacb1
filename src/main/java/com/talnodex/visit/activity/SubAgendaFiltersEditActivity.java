/*
 * Edits a list of filter groups: rows can be renamed, deleted, marked as the single default, or
 * given a set of range codes through DataPickerPage. The usedIn value from the intent picks which
 * FilterDataSource loads the list and later saves it. AgendaFilterAdapter owns that list, and each
 * ViewHolder forwards its row's clicks and edits to it. Picking a range leaves through
 * startEditFilter with request code 101 and returns through onActivityResult, where
 * editingPosition tells setRange which row to update. Save refuses any empty name and otherwise
 * hands the whole list to the presenter and finishes with RESULT_OK.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.deprecated._customer.data.CustomerFilterSettingsManager;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.SubAgendaFiltersActivity.SubAgendaFilterGroup;
import com.talnodex.visit.presenter.AgendaFilterManager;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

import java.util.Collections;
import java.util.List;

public class SubAgendaFiltersEditActivity extends UserTrackActivity {
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private AgendaFilterManager.FilterDataSource presenter;
    private AgendaFilterAdapter adapter;
    /**
     * Comes from the "PARAM_USEDIN" extra, or 1 when the extra is absent. It stays 0 when there is
     * no intent at all.
     */
    private int usedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is chosen, because that choice and the query both depend
        // on usedIn.
        readIntent();
        setContentView(R.layout.activity_sub_agenda_filter_edit);
        //初始化presenter
        if(usedIn == 2) {
            presenter = new CustomerFilterSettingsManager();
        } else {
            presenter = new FilterSettingsManager();
        }
        // The adapter keeps the returned list itself, so renames, deletes and default changes
        // mutate the same list that save later passes back to the presenter.
        adapter = new AgendaFilterAdapter(presenter.queryFilters(usedIn), this);
        // Binding has to precede initRecyclerView, which reads recyclerView and the top bar views
        // injected here.
        ButterKnife.bind(this);
        initRecyclerView();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            usedIn = intent.getIntExtra("PARAM_USEDIN", 1);
        }
    }

    private void initRecyclerView() {
        initTopBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0,
                DateUtil.dpToPx(this, 0.5f), getResources().getColor(R.color.divider_line)));
    }

    private void initTopBar() {
        topActivityName.setText(R.string.agenda_filter_title_name);
        topRightText.setText(R.string.save);
    }

    @OnClick({R.id.top_left_text, R.id.top_right_text})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 101, as sent by pickRange, with result code 1002 and data is
        // applied. Any other result leaves editingPosition set until the next pickRange or
        // setRange.
        if (requestCode == 101
                && resultCode == 1002 && data != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs on the cached pool, using the row being edited, or null when
                    // editingPosition is out of range.
                    final List<String> codes = DataPickerPage.parseFilterResult(adapter.getSelectedItem(), data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Switched back to the UI thread because setRange notifies the
                            // RecyclerView.
                            adapter.setRange(codes);
                        }
                    });
                }
            });
        }
    }

    /**
     * An empty list passes validation and is saved as is. Otherwise the first empty name shows a
     * toast and keeps the screen open.
     */
    private void save() {
        if(!validateNames(adapter.getItems())) {
            return;
        }
        presenter.saveFilters(adapter.getItems());
        setResult(RESULT_OK);
        finish();
    }

    private boolean validateNames(List<SubAgendaFilterGroup> groups) {
        for(SubAgendaFilterGroup g : groups) {
            // TextUtils.isEmpty is true for both null and "", so a group with no name blocks the
            // save.
            if(TextUtils.isEmpty(g.getName())) {
                ToastUtils.showShortToast(SubAgendaFiltersEditActivity.this, R.string.toast_agenda_filter_edit_empty_name);
                return false;
            }
        }
        return true;
    }

    private static class AgendaFilterAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<SubAgendaFilterGroup> items;
        private LayoutInflater inflater;
        private SubAgendaFiltersEditActivity activity;
        private SubAgendaFilterGroup defaultItem;
        /**
         * -1 means no range pick is pending. pickRange sets it, and setRange clears it after
         * applying.
         */
        private int editingPosition = -1;

        public AgendaFilterAdapter(List<SubAgendaFilterGroup> items, SubAgendaFiltersEditActivity activity) {
            this.items = items;
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.agenda_filter_edit_list_item, parent, false), this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SubAgendaFilterGroup item = items.get(position);
            // defaultItem is found lazily, from the first default row that gets bound; setDefault
            // looks it up in items when it is still null.
            if(defaultItem == null && item.isDefault()) {
                defaultItem = item;
            }
            holder.bind(activity);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The position is captured when the dialog opens, and onConfirm removes that index. For
         * items [A(default), B, C], confirming position 0 removes A, makes B (now at 0) the
         * default and refreshes row 0.
         */
        void showDeleteConfirm(final int position) {
            final SubAgendaFilterGroup subAgendaFilterGroup = items.get(position);
            CallDialogs.showConfirmDialog(activity.getSupportFragmentManager(),
                    activity.getString(R.string.dialog_agenda_filter_edit_title),
                    activity.getString(R.string.dialog_agenda_filter_edit_content, subAgendaFilterGroup.getName()),
                    activity.getString(R.string.ok),
                    activity.getString(R.string.cancel), new DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            SubAgendaFilterGroup subAgendaFilterGroup = items.remove(position);
                            boolean isDefault = subAgendaFilterGroup.isDefault();
                            // The removed row's default flag moves to the new first row, so a
                            // non-empty list keeps a default when its default is deleted.
                            if(isDefault && items.size() > 0) {
                                SubAgendaFilterGroup first = items.get(0);
                                first.setDefault(true);
                                defaultItem = first;
                                notifyItemChanged(0);
                            }
                            notifyItemRemoved(position);
                        }
                    }
            );
        }

        /**
         * Keeps one default at a time. For A default at 0 and a tap on B at 2, A is cleared and
         * row 0 refreshed, then B is set, row 2 refreshed and remembered.
         */
        void setDefault(int position) {
            SubAgendaFilterGroup newGroup = items.get(position);
            // defaultItem is filled only by onBindViewHolder, so the first default in the list is
            // looked up here if none has been bound yet.
            if(defaultItem == null) {
                for(SubAgendaFilterGroup g : items) {
                    if(g.isDefault()) {
                        defaultItem = g;
                        break;
                    }
                }
            }
            // Tapping the row that is already default changes nothing, so the default cannot be
            // switched off from its own row.
            if(newGroup.equals(defaultItem)) return;
            if(defaultItem != null) {
                defaultItem.setDefault(false);
                notifyItemChanged(items.indexOf(defaultItem));
            }
            newGroup.setDefault(true);
            notifyItemChanged(position);
            defaultItem = newGroup;
        }

        List<SubAgendaFilterGroup> getItems() {
            // A read-only view of the list. The groups inside are the same objects, so setName and
            // setRangeCodes still reach the adapter's data.
            return Collections.unmodifiableList(items);
        }

        void pickRange(int position) {
            editingPosition = position;
            // Request code 101 is the one onActivityResult checks before applying the picked
            // codes.
            DataPickerPage.startEditFilter(activity, items.get(position), 101);
        }

        void setRange(List<String> codes) {
            if(editingPosition != -1) {
                int position = editingPosition;
                SubAgendaFilterGroup subAgendaFilterGroup = items.get(position);
                subAgendaFilterGroup.setRangeCodes(codes);
                notifyItemChanged(position);
                // Reset after use, so a further result with no new pickRange does nothing.
                editingPosition = -1;
            }
        }

        SubAgendaFilterGroup getSelectedItem() {
            // Returns null when no pick is pending or the remembered index no longer fits the
            // list.
            return editingPosition >= 0 && editingPosition < getItemCount() ? items.get(editingPosition) : null;
        }

        /**
         * Compares name by exact equals against every group except the one at position. On the
         * first match it shows the same-name toast itself before returning true.
         */
        boolean isNameDuplicate(int position, String name) {
            SubAgendaFilterGroup self = items.get(position);
            for(SubAgendaFilterGroup g : items) {
                if(!self.equals(g)) {
                    if(name.equals(g.getName())) {
                        ToastUtils.showShortToast(activity, R.string.toast_agenda_filter_same_name);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ib_delete)
        ImageButton ibDelete;
        @BindView(R.id.et_name)
        EditText etName;
        @BindView(R.id.ckb_default)
        ImageButton ckbDefault;
        @BindView(R.id.btn_range)
        TextView btnRange;

        SubAgendaFilterGroup item;
        AgendaFilterAdapter adapter;

        /**
         * Reads its group through the adapter position, so it must run after the holder is
         * attached. Fixed groups get a disabled delete button.
         */
        void bind(Context context) {
            item = adapter.getItems().get(getAdapterPosition());
            ibDelete.setEnabled(!item.isFixed());
            // item is assigned above before this setText. The text watcher fires onTextChange,
            // which writes the shown name back into item.
            etName.setText(item.getName());
            ckbDefault.setImageResource(item.isDefault() ?
                    R.drawable.pick_photo_press : R.drawable.pick_photo_normal_blank);
            btnRange.setText(context.getString(R.string.agenda_filter_edit_range_num,
                    item.getRangeCodes() != null ? item.getRangeCodes().size() : 0));
        }

        public ViewHolder(View itemView, AgendaFilterAdapter adapter) {
            super(itemView);
            // adapter is set before ButterKnife.bind, because the click and text handlers that
            // bind attaches call into it.
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ib_delete)
        public void delete() {
            adapter.showDeleteConfirm(getAdapterPosition());
        }

        @OnClick(R.id.ckb_default)
        public void defaultChanged() {
            adapter.setDefault(getAdapterPosition());
        }

        @OnClick(R.id.btn_range)
        public void go2SetRange() {
            adapter.pickRange(getAdapterPosition());
        }

        @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void onTextChange(CharSequence s) {
            String text = s.toString();
            // Only edits typed while the field has focus are checked, so text set by bind is never
            // trimmed. Empty text skips the duplicate test and is stored, and save rejects it
            // later.
            if(etName.hasFocus() && !TextUtils.isEmpty(text) && adapter.isNameDuplicate(getAdapterPosition(), text)) {
                //去掉最后输入的一个字
                String newString = text.substring(0, s.length()-1);
                // This setText fires onTextChange again with the shorter text, which stores it
                // unless that is also a duplicate.
                etName.setText(newString);
                // setText moves the cursor to the start, so it is put back at the end.
                etName.setSelection(etName.getText().length());
                item.setName(etName.getText().toString());
            } else {
                item.setName(text);
            }
        }
    }
}
