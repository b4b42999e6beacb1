/*
 * Shows one day's work-execution records for a set of employees on a map, together with the
 * location track of the employee picked in a horizontal gallery. ItemsLoadTask fetches the day's
 * records, applyItems orders them and splits them by status, and the segmented radio group chooses
 * which list the gallery shows. Picking a gallery entry calls showSelectedTrack, which draws the
 * track points already stored on the item or starts TrackLoadTask to fetch them. TrackHandler
 * receives messages from the map view and the route overlay to move the highlighted point, open a
 * contact or reload. selectedItem, selectedIndex and selectedDay are shared by the UI callbacks
 * and by the tasks' background steps.
 */
package com.talnodex.exreport.view.workexecute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.dao.EmployeeFilterUtil;
import com.talnodex.exreport.widget.CenteredRadioImageButton;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.exreport.widget.SegmentedRadioGroup;
import com.talnodex.im.utils.ContactNavigator;
import com.talnodex.im.view.activity.IMFriendSelectActivity;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.widget.DateSelectDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mapbar.poiquery.PoiQuery;
import com.mapbar.poiquery.PoiQueryInitParams;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkTrackMapActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener, WorkTrackGalleryAdapter.ContactClickListener
{
	/**
	 * Passed to mapView and trackOverlay in initViews, so it must exist before initViews runs;
	 * onCreate creates it before calling super.onCreate.
	 */
	private TrackHandler							handler;

	private MyMapView								mapView				= null;

	private ImageView			zoomOutButton;
	private ImageView			zoomInButton;
    private Button                                                                    menuButton;


	private SegmentedRadioGroup						statusGroup;
	private TextView								shareButton;			// 切换日期
	private TextView								backButton;
	private TextView								titleText;

	private Gallery									gallery;
	private WorkTrackGalleryAdapter				galleryAdapter;

	/**
	 * Draws the selected item's route and its point annotations; cleared by resetMap before each
	 * redraw.
	 */
	private WorkRouteOverlayManager trackOverlay;
	private TrackLoadTask trackLoadTask;

	private PoiQuery								poiQuery;

	/**
	 * Position of the highlighted track point within selectedItem's points; reset to 0 whenever a
	 * new track is shown and moved by TrackHandler messages 102 and 104.
	 */
	private int										selectedIndex		= 0;
	/**
	 * key: employeeCode
	 */
	private Map<String, WorkExecuteItem>				itemsByCode			= new HashMap<String, WorkExecuteItem>();
	/**
	 * Keyed by Employee.getCode(), filled from every contact ContactManager knows, and used by
	 * onContactClick to find the IM contact id for a gallery entry.
	 */
	private Map<String, Employee>					employeesByCode			= new HashMap<String, Employee>();

	private ExecuteStatus							statusFilter		= ExecuteStatus.ALL;
	/**
	 * Item whose track is on the map; the track task reads its employee code and stores the
	 * fetched points back on it.
	 */
	private WorkExecuteItem							selectedItem;

	private List<WorkExecuteItem>						allItems			= new ArrayList<WorkExecuteItem>();
	private List<WorkExecuteItem>						executedItems		= new ArrayList<WorkExecuteItem>();
	private List<WorkExecuteItem>						idleItems			= new ArrayList<WorkExecuteItem>();
	private List<WorkExecuteItem>						leaveItems			= new ArrayList<WorkExecuteItem>();
	/**
	 * Always points at one of the other lists rather than a copy, so clearing any of them also
	 * empties the gallery data while it is shown.
	 */
	private List<WorkExecuteItem>						displayedItems		= new ArrayList<WorkExecuteItem>();

	private ItemsLoadTask itemsLoadTask;

	private final LoadingDialog.ActionListener refreshRetryListener = new LoadingDialog.ActionListener()
	{
		@Override
		public void onCancel()
		{
			// Cancelling the refresh dialog hands off to onLoadingCanceled.
			onLoadingCanceled();
		}
	};
	private final LoadingDialog.ActionListener trackRetryListener = new LoadingDialog.ActionListener()
	{
		@Override
		public void onCancel()
		{
			// Cancelling the track dialog stops the running track request, so its result is never
			// written into selectedItem.
			cancelTrackLoad();
		}
	};
	private RelativeLayout	frameLayout;
	private RelativeLayout	titleChildLayout;
	private TextView				titleSecondText;
	private TextView				dateText;
	private SimpleDateFormat		sdf				= new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Day sent as queryDay in both requests, in yyyy-MM-dd form; defaults to the date when the
	 * activity object is built and changes only through the date dialog.
	 */
	private String					selectedDay		= sdf.format(new Date());
	private TextView				noTrackText;
	/**
	 * 轨迹
	 */
	private List<TrackPoint>				locs			= new ArrayList<TrackPoint>();

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_report_work_execute_map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		EventBus.getDefault().register(this);
		handler = new TrackHandler(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		if (null != mapView)
		{
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (itemsLoadTask != null && !itemsLoadTask.isCancelled())
		{
			itemsLoadTask.cancel(true);
		}
		itemsLoadTask = null;
		// Both background requests are stopped when the activity leaves the screen, so their
		// result callbacks never run against a stopped activity.
		cancelTrackLoad();
	}

	@Override
	protected void onResume()
	{
		if (null != mapView)
		{
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The track task is cancelled and the overlay cleared before the map is destroyed, because
		// both use mapView.
		cancelTrackLoad();
		if (null != mapView)
		{
			resetMap();
			mapView.onDestroy();
		}
        // Drops pending messages from the map and overlay so none reaches TrackHandler after
        // destruction.
        handler.removeCallbacksAndMessages(null);
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	public void onEventMainThread(ServerStateEvent event)
	{
	}


	/**
	 * Cancels any refresh still running so only the latest request's result reaches onItemsLoaded;
	 * passing true keeps the same employee selected when the new day's data arrives.
	 */
	private void refreshData()
	{
		if (itemsLoadTask != null && !itemsLoadTask.isCancelled())
		{
			itemsLoadTask.cancel(true);
		}
		itemsLoadTask = new ItemsLoadTask(true);
		itemsLoadTask.start();
	}

	/**
	 * Counts items per status and writes each count onto the red, blue and grey buttons; the "all"
	 * button's text is left alone, and items with any other status are not counted.
	 */
	private void updateStatusCounts()
	{
		int executed = 0;
		int idle = 0;
		int leave = 0;

		for (WorkExecuteItem current : allItems)
		{
			switch (current.getStatus())
			{
				case EXECUTED:
					++executed;
					break;
				case IDLE:
					++idle;
					break;
				case LEAVE:
					++leave;
					break;
				default:
					break;
			}
		}

		if (statusGroup != null)
		{
			for (int i = 0; i < statusGroup.getChildCount(); i++)
			{
				CenteredRadioImageButton current = (CenteredRadioImageButton) statusGroup.getChildAt(i);
				if (current.getId() == R.id.button_red)
				{
					current.setText("" + executed);
				}
				else if (current.getId() == R.id.button_blue)
				{
					current.setText("" + idle);
				}
				else if (current.getId() == R.id.button_grey)
				{
					current.setText("" + leave);
				}
			}
			statusGroup.invalidate();
		}
	}

	/**
	 * Used when a refresh fails, so the buttons never show counts from an earlier day.
	 */
	private void resetStatusCounts()
	{
		if (statusGroup != null)
		{
			for (int i = 0; i < statusGroup.getChildCount(); i++)
			{
				CenteredRadioImageButton current = (CenteredRadioImageButton) statusGroup.getChildAt(i);
				if (current.getId() == R.id.button_red)
				{
					current.setText("0");
				}
				else if (current.getId() == R.id.button_blue)
				{
					current.setText("0");
				}
				else if (current.getId() == R.id.button_grey)
				{
					current.setText("0");
				}
			}
			statusGroup.invalidate();
		}
	}

	/**
	 * Must run before applyItems, because classifyItems appends to the status lists and would
	 * otherwise keep entries from the previous load.
	 */
	private void clearLists()
	{
		allItems.clear();
		executedItems.clear();
		idleItems.clear();
		leaveItems.clear();
		displayedItems.clear();
		itemsByCode.clear();
		employeesByCode.clear();
	}

	/**
	 * Rebuilds allItems as a new list: every item except the logged-in user's is sorted by the
	 * items' natural order, then the user's own item is put at index 0. If the user's code appears
	 * more than once, only the last such item is kept. displayedItems is reset to that list, so
	 * the filter falls back to "all".
	 */
	private void applyItems(List<WorkExecuteItem> items)
	{
		/**
		 * 将当前用户放在第一个
		 * */
		List<WorkExecuteItem> list = new ArrayList<WorkExecuteItem>();
		WorkExecuteItem current = null;
		for (WorkExecuteItem item : items)
		{
			if (!UserInfo.getUserInfo().getEmpCode().equals(item.getEmployeeCode()))
			{
				list.add(item);
			}
			else
			{
				current = item;
			}
		}
		Collections.sort(list);
		if (null != current)
		{
			list.add(0, current);
		}

		allItems = list;
		displayedItems = allItems;
		classifyItems();
		buildItemMap();
		buildEmployeeMap();

	}

	/**
	 * Items with a status other than EXECUTED, IDLE or LEAVE stay only in allItems and appear
	 * under no status filter.
	 */
	private void classifyItems()
	{
		for (WorkExecuteItem current : allItems)
		{
			switch (current.getStatus())
			{
				case EXECUTED:
					executedItems.add(current);
					break;
				case IDLE:
					idleItems.add(current);
					break;
				case LEAVE:
					leaveItems.add(current);
					break;
			}
		}
	}

	/**
	 * Only EXECUTED items have a track: if their points are already loaded they are drawn at once;
	 * otherwise the map is cleared, any earlier track request is cancelled so it can't write into
	 * this item, a new request starts, and the no-location message shows until showTrackPoints
	 * replaces it. Any other status clears the map and shows the "no work execution" text.
	 */
	private void showSelectedTrack()
	{
		selectedIndex = 0;
		if (selectedItem != null && selectedItem.getStatus() == ExecuteStatus.EXECUTED)
		{
			setNoTrackVisible(false);

			if (selectedItem.getTrackPoints() != null && selectedItem.getTrackPoints().size() > 0) {
				// 有轨迹点，显示轨迹
				showTrackOnMap();
			} else {
				// 无轨迹点，请求数据
				resetMap();
				cancelTrackLoad();
				trackLoadTask = new TrackLoadTask();
				trackLoadTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
				showNoTrackMessage(R.string.not_show_execute_no_loc);
			}

		}
		else
		{
			resetMap();
			setNoTrackVisible(true);
		}
	}

	/**
	 * The map is cleared before drawing, so the old route never stays under the new one, and the
	 * point at selectedIndex is highlighted.
	 */
	private void showTrackOnMap()
	{
		mapView.setZoom(20.0f);
		resetMap();
		trackOverlay.setRouteSource(selectedItem);
		trackOverlay.drawRoute();
		trackOverlay.selectAnnotation(selectedIndex);
	}

	/**
	 * A later item with the same employee code replaces an earlier one; items without a code can't
	 * be looked up by code.
	 */
	private void buildItemMap()
	{
		itemsByCode = new HashMap<String, WorkExecuteItem>();
		for (WorkExecuteItem item : allItems)
		{
			if (item.getEmployeeCode() != null)
			{
				itemsByCode.put(item.getEmployeeCode(), item);
			}
		}
	}

	private void buildEmployeeMap()
	{
		employeesByCode = new HashMap<String, Employee>();
		Collection<Employee> employees = ContactManager.getInstance().getAllEmployees();
		for (Employee employee : employees)
		{
			String code = employee.getCode();
			if (code != null)
			{
				employeesByCode.put(code, employee);
			}
		}
	}

	@Override
	public void initData()
	{
	}

	/**
	 * Binds the views and listeners; statusGroup and gallery callbacks go to this activity, and
	 * the same handler is shared by the map view and the route overlay.
	 */
	@Override
	public void initViews()
	{
		zoomOutButton = findViewById(R.id.btn_zoom_out);
		zoomOutButton.setOnClickListener(this);
		zoomInButton = findViewById(R.id.btn_zoom_in);
		zoomInButton.setOnClickListener(this);

		menuButton = findViewById(R.id.imageview_organization_menu);
		menuButton.setOnClickListener(this);

		mapView = findViewById(R.id.bmapView);
		mapView.setZoomHandler(handler);
		mapView.setZoom(20.0f);
		gallery = findViewById(R.id.view_pager);
		gallery.setOnItemSelectedListener(this);

		trackOverlay = new WorkRouteOverlayManager(this, mapView, handler, this);

		backButton = findViewById(R.id.top_left_imgBtn);
		backButton.setOnClickListener(this);
		titleText = findViewById(R.id.top_activity_name);
		titleText.setVisibility(View.GONE);

		shareButton = findViewById(R.id.btn_share);
		shareButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.figures_time), null,
				null, null);
		shareButton.setOnClickListener(this);

		statusGroup = findViewById(R.id.segment_img);
		statusGroup.setOnCheckedChangeListener(this);

		setupPoiQuery();

		frameLayout = findViewById(R.id.framelayout);
		titleChildLayout = findViewById(R.id.rl_title_child);
		titleSecondText = findViewById(R.id.top_activity_name2);
		dateText = findViewById(R.id.top_activity_name3);
		titleChildLayout.setVisibility(View.VISIBLE);

		noTrackText = findViewById(R.id.none_track);
	}

	/**
	 * Sets page size 20 and search range 150 before the mode and query parameters; if init throws,
	 * the error is printed and the remaining settings are still applied.
	 */
	private void setupPoiQuery()
	{
		poiQuery = PoiQuery.getInstance();
		PoiQueryInitParams queryInitParams = new PoiQueryInitParams();
		queryInitParams.pageSize = 20;
		queryInitParams.searchRange = 150;

		try {
			poiQuery.init(queryInitParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		poiQuery.setMode(0);
		poiQuery.setQueryParams(7, 150);
		poiQuery.setQueryParams(18, 1);
		poiQuery.setQueryParams(1, 20);
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.btn_share)
		{
			// Opens the managed date dialog built in onCreateDialog; Android reuses a managed
			// dialog for the same id, so onCreateDialog normally runs only on the first tap.
			showDialog(0);
		}
		else if (id == R.id.top_left_imgBtn)
		{
			finish();
		}
		else if (id == R.id.imageview_organization_menu)
		{
			openFriendSelect();
		}
		else if (id == R.id.btn_zoom_in)
		{
			mapView.zoomOut(zoomInButton, zoomOutButton);
		}
		else if (id == R.id.btn_zoom_out)
		{
			mapView.zoomIn(zoomInButton, zoomOutButton);
		}
	}

	/**
	 * When the activity is hosted inside another one, the dialog is attached to that parent;
	 * hideProgress makes the same choice, so it dismisses the same dialog it showed.
	 */
	protected void showProgress(String message, LoadingDialog.ActionListener retryListener)
	{
		Activity activity = this;
		if (getParent() != null)
		{
			activity = getParent();
		}

		LoadingDialog.getInstance(activity).show(StringResources.getString(R.string.qingshaohou___), message, retryListener);
		LoadingDialog.getInstance(activity).setCancelable(true);
	}

	public void hideProgress()
	{
		Activity activity = this;
		if (getParent() != null)
		{
			activity = getParent();
		}

		LoadingDialog.getInstance(activity).dismiss();
	}

	/**
	 * Offers only the employees in the current filter, matched to contacts by employee code; the
	 * single chosen login id comes back through onActivityResult with request code 2.
	 */
	private void openFriendSelect()
	{
		List<String> employeeCodes = new ArrayList<String>();
		for (WorkExecuteItem item : displayedItems)
		{
			String code = item.getEmployeeCode();
			if (code != null)
			{
				employeeCodes.add(code);
			}
		}
		ArrayList<Employee> employees = EmployeeFilterUtil.filterEmployeesByCodes(ContactManager.getInstance().getAllEmployees(),
				employeeCodes);

		Intent intent = new Intent(this, IMFriendSelectActivity.class);
		IMFriendSelectActivity.setSelectableEmployees(employees);
		intent.putExtra("multi_select_enabled", false);
		intent.putExtra("title", StringResources.getString(R.string.xuanzerenyuan));
		startActivityForResult(intent, 2);
	}

	/**
	 * "Today" is read when the dialog is built, while the initial selection comes from
	 * selectedDay; if parsing fails the calendar stays on the current date. A picked day after
	 * today shows a warning and changes nothing. Picking today stores today's formatted date and
	 * shows the "today" label. Any earlier day stores the dialog's dayText. Both valid cases
	 * reload through refreshData.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int date = c.get(Calendar.DATE);

		try
		{
			c.setTime(sdf.parse(selectedDay));
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		final int sYear = c.get(Calendar.YEAR);
		final int sMonth = c.get(Calendar.MONTH);
		final int sDate = c.get(Calendar.DATE);

		return new DateSelectDialog(this, 3,
				StringResources.getString(R.string.xuanzeshijian), sYear, sMonth, sDate,
				new DateSelectDialog.DateSelectListener()
				{
					@Override
					public void onCancel()
					{
					}

					@Override
					public void onDateSelected(long dateTime, String dayText)
					{
						Calendar selectTime = Calendar.getInstance();
						selectTime.setTimeInMillis(dateTime);
						int sY = selectTime.get(Calendar.YEAR);
						int sM = selectTime.get(Calendar.MONTH);
						int sD = selectTime.get(Calendar.DATE);
						// Field-by-field comparison: with today 2024-03-10, 2024-04-01 is rejected
						// because the month is larger, and 2024-03-09 is accepted.
						if (sY > year || (sY == year && sM > month) || (sY == year && sM == month && sD > date))
						{
							// 大于当天返回
							ToastUtils.show(
									WorkTrackMapActivity.this,
									StringResources.getString(R.string.jinzhichixuanzejintianzhiqiande));
						}
						else if (sY == year && sM == month && sD == date)
						{
							selectedDay = sdf.format(new Date());
							dateText.setText(StringResources.getString(R.string.jintian));
							refreshData();
						} else {
							selectedDay = dayText;
							dateText.setText(dayText);
							refreshData();
						}
					}
				});
	}

	/**
	 * Errors from clearing the overlay or redrawing are printed and ignored, so callers never fail
	 * here.
	 */
	private void resetMap()
	{
		try
		{
			trackOverlay.clear();
			mapView.onNeedsDisplay();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is routed through the title's back button, so both end in finish().
			backButton.performClick();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 2:
				if (resultCode == Activity.RESULT_OK)
				{
					// Anything other than exactly one returned id is ignored.
					ArrayList<String> idList = data.getStringArrayListExtra("idList");

					if (idList == null || idList.size() != 1)
					{
						return;
					}

					String contactId = idList.get(0);
					Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, contactId);
					if (employee != null)
					{
						String targetEmployeeCode = employee.getCode();
						WorkExecuteItem targetItem = itemsByCode.get(targetEmployeeCode);
						// The listener is removed while "all" is checked, so onCheckedChanged
						// doesn't reset the selection to the first item; the filter is then
						// switched by hand.
						statusGroup.setOnCheckedChangeListener(null);
						statusGroup.check(R.id.button_all);
						statusGroup.setOnCheckedChangeListener(this);
						statusFilter = ExecuteStatus.ALL;
						displayedItems = allItems;
						int targetIndex = indexOfItem(targetItem);
						if (displayedItems == null || displayedItems.size() <= 0)
						{
							// 点击“全部”也没有结果
							resetMap();
							gallery.setVisibility(View.GONE);
						}
						else
						{
							selectedItem = displayedItems.get(targetIndex);
							gallery.setVisibility(View.VISIBLE);
							galleryAdapter.setItems(displayedItems);
							// With the listener detached, setSelection doesn't trigger
							// onItemSelected; showSelectedTrack is called once below instead.
							gallery.setOnItemSelectedListener(null);
							if (displayedItems.size() == 1)
							{
								gallery.setSelection(0);
							}
							else
							{
								// Jumps to a large position that is a multiple of the item count
								// plus targetIndex, so position % count in onItemSelected maps
								// back to targetIndex; with 4 items, 1073741823 % 4 = 3, so the
								// position is 1073741820 + targetIndex.
								gallery.setSelection(targetIndex + (1073741823 - 1073741823 % displayedItems.size()));
							}
							gallery.setOnItemSelectedListener(this);
							showSelectedTrack();
						}

					}
				}
				break;
			default:
				break;
		}
	}

	private int indexOfItem(WorkExecuteItem item)
	{
		return displayedItems == null ? -1 : displayedItems.indexOf(item);
	}

	/**
	 * Points displayedItems at the list for the checked button, then selects the first entry
	 * without firing onItemSelected and draws its track; an empty list clears the map and hides
	 * the gallery.
	 */
	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		VdsAgent.onCheckedChanged(this, group, checkedId);
		if (checkedId == R.id.button_all)
		{
			statusFilter = ExecuteStatus.ALL;
			displayedItems = allItems;
		}
		else if (checkedId == R.id.button_red)
		{
			statusFilter = ExecuteStatus.EXECUTED;
			displayedItems = executedItems;
		}
		else if (checkedId == R.id.button_blue)
		{
			statusFilter = ExecuteStatus.IDLE;
			displayedItems = idleItems;
		}
		else if (checkedId == R.id.button_grey)
		{
			statusFilter = ExecuteStatus.LEAVE;
			displayedItems = leaveItems;

		}

		if (displayedItems.size() > 0)
		{
			gallery.setVisibility(View.VISIBLE);
			galleryAdapter.setItems(displayedItems);
			selectedItem = displayedItems.get(0);
			gallery.setOnItemSelectedListener(null);
			if (displayedItems.size() == 1)
			{
				gallery.setSelection(0);
			}
			else
			{
				// With 3 items, 1073741823 % 3 = 0, so selection lands on 1073741823, which maps
				// back to index 0.
				gallery.setSelection(1073741823 - 1073741823 % displayedItems.size());
			}
			gallery.setOnItemSelectedListener(this);
			showSelectedTrack();
		}
		else
		{
			resetMap();
			gallery.setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		VdsAgent.onItemSelected(this, parent, view, position, id);
		int count = galleryAdapter.getItems().size();
		if (count == 0)
		{
			gallery.setVisibility(View.GONE);
		}
		else
		{
			// The gallery may report positions larger than the item count; the remainder gives the
			// real index, e.g. position 1073741824 with 3 items gives 1.
			int current = position % count;
			// While ApiUrls.isSelectionFrozen() returns true, scrolling the gallery doesn't change
			// the shown track.
			if(!ApiUrls.isSelectionFrozen()){
				selectedItem = galleryAdapter.getItems().get(current);
				selectedIndex = 0;
				showSelectedTrack();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * Opens the contact page only when the item's code matches a known employee that has an IM
	 * contact id; otherwise the click does nothing.
	 */
	@Override
	public void onContactClick(WorkExecuteItem item)
	{
		String code = item.getEmployeeCode();
		if (code != null)
		{
			Employee employee = employeesByCode.get(code);
			if (employee != null)
			{
				String id = employee.getImContactId();
				if (id != null)
				{
					Intent intent = new Intent(this, ContactInfoActivity.class);
					intent.putExtra("im_contact_id", id);
					Logger.info("WorkExecuteMapActivity", "id:" + id);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Holds the activity through a WeakReference, so messages still queued don't keep a finished
	 * activity in memory; messages arriving after the activity is gone or finishing are dropped.
	 */
	static class TrackHandler extends Handler
	{

		private WeakReference<WorkTrackMapActivity> activityRef;

		public TrackHandler(WorkTrackMapActivity activity)
		{
			activityRef = new WeakReference<WorkTrackMapActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			Logger.debug("WorkExecuteMapActivity", msg.toString());
			final WorkTrackMapActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing())
			{
				return;
			}

			switch (msg.what)
			{
				case 104:
				{
					// arg1 becomes the highlighted point only when arg2 is nonzero.
					if (msg.arg2 != 0)
					{
						activity.selectedIndex = msg.arg1;
						activity.trackOverlay.selectAnnotation(activity.selectedIndex);
					}
					break;
				}
				case 102: {
					// Steps to the next point and wraps: with 3 points, index 2 becomes 3, which
					// is reset to 0.
					activity.selectedIndex++;
					if (activity.selectedIndex >= activity.selectedItem.getTrackPoints().size()) {
						activity.selectedIndex = 0;
					}
					activity.trackOverlay.selectAnnotation(activity.selectedIndex);
					break;
				}
				case 100: {
					// Reloads the day's data without keeping the current selection, so the first
					// item is selected afterwards.
					activity.itemsLoadTask = activity.new ItemsLoadTask(false);
					activity.itemsLoadTask.start();
					break;
				}

				case 101: {
					List<TrackPoint> points = activity.selectedItem.getTrackPoints();
					if (points != null) {
						int count = points.size();
						if (count != 0) {
							// The modulo keeps the lookup inside the list even if selectedIndex
							// has run past the point count.
							TrackPoint loc = points.get(activity.selectedIndex % count);
							if (loc.getContactId() != null) {
								ContactNavigator build = ContactNavigator.of(loc.getContactId());
								build.open(activity);
								}
							}
						}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Loads the day's records in the background and rebuilds the gallery, the status counts and
	 * the map on the main thread; keepSelection decides whether the previously selected employee
	 * stays selected.
	 */
	private class ItemsLoadTask extends BaseAsyncTask<Void, Void, Boolean>
	{
		private boolean	keepSelection;
		private List<WorkExecuteItem>	loadedItems;

		public ItemsLoadTask(boolean keepSelection)
		{
			super();
			this.keepSelection = keepSelection;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			showProgress(StringResources.getString(R.string.zhengzaishuaxinshuju), refreshRetryListener);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			return requestItems(params);
		}

		/**
		 * Sends type and queryDay as a JSON string in the userStr query parameter and parses the
		 * reply text (held in fullUrl); a missing reply, an empty or null list, or any exception
		 * gives false.
		 */
		protected Boolean requestItems(Void... params)
		{
			if (isCancelled())
			{
				return null;
			}

			try
			{
				JSONObject json = new JSONObject();
				json.put("type", "workExecuteByDay");
				json.put("queryDay", selectedDay);

				String url = ApiUrls.getUrl("workExecuteByDay");
				RequestParams requestParam = new RequestParams();
				requestParam.put("userStr", json.toString());
				String fullUrl = HttpHelper.getSync(this, AsyncHttpClient.getUrlWithQueryString(true, url, requestParam));
				if (fullUrl != null)
				{
					List<WorkExecuteItem> returnList = WorkExecuteItem.parseItems(fullUrl);
					if (returnList != null && returnList.size() > 0)
					{
						loadedItems = returnList;
						return true;
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			onItemsLoaded(result);
		}

		protected void onItemsLoaded(Boolean result)
		{
			super.onPostExecute(result);

			hideProgress();
			// Lists are emptied on success and on failure alike, so a failed load never leaves the
			// previous day's items behind.
			clearLists();
			if (result)
			{
				applyItems(loadedItems);
				// Looks for the previously selected employee by code in the new list and falls
				// back to the first item, which is the user's own entry whenever it is present.
				if (keepSelection && selectedItem != null)
				{
					String previousCode = selectedItem.getEmployeeCode();
					selectedItem = displayedItems.get(0);
					for (WorkExecuteItem item : displayedItems)
					{
						if (previousCode.equals(item.getEmployeeCode()))
						{
							selectedItem = item;
							break;
						}
					}
				}
				else
				{
					selectedItem = displayedItems.get(0);
				}

				int targetIndex = indexOfItem(selectedItem);

				// The listener stays detached while the new adapter is set and the selection
				// moved, so onItemSelected doesn't draw a track before the counts and filter are
				// reset; showSelectedTrack then draws it once.
				gallery.setOnItemSelectedListener(null);

				galleryAdapter = new WorkTrackGalleryAdapter(WorkTrackMapActivity.this, getLayoutInflater(),
						displayedItems);
				galleryAdapter.setContactClickListener(WorkTrackMapActivity.this);

				gallery.setAdapter(galleryAdapter);
				if (displayedItems.size() == 1)
				{
					gallery.setSelection(0);
				}
				else
				{
					gallery.setSelection(targetIndex + (1073741823 - 1073741823 % displayedItems.size()));
				}

				gallery.setOnItemSelectedListener(WorkTrackMapActivity.this);
				gallery.setVisibility(View.VISIBLE);
				updateStatusCounts();
				// "All" is checked silently, matching displayedItems, which applyItems has already
				// set to allItems.
				statusGroup.setOnCheckedChangeListener(null);
				statusGroup.check(R.id.button_all);
				statusGroup.setOnCheckedChangeListener(WorkTrackMapActivity.this);
				showSelectedTrack();

			}
			else
			{

				// On failure the counts are zeroed and "all" is checked; the gallery and map are
				// left unchanged.
				resetStatusCounts();
				statusGroup.setOnCheckedChangeListener(null);
				statusGroup.check(R.id.button_all);
				statusGroup.setOnCheckedChangeListener(WorkTrackMapActivity.this);

			}
		}
	}

	/**
	 * Fetches the selected employee's track for selectedDay when the item has no points yet; the
	 * result is stored on selectedItem and drawn through updateTrackState.
	 */
	private class TrackLoadTask extends BaseAsyncTask<Void, Void, List<TrackPoint>> {
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			showProgress(StringResources.getString(R.string.zhengzaishuaxinshuju), trackRetryListener);
		}

		@Override
		protected List<TrackPoint> doInBackground(Void... params)
		{
			return requestTrack(params);
		}

		protected List<TrackPoint> requestTrack(Void... params)
		{
			// A cancelled task, no selection or an item without an employee code gives null, which
			// showTrackPoints reports as a network error.
			if (isCancelled() || selectedItem == null || selectedItem.getEmployeeCode() == null)
			{
				return null;
			}

			List<TrackPoint> returnValue = null;
			try
			{
				JSONObject json = new JSONObject();
				json.put("employeeCode", selectedItem.getEmployeeCode());
				json.put("type", "workExecuteLocationTrackByDay");
				json.put("queryDay", selectedDay);

				String url = ApiUrls.getUrl("workExecuteLocationTrackByDay");
				RequestParams requestParam = new RequestParams();
				requestParam.put("userStr", json.toString());
				String fullUrl = HttpHelper.getSync(this, AsyncHttpClient.getUrlWithQueryString(true, url, requestParam));
				// An empty or null reply leaves returnValue null; any parse or request exception
				// also returns null.
				if (!TextUtils.isEmpty(fullUrl))
				{
					returnValue = WorkExecuteItem.parseTrackPoints(fullUrl);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(List<TrackPoint> result)
		{
			showTrackPoints(result);
		}

		protected void showTrackPoints(List<TrackPoint> result)
		{
			super.onPostExecute(result);

			hideProgress();
			// An empty but non-null list is still stored, so updateTrackState shows the
			// no-location message for an executed item.
			if (result != null)
			{
				selectedItem.setTrackPoints(result);
				updateTrackState();

			} else {
				Toast toast = Toast.makeText(WorkTrackMapActivity.this,
						StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}
		}
	}

	/**
	 * Cancels with interruption and drops the reference, so the next call is harmless and a new
	 * task can be started.
	 */
	public void cancelTrackLoad()
	{
		if (trackLoadTask != null && !trackLoadTask.isCancelled())
		{
			trackLoadTask.cancel(true);
		}
		trackLoadTask = null;
	}

	/**
	 * Redraws after new points arrive: with no points, an EXECUTED item shows the no-location
	 * message and any other status the "no work execution" text; with points, the message is
	 * hidden and the route is drawn.
	 */
	private void updateTrackState()
	{
		if (selectedItem.getTrackPoints() == null || selectedItem.getTrackPoints().size() == 0)
		{
			resetMap();

			if (selectedItem.getStatus() == ExecuteStatus.EXECUTED)
			{
				// 到过未获取到坐标
				showNoTrackMessage(R.string.not_show_execute_no_loc);
				return;
			}
			else
			{
				setNoTrackVisible(true);
			}
		}
		else
		{
			setNoTrackVisible(false);
			showTrackOnMap();
		}
	}

	/**
	 * Shows the given text resource instead of the default "no work execution" text used by
	 * setNoTrackVisible.
	 */
	private void showNoTrackMessage(int res)
	{
		noTrackText.setVisibility(View.VISIBLE);
		noTrackText.setText(res);
	}

	private void setNoTrackVisible(boolean visible)
	{
		if (visible)
		{
			noTrackText.setVisibility(View.VISIBLE);
			noTrackText.setText(R.string.wugongzuozhixing);
		}
		else
		{
			noTrackText.setVisibility(View.GONE);
		}
	}
}
