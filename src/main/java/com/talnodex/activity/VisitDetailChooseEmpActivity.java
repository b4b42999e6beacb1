/*
 * Shows a schedule's creator and executors, lets the user call or chat with them, filters the
 * executor list by name or pinyin, and lets the user change the executors. The schedule arrives
 * serialized in the launching intent, and refreshData copies its executor list into an adapter
 * whose rows show each executor's reply state. Editing goes through a picker activity, with the
 * selection passed in and out through static fields on that activity. A background task then posts
 * the new executor codes and, on success, either closes this screen or reloads the executor list
 * from the server. Keyword filtering runs in an AsyncTask over the executors field and swaps the
 * adapter's data, so that field stays the unfiltered source while the adapter may hold a subset.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.PinyinConverter;
import com.talnodex.visit.activity.ScheduleOperExectorActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.helper.EmployeeAvatarLoader;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher itself so onResume and onPause can add and remove this activity as the
 * keyword field's listener.
 */
public class VisitDetailChooseEmpActivity extends VisitNoticeRepeatBaseActivity implements TextWatcher {
	private static final String TAG = VisitDetailChooseEmpActivity.class.getSimpleName();
	private TextView topRightText;
	/**
	 * Clicking calls the creator using the phone number from the contact book; refreshData hides
	 * it when the creator is the current user.
	 */
	@AuthorityPage("com.talnodex.im.view.ChatActivity")
	private ImageView iv_darl;
	/**
	 * Clicking opens a chat with the creator's code; refreshData hides it together with the call
	 * icon when the creator is the current user.
	 */
	@AuthorityRulesAnd({@AuthorityRule(action = "CREATE", value = "F_BIDA"), @AuthorityRule("M_BIDA")})
	private ImageView iv_duang;
	private ImageView headImage;
	private TextView countText;
	private TextView nameText;
	private TextView departText;
	/**
	 * Unfiltered executors of the schedule, read by the search task, both pickers and
	 * sendDuangToAll, and replaced by state restore and by the server reload after a save. Most of
	 * these uses iterate it without a null check, so those paths expect a non-null list.
	 */
	private List<ScheduleRefuse> executors;
	private ListView listView;
	/**
	 * Holds what the list shows: a copy of executors at first, then search results, the restored
	 * list or the reloaded list.
	 */
	private BaseListAdapter<ScheduleRefuse> adapter;
	private EmployeeBrief creator;
	private LinearLayout creatorLayout;
	@AuthorityRulesAnd({@AuthorityRule(action = "CREATE", value = "F_BIDA"), @AuthorityRule("M_BIDA")})
	private LinearLayout bida_all;
	@AuthorityRulesAnd({@AuthorityRule(action = "CREATE", value = "F_BIDA"), @AuthorityRule("M_BIDA")})
	private View empty_view_before;
	@AuthorityPage("com.talnodex.im.view.ChatActivity")
	private View empty_view_behind;
	@AuthorityPage("com.talnodex.im.view.ChatActivity")
	private LinearLayout create_chat;
	/**
	 * Checked for each row, together with the row not being the current user, to show that row's
	 * call icon.
	 */
	@AuthorityPage("com.talnodex.im.view.ChatActivity")
	boolean hasIm;
	/**
	 * Checked for each row in the same way to show that row's chat icon.
	 */
	@AuthorityRulesAnd({@AuthorityRule(action = "CREATE", value = "F_BIDA"), @AuthorityRule("M_BIDA")})
	boolean hasDuang;
	private EditText keywordEdit;
	public InputMethodManager inputMethodManager;
	private UiHandler uiHandler;
	/**
	 * Latest filtering task; it is replaced on each search and cancelled in onDestroy.
	 */
	private SearchTask searchTask;
	private ScheduleEntity scheduleEntity;
	/**
	 * Built lazily on the first edit of a repeating schedule and then reused, so its labels
	 * reflect the schedule passed that first time.
	 */
	private Dialog editTipDialog = null;
	private SaveExecutorsTask saveTask;
	/**
	 * Set by the edit dialog. For repeating schedules it is sent as thisTime, and after a
	 * successful save it decides between closing the screen and reloading the executors. It stays
	 * at its current value for schedules that are not repeating.
	 */
	private boolean editThisOnly = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard from opening on entry even though the screen has a keyword field.
		initWindow();
	}

	private void initWindow() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Layout inflated by the base class; it must contain every view id looked up in initViews.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.visitdetail_emplist;
	}

	/**
	 * The handler is created first because the last step of this method posts a message to it.
	 * Every clickable view registered here routes to onClick in this class.
	 */
	@Override
	public void initViews() {
		super.initViews();
		initHandler();
		creatorLayout = (LinearLayout) findViewById(R.id.ll_creator);
		listView = (ListView) findViewById(R.id.listview_exeemp);
		iv_darl = (ImageView) findViewById(R.id.iv_darl);
		iv_duang = (ImageView) findViewById(R.id.iv_duang);
		headImage = (ImageView) findViewById(R.id.iv_head);
		nameText = (TextView) findViewById(R.id.tv_name);
		departText = (TextView) findViewById(R.id.tv_depart);
		bida_all = (LinearLayout) findViewById(R.id.bida_all);
		create_chat = (LinearLayout) findViewById(R.id.create_chat);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		empty_view_behind = findViewById(R.id.empty_view_behind);
		empty_view_before = findViewById(R.id.empty_view_before);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		countText = (TextView) findViewById(R.id.count_all);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		creatorLayout.setOnClickListener(this);
		iv_darl.setOnClickListener(this);
		iv_duang.setOnClickListener(this);
		bida_all.setOnClickListener(this);
		create_chat.setOnClickListener(this);
		topRightText.setOnClickListener(this);
		// The search key only closes the keyboard. Filtering is already driven by the text watcher
		// as the user types, so the action is consumed without starting another search.
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					result = true;
				}
				return result;
			}
		});
		// 2: 隐藏键盘
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Reads the schedule from the 'entity' extra; the next line dereferences it, so callers must
	 * always pass that extra. The creator and executors are taken from the entity as they are.
	 */
	public void loadIntentData() {
		Intent intent = getIntent();
		scheduleEntity = (ScheduleEntity) intent.getSerializableExtra("entity");
		creator = scheduleEntity.getCreator();
		executors = scheduleEntity.getExecutor();
	}

	/**
	 * Rebuilds the screen from the intent each time it runs: the creator header, the executor
	 * adapter, the edit button's visibility and the executor count.
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		loadIntentData();
		if (titleText != null){
			titleText.setText(StringResources.getString(R.string.zhixingren));
		}
		// Prefers the contact-book entry for name and department. Without one, only the name
		// stored on the schedule is shown and the department text is left unchanged.
		if (creator != null) {
			EmployeeAvatarLoader.loadEmployeeAvatar(creator.getCode(), headImage);
			Employee executorEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, creator.getCode());
			if (executorEmployee == null) {
				nameText.setText(creator.getName());
			} else {
				nameText.setText(executorEmployee.getName());
				departText.setText(executorEmployee.getDeptName());
			}
			// The current user cannot call or chat with themselves, so both creator icons are
			// hidden.
			if (creator.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
				iv_darl.setVisibility(View.GONE);
				iv_duang.setVisibility(View.GONE);
			}
		}
		// The adapter gets its own copy, so replacing its data during a search never touches
		// executors.
		List<ScheduleRefuse> tempData = (executors != null) ? new ArrayList(executors) : new ArrayList<ScheduleRefuse>();
		adapter = new BaseListAdapter<ScheduleRefuse>(VisitDetailChooseEmpActivity.this, tempData,
				R.layout.visitdetail_emplist_item) {
			// Binds one executor row. Rows are recycled, so each branch below sets the status
			// label's visibility, colors and text again instead of relying on a fresh row's
			// defaults.
			@SuppressWarnings("deprecation")
			@Override
			public void convert(ViewHolder holder, final ScheduleRefuse item) {
				ImageView headView = (ImageView) holder.getView(R.id.iv_item_headurl);
				holder.getView(R.id.iv_item_duang).setVisibility(hasDuang && !item.getCode().equals(UserInfo.getUserInfo().getEmpCode()) ? View.VISIBLE : View.GONE);
				holder.getView(R.id.iv_item_darl).setVisibility(hasIm && !item.getCode().equals(UserInfo.getUserInfo().getEmpCode()) ? View.VISIBLE : View.GONE);
				EmployeeAvatarLoader.loadEmployeeAvatar(item.getCode(), headView);
				holder.setText(R.id.iv_item_name, item.getName());
				holder.setTextColor(R.id.iv_item_name, Color.parseColor("#333333"));
				holder.setTextColor(R.id.iv_item_depart, Color.parseColor("#666666"));
				holder.setVisible(R.id.iv_item_headurl_yilizhi, false);
				// Looked up once per bind and captured by the click listeners below. When the
				// executor is not in the contact book, the profile and call clicks do nothing.
				final Employee executorEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
				if (executorEmployee != null) {
					holder.setText(R.id.iv_item_depart, executorEmployee.getDeptName());
				}
				// Resigned status wins over reply status: the label is hidden, the resigned badge
				// is shown, the text is greyed and both action icons are removed, whatever
				// getStatus returns.
				if ("1".equals(item.getResignedStatus())) {
					holder.setVisible(R.id.iv_item_status, false);
					holder.setVisible(R.id.iv_item_headurl_yilizhi, true);
					holder.setTextColor(R.id.iv_item_name, Color.parseColor("#999999"));
					holder.setTextColor(R.id.iv_item_depart, Color.parseColor("#999999"));
					holder.getView(R.id.iv_item_duang).setVisibility(View.GONE);
					holder.getView(R.id.iv_item_darl).setVisibility(View.GONE);
				} else if ("0".equals(item.getStatus())) {
					holder.setVisible(R.id.iv_item_status, true);
					holder.setTextColor(R.id.iv_item_status, Color.parseColor("#AAAAAA"));
					holder.setBackgroundRes(R.id.iv_item_status, R.drawable.bg_notsure);
					holder.setText(R.id.iv_item_status, StringResources.getString(R.string.weidafu));
				} else if ("1".equals(item.getStatus())) {
					holder.setVisible(R.id.iv_item_status, true);
					holder.setTextColor(R.id.iv_item_status, Color.parseColor("#e15151"));
					holder.setBackgroundRes(R.id.iv_item_status, R.drawable.bg_refuse);
					holder.setText(R.id.iv_item_status, StringResources.getString(R.string.yijujue));
					// For a refusal, the department line is reused to show the refusal reason.
					holder.setText(R.id.iv_item_depart, item.getRefuseReason());
				} else if ("2".equals(item.getStatus())) {
					// An accepted row hides its label when the row is the current user.
					holder.setVisible(R.id.iv_item_status, !item.getCode().equals(UserInfo.getUserInfo().getEmpCode()));
					holder.setTextColor(R.id.iv_item_status, Color.parseColor("#21cd83"));
					holder.setBackgroundRes(R.id.iv_item_status, R.drawable.bg_accept);
					holder.setText(R.id.iv_item_status, StringResources.getString(R.string.yijieshou));
				} else {
					holder.setVisible(R.id.iv_item_status, true);
					holder.setTextColor(R.id.iv_item_status, Color.parseColor("#36bdf4"));
					holder.setBackgroundRes(R.id.iv_item_status, R.drawable.bg_passiable);
					holder.setText(R.id.iv_item_status, StringResources.getString(R.string.weiqueren));
				}
				Logger.log(TAG, item.getCode() + "<<<<CommonAdapter convert<<exector code<");
				holder.setOnClickListener(R.id.ll_executor, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (executorEmployee != null) {
							openEmployeeInfo(executorEmployee.getCode());
						}
					}
				});
				holder.setOnClickListener(R.id.iv_item_darl, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (executorEmployee != null) {
							dialPhone(executorEmployee.getTel());
						}
					}
				});
				// This icon opens a chat directly by the row's code, so unlike the two listeners
				// above it does not depend on the contact lookup.
				holder.setOnClickListener(R.id.iv_item_duang, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openChat(item.getCode());
					}
				});
			}
		};
		listView.setAdapter(adapter);
		// The edit button is shown only when isEditable passes every one of its checks.
		if (!isEditable(scheduleEntity)) {
			topRightText.setVisibility(View.GONE);
		} else {
			topRightText.setVisibility(View.VISIBLE);
		}
		// The count comes from executors, not the adapter, so it stays the full total while a
		// search narrows the list.
		countText.setText(StringResources.getString(R.string.total_taskperson, (executors != null) ? executors.size() : 0));
	}

	/**
	 * Dispatches clicks for the header, the creator row and the group actions; row icons have
	 * their own listeners set in the adapter.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Employee executor;
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.iv_darl) {
			if (creator != null) {
				executor = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, creator.getCode());
				if (executor != null) {
					dialPhone(executor.getTel());
				}
			}
		} else if (id == R.id.iv_duang) {
			if (creator != null) {
				openChat(creator.getCode());
			}
		} else if (id == R.id.bida_all) {
			sendDuangToAll();
		} else if (id == R.id.ll_creator) {
			if (creator != null) {
				openEmployeeInfo(creator.getCode());
			}
		} else if (id == R.id.create_chat) {
			openContactPicker();
		} else if (id == R.id.top_right_text) {//编辑
			// Rechecks editability at click time. A repeating schedule ('1') first asks whether to
			// change this occurrence or all of them. Otherwise the picker opens directly, with
			// editThisOnly left at its current value.
			if (isEditable(scheduleEntity)) {
				if ("1".equals(scheduleEntity.getIsRepeat())) {
					showEditTipDialog(scheduleEntity);
				} else {
					openExecutorPicker();
				}
			}
		}
	}

	/**
	 * Both edit choices set editThisOnly before opening the picker, and SaveExecutorsTask reads
	 * that flag after the picker returns.
	 */
	public void showEditTipDialog(ScheduleEntity scheduleEntity) {
		if (editTipDialog == null) {
			editTipDialog = new Dialog(this, R.style.DialogNoTitle);
			View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_visitedittip, null);
			final TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
			final TextView editThis = (TextView) dialog.findViewById(R.id.edit_this_tv);
			final TextView editAll = (TextView) dialog.findViewById(R.id.edit_all_tv);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

			// When the schedule starts today, compared by calendar date in the default time zone,
			// the single-occurrence option gets a different label. Because the dialog is built
			// once, this check only uses the schedule from the first call.
			if (scheduleEntity != null && format.format(new Date().getTime()).equals(format.format(scheduleEntity.getStartTime()))) {
				editThis.setText(getString(R.string.bianjijinriricheng));

			}
			editThis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editThisOnly = true;
					openExecutorPicker();
					editTipDialog.cancel();
				}
			});
			editAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editThisOnly = false;
					openExecutorPicker();
					editTipDialog.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editTipDialog.cancel();
				}
			});
			editTipDialog.setContentView(dialog);
		}
		editTipDialog.show();
	}

	/**
	 * Each check breaks out of the do-while(false) block and leaves result false; reaching the end
	 * means every check passed. The creator null check must come before the authority check,
	 * because that check reads the creator's code.
	 */
	private boolean isEditable(ScheduleEntity scheduleEntity) {
		boolean result = false;
		do {
			if (scheduleEntity == null) {
				break;
			}
			if (scheduleEntity.isReadOnly()) {
				break;
			}
			//没有创建者
			if (scheduleEntity.getCreator() == null) {
				break;
			}
			if ("1".equals(scheduleEntity.getVisitType())) {
				break;
			}
			if (scheduleEntity.isRevoked()) {
				break;
			}
			//早于今天的日程不能编辑
			long todayStartTime = ScheduleRepeater.DateUtils.startOfDay(Calendar.getInstance().getTimeInMillis());
			// A positive show time replaces the start time. Example: with showTime 0 and a start
			// of yesterday 18:00, endTime is below today's 00:00 and editing is refused; a start
			// of today 09:00 passes this check.
			long endTime = scheduleEntity.getShowTime() > 0 ? scheduleEntity.getShowTime() : scheduleEntity.getStartTime();
			if (endTime < todayStartTime) {
				break;
			}
			// Display status '12' blocks editing regardless of the remaining checks.
			if ("12".equals(scheduleEntity.getDisplayStatus())) {
				break;
			}
			//执行人为空或者有编辑执行人的权限才可编辑
			if (scheduleEntity.getExecutor() != null && !ScheduleAuthority.canUpdateSchedule(scheduleEntity.getCreator().getCode())) {
				break;
			}
			// A visit ('1') that is tied to a route also needs the route permission.
			if ("1".equals(scheduleEntity.getType2())) {//拜访
				//线路拜访且不可使用线路拜访功能
				if (scheduleEntity.getRouteInfo() != null && !ScheduleAuthority.canUseRoute()) {
					break;
				}
			}
			result = true;
		} while (false);
		return result;
	}

	/**
	 * Request 301 comes from openExecutorPicker. The picker's choice is read from its static
	 * field, and both statics are cleared before saving so that a later launch starts without
	 * stale state.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 301) {
			List<MenuItem> selectedItems = ScheduleOperExectorActivity.selectedItems;
			ScheduleOperExectorActivity.selectedItems = null;
			ScheduleOperExectorActivity.creatorCode = null;
			startSaveExecutors(selectedItems);
		}
	}

	/**
	 * Seeds the picker with the current executors as MenuItems carrying name and code. The statics
	 * must be set before startActivityForResult because the picker reads them; onActivityResult
	 * reads the selection back and clears them.
	 */
	private void openExecutorPicker() {
		ArrayList<MenuItem> selectedItems = new ArrayList<MenuItem>();
		for (ScheduleRefuse executor : executors) {
			MenuItem item = new MenuItem();
			item.setName(executor.getName());
			item.setCode(executor.getCode());
			selectedItems.add(item);
		}
		ScheduleOperExectorActivity.selectedItems = selectedItems;
		ScheduleOperExectorActivity.creatorCode = creator.getCode();
		Intent intent = new Intent(this, ScheduleOperExectorActivity.class);
		startActivityForResult(intent, 301);
	}

	/**
	 * Opens the organisation picker with request code 1 and the current executors preselected,
	 * leaving the user out. The title is the type label, then '-', then the schedule name. For
	 * example, type '3' takes the R.string.huiyi label, and unknown types fall back to
	 * R.string.richeng.
	 */
	private void openContactPicker() {
		ArrayList<String> selectedCodes = new ArrayList<String>();
		for (ScheduleRefuse executor : executors) {
			selectedCodes.add(executor.getCode());
		}
		StringBuilder scheduleTypeDes = new StringBuilder();

		if ("1".equals(scheduleEntity.getType2())) {
			scheduleTypeDes.append(StringResources.getString(R.string.baifang));
		} else if ("2".equals(scheduleEntity.getType2())) {
			scheduleTypeDes.append(StringResources.getString(R.string.renwu));
		} else if ("3".equals(scheduleEntity.getType2())) {
			scheduleTypeDes.append(StringResources.getString(R.string.huiyi));
		} else if ("4".equals(scheduleEntity.getType2())) {
			scheduleTypeDes.append(StringResources.getString(R.string.peixun));
		} else {
			scheduleTypeDes.append(StringResources.getString(R.string.richeng));
		}
		scheduleTypeDes.append("-").append(scheduleEntity.getName2());
		List<String> functionCodes = new ArrayList<>();
		functionCodes.add("F_CONTACT");
		DataPickerLauncher.startPicker(this, 1, DataPickerBuilder.newBuilder()
				                                                               .setNeedChooseOrgButton(true)
				                                                               .setHasSelf(false)
				                                                               .setPickerStyle(0)
				                                                               .setBizCode(37)
				                                                               .setTitle(scheduleTypeDes.toString())
				                                                               .setFunctionCodeList(functionCodes)
				                                                               .setSelectCodes(selectedCodes)
				                                                               .build());
	}

	/**
	 * Opens the profile by the IM account found in the contact book; when the code is not found, a
	 * toast built with the creator's name is shown.
	 */
	private void openEmployeeInfo(String code) {
		Employee contactEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
		if (contactEmployee != null) {
			Intent intent = new Intent(this, ContactInfoActivity.class);
			intent.putExtra("im_contact_id", contactEmployee.getImAccount());
			startActivity(intent);
		} else {
			ToastUtils.showShortToastFromApplication(this, StringResources.getString(R.string.wufachazhaodao) + creator.getName());
		}
	}

	/**
	 * ACTION_DIAL only fills the dialer with the number and places no call.
	 */
	private void dialPhone(String phone) {
		Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentPhone);
	}

	private void openChat(String code) {
		ChatNavigator.startChat(this, code);
	}

	/**
	 * Collects codes with the creator first and no duplicates. Example: creator A with executors A
	 * and B gives [A, B].
	 */
	private void sendDuangToAll() {
		ArrayList<String> empCodes = new ArrayList<String>();
		if (creator != null) {
			empCodes.add(creator.getCode());
		}
		for (ScheduleRefuse executor : executors) {
			if (!empCodes.contains(executor.getCode())) {
				empCodes.add(executor.getCode());
			}
		}
		sendDuang(empCodes);
	}

	/**
	 * With a schedule, its id, name, start and end times and type are passed along with the codes;
	 * without one, only the codes go through ReportDuangHelper.
	 */
	private void sendDuang(ArrayList<String> empCodes) {
		if (scheduleEntity != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", scheduleEntity.getScheduleId());
			params.put("content", scheduleEntity.getName2());
			params.put("start_time", scheduleEntity.getStartTime() + "");
			params.put("end_time", scheduleEntity.getEndTime() + "");
			params.put("type", scheduleEntity.getType2());
			DuangSendActivity.startWithSchedule(this, empCodes, params);
		} else {
			ReportDuangHelper.sendToDuang(this, empCodes);
		}
	}

	/**
	 * Run for handler message 1.
	 */
	public void showKeyboard() {
		keywordEdit.requestFocus();
		inputMethodManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Errors from the input method service are printed and ignored, so closing the keyboard never
	 * fails the caller.
	 */
	@Override
	public void hideKeyboard() {
		try {
			inputMethodManager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only afterTextChanged does any work for this watcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Each change schedules a search 100 ms later with the text at that moment. Because search
	 * cancels an earlier running task, quickly typing 'ab' ends with the list filtered by 'ab'.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		final String keyword = s.toString();
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				search(keyword);
			}
		}, 100);
	}

	/**
	 * Listening starts here and stops in onPause, so text restored into the field before onResume
	 * does not start a search, and nothing is filtered while the screen is in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		keywordEdit.addTextChangedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		keywordEdit.removeTextChangedListener(this);
	}

	/**
	 * Cancelled AsyncTasks skip onPostExecute, so a search that finishes after destruction does
	 * not touch the adapter.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		if (saveTask != null) {
			saveTask.cancel(true);
		}
	}

	/**
	 * Only one filtering task is kept; an earlier one still running is cancelled so its results
	 * are dropped.
	 */
	public void search(String keyword) {
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		searchTask = new SearchTask(this);
		searchTask.execute(keyword);
	}

	/**
	 * Saves follow the same single-task rule as search.
	 */
	private void startSaveExecutors(List<MenuItem> selectedItems) {
		if (saveTask != null && !saveTask.isCancelled()) {
			saveTask.cancel(true);
		}
		saveTask = new SaveExecutorsTask(this);
		saveTask.execute(selectedItems);
	}

	/**
	 * The cast requires executors to be an ArrayList or null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("saved_executor", (ArrayList) executors);
	}

	/**
	 * Puts back the saved executor list and shows all of it, unfiltered, with its count; the
	 * adapter must already exist at this point.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			executors = (ArrayList<ScheduleRefuse>) savedInstanceState.getSerializable("saved_executor");
			adapter.setData(executors);
			adapter.notifyDataSetChanged();
			countText.setText(StringResources.getString(R.string.total_taskperson, (executors != null) ? executors.size() : 0));
		}
	}

	/**
	 * Filters executors off the main thread and hands a fresh list to the adapter. Matches
	 * accumulate in a per-task list, so each task instance is executed only once.
	 */
	private class SearchTask extends AsyncTask<String, Void, List<ScheduleRefuse>> {
		private PinyinConverter pinyinHelper;
		/**
		 * Held weakly so a pending search does not keep a finished activity alive; nothing is
		 * collected once the activity is gone.
		 */
		private WeakReference<VisitDetailChooseEmpActivity> activityRef;
		List<ScheduleRefuse> results;

		public SearchTask(VisitDetailChooseEmpActivity activity) {
			pinyinHelper = PinyinConverter.getInstance();
			results = new ArrayList<ScheduleRefuse>();
			activityRef = new WeakReference<VisitDetailChooseEmpActivity>(activity);
		}

		/**
		 * An empty keyword matches everything. Otherwise the name or its pinyin must contain the
		 * keyword, using case-sensitive String.contains. An empty name never matches a non-empty
		 * keyword.
		 */
		private boolean matches(String name, String keyword) {
			boolean result = false;
			if (TextUtils.isEmpty(keyword)) {
				result = true;
			} else {
				if (!TextUtils.isEmpty(name)) {
					String pinyin = pinyinHelper.toPinyin(name);
					if (name.contains(keyword) || pinyin.contains(keyword)) {
						result = true;
					}
				}
			}
			return result;
		}

		/**
		 * Reads the activity's executors list directly from the background thread.
		 */
		private void collectMatches(String keyword) {
			VisitDetailChooseEmpActivity activity = activityRef.get();
			if (activity != null) {
				List<ScheduleRefuse> list = activity.executors;
				for (ScheduleRefuse executor : list) {
					if (matches(executor.getName(), keyword)) {
						results.add(executor);
					}
				}
			}
		}

		@Override
		protected List<ScheduleRefuse> doInBackground(String... keywords) {
			collectMatches(keywords[0]);
			return results;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Null or empty results give an empty list, which clears the view; the count text is left
		 * unchanged.
		 */
		@Override
		protected void onPostExecute(List<ScheduleRefuse> searchResults) {
			super.onPostExecute(searchResults);
			ArrayList<ScheduleRefuse> data;
			if (searchResults != null && searchResults.size() > 0) {
				data = new ArrayList<ScheduleRefuse>(searchResults);
			} else {
				data = new ArrayList<ScheduleRefuse>();
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs saveExecutors off the main thread. The HTTP reply arrives in callbacks, and
	 * doInBackground always returns null, so no onPostExecute is defined.
	 */
	private class SaveExecutorsTask extends AsyncTask<List<MenuItem>, Void, ScheduleEntity> {
		private WeakReference<VisitDetailChooseEmpActivity> activityRef;

		public SaveExecutorsTask(VisitDetailChooseEmpActivity activity) {
			activityRef = new WeakReference<VisitDetailChooseEmpActivity>(activity);
		}

		@Override
		protected ScheduleEntity doInBackground(List<MenuItem>... params) {
			return saveExecutors(params);
		}

		/**
		 * Builds the update request from the schedule and the picked codes, reading only
		 * params[0]. Nothing is sent when the activity is gone or the schedule is null.
		 */
		protected ScheduleEntity saveExecutors(List<MenuItem>... params) {
			final Activity activity = activityRef.get();
			if (activity != null && scheduleEntity != null) {
				RequestParamsBuilder builder = RequestParamsBuilder.create();

				// The route instance and execution id are sent only when present; id, type and
				// both times are always sent.
				if (scheduleEntity.getRouteInfo() != null) {
					builder.put("routeInstanceId", (Object) scheduleEntity.getRouteInfo().getInstanceId());
				}
				builder.put("id", (Object) scheduleEntity.getScheduleId());
				if (!TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
					builder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
				}
				builder.put("type", (Object) scheduleEntity.getType2());

				//是否重复
				if ("1".equals(scheduleEntity.getIsRepeat())) {
					// thisTime is '1' to change only this occurrence and '0' to change all;
					// schedules that are not repeating send isRepeat '0' without thisTime.
					builder.put("isRepeat", (Object) "1");
					builder.put("thisTime", (Object) (editThisOnly ? "1" : "0"));
				} else {
					builder.put("isRepeat", (Object) "0");
				}
				builder.put("startTime", scheduleEntity.getStartTime());
				builder.put("endTime", scheduleEntity.getEndTime());

				// Executors are sent as a JSON array of codes in the picker's order; an empty
				// selection sends an empty array.
				JSONArray executors = new JSONArray();
				List<MenuItem> employeeList = params[0];
				for (MenuItem employee : employeeList) {
					executors.put(employee.getCode());
				}
				builder.put("executors", executors);
				SOSApplication.getInstance().getHttpClient().post(activity, ApiUrls.getUpdateExecutorsUrl(),
						builder.build(),
						new JsonResponseHandler() {
							@Override
							protected void onSuccess(Object object, String rawJson) {
								HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) object;
								handleResponse(response, rawJson);
							}

							// Success is judged from the 'result' field of the raw JSON being '0',
							// not from the parsed response object.
							protected void handleResponse(HttpResponse2<JsonElement> response, String rawJson) {
								JSONObject resultJsonObj = null;
								try {
									resultJsonObj = new JSONObject(rawJson);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (resultJsonObj != null) {
									if ("0".equals(resultJsonObj.optString("result"))) {
										//成功
										if (("1".equals(scheduleEntity.getIsRepeat())) && editThisOnly) {
											// Changing only this occurrence of a repeating
											// schedule notifies the detail screen with
											// ActionEvent(1) and closes this one, both on the UI
											// thread.
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													EventBus.getDefault().post(new VisitDetailActivityNew.ActionEvent(1));
													finish();
												}
											});
										} else {
											//刷新执行人列表
											loadExecutorsFromServer(scheduleEntity);
											// The detail screen is notified with a plain
											// ActionEvent while the list reloads in the
											// background.
											EventBus.getDefault().post(new VisitDetailActivityNew.ActionEvent());
										}
									} else {
										// A failure reported by the server shows its 'desc' text
										// as a toast when that text is not empty.
										String message = resultJsonObj.optString("desc");
										if (!TextUtils.isEmpty(message) && activity instanceof Activity) {
											final String finalMessage = message;
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ToastUtils.showShortToastFromApplication(activity, finalMessage);
												}
											});
										}
									}
								}
							}

							// Transport or server errors show the generic network error toast.
							@Override
							protected void onFailure(int statusCode, boolean isServerProblem, String rawJson) {
								if (activity instanceof Activity) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtils.showShortToastFromApplication(activity, StringResources.getString(R.string.net_error));
										}
									});
								}
							}
						});
			}
			return null;
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not hold the activity. Message 1 shows
	 * the keyboard and 2 hides it; other codes are ignored.
	 */
	static class UiHandler extends Handler {
		private WeakReference<VisitDetailChooseEmpActivity> activityRef;

		private UiHandler(VisitDetailChooseEmpActivity activity) {
			activityRef = new WeakReference<VisitDetailChooseEmpActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VisitDetailChooseEmpActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 1: {
						activity.showKeyboard();
						break;
					}
					case 2: {
						activity.hideKeyboard();
						break;
					}
				}
			}
		}
	}

	/**
	 * Must run before anything posts to uiHandler, which is why initViews calls it first.
	 */
	protected void initHandler() {
		uiHandler = new UiHandler(this);
	}

	/**
	 * Reloads the schedule detail on a pooled thread and replaces executors with the server's
	 * list. It sends fixed flags reqSch '1', reqContent 1 and reqRecord 0. pageSize is 2 when
	 * ScheduleDataManager holds a draft for this schedule and time range, and 3 otherwise.
	 */
	private void loadExecutorsFromServer(final ScheduleEntity entity) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				RequestParamsBuilder builder = RequestParamsBuilder.create();
				if (!TextUtils.isEmpty(entity.getExeScheduleId())) {
					builder.put("exeScheduleId", (Object) entity.getExeScheduleId());
				}
				if (!TextUtils.isEmpty(entity.getScheduleId())) {
					builder.put("scheduleId", (Object) entity.getScheduleId());
				}
				builder.put("startTime", entity.getStartTime())
						.put("endTime", entity.getEndTime())
						.put("reqSch", (Object) "1")
						.put("reqContent", 1)
						.put("reqRecord", 0)
						.put("pageSize", ScheduleDataManager.getInstance().hasDraftByTime(entity.getScheduleId(), entity.getStartTime(), entity.getEndTime()) ? 2 : 3);
				RequestParams params = builder.build();
				SOSApplication.getInstance().getHttpClient().post(
						VisitDetailChooseEmpActivity.this, ApiUrls.getScheduleDetailUrl(), params, new JsonResponseHandler() {
							@Override
							protected void onSuccess(Object result, String rawJson) {
								HttpResponse2<ScheduleRecordResult> response = (HttpResponse2<ScheduleRecordResult>) result;
								handleResponse(response, rawJson);
							}

							protected void handleResponse(HttpResponse2<ScheduleRecordResult> response, String rawJson) {
								// On success, the executors field is replaced off the UI thread;
								// the adapter and count are then updated on it, which drops any
								// active filter. If reading the schedule info throws, the current
								// list is shown again.
								if (response.isSuccess()) {
									try {
										ScheduleEntity entity = response.getData().getScheduleInfo();
										executors = entity.getExecutor();
									} catch (Exception e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											adapter.setData(executors);
											adapter.notifyDataSetChanged();
											countText.setText(StringResources.getString(R.string.total_taskperson, (executors != null) ? executors.size() : 0));
										}
									});
								} else {
									// A failure reported by the server shows its description when
									// one is present.
									final String message = response.getDesc();
									if (!TextUtils.isEmpty(message)) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastUtils.showShortToastFromApplication(VisitDetailChooseEmpActivity.this, message);
											}
										});
									}
								}
							}

							// A network failure shows the generic error and leaves the list
							// unchanged.
							@Override
							protected void onFailure(int statusCode, boolean isServerProblem, String rawJson) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showShortToastFromApplication(VisitDetailChooseEmpActivity.this, StringResources.getString(R.string.net_error));
									}
								});
							}
						});
			}
		});
	}
}
