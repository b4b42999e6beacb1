/*
 * Shows one home-page report card and opens the matching chart screen when the card is tapped. The
 * report type comes from the "type" argument that newInstance sets. onCreate reads that type and
 * builds a ReportPresenter with this fragment as its callback. onCreateView binds the views, then
 * either asks the presenter to load or, when a report is already held from an earlier view,
 * redraws it at once. The presenter answers through onDataLoaded or onDataEmpty, and onDataLoaded
 * fills the title, scope line and three value cells through span builders that scale large numbers
 * into unit suffixes.
 */
package com.talnodex.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.entity.StatisticsReport;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.module.project.ProjectReportChartActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.PreferenceUtil;

import java.text.DecimalFormat;

/**
 * 报表页面
 *
 */
public class HomePageReportFragment extends BaseBaseFragment implements ReportCallbacks.ReportCallback {
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_middle)
    TextView tvMiddle;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.fl_progress)
    FrameLayout flProgress;
    @BindView(R.id.tv_middle_left)
    TextView tvMiddleLeft;
    @BindView(R.id.tv_middle_right)
    TextView tvMiddleRight;
    @BindView(R.id.tv_middle_bottom)
    TextView tvMiddleBottom;

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 1.5 prints as "1.5" and
     * 1.23456 as "1.23".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * ARGB colour for the number and unit text of the two side value cells.
     */
    final int highlightColor = 0xFFF5504B;
    /**
     * ARGB grey applied to the dash shown when a trend is neither up nor down.
     */
    final int negativeColor = 0xFFDCDCDC;
    /**
     * Divisors and thresholds for the unit suffixes; hundredThousand is used only as a threshold,
     * while tenThousand is the divisor for the 万 suffix.
     */
    final int oneHundredMillion = 100000000;
    final int tenMillion = 10000000;
    final int hundredThousand = 100000;
    final int tenThousand = 10000;

    private String reportType;
    /**
     * Pixel sizes for the spans; initData replaces these defaults with 41, 18, 15 and 12 dp
     * converted for the screen density.
     */
    private int topTextSize = 82;
    private int numberTextSize = 36;
    private int percentTextSize = 30;
    private int unitTextSize = 24;
    private ReportPresenter presenter;
    /**
     * Last report received; it survives view re-creation so onCreateView can redraw without a new
     * request.
     */
    private StatisticsReport reportData;

    /**
     * Stores the report type under "type" for initData to read back; a fragment created without
     * this bundle fails there, because getArguments() returns null.
     */
    public static HomePageReportFragment newInstance(String type) {
        HomePageReportFragment fragment = new HomePageReportFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the type, presenter and text sizes are ready when
        // onCreateView draws a held report.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_home_page_header, container, false);
        // Binding has to come before drawing, because onDataLoaded writes into the bound text
        // views.
        ButterKnife.bind(this, view);

        initListeners();
        initViews();

        // The first view creation starts a load behind the progress overlay; a later re-creation
        // reuses the held report and shows no overlay.
        if (reportData == null) {
            loadReport();
        } else {
            onDataLoaded(reportData);
        }

        // The whole card is the click target; where a tap leads depends on reportType.
        view.setOnClickListener(new ReportClickListener());
        return view;
    }

    private void initViews() {

    }

    private void initData() {
        reportType = getArguments().getString("type");
        // The null check keeps a single presenter for the fragment's life.
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }

        topTextSize = DensityUtils.dpToPx(getContext(), 41);
        numberTextSize = DensityUtils.dpToPx(getContext(), 18);
        percentTextSize = DensityUtils.dpToPx(getContext(), 15);
        unitTextSize = DensityUtils.dpToPx(getContext(), 12);
    }

    private void initListeners() {

    }

    /**
     * Shows the progress overlay before requesting; refreshReport requests without it.
     */
    public void loadReport() {
        showProgress();
        presenter.loadData(reportType);
    }

    public void refreshReport() {
        presenter.loadData(reportType);
    }

    @Override
    public void onDataLoaded(StatisticsReport data) {
        // A null report leaves every view as it was.
        if (data != null) {
            this.reportData = data;

            String reportName = data.getReportName();
            if (TextUtils.isEmpty(reportName)) {
                tvTop.setText("");
            } else {
                tvTop.setText(reportName);
            }

            // The scope line is a resource label followed directly by the scope text, with no
            // separator added.
            String scope = getResources().getString(R.string.tongjifanwei) + data.getScopeOfStatistics();
            tvBottom.setText(scope);
            // The side cells show value and name on two lines; the middle cell shows only the
            // formatted second field, and that field's name feeds the trend line below.
            tvMiddleLeft.setText(buildValueText(data.getField1()));
            tvMiddle.setText(buildCountText(data.getField2()));
            tvMiddleRight.setText(buildValueText(data.getField3()));

            showCompare(data.getField2());
        }
    }

    /**
     * Writes the field name with a trailing space, then adds a trend mark: "-1" puts a down arrow
     * and "1" an up arrow to the right of the text, any other non-empty trend replaces the text
     * with the name plus a grey dash, and an empty trend adds nothing.
     */
    private void showCompare(StatisticsReport.ReportField reportField) {
        String compareTip = reportField.getName();
        if (!TextUtils.isEmpty(compareTip)) {
            tvMiddleBottom.setText(compareTip + " ");
        }

        String compareResult = reportField.getTrend();
        if (!TextUtils.isEmpty(compareResult)) {
            if (TextUtils.equals("-1", compareResult)) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.arrow_down);
                tvMiddleBottom.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (TextUtils.equals("1", compareResult)) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.arrow_up);
                tvMiddleBottom.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                String compareTipResult = compareTip + " -";
                SpannableString span = new SpannableString(compareTipResult);
                // The span covers only the dash: for the name "Week" the text is "Week -", the
                // dash sits at index 5 and the span runs from 5 to 6.
                span.setSpan(new ForegroundColorSpan(negativeColor), compareTipResult.indexOf("-"), compareTipResult.indexOf("-") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMiddleBottom.setText(span);
            }
        }
    }

    /**
     * Builds a two-line cell: a coloured, enlarged number and unit on the first line and the plain
     * field name on the second. An empty value counts as zero; a value that is not numeric makes
     * parseDouble throw NumberFormatException.
     */
    private SpannableString buildValueText(StatisticsReport.ReportField reportField) {
        String countName = reportField.getName();
        String countValue = reportField.getValue();
        String valueType = reportField.getValueType();

        if (TextUtils.isEmpty(countValue)) {
            countValue = "0";
        }

        double vdouble = Double.parseDouble(countValue);
        // Turns zeros such as "0.00" into "0", so the raw-text branches show a bare 0.
        if (vdouble == 0) {
            countValue = "0";
        }

        SpannableString spannableString;
        // Only the "number" type is scaled; every other type is shown raw with a percent sign.
        if (TextUtils.equals("number", valueType)) {
            // Each quotient is floored, so a branch is taken only once the value reaches its
            // threshold; negative values give negative floors and fall through to the raw branch.
            double yi = Math.floor(vdouble / oneHundredMillion);
            double wan = Math.floor(vdouble / tenMillion);
            double w = Math.floor(vdouble / hundredThousand);
            if (yi > 0) {
                // Example: 123,456,789 / 100,000,000 = 1.23456789, giving "1.23亿"; the number
                // spans run from 0 to 4 and the one-character unit spans from 4 to 5.
                String tempStr = decimalFormat.format((vdouble / oneHundredMillion)) + "亿\n" + countName;
                spannableString = new SpannableString(tempStr);
                int yiIndex = tempStr.indexOf("亿");
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, yiIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, yiIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), yiIndex, yiIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(unitTextSize), yiIndex, yiIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (wan > 0) {
                String tempStr = decimalFormat.format(vdouble / tenMillion) + "千万\n" + countName;
                spannableString = new SpannableString(tempStr);
                int wanIndex = tempStr.indexOf("千万");
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, wanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, wanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), wanIndex, wanIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(unitTextSize), wanIndex, wanIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (w > 0) {
                String tempStr = decimalFormat.format((vdouble / tenThousand)) + "万\n" + countName;
                spannableString = new SpannableString(tempStr);
                int wIndex = tempStr.indexOf("万");
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, wIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, wIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), wIndex, wIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(unitTextSize), wIndex, wIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // This branch keeps the incoming string, not a formatted number; the spans end
                // where the name starts, so they cover the value and the line break.
                String tempStr = countValue + "\n" + countName;
                spannableString = new SpannableString(tempStr);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, tempStr.indexOf(countName), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, tempStr.indexOf(countName), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // For the value "12.5" the first line is "12.5%"; the number spans run from 0 to 4 and
            // the percent sign, at the smaller unit size, from 4 to 5.
            String tempStr = countValue + "%" + "\n" + countName;
            spannableString = new SpannableString(tempStr);
            int i = tempStr.indexOf("%");
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(unitTextSize), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Single-line variant for the middle cell. It uses the same empty, zero and scaling rules as
     * buildValueText, but adds no name and no colour, and resizes only the unit suffix or percent
     * sign, to percentTextSize.
     */
    private SpannableString buildCountText(StatisticsReport.ReportField reportField) {
        String countValue = reportField.getValue();
        String valueType = reportField.getValueType();

        if (TextUtils.isEmpty(countValue)) {
            countValue = "0";
        }

        double vdouble = Double.parseDouble(countValue);
        if (vdouble == 0) {
            countValue = "0";
        }

        SpannableString spannableString;
        if (TextUtils.equals("number", valueType)) {
            double yi = Math.floor(vdouble / oneHundredMillion);
            double wan = Math.floor(vdouble / tenMillion);
            double w = Math.floor(vdouble / hundredThousand);

            if (yi > 0) {
                String tempStr = decimalFormat.format((vdouble / oneHundredMillion)) + "亿";
                spannableString = new SpannableString(tempStr);
                int yiIndex = tempStr.indexOf("亿");
                spannableString.setSpan(new AbsoluteSizeSpan(percentTextSize), yiIndex, yiIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (wan > 0) {
                String tempStr = decimalFormat.format(vdouble / tenMillion) + "千万";
                spannableString = new SpannableString(tempStr);
                int wanIndex = tempStr.indexOf("千万");
                spannableString.setSpan(new AbsoluteSizeSpan(percentTextSize), wanIndex, wanIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (w > 0) {
                String tempStr = decimalFormat.format((vdouble / tenThousand)) + "万";
                spannableString = new SpannableString(tempStr);
                int wIndex = tempStr.indexOf("万");
                spannableString.setSpan(new AbsoluteSizeSpan(percentTextSize), wIndex, wIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Below the 100,000 threshold the raw value string is shown with no spans.
                spannableString = new SpannableString(countValue);
            }
        } else {
            String tempStr = countValue + "%";
            spannableString = new SpannableString(tempStr);
            int i = tempStr.indexOf("%");
            spannableString.setSpan(new AbsoluteSizeSpan(percentTextSize), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public void showProgress() {
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataEmpty() {
        // Hides only the overlay; the text views keep whatever they already held.
        flProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter only if it was created.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Maps each report type to its detail activity; a type not listed here does nothing on tap.
     */
    private class ReportClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A switch on a String throws NullPointerException when reportType is null, so the
            // "type" argument must have been set.
            switch (reportType) {
                case "F_VISITS_STATIS":
                    Intent recordIntent = new Intent(getActivity(), VisitCollectChartActivity.class);
                    startActivity(recordIntent);
                    break;
                case "F_NEW_CUSTOMER":
                    Intent customerNewIntent = new Intent(getActivity(), CustomNewLevelPieActivity.class);
                    // Both customer pie screens receive the R.string.quanbu text under the "level"
                    // extra.
                    customerNewIntent.putExtra("level", StringResources.getString(R.string.quanbu));
                    startActivity(customerNewIntent);
                    break;
                case "F_CUSTOMER_ALL":
                    Intent customerIntent = new Intent(getActivity(), CustomLevelPieActivity.class);
                    customerIntent.putExtra("level", StringResources.getString(R.string.quanbu));
                    startActivity(customerIntent);
                    break;
                case "F_WORK_ANALYSIS":
                    Intent workIntent = new Intent(getActivity(), WorkExecuteChartActivity.class);
                    startActivity(workIntent);
                    break;
                case "F_CUSTOMER_VISITED":
                    Intent allVisitIntent = new Intent(getActivity(), CustomerVisitedChartActivity.class);
                    startActivity(allVisitIntent);
                    break;
                case "F_VISIT_RANKINGS":
                    Intent visitRankIntent = new Intent(getActivity(), VisitRankChartActivity.class);
                    startActivity(visitRankIntent);
                    break;
                case "F_NEW_CUSTOMER_RANKINGS":
                    Intent custmoRankIntent = new Intent(getActivity(), NewCustomerRankChartActivity.class);
                    startActivity(custmoRankIntent);
                    break;
                case "F_SUBORDINATES_PLAN":
                    Intent ProjectIntent = new Intent(getActivity(), ProjectReportChartActivity.class);
                    startActivity(ProjectIntent);
                    break;
                case "F_ATTENDANCD_STATIS":
                    Intent SignIntent = new Intent(getActivity(), SignManageChartActivity.class);
                    startActivity(SignIntent);
                    break;
                case "F_WORK_TRACK":
                    Intent workTrackIntent = new Intent(getActivity(), WorkTrackMapActivity.class);
                    startActivity(workTrackIntent);
                    break;
                case "F_EMPLOYEE_GEO_FENCE":
                    // Clears a stored preference flag before opening the fence screen; the
                    // employee-track case below does the same with its own flag.
                    PreferenceUtil.setGeoFenceFlag(false);
                    Intent elecFence = new Intent(getActivity(), ElectricFenceActivity.class);
                    startActivity(elecFence);
                    break;
                case "F_EMPLOYEE_TRACK":
                    PreferenceUtil.setEmployeeTrackFlag(false);
                    Intent locationTrajectoryIntent = new Intent(getActivity(), LocationTrajectoryActivity.class);
                    startActivity(locationTrajectoryIntent);
                    break;
                case "F_LOCATION":
                    Intent gpsCollectIntent = new Intent(getActivity(), GPSCollectChartActivity.class);
                    startActivity(gpsCollectIntent);
                    break;
            }
        }
    }

    /**
     * Retries through refreshReport, so no progress overlay is shown.
     */
    public void retryLoad() {
        refreshReport();
    }
}
