/*
 * Drives a screen where the user picks a visit time slot on one day and returns it to the calling
 * activity. Callers start it through one of two static helpers, which pack people or one person, a
 * time range and an optional excluded id into the intent for VisitTimeSelectPresenter to read. The
 * presenter pushes each new VisitTimeSchedule back through showVisitTime, which refreshes the day
 * label, the duration title, the horizontal list of usable regions and the TimeSelectView
 * timeline. User actions (day arrows, date and duration pop-ups, zoom buttons, region taps,
 * timeline drags) go back to the presenter. Confirming returns the chosen start and end millis as
 * "start_time" and "end_time" with RESULT_OK.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.DialogUtil;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.ParticleSize;
import com.talnodex.visit.entity.TimeRegion;
import com.talnodex.visit.entity.VisitTimeSchedule;
import com.talnodex.visit.presenter.VisitTimeSelectPresenter;
import com.talnodex.visit.widget.PickerScrollView;
import com.talnodex.visit.widget.TimeSelectView;
import com.talnodex.widget.GuideBubble;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AutoVisitTimeSelectActivity extends BaseActivity implements AutoVisitTimeView {

    /**
     * Pattern string handed to DateUtil.formatMillis for the selected-day label above the
     * timeline.
     */
    private static final String FORMAT = "yyyy年MM月dd日 E";

    @BindView(R.id.top_activity_name)
    TextView topActivityName;

    @BindView(R.id.top_left_text)
    TextView topLeftText;

    @BindView(R.id.time_selected)
    TextView timeSelected;

    @BindView(R.id.time_select_left)
    ImageView timeSelectLeft;

    @BindView(R.id.time_select_right)
    ImageView timeSelectRight;

    @BindView(R.id.time_regions)
    RecyclerView timeRegions;

    @BindView(R.id.time_select_view)
    TimeSelectView timeSelectView;

    @BindView(R.id.iv_zoom_small)
    ImageView ivZoomSmall;

    @BindView(R.id.iv_zoom_big)
    ImageView ivZoomBig;

    @BindView(R.id.top_activity_name_desc)
    TextView topActivityNameDesc;
    @BindView(R.id.top_right_text)
    TextView topRightText;

    @BindView(R.id.top_activity_name_icon)
    ImageView topActivityNameIcon;

    @BindView(R.id.top_container)
    RelativeLayout topContainer;

    @BindView(R.id.view_container)
    LinearLayout viewContainer;

    /**
     * Feeds the horizontal timeRegions list; built in initViews and refilled on every
     * showVisitTime.
     */
    private TimeRegionAdapter regionAdapter;
    private VisitTimeSelectPresenter presenter;
    /**
     * Last schedule delivered by the presenter; null until showVisitTime first runs, and the click
     * handlers read it without a null check.
     */
    private VisitTimeSchedule visitTime;


    /**
     * Opens the picker for several people, passing the list through
     * VisitTimeSelectPresenter.putPeoples before the time range is added. The notIncludeId extra
     * is only attached when it is non-empty, and the screen is started for a result so the caller
     * gets the chosen times back under requestCode.
     */
    public static void startWithRegions(Activity activity,
                                        List<MenuItem> peoples, long start_time, long end_time,
                                        int requestCode, String notIncludeId) {

        Intent intent = VisitTimeSelectPresenter.putPeoples(
                new Intent(activity, AutoVisitTimeSelectActivity.class), peoples
        );
        intent = VisitTimeSelectPresenter.putTimeRange(intent, start_time, end_time);
        if (!TextUtils.isEmpty(notIncludeId)) {
            intent = VisitTimeSelectPresenter.putNotIncludeId(intent, notIncludeId);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow as startWithRegions but for one employee and one customer id, packed by
     * putSinglePerson instead of a people list.
     */
    public static void startWithRange(Activity activity, String employId, String customId,
                                      long start_time, long end_time,
                                      int requestCode, String notIncludeId) {
        Intent intent = VisitTimeSelectPresenter.putSinglePerson(
                new Intent(activity, AutoVisitTimeSelectActivity.class), employId, customId
        );
        intent = VisitTimeSelectPresenter.putTimeRange(intent, start_time, end_time);
        if (!TextUtils.isEmpty(notIncludeId)) {
            intent = VisitTimeSelectPresenter.putNotIncludeId(intent, notIncludeId);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the timeline to refresh each time the screen comes back to the foreground.
        timeSelectView.refresh();
    }

    @Override
    protected void onDestroy() {
        presenter.refresh2();
        super.onDestroy();
    }

    /**
     * Builds the presenter and loads its inputs. The saved bundle is read after the intent, so
     * restored state is applied last and takes precedence over the launch extras.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //init presenter
        presenter = new VisitTimeSelectPresenter(this);
        Intent intent = getIntent();
        if (null != intent) {
            presenter.readFromIntent(intent);
        }
        if (null != savedInstanceState) {
            presenter.readFromBundle(savedInstanceState);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Starts loading data, then asks the presenter to reload the current day; results come
        // back through showVisitTime.
        presenter.load();

        presenter.reloadDay();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_auto_time_select);
        ButterKnife.bind(this);

        // Regions scroll horizontally in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        timeRegions.setLayoutManager(layoutManager);
        timeRegions.setItemAnimator(new DefaultItemAnimator());
        regionAdapter = new TimeRegionAdapter(this);
        timeRegions.setAdapter(regionAdapter);
        // A header item reports a null region, which is ignored here; a real region is handed to
        // the presenter, all-day is switched on and the presenter is reset.
        regionAdapter.setRegionClickListener(new TimeRegionAdapter.OnRegionClickListener() {
            @Override
            public void onRegionClick(int position, TimeRegion region) {
                if (null != region) {
                    presenter.addRegion(region);
                    presenter.setAllDay(true);
                    presenter.reset();
                }
            }
        });

        // Bridges timeline gestures to the presenter: drag results, slider position, region type
        // and region count are each forwarded as they change.
        timeSelectView.setOnWantedTimeChangedListener(new TimeSelectView.OnWantedTimeChangedListener() {
            @Override
            public void onTimeChanged(TimeRegion timeRegion) {
                // Converts the region length from millis to whole minutes, e.g. 5 400 000 ms gives
                // 90.
                presenter.setDurationMinutes((int) (timeRegion.getDuration() / 60000));
                presenter.addRegion(timeRegion);
                // The title update runs through runOnUiThread and reads visitTime when it runs, so
                // nothing is shown until a schedule has arrived.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (visitTime != null) {
                            showDuration(visitTime.getRegionSelected().getDuration());
                        }
                    }
                });
            }

            @Override
            public void onSliderChanged(double location) {
                presenter.setSliderPosition(location);
            }

            @Override
            public void onRegionTypeChanged(int type) {
                presenter.setRegionType(type);
            }

            @Override
            public void onRegionCountChanged(int count) {
                presenter.setRegionCount(count);
            }
        });

    }

    /**
     * Keeps the guide bubbles to one showing per activity instance; only set once the guide branch
     * is entered.
     */
    private boolean guideShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on the first focus gain, when views are laid out, so the bubble can be anchored to
        // the title. When guides are limited and DialogUtil says this guide should not show,
        // guideShown stays false and the check repeats on later focus gains.
        if (hasFocus && !guideShown) {
            if (!ApiUrls.isGuideLimited() || DialogUtil.shouldShowGuide("guide_dialog_from_auto_time_select")) {
                GuideBubble bubble = DialogUtil.showGuide(this, topActivityName, 0, StringResources.getString(R.string.click_to_modify_shchedule_time_lasted), "guide_dialog_from_auto_time_select");
                if (null != bubble) {
                    // Tapping the first bubble chains a second guide anchored to the timeline,
                    // stored under its own key.
                    bubble.setOnGuideClickListener(new GuideBubble.GuideBubbleListener() {
                        @Override
                        public void onGuideClick() {
                            int[] position = new int[2];
                            timeSelectView.getSelectedRegionLocation(position);
                            DialogUtil.showGuide(AutoVisitTimeSelectActivity.this, timeSelectView, 1, StringResources.getString(R.string.long_touched_and_modify_start_and_end_time), "guide_dialog_from_auto_time_select_start_end_time");
                        }
                    });
                }
                guideShown = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter write its state into the bundle that initData reads back on
        // recreation.
        presenter.saveState(outState);
    }

    /**
     * Splits millis into whole hours and leftover minutes and writes them into the title, each
     * part only when above zero. For 5 400 000 ms hour is 1 and minute is 30, giving "1" + xiaoshi
     * + "30" + fenzhong. Seconds are dropped, so anything under one minute leaves the title empty.
     */
    private void showDuration(long duration) {
        int hour = (int) (duration / 3600000L);
        int minute = (int) ((duration % 3600000L) / 60000L);
        String str = "";
        if (hour > 0) {
            str = hour + StringResources.getString(R.string.xiaoshi);
        }
        if (minute > 0) {
            str += minute + StringResources.getString(R.string.fenzhong);
        }
        topActivityName.setText(str);
    }

    /**
     * Presenter callback that renders a whole schedule; it may be called many times as loading
     * progresses.
     */
    @Override
    public void showVisitTime(VisitTimeSchedule time) {

        visitTime = time;

        // A null schedule is replaced by an empty one so the rendering below can dereference it.
        if (null == visitTime) {
            visitTime = new VisitTimeSchedule();
        }

        // The progress dialog follows the loading flag; once loading ends, a failure is reported
        // with its reason as a toast.
        if (visitTime.isLoading()) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
            if (visitTime.isLoadFailed()) {
                ToastHelper.showToast(this, visitTime.getFailedReason());
            }
        }

        timeSelected.setText(DateUtil.formatMillis(visitTime.getSelectDay(), FORMAT));
        showDuration(visitTime.getTimeDurationWanted().getTimeWantedMillis());
        regionAdapter.setRegions(visitTime.getTimeCanBeUsedRegions());
        timeSelectView.setSchedule(visitTime.getTimeLines(), visitTime.getRegionSelected(), visitTime.getZoom(), visitTime.getScrolledY(),
                visitTime.getLeftSelectAreaPos(), visitTime.isAdjustScrolling(), visitTime.isScrollToInitPosEnable());

        // The previous-day arrow is hidden while the selected day is today, so the arrow cannot
        // step into the past.
        timeSelectLeft.setVisibility(visitTime.isSelectDayToday() ? View.GONE : View.VISIBLE);
        // Zoom buttons are disabled at the zoom limits the schedule reports.
        ivZoomBig.setEnabled(!visitTime.getZoom().isMaxZoom());
        ivZoomSmall.setEnabled(!visitTime.getZoom().isMinZoom());
    }

    @OnClick({
            R.id.top_left_text,
            R.id.time_select_left,
            R.id.time_selected,
            R.id.time_select_right,
            R.id.top_activity_name,
            R.id.top_activity_name_desc,
            R.id.top_activity_name_icon,
            R.id.iv_zoom_big,
            R.id.iv_zoom_small,
            R.id.top_right_text
    })
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.time_select_left) {
            // Steps back or forward by exactly 86 400 000 ms (24 hours) from the selected day and
            // lets the presenter load that day.
            presenter.loadDay(visitTime.getSelectDay() - 86400000L);

        } else if (i == R.id.time_select_right) {
            presenter.loadDay(visitTime.getSelectDay() + 86400000L);

        } else if (i == R.id.time_selected) {
            showDatePicker(visitTime.getSelectDay());

        } else if (i == R.id.top_activity_name || i == R.id.top_activity_name_desc || i == R.id.top_activity_name_icon) {
            showTimePicker();

        } else if (i == R.id.iv_zoom_big) {
            presenter.selectHalfDay();

        } else if (i == R.id.iv_zoom_small) {
            presenter.selectFullDay();

        } else if (i == R.id.top_right_text) {
            // Confirm: reads the region currently chosen in the timeline and returns it placed on
            // the selected day.
            Intent intent = new Intent();
            TimeRegion region = timeSelectView.getTimeReginSelected();
            // move the selected region onto the selected day, keeping its time of day
            long dayStart = DateUtil.getDayStartMillis(visitTime.getSelectDay());
            // Both ends are offset from the start of the region's start day, which keeps the
            // length intact even if the region runs past midnight. With the selected day starting
            // at D and a region from 22:00 to 00:30 the next day, start is D + 22 h and end is D +
            // 24.5 h.
            long start = dayStart
                    + region.getStartTime() - DateUtil.getDayStartMillis(region.getStartTime());
            long end = dayStart
                    + region.getEndTime() - DateUtil.getDayStartMillis(region.getStartTime());
            intent.putExtra("start_time", start);
            intent.putExtra("end_time", end);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

    }

    /**
     * Bottom pop-up with hour and minute wheels whose items come from the schedule's ParticleSize
     * for the duration. Both wheels start on the current timeline region's length, and the label
     * shows the combined value as either wheel moves.
     */
    private void showTimePicker() {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_expect_time_picker, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);
        final PickerScrollView hourPick = (PickerScrollView) inflate.findViewById(R.id.hour_picker);
        final PickerScrollView minutesPick = (PickerScrollView) inflate.findViewById(R.id.minis_picker);
        final TextView timeResultText = (TextView) inflate.findViewById(R.id.tv_select_time_result);
        final ParticleSize particleSize = visitTime.getParticleSizeForDuration();
        hourPick.setData(ParticleSize.hourItems(particleSize));
        minutesPick.setData(ParticleSize.minuteItems(particleSize));

        // Same hour and minute split as showDuration, e.g. 9 000 000 ms gives 2 h 30 min, which is
        // then mapped to wheel indexes through particleSize.
        long duration = timeSelectView.getTimeReginSelected().getDuration();
        int hour = (int) (duration / 3600000L);
        int minute = (int) ((duration % 3600000L) / 60000L);
        hourPick.setSelectedByIndex(particleSize.indexOfHour(hour));
        minutesPick.setSelectedByIndex(particleSize.indexOfMinute(minute));
        timeResultText.setText(formatTimeText(hour, minute));

        hourPick.setOnSelectListener(new PickerScrollView.OnPickerSelectListener() {
            @Override
            public void onPickerSelected(PickerScrollView.PickerItem item) {
                // When the picked hour resolves to 0, the minute wheel gets setSelectedNotbe(0)
                // first; the minute is read from that wheel afterwards so the label reflects its
                // position after that call.
                if (ParticleSize.hourAt(particleSize, item.getValue()) == 0) {
                    minutesPick.setSelectedNotbe(0);
                }
                int hour = ParticleSize.hourAt(particleSize, item.getValue());
                int minute = ParticleSize.minuteAt(particleSize, minutesPick.getSelectedIndex());
                String timeStr = formatTimeText(hour, minute);
                timeResultText.setText(timeStr);
            }
        });

        minutesPick.setOnSelectListener(new PickerScrollView.OnPickerSelectListener() {
            @Override
            public void onPickerSelected(PickerScrollView.PickerItem item) {
                // Mirror of the hour listener: a picked minute of 0 calls setSelectedNotbe(0) on
                // the hour wheel before the hour is read back from it.
                if (ParticleSize.minuteAt(particleSize, item.getValue()) == 0) {
                    hourPick.setSelectedNotbe(0);
                }
                int hour = ParticleSize.hourAt(particleSize, hourPick.getSelectedIndex());
                int minute = ParticleSize.minuteAt(particleSize, item.getValue());
                String timeStr = formatTimeText(hour, minute);
                timeResultText.setText(timeStr);
            }
        });

        TextView cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });

        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        // Reads both wheels by index, passes the hour and minute to presenter.setStartTime and
        // resets the presenter before closing.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int hour = ParticleSize.hourAt(particleSize, hourPick.getSelectedIndex());
                int minute = ParticleSize.minuteAt(particleSize, minutesPick.getSelectedIndex());
                presenter.setStartTime(hour, minute);
                presenter.reset();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A freshly built PopupWindow is not showing yet, so this dismiss branch is not reached
        // for this window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        VdsAgent.showAtLocation(popupWindow, viewContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the pop-up label from two prefix strings plus the non-zero parts, e.g. hour 0 and
     * minute 45 give the prefixes followed by "45" + fenzhong. With both zero only the prefixes
     * remain.
     */
    private String formatTimeText(int hour, int minute) {
        String str = StringResources.getString(R.string.yugurichengshichang) + StringResources.getString(R.string.maohao);
        if (hour > 0) {
            str = str + hour + StringResources.getString(R.string.xiaoshi);
        }
        if (minute > 0) {
            str = str + minute + StringResources.getString(R.string.fenzhong);
        }
        return str;
    }

    /**
     * Bottom pop-up with a DatePicker preset to the given millis; confirming loads the picked day
     * through the presenter.
     */
    private void showDatePicker(long milliseconds) {

        View inflate = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final DatePicker picker = (DatePicker) inflate.findViewById(R.id.tp_datepicker);

        TextView cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });

        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The calendar keeps the current time of day while the date is set, so picking
                // today compares now against today's start and passes; only earlier dates fail
                // with a toast and keep the pop-up open.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, picker.getYear());
                c.set(Calendar.MONTH, picker.getMonth());
                c.set(Calendar.DATE, picker.getDayOfMonth());
                if (c.getTimeInMillis() < DateUtil.getTodayStartMillis()) {
                    ToastUtils.showShortToastFromApplication(AutoVisitTimeSelectActivity.this,
                            StringResources.getString(R.string.qingxuanzejintianjiyihouderi));
                    return;
                }
                // Zeroing the time fields hands the presenter the start of the picked day.
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long timeInMillis = c.getTimeInMillis();
                presenter.loadDay(timeInMillis);
                popupWindow.dismiss();
            }
        });

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(milliseconds);
        picker.updateDate(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));

        // Only the spinner fields are shown, not the month grid.
        picker.setCalendarViewShown(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        VdsAgent.showAtLocation(popupWindow, viewContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Lists the usable time regions after one header item. Position 0 is the header, TYPE_NONE
     * when there are no regions and TYPE_TIME_NOT_ENOUGH otherwise; positions 1 to n show
     * regions[position - 1].
     */
    private static class TimeRegionAdapter extends RecyclerView.Adapter<TimeRegionAdapter.TimeRegionViewHolder> {
        private Context context;

        final int TYPE_NONE = 0;
        final int TYPE_TIME_NOT_ENOUGH = 1;
        final int TYPE_NORMAL = 2;


        private List<TimeRegion> regions;
        private OnRegionClickListener regionClickListener;

        public TimeRegionAdapter(Context context) {
            this.context = context;
            this.regions = new ArrayList<>();
        }

        /**
         * Copies the given regions into its own list, so later changes to the caller's list do not
         * show until the next call. A null argument clears the list, which leaves only the empty
         * header.
         */
        public void setRegions(List<TimeRegion> regions) {
            if (null == this.regions) {
                this.regions = new ArrayList<>();
            }
            this.regions.clear();
            if (regions != null) {
                this.regions.addAll(regions);
            }
            notifyDataSetChanged();
        }

        @Override
        public TimeRegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chooses the layout by type: the region row for TYPE_NORMAL, the not-enough row for
            // the header when regions exist, and the empty row otherwise.
            View view = null;
            if (viewType == TYPE_NORMAL) {
                view = LayoutInflater.from(context).inflate(R.layout.item_view_time_region, null);
            } else if (viewType == TYPE_TIME_NOT_ENOUGH) {
                view = LayoutInflater.from(context).inflate(R.layout.item_view_time_region_no, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_view_time_region_empty, null);
            }
            TimeRegionViewHolder viewHolder = new TimeRegionViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TimeRegionViewHolder holder, int position) {
            // Stores the adapter position in the holder for its click listener, since the listener
            // is attached once at creation and holders are reused.
            holder.position = position;
            if (getItemViewType(position) == TYPE_NORMAL) {
                // Region rows are offset by one for the header; with 3 regions, position 2 shows
                // regions.get(1).
                holder.titleText.setText(regions.get(position - 1).formatTimeRange());
            }
        }

        @Override
        public int getItemCount() {
            // Always at least one item: 1 when empty, otherwise regions plus the header, e.g. 4
            // for 3 regions.
            return null == regions || regions.size() == 0 ? 1 : (regions.size() + 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? (null == regions || regions.size() == 0 ? TYPE_NONE : TYPE_TIME_NOT_ENOUGH) : TYPE_NORMAL;
        }

        /**
         * Non-static inner class so its click listener can read the adapter's regions and listener
         * directly.
         */
        public class TimeRegionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView titleText;

            int position;

            public TimeRegionViewHolder(View itemView) {
                super(itemView);
                // Every row layout must contain R.id.container, because a click listener is
                // attached to it; R.id.text_view is only written for region rows.
                container = (LinearLayout) itemView.findViewById(R.id.container);
                titleText = (TextView) itemView.findViewById(R.id.text_view);

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (null != regionClickListener) {
                            // The header reports a null region; other rows pass the region at
                            // position - 1, matching onBindViewHolder.
                            if (position == 0) {
                                regionClickListener.onRegionClick(position, null);
                            } else {
                                regionClickListener.onRegionClick(position, regions.get(position - 1));
                            }
                        }
                    }
                });
            }
        }

        public void setRegionClickListener(OnRegionClickListener regionClickListener) {
            this.regionClickListener = regionClickListener;
        }

        public interface OnRegionClickListener {
            public void onRegionClick(int position, TimeRegion region);
        }

    }
}
