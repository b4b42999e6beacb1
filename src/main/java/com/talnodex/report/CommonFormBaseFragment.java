/*
 * Hosts a table drawn by FormSurfaceView and answers the view's data queries through dataAdapter,
 * which forwards each one to an abstract method the subclass implements. Header clicks go to
 * onSortClick and other cell clicks to onCellClick. sortColumn and sortOrder decide which header
 * gets an arrow. refreshView redraws the table from any thread once the view exists.
 */
package com.talnodex.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;
import com.talnodex.report.view.FormSurfaceView;
import com.talnodex.widget.SolidColorDrawable;

public abstract class CommonFormBaseFragment extends BaseReportFragment {
    protected FormSurfaceView formView;
    // 排序方向: 1 降序箭头, -1 升序箭头, 0 不排序
    protected int sortOrder = 0;
    /**
     * -1 matches no column, so no header shows an arrow until a sortable column is set.
     */
    protected int sortColumn = -1;

    protected FormSurfaceView.FormDataAdapter dataAdapter = new FormSurfaceView.FormDataAdapter() {
        @Override
        public int getRowCount() {
            return CommonFormBaseFragment.this.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return CommonFormBaseFragment.this.getColumnCount();
        }

        @Override
        public int getRowHeight(int sectionIndex) {
            return CommonFormBaseFragment.this.getRowHeight(sectionIndex);
        }

        @Override
        public int getColumnWidth(int section) {
            return CommonFormBaseFragment.this.getColumnWidth(section);
        }

        @Override
        public void onCellClick(int section, int leftTopSection, int clickRegion) {
            // A negative leftTopSection marks a header click. Otherwise the arguments are passed
            // on as (leftTopSection, clickRegion, section) to the rowIndex, cellIndex and
            // regionIndex parameters.
            if (leftTopSection < 0) {
                CommonFormBaseFragment.this.onSortClick(section);
            } else {
                CommonFormBaseFragment.this.onCellClick(leftTopSection, clickRegion, section);
            }
        }

        @Override
        public void drawCell(int i, Paint butterKnife, Canvas canvas, int padding, int halfHeight) {

        }

        @Override
        public String getHeaderText(int column) {
            return CommonFormBaseFragment.this.getHeaderText(column);
        }

        @Override
        public String getCellText(int position) {
            return CommonFormBaseFragment.this.getCellText(position);
        }
    };

    public void onViewCreated(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is attached before the one-argument onViewCreated hook runs, so subclasses
        // can use formView there. That hook is separate from the framework's two-argument
        // onViewCreated.
        View view = inflater.inflate(R.layout.commonreport_form_v2, container, false);
        formView = (FormSurfaceView) view.findViewById(R.id.myTable);
        formView.setData(dataAdapter);
        view.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        onViewCreated(view);
        return view;
    }

    /**
     * 获取表头文本, 当前排序列附加箭头表示排序方向
     */
    private String getHeaderText(int column) {
        // Example: with sortColumn 2 and sortOrder 1, column 2's title gets a down arrow, and
        // sortOrder -1 gives an up arrow. sortOrder 0, or a column that is not sortable, leaves
        // the title as it is.
        String result = getColumnTitle(column);
        if (isSortable(column) && sortColumn == column) {
            if (1 == sortOrder) {
                result = result + "↓";
            } else if (-1 == sortOrder) {
                result = result + "↑";
            }
        }
        return result;
    }


    protected abstract int getRowCount();

    protected abstract int getRowHeight(int position);

    protected abstract int getColumnCount();

    protected abstract int getColumnWidth(int position);

    protected abstract String getColumnTitle(int position);

    protected abstract String getCellText(int position);

    protected abstract void onCellClick(int rowIndex, int cellIndex, int regionIndex);

    protected abstract boolean isSortable(int column);

    protected abstract void onSortClick(int column);


    public void refreshView() {
        // On the main thread it requests layout and redraws at once; from other threads,
        // postInvalidate queues the redraw on the UI thread. getView() is null before
        // onCreateView, so call this only after the view exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getView().requestLayout();
            getView().invalidate();
        } else {
            getView().postInvalidate();
        }
    }
}
