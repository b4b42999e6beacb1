/*
 * CommonFilterView lays out the items of a SettingOptionFilter as tappable tags under a title,
 * with a settings button. render builds the block and keeps the tag container; createItemView
 * draws each tag, and the click listener picks single or multiple selection. Tapping an
 * ActivityOption tag opens a data picker instead of toggling it. onActivityResult sends the
 * settings result to saveAndRefresh and the picker result to handleNewTagResult. Both reset the
 * checked items and post a SubAgendaFilterChangedEvent on a pooled thread, then rebuild the tags
 * on the UI thread through refreshItems.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.visit.event.SubAgendaFilterChangedEvent;
import com.talnodex.visit.schedule.ScheduleFilterFactory;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import de.greenrobot.event.EventBus;

public class CommonFilterView extends ListFilterView implements SelectableFilterView, FilterSelection {

    /**
     * Set only by render, and render returns early on empty data, so this can stay null; the
     * refresh runnables check for null before calling refreshItems.
     */
    private LinearLayout childContainer;
    /**
     * Told when a single-select click leaves at least one item checked; null means nobody is told.
     */
    private SelectableFilterView.SelectionListener mutualFilterDataSettedListener;

    /**
     * Optional source of the codes to preselect in the data picker; when null, the picker gets
     * null as its selected codes.
     */
    private FilterSelection.SelectionProvider preSelectedCodesProvider;

    public CommonFilterView(Activity activity, SettingOptionFilter filterData) {
        super(activity, filterData);
    }


    /**
     * Casts listFilterData back to SettingOptionFilter, the type the constructor accepts, to read
     * the code used to launch the settings page.
     */
    public int getSettingRequestCode() {
        return ((SettingOptionFilter) listFilterData).getSettingRequestCode();
    }

    /**
     * Returns the request code of the first ActivityOption among the items, or -1 when the list is
     * null or has none; with items [plain, ActivityOption(code 7)] the result is 7, and
     * onActivityResult uses it to spot the picker result.
     */
    public int getAddItemId() {
        List<ListFilterData.Item> items = listFilterData.getItems();
        if (items != null) {
            for (ListFilterData.Item item : items) {
                if (item instanceof SettingOptionFilter.ActivityOption) {
                    return ((SettingOptionFilter.ActivityOption) item).getRequestCode();
                }
            }
        }

        return -1;
    }

    @Override
    public void render(LinearLayout container) {

        // With no data, no view is added and childContainer stays null, so a later refresh does
        // nothing.
        if (listFilterData.isEmpty()) {
            return;
        }

        View view = View.inflate(mContext, R.layout.activity_common_filter_list_item_with_setting, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(listFilterData.getTitle());

        List<ListFilterData.Item> items = listFilterData.getItems();
        // Both this field and layoutItems use the same R.id.item_container view, so refreshItems
        // can later clear and re-lay out the same container.
        childContainer = (LinearLayout) view.findViewById(R.id.item_container);
        // layoutItems fills the inherited views list with one tag view per item, using 8dp spacing
        // in both places and the filter's items-per-line count.
        layoutItems((ViewGroup) view.findViewById(R.id.item_container), items, DensityUtil.dpToPx(mContext, 8.0f), DensityUtil.dpToPx(mContext, 8.0f), views, listFilterData.getItemsPerLine());

        // Listeners are attached only after layoutItems has filled views; which listener each tag
        // gets depends on the filter's multiple-selection flag.
        for (View childView : views) {
            childView.setOnClickListener(getClickListener());
        }

        // Opens the filter's settings class for a result under the settings request code;
        // onActivityResult matches that code and calls saveAndRefresh.
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(mContext, ((SettingOptionFilter) listFilterData).getSettingClazz());
                mContext.startActivityForResult(intent, ((SettingOptionFilter) listFilterData).getSettingRequestCode());
            }
        });
        container.addView(view);
    }

    @Override
    protected RelativeLayout createItemView(String itemTitle, int width, ListFilterData.Item item) {
        // The item is stored as the view's tag, and the click handlers and deselect read it back
        // from there.
        RelativeLayout childView = new RelativeLayout(mContext);
        childView.setTag(item);
        // Every tag is 36dp tall; the width comes from the caller.
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(width, DateUtil.dpToPx(mContext, 36.0f));
        childView.setLayoutParams(viewLayoutParams);
        if (item.isChecked) {
            childView.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else {
            childView.setBackgroundResource(R.drawable.text_corner_bg);
        }

        TextView childTextView = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centers the label in the tag.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // A default item shows its title followed by the localized "default" suffix string.
        if (item.isDefault) {
            childTextView.setText(itemTitle + StringResources.getString(R.string.sub_agenda_filters_text_default));
        } else {
            childTextView.setText(itemTitle);
        }
        childTextView.setTextSize(12);
        // ActivityOption tags are always drawn red, whatever their checked state; other tags are
        // red when checked and dark gray otherwise, matching the colors the listeners set.
        if (item instanceof SettingOptionFilter.ActivityOption) {
            childTextView.setTextColor(Color.parseColor("#e15151"));
        } else {
            if (item.isChecked) {
                childTextView.setTextColor(Color.parseColor("#e15151"));
            } else {
                childTextView.setTextColor(Color.parseColor("#333333"));
            }
        }
        childTextView.setSingleLine(true);
        childTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The label is the tag's only child, at index 0; the click handlers and deselect recolor
        // it through getChildAt(0).
        childView.addView(childTextView, layoutParams);
        return childView;
    }

    @Override
    protected View.OnClickListener getClickListener() {
        // Chooses the inherited multipleListener when the filter allows several selections, and
        // singleListener otherwise.
        return listFilterData.isMultipleSelected() ? multipleListener : singleListener;
    }

    /**
     * Single-select handler: an ActivityOption tag launches the picker, and any other tag toggles
     * in a way that keeps at most one item checked.
     */
    private View.OnClickListener singleListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ListFilterData.Item item = (ListFilterData.Item) v.getTag();
            if (item instanceof SettingOptionFilter.ActivityOption) {
                //打开人员选择页面.
                List<DataScope> authSubVisitTaskFilterAddScopes = new ArrayList<DataScope>();

                // The picker's scope list joins the function scopes granted for F_SCHEDULE and
                // F_CONTACT.
                authSubVisitTaskFilterAddScopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
                authSubVisitTaskFilterAddScopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
                List<String> selected = preSelectedCodesProvider != null ? preSelectedCodesProvider.getSelectedCodes() : null;
                // Builds the picker arguments: it excludes the current user, is rooted at the
                // user's enterprise code, and passes the scopes and any preselected codes.
                Bundle bundle = DataPickerBuilder.create()
                        .setHasSelf(false)
                        .setParentCode(UserInfo.getUserInfo().getEntCode())
                        .setPickerStyle(1)
                        .setBizCode(11)
                        .setScopeList(authSubVisitTaskFilterAddScopes)
                        .setSelectCodes(selected)
                        .build()
                        .toBundle();
                bundle.putString("PARAM_ACTION", "ACTION_TYPE_CREATE");

                // Launches the picker with this option's request code. For the first
                // ActivityOption, that code equals getAddItemId, so the result reaches
                // handleNewTagResult.
                DataPickerLauncher.startForResult(mContext, ((SettingOptionFilter.ActivityOption) item).getRequestCode(), bundle);
            } else {
                // Checking a new tag first unchecks the first checked tag found; the break relies
                // on single selection leaving at most one checked. Tapping an already checked tag
                // just unchecks it, which leaves nothing selected.
                if (!item.isChecked) {
                    //取消原有选中的tag
                    for (View tagView : views) {
                        ListFilterData.Item checkedTag = (ListFilterData.Item) tagView.getTag();
                        if (checkedTag.isChecked) {
                            tagView.setBackgroundResource(R.drawable.text_corner_bg);
                            ((TextView) ((ViewGroup) tagView).getChildAt(0)).setTextColor(Color.rgb(0x33, 0x33, 0x33));
                            checkedTag.isChecked = false;
                            break;
                        }
                    }
                    v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                    ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(0xe1, 0x51, 0x51));
                    item.isChecked = true;
                } else {
                    v.setBackgroundResource(R.drawable.text_corner_bg);
                    ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(0x33, 0x33, 0x33));
                    item.isChecked = false;
                }

                // The listener is called only when something is still checked, so unchecking the
                // last tag does not notify it.
                if (((SettingOptionFilter) listFilterData).hasCheckedItem() && mutualFilterDataSettedListener != null) {
                    mutualFilterDataSettedListener.onSelected(CommonFilterView.this, (SettingOptionFilter) listFilterData);
                }

            }
        }
    };

    /**
     * Saves custom filter titles and their member codes, and reports whether a title already
     * exists.
     */
    private FilterSettingsManager subAgendaDataSource = new FilterSettingsManager();

    /**
     * Clears views before re-layout so that the listener loop only covers the new tags;
     * childContainer must be non-null, which both callers check.
     */
    private void refreshItems() {
        views.clear();
        childContainer.removeAllViews();
        layoutItems(childContainer, listFilterData.getItems(), DensityUtil.dpToPx(mContext, 8.0f), DensityUtil.dpToPx(mContext, 8.0f), views, listFilterData.getItemsPerLine());
        for (View view : views) {
            view.setOnClickListener(getClickListener());
        }
    }

    /**
     * The settings code is checked first, so if it ever equals the add-item code, the settings
     * branch wins; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getSettingRequestCode()) {
            saveAndRefresh(data);
        } else if (requestCode == getAddItemId()) {
            handleNewTagResult(resultCode, data);
        }
    }

    /**
     * Resets the checked items and posts the change event on a pooled thread, then rebuilds the
     * tags on the UI thread if render has run.
     */
    public void saveAndRefresh(final Intent data) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                ScheduleFilterFactory.resetCheckedItems((SettingOptionFilter) listFilterData);
                EventBus.getDefault().post(new SubAgendaFilterChangedEvent());
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (childContainer != null) {
                            refreshItems();
                            childContainer.invalidate();
                        }
                    }
                });
            }
        });

    }

    /**
     * Acts only when resultCode is 1001 and data is non-null; any other result causes no refresh
     * at all.
     */
    public void handleNewTagResult(int resultCode, final Intent data) {
        if (resultCode == 1001 && data != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    String filterTitle = data.getStringExtra("name");
                    int count = data.getIntExtra("count", 0);
                    // A zero count or a missing "count" extra skips saving, but the reset and
                    // refresh below still run.
                    if (count > 0) {

                        ArrayList<MenuItem> selectedEmployees = DataPickerPage.takeCachedSelection();
                        // A new title is saved with the codes of the cached picker selection; a
                        // title that already exists shows a toast on the UI thread, and nothing is
                        // saved.
                        if (!subAgendaDataSource.exists(filterTitle)) {
                            List<String> selectedList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray();
                            for (MenuItem item : selectedEmployees) {
                                jsonArray.put(item.getCode());
                                selectedList.add(item.getCode());
                            }
                            subAgendaDataSource.saveFilterTitle(filterTitle, selectedList);
                        } else {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(SOSApplication.getAppContext(), StringResources.getString(R.string.yijingcunzaicibiaoqianmingcheng_));
                                }
                            });
                        }
                    }
                    // Runs whether or not a title was saved, so the tags are rebuilt after every
                    // accepted picker result.
                    ScheduleFilterFactory.resetCheckedItems((SettingOptionFilter) listFilterData);
                    EventBus.getDefault().post(new SubAgendaFilterChangedEvent());
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (childContainer != null) {
                                refreshItems();
                                childContainer.invalidate();
                            }
                        }
                    });
                }
            });
        }
    }

    public void setMutualFilterDataSettedListener(SelectableFilterView.SelectionListener mutualFilterDataSettedListener) {
        this.mutualFilterDataSettedListener = mutualFilterDataSettedListener;
    }

    /**
     * Unlike the single-select handler, this unchecks every checked tag, not just the first, and
     * it notifies no listener.
     */
    @Override
    public void deselect() {
        for (int i = 0; i < views.size(); i++) {
            View tagView = views.get(i);
            ListFilterData.Item checkedTag = (ListFilterData.Item) tagView.getTag();
            if (checkedTag.isChecked) {
                tagView.setBackgroundResource(R.drawable.text_corner_bg);
                ((TextView) ((ViewGroup) tagView).getChildAt(0)).setTextColor(Color.rgb(0x33, 0x33, 0x33));
                checkedTag.isChecked = false;
            }
        }
    }

    public void setPreSelectedCodesProvider(SelectionProvider preSelectedCodesProvider) {
        this.preSelectedCodesProvider = preSelectedCodesProvider;
    }
}
