/*
 * Displays work-execution statistics as a table with a fixed name column and data columns whose
 * headers depend on the query period. updateData stores the query params, rebuilds the headers
 * through bindTitles, then replaces the shared records list and refreshes the table. For today's
 * period, the columns are the keys of the first record's map. For any other period there are two
 * fixed columns: execution rate and completed-item count. FormAdapter reads the same titles,
 * records and queryParams fields to fill each row, so queryParams must be set before any row is
 * drawn.
 */
package com.talnodex.report.module.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.entity.AttendanceStatistics2;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.WorkExecuteChartActivity;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.excelView.CHTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkExecuteFormFragment extends BaseReportFragment {

	private CHTableView table;
	private ArrayList<AttendanceStatistics2> records;
	private ReportQueryParams queryParams;
	/**
	 * Placeholder until onCreate replaces it with 100dp in pixels; every header and data cell uses
	 * this width so the columns line up.
	 */
	private int columnWidth = 100;
	/**
	 * Column headers in display order; the header row and each row's cells are built from this
	 * list, and in today's mode it also supplies the map key looked up for each cell.
	 */
	private ArrayList<String> titles=new ArrayList<>();
	private LayoutInflater inflater;
	private FormAdapter adapter;
	private WorkExecuteChartActivity activity;
	/**
	 * Set to the second header cell on each bindTitles pass; left unchanged when there are fewer
	 * than two titles.
	 */
	private TextView highlightTitleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to WorkExecuteChartActivity as its host; any other host
		// activity throws ClassCastException here.
		activity= (WorkExecuteChartActivity) getActivity();
		inflater = LayoutInflater.from(activity);
		columnWidth = DensityUtil.dp2px(activity, 100.0F);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.visitsum_form, container, false);
		table = (CHTableView) view.findViewById(R.id.myTable);
		table.initTable(R.layout.table_title_report_customer);
		view.setBackgroundDrawable(new SolidColorDrawable(0xffffffff));
		return view;
	}

	/**
	 * Reads queryParams, so it must run after that field is set, as updateData does; a null record
	 * is only passed for non-today periods, where the record is not read.
	 */
	public  void bindTitles(AttendanceStatistics2 record){
		if(ReportQueryParams.getTodayLabel().equals(queryParams.time))
		{
			LinkedHashMap<String, Integer> map = record.getMap();

			// A null map keeps the previous titles rather than clearing them; keys come in the
			// LinkedHashMap's insertion order, which fixes the column order.
			if (map != null) {
				titles = new ArrayList<>();
				for (Map.Entry<String, Integer> entry : map.entrySet())
					titles.add(entry.getKey());
			}
		}else{
			titles = new ArrayList<String>();
			titles.add(StringResources.getString(R.string.gongzuozhixinglu_));
				titles.add(StringResources.getString(R.string.wanchenggongzuoxiangshu));

		}

		LinearLayout linearLayout = table.getTitleLinerView();
		// Old header cells are removed first so repeated calls don't stack header rows.
		linearLayout.removeAllViews();

		for (int i = 0; i < titles.size(); i++)
		{
			TextView textView = (TextView) inflater.inflate(R.layout.table_textview_title, null);
			textView.setText(titles.get(i));
			linearLayout.addView(textView, new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT) );
			if(i == 1) this.highlightTitleView = textView;
		}

		// Makes sure updateData can clear and fill records right after this call.
		if (records == null) records = new ArrayList<AttendanceStatistics2>();

		adapter = new FormAdapter();
		table.setAdapter(adapter);

	}

	@Override
	public void updateData(HashMap<String, Object> mainDatas, ReportQueryParams params) {
		// Expects the record list under the "MAINDATAS" key; a missing key gives null and falls
		// into the empty-data branches.
		List<AttendanceStatistics2> list = (List<AttendanceStatistics2>) mainDatas.get("MAINDATAS");
		this.queryParams = params;
		if (list != null && list.size() > 0) {
			bindTitles(list.get(0));
			records.clear();
			records.addAll(list);
			table.refresh();
		}else if(!ReportQueryParams.getTodayLabel().equals(params.time)){
			bindTitles(null);
			records.clear();
			table.refresh();

		}

	}

	private class FormAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		@Override
		public int getCount() {
			return records.size();
		}

		public AttendanceStatistics2 getRecord(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LinearLayout ll_scroll;
			ArrayList<TextView> textViewArrayList = new ArrayList<>();//横向滚动容器中的单元格
			if (view == null)
			{
				view = inflater.inflate(R.layout.table_row_item_report_customer, null);
				ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);

				// A new row gets one cell per current title; a recycled row reuses its existing
				// cells, keeping the count it was built with.
				for (int i = 0; i < titles.size(); i++)
				{
					TextView textView = (TextView) inflater.inflate(R.layout.table_textview_content, null);
					ll_scroll.addView(textView,new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT) );
					textViewArrayList.add(textView);
				}

			} else {
				ll_scroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
				int childCount = ll_scroll.getChildCount();
				for (int i = 0; i < childCount; i++) {
					textViewArrayList.add((TextView) ll_scroll.getChildAt(i));
				}
			}

			TextView tv_title = (TextView) view.findViewById(R.id.item_title);
			AttendanceStatistics2 record = records.get(position);

			if (position % 2 == 0)//斑马线
				ll_scroll.setBackgroundColor(getContext().getResources().getColor(R.color.report_form_bg_0));
			else
				ll_scroll.setBackgroundColor(getContext().getResources().getColor(R.color.report_form_bg_1));

	        /*第一列标题*/
			if("0".equals(record.getType())){
				tv_title.setText(record.getName()+"("+record.getEmployeeCount()+")");

			}else {
				tv_title.setText(record.getName());
			}
   			 /*数据列*/
			if(ReportQueryParams.getTodayLabel().equals(queryParams.time)){
				LinkedHashMap<String, Integer> map = record.getMap();
				// Each cell shows the map value for its column title, or "0" when the map is null
				// or lacks that key; e.g. titles [A, B] with map {A=3} show "3" and "0".
				for (int col = 0; col < textViewArrayList.size(); col++){
					if (map != null){
						Integer value = map.get(titles.get(col));
						if(value == null){
							textViewArrayList.get(col).setText("0");
						}else{
							textViewArrayList.get(col).setText(""+value);
						}
					}else{
						textViewArrayList.get(col).setText("0");
					}
				}
			}else{

				String userRate = record.getWorkExecuteRate();
				int len = textViewArrayList.size();

				// The len checks stop rows with fewer cells from indexing past the end; cell 1
				// holds the completed count and cell 0 the rate.
				if(len>1) {
					textViewArrayList.get(1).setText(""+record.getCount());
				}

				if (len > 0)
				{
					// A percent sign is appended to the rate, e.g. "85" shows "85%"; a null or
					// empty rate shows "0%".
					if(TextUtils.isEmpty(userRate)){
						textViewArrayList.get(0).setText("0%");
					}else{
						textViewArrayList.get(0).setText(userRate+"%");
					}

				}
			}
	 		table.attachScrollView(view);// 让新增的View添加滚动关系
			return view;
		}
	}
}
