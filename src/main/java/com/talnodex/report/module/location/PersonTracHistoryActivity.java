/*
 * Shows one employee's trajectory history for one month: a collapsing header with avatar, name,
 * department and four day counts, above a list with one row per day. onCreate binds the views,
 * reads empCode and month from the Intent, fills the header, then creates a TrackPresenter and
 * asks it to load that month. The presenter reports back through the TrackView callbacks, each of
 * which posts its view work to uiHandler; showTrack fills the counts and hands the day list to
 * TrackAdapter. The month field is shared state: the previous and next buttons and the month
 * picker each change it, retitle the screen and reload. The next button stops at the current
 * month, and the picker rejects any later month.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.util.ScreenInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.location.TrajectoryDayReport;
import com.talnodex.report.module.location.presenter.TrackPresenter;
import com.talnodex.report.view.TimeLineView;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.helper.EmployeeAvatarLoader;
import com.talnodex.widget.DatePickerDialog2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements AppBarLayout.OnOffsetChangedListener to restyle the title bar while the header
 * scrolls, and TrackPresenter.TrackView to receive load results.
 */
public class PersonTracHistoryActivity extends UserTrackActivity implements AppBarLayout.OnOffsetChangedListener, TrackPresenter.TrackView {
    // 业务变量
    private String empCode;
    /**
     * Millisecond timestamp somewhere inside the displayed month; only its year and month are
     * read, and it defaults to the current time when the Intent has no PARAM_MONTH.
     */
    private long month;

    /**
     * Created in initRecycler, so the month buttons and the picker, which all call loadTrack, rely
     * on onCreate having already run.
     */
    private TrackPresenter presenter;
    /**
     * Created once and reused if already set; showTrack later replaces or clears its rows.
     */
    private TrackAdapter adapter;

    //UI
    @BindView(2131624196)
    RelativeLayout rl_title;
    @BindView(2131624120)
    TextView top_left_imgBtn;
    @BindView(2131624122)
    TextView top_activity_name;
    /**
     * Besides this annotation, initHeader shows the button only when AuthorityManager authorizes
     * M_BIDA.
     */
    @AuthorityRule(value = "F_BIDA", action = "CREATE")
    @BindView(2131624302)
    ImageView bida;
    @BindView(2131624301)
    View fl_zhezhao;
    @BindView(2131624304)
    AppBarLayout appBarLayout;
    @BindView(2131624303)
    CoordinatorLayout main_content_work_analysis;
    @BindView(2131625250)
    FrameLayout ll_container;
    @BindView(2131624305)
    ImageView headimage;
    @BindView(2131624306)
    TextView tv_pname;
    @BindView(2131624307)
    TextView tv_dept;
    @BindView(2131624308)
    LinearLayout ll_toolbar;
    @BindView(2131624310)
    TextView count_day1;
    @BindView(2131624311)
    TextView daytext1;
    @BindView(2131624312)
    TextView status_title1;
    @BindView(2131624314)
    TextView count_day2;
    @BindView(2131624315)
    TextView daytext2;
    @BindView(2131624316)
    TextView status_title2;
    @BindView(2131624318)
    TextView count_day3;
    @BindView(2131624319)
    TextView daytext3;
    @BindView(2131624320)
    TextView status_title3;
    @BindView(2131624322)
    TextView count_day4;
    @BindView(2131624323)
    TextView daytext4;
    @BindView(2131624324)
    TextView status_title4;
    @BindView(2131624329)
    RecyclerView bottom_recycler;

    /**
     * Sets up the day list and starts the first load; it must run after parseIntent because
     * loadTrack reads empCode and month.
     */
    private void initRecycler() {
        if (adapter == null) {
            adapter = new TrackAdapter(this);
            bottom_recycler.setAdapter(adapter);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bottom_recycler.setLayoutManager(linearLayoutManager);
        // A new presenter is built on each call, with the activity passed in as the TrackView that
        // receives the results.
        presenter=new TrackPresenter(this);
        presenter.loadTrack(empCode,month);
    }

    /**
     * Titles the screen with the 1-based month number followed by R.string.yuelishiguiji, e.g.
     * Calendar.MONTH 0 is shown as 1, then loads the avatar for empCode and registers for header
     * offset changes.
     */
    private void initHeader() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(month);
        top_activity_name.setText((calendar.get(Calendar.MONTH) + 1) + StringResources.getString(R.string.yuelishiguiji));
        //加载头像
        EmployeeAvatarLoader.loadEmployeeAvatar(empCode, headimage);
        appBarLayout.addOnOffsetChangedListener(this);
        bida.setVisibility(AuthorityManager.getInstance().isAuthorized("M_BIDA") ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the screen for empCode without a PARAM_MONTH extra, so parseIntent falls back to the
     * current month.
     */
    public static void start(Activity activity, String empCode) {
        Intent intent = new Intent(activity, PersonTracHistoryActivity.class);
        intent.putExtra("PARAM_EMPCODE", empCode);
        activity.startActivity(intent);
    }

    /**
     * Like start, but the screen shows the month that contains the given millisecond timestamp.
     */
    public static void startWithMonth(Activity activity, String empCode, long month) {
        Intent intent = new Intent(activity, PersonTracHistoryActivity.class);
        intent.putExtra("PARAM_EMPCODE", empCode);
        intent.putExtra("PARAM_MONTH", month);
        activity.startActivity(intent);
    }

    /**
     * Reads both extras; a missing or empty empCode throws a RuntimeException, so onCreate fails
     * rather than loading with no employee.
     */
    private void parseIntent() {
        empCode = getIntent().getStringExtra("PARAM_EMPCODE");
        month = getIntent().getLongExtra("PARAM_MONTH", Calendar.getInstance().getTimeInMillis());

        if (TextUtils.isEmpty(empCode)) {
            throw new RuntimeException(StringResources.getString(R.string.canshu_mEmpCod));
        }
    }

    /**
     * Order matters: ButterKnife.bind must run before initHeader touches the bound views, and
     * parseIntent must come before initHeader and initRecycler, which both read empCode and month.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personhistorytrac);
        ButterKnife.bind(this);
        parseIntent();
        initHeader();
        initRecycler();
    }

    /**
     * VdsAgent.onClick receives the clicked view first; dispatch then compares the view id with
     * the R.id constants.
     */
    @OnClick({2131624120, 2131624302, 2131625792, 2131625793, 2131625794})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_imgBtn) {
            finish();
        } else if (id == R.id.bida) {
            // Sends a one-element list holding only this employee's code to
            // ReportDuangHelper.sendToDuang.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(empCode);
            ReportDuangHelper.sendToDuang(this, arrayList);
        } else if (id == R.id.tv_premonth) {
            // Previous month: Calendar.add rolls the year back as needed, so MONTH 0 becomes MONTH
            // 11 of the prior year and the title shows 12.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(month);
            calendar.add(Calendar.MONTH, -1);
            month = calendar.getTimeInMillis();
            top_activity_name.setText((calendar.get(Calendar.MONTH) + 1) + StringResources.getString(R.string.yuelishiguiji));
            presenter.loadTrack(empCode,month);
        } else if (id == R.id.tv_choosemonth) {
            showMonthPicker();
        } else if (id == R.id.tv_nextmonth) {
            // The current year and month are captured before calendar is moved to the selected
            // month; only an exact match on both blocks the step and shows a toast.
            Calendar calendar = Calendar.getInstance();
            int month_current = calendar.get(Calendar.MONTH);
            int year_current = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(month);
            int month_sel = calendar.get(Calendar.MONTH);
            if (month_sel == month_current && calendar.get(Calendar.YEAR) == year_current) {
                ToastUtils.showShortToastFromApplication(this,StringResources.getString(R.string.yijingshizuihouyigeyuele));
            } else {
                // Calendar.add rolls into the next year after MONTH 11, and the title then shows
                // 1.
                calendar.add(Calendar.MONTH, +1);
                month = calendar.getTimeInMillis();
                top_activity_name.setText((calendar.get(Calendar.MONTH) + 1) + StringResources.getString(R.string.yuelishiguiji));
                presenter.loadTrack(empCode,month);
            }
        }
    }


    /**
     * Holds the day rows of the loaded month; as an inner class it can read empCode and the
     * activity's resources while binding.
     */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.DayViewHolder> {
        /**
         * Starts empty so that getItemCount works before any load; setItems stores the caller's
         * list object itself, and clearItems empties whichever list is current.
         */
        private ArrayList<TrajectoryDayReport.DayTrajectory> items = new ArrayList<>();
        /**
         * Screen width and the pixel value of 10 dp, filled in onCreateViewHolder and read by
         * onBindViewHolder to size the two columns.
         */
        private float itemWidth,itemPadding;
        private Activity activity;

        public TrackAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(ArrayList<TrajectoryDayReport.DayTrajectory> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personhistorytrac, parent, false);
            // Recomputed each time a holder is created; binding always follows creation, so both
            // values are set before their first use.
            itemWidth = ScreenInfo.get(activity).widthPixels;
            itemPadding = DateUtil.dpToPx(activity,10);
            return new DayViewHolder(view);
        }

        /**
         * Fills one row: date label, column widths, striped background, status text and color,
         * fence warning, click target and distance.
         */
        public void onBindViewHolder(DayViewHolder holder, int position) {
            if (items!=null&&items.size()>0) {
                final TrajectoryDayReport.DayTrajectory data = items.get(position);
                String ptime = data.getDay();
                //日期
                long today = DateUtils.getDayStart(Calendar.getInstance());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                long time=0;
                try {
                    time = sdf.parse(ptime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(today==time) {//是今天
                    holder.dateText.setText(StringResources.getString(R.string.jintian));
                }else {
                    // The M and d patterns print month and day without zero padding.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日");

                    holder.dateText.setText(sdf2.format(time));
                }
                ViewGroup.LayoutParams lp = holder.dateText.getLayoutParams();
                // The date column takes a quarter of the width minus 1.2 paddings and the right
                // column takes the rest, e.g. a width of 1080 px and padding of 30 px give 270 -
                // 36 = 234 px and 846 px.
                lp.width = (int) ((1f / 4) * itemWidth - 1.2*itemPadding);
                holder.dateText.setLayoutParams(lp);
                ViewGroup.LayoutParams lp2 = holder.rightContainer.getLayoutParams();
                lp2.width = (int) (itemWidth - lp.width);
                holder.rightContainer.setLayoutParams(lp2);

                // Rows alternate background by position: even rows are #F5F5F5, odd rows white.
                if (position % 2 == 0)
                    holder.rowContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
                else
                    holder.rowContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                //状态
                if ("1".equals(data.getWorkTimeStatus())) {//有工作安排
                    // Reached only when WorkTimeStatus is "1": TrajectoryStatus "1" shows green,
                    // "2" shows orange, and any other value shows light_red; rows whose
                    // WorkTimeStatus is not "1" get the tabbar_text_nor branch instead.
                    if ("1".equals(data.getTrajectoryStatus())) {//正常
                        holder.stateText.setTextColor(getResources().getColor(R.color.green));
                        holder.stateText.setText(StringResources.getString(R.string.guijizhengchang));
                    } else if ("2".equals(data.getTrajectoryStatus())) {//不全
                        holder.stateText.setTextColor(getResources().getColor(R.color.orange));
                        holder.stateText.setText(StringResources.getString(R.string.guijibuquan));
                    } else {//无轨迹
                        holder.stateText.setTextColor(getResources().getColor(R.color.light_red));
                        holder.stateText.setText(StringResources.getString(R.string.wuguiji));
                    }
                } else {//无排班
                    holder.stateText.setTextColor(getResources().getColor(R.color.tabbar_text_nor));
                    holder.stateText.setText(StringResources.getString(R.string.wudingweiyaoqiu));
                }
                //围栏
                if ("1".equals(data.getOuterFenceStatus())) {
                    // OuterFenceStatus "1" shows both the border and the fence text in light_red;
                    // every other value hides both.
                    holder.borderText.setVisibility(View.VISIBLE);
                    holder.fenseText.setVisibility(View.VISIBLE);
                    holder.fenseText.setTextColor(getResources().getColor(R.color.light_red));
                    holder.fenseText.setText(StringResources.getString(R.string.tiaochuweilan));
                } else {
                    holder.borderText.setVisibility(View.GONE);
                    holder.fenseText.setVisibility(View.GONE);
                }
                // Tapping a row opens EmpTrajDetailActivity for that day, except when
                // TrajectoryStatus is "3".
                holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!"3".equals(data.getTrajectoryStatus()))
                            EmpTrajDetailActivity.startWithHistory(activity, empCode, data.getDay(), false);
                    }
                });
                //距离
                if ("0".equals(data.getWorkTimeStatus())) {
                    // WorkTimeStatus "0" hides both distance and the more arrow; TrajectoryStatus
                    // "3" hides only the arrow, in line with the click rule above; any other row
                    // shows both. INVISIBLE keeps their space so the columns stay aligned.
                    holder.distText.setVisibility(View.INVISIBLE);
                     holder.moreIcon.setVisibility(View.INVISIBLE);
                } else if ("3".equals(data.getTrajectoryStatus())) {
                     holder.moreIcon.setVisibility(View.INVISIBLE);
                } else{
                    holder.distText.setVisibility(View.VISIBLE);
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }
                // The distance text is set on every row, even when it is hidden.
                holder.distText.setText(data.getTrajectoryLength());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's child views, looked up once in adapter_personhistorytrac.
         */
        class DayViewHolder extends RecyclerView.ViewHolder {
            private TextView dateText;
            private TimeLineView timeLine;
            private LinearLayout rowContainer;
            private TextView stateText;
            private TextView fenseText;
            private TextView borderText;
            private TextView distText;
            private ImageView moreIcon;
            private LinearLayout rightContainer;

            public DayViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.perstate_date);
                timeLine = (TimeLineView) itemView.findViewById(R.id.perstate_timeline);
                rowContainer = (LinearLayout) itemView.findViewById(R.id.adapter_container);
                stateText = (TextView) itemView.findViewById(R.id.perstate_state);
                fenseText = (TextView) itemView.findViewById(R.id.perstate_fense);
                borderText = (TextView) itemView.findViewById(R.id.perstate_border);
                moreIcon = (ImageView) itemView.findViewById(R.id.perstate_more);
                rightContainer = (LinearLayout) itemView.findViewById(R.id.ll_container_right);
                distText = (TextView) itemView.findViewById(R.id.perstate_dist);
            }
        }
    }

    /**
     * Opens a month picker that starts at the current year and month. A pick is encoded as
     * year*100 + MONTH and compared with the same code for now; because MONTH runs from 0 to 11,
     * this orders by year first, e.g. month 11 of year Y gives 100Y+11, which is below 100(Y+1).
     */
    private void showMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        AlertDialog dialog = new DatePickerDialog2(PersonTracHistoryActivity.this, 3, "", year, monthOfYear, -1, new DatePickerDialog2.DateSelectListener() {
            @Override
            public void onDateSelected(long selectDatetime, String showText) {
                Calendar calendar_c = Calendar.getInstance();
                int src = calendar_c.get(Calendar.YEAR) * 100 + calendar_c.get(Calendar.MONTH);
                calendar_c.setTimeInMillis(selectDatetime);
                int dest = calendar_c.get(Calendar.YEAR) * 100 + calendar_c.get(Calendar.MONTH);
                if (dest > src) {//不能跳到大于当前月的日期
                    ToastUtils.showShortToastFromApplication(PersonTracHistoryActivity.this, StringResources.getString(R.string.bunengchaoguodangqianyuefen_));
                } else {
                    // An accepted pick updates month, the title and the data in the same way as
                    // the previous-month button.
                    month = calendar_c.getTimeInMillis();
                    top_activity_name.setText((calendar_c.get(Calendar.MONTH) + 1) + StringResources.getString(R.string.yuelishiguiji));
                    presenter.loadTrack(empCode, month);

                }
            }

            @Override
            public void onCancel() {
            }
        });
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Fixed 140 dp header height, reapplied after each load in showTrack.
     */
    private int getHeaderHeight() {
        return DateUtil.dpToPx(this, 140);
    }

    /**
     * i is the AppBarLayout vertical offset: 0 when fully expanded and negative as the header
     * collapses. At 0 the title bar is transparent, with white icons and text over an opaque
     * ll_container background. Below minus 63 dp it turns white with dark text, and that
     * background becomes fully transparent. Offsets in between change nothing, so the last style
     * applied stays.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        final int threshold = DateUtil.dpToPx(this, 63);
        if (i == 0) {
            rl_title.setBackgroundColor(Color.parseColor("#00000000"));
            Drawable drawable = getResources().getDrawable(R.drawable.title_back_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            top_left_imgBtn.setCompoundDrawables(drawable, null, null, null);
            top_left_imgBtn.setTextColor(Color.parseColor("#FFFFFF"));
            top_activity_name.setTextColor(Color.parseColor("#FFFFFF"));
            bida.setImageResource(R.drawable.bida_white_drawable);

            ll_container.getBackground().setAlpha(255);
            ll_toolbar.setBackgroundColor(Color.parseColor("#00000000"));
            count_day1.setTextColor(Color.WHITE);
            daytext1.setTextColor(Color.WHITE);
            status_title1.setTextColor(Color.WHITE);

            count_day2.setTextColor(Color.WHITE);
            daytext2.setTextColor(Color.WHITE);
            status_title2.setTextColor(Color.WHITE);

            count_day3.setTextColor(Color.WHITE);
            daytext3.setTextColor(Color.WHITE);
            status_title3.setTextColor(Color.WHITE);

            count_day4.setTextColor(Color.WHITE);
            daytext4.setTextColor(Color.WHITE);
            status_title4.setTextColor(Color.WHITE);
        } else if (i < -1 * threshold) {
            rl_title.setBackgroundColor(Color.parseColor("#FFFFFF"));
            Drawable drawable = getResources().getDrawable(R.drawable.title_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            top_left_imgBtn.setCompoundDrawables(drawable, null, null, null);
            top_left_imgBtn.setTextColor(getResources().getColor(R.color.top_textColor_red_normal));
            top_activity_name.setTextColor(getResources().getColor(R.color.light_black));
            bida.setImageResource(R.drawable.public_nav_bida_nomal);

            ll_container.getBackground().setAlpha(0);
            ll_toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // One shared color for all twelve count, day and title labels in the collapsed state.
            int txt_light = getResources().getColor(R.color.schedule_text);

            count_day1.setTextColor(txt_light);
            daytext1.setTextColor(txt_light);
            status_title1.setTextColor(txt_light);

            count_day2.setTextColor(txt_light);
            daytext2.setTextColor(txt_light);
            status_title2.setTextColor(txt_light);

            count_day3.setTextColor(txt_light);
            daytext3.setTextColor(txt_light);
            status_title3.setTextColor(txt_light);

            count_day4.setTextColor(txt_light);
            daytext4.setTextColor(txt_light);
            status_title4.setTextColor(txt_light);
        }
    }




    /**
     * Like the other TrackView callbacks, this posts its view work as a Runnable to uiHandler
     * instead of touching the views directly.
     */
    @Override
    public void showEmployee(final String name, final String dept) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                tv_pname.setText(name);
                tv_dept.setText(dept);
            }
        });

    }

    /**
     * A null report resets the four counts to "-" and empties the list. Otherwise the summary
     * fills the counts, and a non-empty day list replaces the rows.
     */
    @Override
    public void showTrack(final TrajectoryDayReport report) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(report!=null) {
                    count_day1.setText(report.getSummary().getNormalTrajectoryDay());
                    count_day2.setText(report.getSummary().getPartialTrajectoryDay());
                    count_day3.setText(report.getSummary().getNoTrajectoryDay());
                    count_day4.setText(report.getSummary().getNotWorkTimeDay());
                    List<TrajectoryDayReport.DayTrajectory> list = report.getDayList();
                    // The cast needs getDayList to return an ArrayList; the adapter then keeps
                    // that same list object.
                    if (list != null && list.size() > 0)
                        adapter.setItems((ArrayList<TrajectoryDayReport.DayTrajectory>) list);
                    else
                        adapter.clearItems();
                }else {
                    count_day1.setText("-");
                    count_day2.setText("-");
                    count_day3.setText("-");
                    count_day4.setText("-");
                    adapter.clearItems();
                }
                //重新调整AppBarLayout的高度
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();// 获取当前AppBarLayout布局参数
                // The AppBarLayout height is reset to getHeaderHeight after every load, and the
                // CoordinatorLayout is then asked to lay out again.
                params.height = getHeaderHeight(); // 设置高度
                appBarLayout.setLayoutParams(params);     // 保存参数
                main_content_work_analysis.requestLayout();
            }
        });
    }

    /**
     * Shows the LoadingDialog instance returned for this activity and lets the user cancel it.
     */
    @Override
    public void showProgressDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(PersonTracHistoryActivity.this).show(StringResources.getString(R.string.qingshaohou___), StringResources.getString(R.string.zhengzaishuaxin___), null);
                LoadingDialog.getInstance(PersonTracHistoryActivity.this).setCancelable(true);
            }
        });
    }

    /**
     * Dismisses the same LoadingDialog instance obtained through getInstance.
     */
    @Override
    public void dismissProgressDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(PersonTracHistoryActivity.this).dismiss();
            }
        });
    }
}
