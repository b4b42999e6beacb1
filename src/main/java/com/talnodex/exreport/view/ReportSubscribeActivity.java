/*
 * Screen where the user edits which reports appear as shortcuts, shown as a draggable grid of
 * subscribed items above a grid of available ones read from the FirstPageManager singleton.
 * Tapping an available item adds it, either directly or after picking a customer in a dialog.
 * Tapping remove in the subscribed grid deletes an item, and plugin install or uninstall events
 * from EventBus add or drop plugin reports. Each of these ends in refreshAdapters, which redraws
 * both grids and toggles the placeholder and available section. A snapshot taken in onCreate is
 * compared on leaving to choose between uploading settings with result 102 and a server-state
 * dialog when the report module is restricted.
 */
package com.talnodex.exreport.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.DialogUtil;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.exreport.widget.SingleChoiceAdapter;
import com.talnodex.exreport.widget.draggridview.DragGridAdapter;
import com.talnodex.exreport.widget.draggridview.DragGridView;
import com.talnodex.exreport.widget.draggridview.DragGridViewScrollView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginInfo;
import com.talnodex.plugin.PluginInstallEvent;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表定制（你可以选择的报表、你已选择的快捷报表）
 */
public class ReportSubscribeActivity extends BaseActivity implements
		OnClickListener {

	private TextView topLeftText;

	private TextView topActivityName;

	private TextView topRightText;

	private DragGridView subscribedGrid;

	private GridView availableGrid;

	private TextView addPluginText;

	private ImageView pluginMarketIcon;

	/**
	 * 进入页面时的订阅列表，返回时用于判断是否有修改
	 */
	private List<FirstPageItem> subscribedList = new ArrayList<FirstPageItem>();
	private DragGridViewScrollView subscribedScrollView;
	private boolean featureEnabled;

	/**
	 * Receives messages from the drag grid through setOuterHandler. what 0 stops the enclosing
	 * scroll view from intercepting touches, 1 lets it intercept again, and other values are
	 * ignored; the null checks cover messages that arrive before the scroll view is found.
	 */
	private Handler dragHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (subscribedScrollView != null) {
					subscribedScrollView
							.setInterceptTouchEvent(false);
				}
				break;
			case 1:
				if (subscribedScrollView != null) {
					subscribedScrollView
							.setInterceptTouchEvent(true);
				}
				break;
			}
		};
	};

	/**
	 * Handles the remove action of a subscribed cell and is passed to DragGridAdapter in
	 * initViews; the tapped view's tag must hold its FirstPageItem.
	 */
	class SubscribedItemRemoveListener implements OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			FirstPageItem item = (FirstPageItem) v.getTag();
			if (!FirstPageItem.TYPE_LOCATION.equals(item.getType())
					&& !FirstPageItem.TYPE_CUSTOMER_VISIT.equals(item.getType())
					&& !FirstPageItem.TYPE_NEW_CUSTOMER.equals(item.getType())
					&& !FirstPageItem.TYPE_TOTAL_CUSTOMER.equals(item.getType())
					&& !FirstPageItem.TYPE_WORK_ANALYSIS.equals(item.getType())) {
				if (FirstPageItem.TYPE_PLUIGIN.equals(item.getType())) {
					String value = "dpi_" + item.getSubTypeLabel();
				} else if (FirstPageItem.TYPE_WORK_TRAJECTORY.equals(item.getType())
						|| FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS
								.equals(item.getType())
						|| FirstPageItem.TYPE_VISIT_RANK.equals(item.getType())
						|| FirstPageItem.TYPE_NEW_CUSTOMER_RANK.equals(item
								.getType())) {

				} else {

				}
			}
			// Removal goes through the FirstPageManager singleton, then refreshAdapters redraws
			// both grids so the change and the placeholder state show at once.
			FirstPageManager.getInstance(context).removeItem(item);
			refreshAdapters();
		}
	}

	/**
	 * Click handler shared by every cell of the available grid; the tag set in
	 * AvailableReportAdapter.getView identifies the report to subscribe.
	 */
	class SubscribedItemClickListener implements OnClickListener {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			FirstPageItem firstPageItem = ((FirstPageItem) v.getTag());
			String type = firstPageItem
					.getType();
			if (FirstPageItem.TYPE_LOCATION.equals(type)
					|| FirstPageItem.TYPE_CUSTOMER_VISIT.equals(type)
					|| FirstPageItem.TYPE_NEW_CUSTOMER.equals(type)
					|| FirstPageItem.TYPE_TOTAL_CUSTOMER.equals(type)
					|| FirstPageItem.TYPE_WORK_ANALYSIS.equals(type)) {

			} else if (FirstPageItem.TYPE_PLUIGIN.equals(type)) {
				String value = "api_" + firstPageItem.getSubTypeLabel();
			} else if (FirstPageItem.TYPE_WORK_TRAJECTORY.equals(type)
					|| FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS
							.equals(type)
					|| FirstPageItem.TYPE_VISIT_RANK.equals(type)
					|| FirstPageItem.TYPE_NEW_CUSTOMER_RANK.equals(type)) {

			} else {

			}
			// Types in this list are added with a null second argument, and plugin items are added
			// with their label and display text. Every other type opens a customer selection
			// dialog, which performs the add itself.
			if (type.equals(FirstPageItem.TYPE_LOCATION)
					|| type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT)
					|| type.equals(FirstPageItem.TYPE_WORK_ANALYSIS)
					|| type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)
					|| type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS)
					|| type.equals(FirstPageItem.TYPE_VISIT_RANK)
					|| type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)
					|| type.equals(FirstPageItem.TYPE_SIGN_MANAGE)
					|| type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)
					|| type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)
					|| type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
				FirstPageManager.getInstance(context).addItem(
						firstPageItem.getType(), null);
				refreshAdapters();
			} else if (type.equals(FirstPageItem.TYPE_PLUIGIN)) {
				FirstPageManager.getInstance(context)
						.addItem(FirstPageItem.TYPE_PLUIGIN,
								firstPageItem.getSubTypeLabel(),
								firstPageItem.getSubTypeText());
				refreshAdapters();
			} else {
				String title = FirstPageItem.lookupTypeText(type);
				// The customer lists are reloaded first; TYPE_NEW_CUSTOMER then reads
				// getCustomers, and any other type reaching here reads getTotalCustomers.
				FirstPageManager.getInstance(context).reloadCustomers();
				List<DictionaryItem> items;
				if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
					items = FirstPageManager.getInstance(context).getCustomers();
				} else {
					items = FirstPageManager.getInstance(context)
							.getTotalCustomers();
				}
				// Passes -1 as the initially selected position; the chosen item's code becomes the
				// report's parameter in the dialog's click handler.
				showSelectDialog(title, firstPageItem
						.getType(), items, -1);
			}
		}
	}

	/**
	 * The snapshot in loadSubscribedReports is taken here on entry, before any edit, so goBack can
	 * detect changes; the EventBus registration is undone in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		featureEnabled = ApiUrls.isFeatureEnabled();
		loadSubscribedReports();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Appends rather than replaces, so the snapshot is right only if this runs once; onCreate is
	 * its caller.
	 */
	@Override
	public void loadSubscribedReports() {
		subscribedList.addAll(FirstPageManager.getInstance(context)
				.refreshItems());
	}

	@Override
	public void initViews() {
		topLeftText = (TextView) findViewById(R.id.top_left_text);
		topLeftText.setText(StringResources.getString(R.string.baobiao));
		topLeftText.setOnClickListener(this);

		topActivityName = (TextView) findViewById(R.id.top_activity_name);
		topActivityName.setText(StringResources
				.getString(R.string.dingyue));
		topRightText = (TextView) findViewById(R.id.top_right_text);
		topRightText.setVisibility(View.GONE);

		subscribedGrid = (DragGridView) findViewById(R.id.report_subscribed_gridview);
		subscribedGrid.setDragResponseMS(500);
		// Remove taps in the subscribed grid reach SubscribedItemRemoveListener through this
		// adapter.
		DragGridAdapter dragGridAdapter = new DragGridAdapter(this,
				new SubscribedItemRemoveListener());
		subscribedGrid.setAdapter(dragGridAdapter);

		availableGrid = (GridView) findViewById(R.id.report_can_be_subscribed_gridview);
		AvailableReportAdapter availableReportAdapter = new AvailableReportAdapter(
				this);
		availableGrid.setAdapter(availableReportAdapter);
		subscribedScrollView = (DragGridViewScrollView) findViewById(R.id.report_subscribed_top_scrview);
		subscribedGrid.setOuterHandler(dragHandler);
		addPluginText = (TextView) findViewById(R.id.tv_report_add_plugin);
		pluginMarketIcon = (ImageView) findViewById(R.id.iv_report_plugin_market);
		addPluginText.setOnClickListener(this);
		pluginMarketIcon.setOnClickListener(this);

		// Must come after both setAdapter calls, because refreshDividerVisibility casts and reads
		// each grid's adapter.
		refreshDividerVisibility();
	}

	private boolean guideShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Waiting for focus means the anchor divider has been laid out. The per-instance flag then
		// keeps later focus changes from showing the guide again.
		if (hasFocus && !guideShown) {
			DialogUtil.showGuideDialog(
					this,
					findViewById(R.id.canaddfirstdivider),
					0,
					StringResources
							.getString(R.string.keyitianjiaxinbaobiao),
					"guide_dialog_from_report_subscribe");
			guideShown = true;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.report_subscribe;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The back text leaves through goBack; the add-plugin text and the market icon both open
		// PluginLauncher, with 1 and 0 respectively.
		int id = v.getId();
		if (id == R.id.top_left_text) {
			goBack();
		} else if (id == R.id.tv_report_add_plugin) {
			PluginLauncher.start(this, 1);
		} else if (id == R.id.iv_report_plugin_market) {
			PluginLauncher.start(this, 0);
		}
	}

	public void goBack() {
		// When M_REPORT is restricted and the list changed, the activity finishes only after the
		// dialog is confirmed. That path skips UserSettingsUploadAndSaveUtil.uploadReportFormAsync() and result 102.
		if (ServerStateManager.getInstance().isModuleRestricted("M_REPORT") && hasSubscriptionChanged()) {
			new ServerStateDialog(context).setOnConfirmListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					finish();
				}
			}).show();
		} else {
			UserSettingsUploadAndSaveUtil.uploadReportFormAsync();
			setResult(102);
			finish();
		}
	}

	/**
	 * @return 订阅列表是否发生了修改
	 */
	private boolean hasSubscriptionChanged() {
		// Compares the current list with the entry snapshot by size, then by reference at each
		// position. E.g. a snapshot of [A, B] against a current [B, A] reports a change at index
		// 0, and equal objects that are different instances also count as changed.
		List<FirstPageItem> subscribedList1 = FirstPageManager.
				getInstance(context).refreshItems();
		if (subscribedList1.size() != subscribedList.size()) {
			return true;
		}
		for (int i = 0; i < subscribedList1.size(); i++) {
			if (subscribedList1.get(i) != subscribedList.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据两个列表是否为空，切换占位图和可选报表区域的显示
	 */
	private void refreshDividerVisibility() {
		BaseAdapter subscribedAdapter = (BaseAdapter) subscribedGrid
				.getAdapter();
		BaseAdapter availableAdapter = (BaseAdapter) availableGrid.getAdapter();
		RelativeLayout availableContainer = (RelativeLayout) findViewById(R.id.report_can_be_subscribed_layout);
		View subscribedEmpty = findViewById(R.id.report_subscribed_top_imgview);
		View subbottomdivider = findViewById(R.id.divider);

		if (subscribedAdapter.getCount() == 0) {
			subscribedEmpty.setVisibility(View.VISIBLE);
		} else {
			subscribedEmpty.setVisibility(View.GONE);
		}

		// An empty available list hides both the divider and the section; they are shown again
		// only when the section was hidden, so a visible section is left alone.
		if (availableAdapter.getCount() == 0) {
			subbottomdivider.setVisibility(View.GONE);
			availableContainer.setVisibility(View.GONE);
		} else if (availableContainer.getVisibility() == View.GONE) {
			subbottomdivider.setVisibility(View.VISIBLE);
			availableContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both adapters are notified, and AvailableReportAdapter reloads its items from
	 * FirstPageManager inside notifyDataSetChanged. Visibility is recomputed afterwards because
	 * either count may have crossed zero.
	 */
	private void refreshAdapters() {
		BaseAdapter subscribedAdapter = (BaseAdapter) subscribedGrid
				.getAdapter();
		BaseAdapter availableAdapter = (BaseAdapter) availableGrid.getAdapter();
		subscribedAdapter.notifyDataSetChanged();
		availableAdapter.notifyDataSetChanged();
		refreshDividerVisibility();
	}

	/**
	 * Lists the reports from FirstPageManager.getDefaultItems, one text cell each, all sharing a
	 * single SubscribedItemClickListener.
	 */
	@SuppressWarnings("rawtypes")
	class AvailableReportAdapter extends BaseAdapter {

		private Context context = null;
		private ArrayList<FirstPageItem> items = null;
		private SubscribedItemClickListener listener = new SubscribedItemClickListener();

		public AvailableReportAdapter(Context context) {
			items = FirstPageManager.getInstance(context)
					.getDefaultItems();
			this.context = context;
		}

		/**
		 * Reloads items before notifying, so getCount and getView read the manager's current list
		 * rather than the one captured in the constructor.
		 */
		@Override
		public void notifyDataSetChanged() {
			items = FirstPageManager.getInstance(context)
					.getDefaultItems();
			super.notifyDataSetChanged();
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
			// Recycled cells are reused; text, listener and tag are reset on every bind, so a
			// reused view never keeps a previous item.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.avaliable_subscription_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.text);
			FirstPageItem item = items.get(position);
			// Plugin reports show their own sub-type text; other types use the shared type-to-text
			// lookup.
			if (FirstPageItem.TYPE_PLUIGIN.equals(item.getType())) {
				textView.setText(item.getSubTypeText());
			} else {
				textView.setText(FirstPageItem
						.lookupTypeText(item.getType()));
			}
			textView.setOnClickListener(listener);
			textView.setTag(item);
			return convertView;
		}
	}

	/**
	 * Builds a single-choice list dialog whose rows are the texts of items in the same order, so a
	 * clicked position indexes straight back into items.
	 */
	@SuppressWarnings("rawtypes")
	private void showSelectDialog(String title, final String type,
			final List<DictionaryItem> items, int selected) {
		final Dialog dialog = new Dialog(this, R.style.DialogNoTitle);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.radio_dialog, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		ListView lvData = (ListView) view.findViewById(R.id.lvData);
		List<String> displayItems = new ArrayList<String>();
		for (DictionaryItem tmp : items) {
			displayItems.add(tmp.getText());
		}
		final SingleChoiceAdapter adapter = new SingleChoiceAdapter(
				displayItems, selected, inflater);
		lvData.setAdapter(adapter);
		lvData.setOnItemClickListener(new OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				VdsAgent.onItemClick(this, parent, itemView, position, itemId);
				// On a pick, the item's code is added as the parameter of the report type, the
				// grids refresh and the dialog closes.
				adapter.setSelectedPosition(position);
				DictionaryItem result = items.get(position);
				FirstPageManager.getInstance(context).addItem(type,
						result.getCode());
				refreshAdapters();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
        // dialog is a non-null Dialog, so the instanceof test holds and the dialog is shown
        // through VdsAgent.showDialog.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Delivered on the main thread by EventBus's onEventMainThread naming convention. Only
	 * category 1 plugins change the list: install adds a plugin item under the string form of the
	 * id with the plugin's name, uninstall removes the plugin-map entry for that id if present,
	 * and other actions are ignored.
	 */
	public void onEventMainThread(PluginInstallEvent event ) {
		if(event!=null){
		  PluginInfo info=event.getPluginInfo();
		  if (info.getCategory()==1) {
			  if ("install".equals(event.getAction())) {
				  FirstPageManager.getInstance(this).addItem(FirstPageItem.TYPE_PLUIGIN, String.valueOf(info.getId()),info.getName());
				  refreshAdapters();
			} else if ("uninstall".equals(event.getAction())) {
				String id=String.valueOf(info.getId());
				HashMap<String, FirstPageItem> map=FirstPageManager.getInstance(this).getPluginMap();
				if (map.containsKey(id)) {
					FirstPageItem item=map.get(id);
					FirstPageManager.getInstance(context).removeItem(item);
				}
				refreshAdapters();
			}
			      
		}
		}   		  
	}
	
}
