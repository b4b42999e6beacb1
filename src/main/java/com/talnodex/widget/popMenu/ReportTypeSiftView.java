/*
 * Offers a choice between chart and table presentation as two tappable labels. initViews inflates
 * the layout, attaches a click handler to each label, and highlights one of them from the first
 * entry of the starting path. Each tap reports the starting path to the SelectionListener,
 * together with a one-element list holding the matching label from ReportQueryParams.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;

public class ReportTypeSiftView extends RelativeLayout implements PopMenuView {

    private static final String TAG = ReportTypeSiftView.class.getSimpleName();

    /**
     * Read only by setDefaultSelect, which skips it while null.
     */
    private ListView listView;

    private int selectType;
    private SelectionListener selectListener;
    private ArrayList<MenuItem> items;
    private SparseArray<Integer> defaultSelection;
    private ArrayList<Integer> selectedPath;
    private String selectionKey;

    private TextView chartView;
    private TextView formView;

    /**
     * Of the arguments, only checkedPath, selOgrkey and type are read later; the starting path
     * decides which label starts highlighted.
     */
    public ReportTypeSiftView(Context context, ArrayList<MenuItem> items, SparseArray<Integer> defaultSelect,
                              ArrayList<Integer> checkedPath, String selOgrkey, int type) {
        super(context);

        this.items = items;
        this.defaultSelection = defaultSelect;
        this.selectedPath = checkedPath;
        this.selectionKey = selOgrkey;
        this.selectType = type;

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sift_report_type, this, true);

        chartView = (TextView) findViewById(R.id.tv_sift_chart);
        formView = (TextView) findViewById(R.id.tv_sift_form);

        chartView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Raw list holding just the chart label; the path sent with it is the
                // constructor's, so the two labels differ only in this name.
                ArrayList nameArray = new ArrayList();
                nameArray.add(ReportQueryParams.getChartLabel());
                if (selectListener != null) {
                    selectListener.onSelectionChanged(selectedPath, selectType);
                    selectListener.onSelectionChangedWithName(nameArray, selectionKey, selectType);
                }
            }
        });

        formView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList nameArray = new ArrayList();
                nameArray.add(ReportQueryParams.getTableLabel());
                if (selectListener != null) {
                    selectListener.onSelectionChanged(selectedPath, selectType);
                    selectListener.onSelectionChangedWithName(nameArray, selectionKey, selectType);
                }
            }
        });

        // Entry 1 highlights the chart label, 2 the table label, any other value neither; with a
        // null or empty path both labels keep the state the layout gives them.
        if (selectedPath != null && selectedPath.size() > 0) {
            int defaultType = selectedPath.get(0);
            if (defaultType == 1) {
                // chart type
                chartView.setSelected(true);
                formView.setSelected(false);
            } else if (defaultType == 2) {
                // form type
                chartView.setSelected(false);
                formView.setSelected(true);
            } else {
                chartView.setSelected(false);
                formView.setSelected(false);
            }
        }
    }

    /**
     * Moves the list to the first index given; does nothing while listView is null.
     */
    public void setDefaultSelect(ArrayList<Integer> defaultSelect) {
        if (listView != null) {
            listView.setSelection(defaultSelect.get(0));
        }
    }

    /**
     * Listener called by both labels; without one a tap does nothing beyond the VdsAgent.onClick
     * call.
     */
    @Override
    public void setPopMenuViewOnSelectListener(SelectionListener listener) {
        this.selectListener = listener;
    }

}
