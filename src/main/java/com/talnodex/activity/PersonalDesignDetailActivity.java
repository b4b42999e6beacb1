/*
 * Offers a single-choice list for one setting, chosen by the "type" extra: 0 edits the stored week
 * start, and any other value edits the user's picture save rank. onCreate picks the option names
 * and the currently selected index. OptionAdapter draws every name with a check mark on
 * selectedIndex. A tap on a different row moves the mark, persists the choice right away and
 * starts a settings upload. The chosen value is read back by the caller on its next onResume.
 */
package com.talnodex.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

public class PersonalDesignDetailActivity extends UserTrackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so these names are resolved once when the class is loaded, not per activity
	 * instance.
	 */
	private static final String[] weekNames = { StringResources.getString(R.string.xingqiyi), StringResources.getString(R.string.xingqier),
			StringResources.getString(R.string.xingqisan), StringResources.getString(R.string.xingqisi),
			StringResources.getString(R.string.xingqiwu), StringResources.getString(R.string.xingqiliu), StringResources.getString(R.string.xingqiri) };
	private static final String[] qualityNames = { StringResources.getString(R.string.gao), StringResources.getString(R.string.zhong), StringResources.getString(R.string.di) };
	private ListView listView;
	private OptionAdapter adapter;

	/**
	 * Any value other than 0 behaves as the picture quality mode.
	 */
	private int mode = 0;// 0.周首日 1.照片质量
	private String[] currentNames;
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_design_detail);
		mode = getIntent().getIntExtra("type", 0);
		TextView backButt = (TextView) findViewById(R.id.top_left_text);
		backButt.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.top_activity_name);
		// The week mode keeps the layout's default title. Only the quality mode replaces it.
		if (mode == 0) {
			currentNames = weekNames;
			// The stored day 1..7 becomes list index 0..6. For example, the default 7 selects
			// index 6.
			selectedIndex = getWeekStart() - 1;
		} else {
			int pic = UserInfo.getUserInfo().getPicSaveRank();
			// Rank 1..3 maps to index 0..2. Any other rank selects the middle row, matching the
			// default that PersonalDesignActivity writes back.
			switch (pic) {
			case 1:
				selectedIndex = 0;
				break;
			case 2:
				selectedIndex = 1;
				break;
			case 3:
				selectedIndex = 2;
				break;
			default:
				selectedIndex = 1;
				break;
			}
			currentNames = qualityNames;
			title.setText(StringResources.getString(R.string.shangchuantupianzhiliang));
		}
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter = new OptionAdapter());
		listView.setOnItemClickListener(this);
	}

	/**
	 * Returns the stored WEEK_START, or 7 when the key is absent or reading the preferences
	 * throws.
	 */
	public int getWeekStart() {
		int weekBegin;
		try {
			SharedPreferences sp = PreferenceUtil.getPreferences();
			weekBegin = sp.getInt("WEEK_START", 7);
		} catch (Exception e) {
			weekBegin = 7;
		}
		return weekBegin;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		VdsAgent.onItemClick(this, adapterView, view, position, id);

		// Tapping the row that is already selected does nothing, so no write or upload happens.
		if (position != selectedIndex) {
			selectedIndex = position;
			adapter.notifyDataSetChanged();
			if (mode == 0) {
				// commit() writes synchronously, so the value is on disk before the upload below
				// starts.
				PreferenceUtil.getPreferences().edit().putInt("WEEK_START", position + 1).commit();
			} else {
				// Position 0..2 becomes rank 1..3. The initial 2 only remains if the position
				// falls outside that range.
				int rank = 2;
				switch (position) {
				case 0:
					rank = 1;
					break;
				case 1:
					rank = 2;
					break;
				case 2:
					rank = 3;
					break;
				}
				UserInfo.getUserInfo().setPicSaveRank(rank);
			}
			UserSettingsUploadAndSaveUtil.uploadWifi3gAsync();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		if (v.getId() == R.id.top_left_text) {
			finish();
		}
	}

	private class OptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currentNames.length;
		}

		@Override
		public Object getItem(int position) {
			return currentNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Both visibility branches are needed because a recycled row keeps the check state of the
		 * row it last showed. INVISIBLE rather than GONE keeps the icon's space, so row layout
		 * does not shift.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder _vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalDesignDetailActivity.this).inflate(R.layout.personal_design_item, parent, false);
				// ViewHolder 构造时已经 setTag
				_vh = new ViewHolder(convertView);
			} else {
				_vh = (ViewHolder) convertView.getTag();
			}
			_vh.title.setText(currentNames[position]);

			if (position == selectedIndex) {
				_vh.check.setVisibility(View.VISIBLE);
			} else {
				_vh.check.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView title;
		public ImageView check;

		/**
		 * Stores itself as the view's tag, which is what lets getView fetch it back from a
		 * recycled convertView.
		 */
		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.text);
			check = (ImageView) v.findViewById(R.id.image);
			v.setTag(this);
		}
	}
}
