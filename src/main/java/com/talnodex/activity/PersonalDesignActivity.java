/*
 * Shows the user's display preferences, which are the first day of the week, upload picture
 * quality, language, two visit-visibility toggles and a location option, and lets the user change
 * them. onCreate wires every row to the single onClick handler, which dispatches by view id. Each
 * onResume re-reads all stored values, so changes made in PersonalDesignDetailActivity or
 * MultiLangagesActivity appear when the user returns. The two visit toggles write
 * PreferenceHelper, post a VisitDisplayChangedEvent and start an upload. The location toggle
 * writes CacheStore preferences instead and then calls AuthorityService.refresh.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.cache.CacheStore;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.service.authority.AuthorityService;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.visit.event.VisitDisplayChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * 类描述：个性设置
 */
public class PersonalDesignActivity extends UserTrackActivity implements View.OnClickListener {
	private RelativeLayout weekBeginRow;
	private RelativeLayout pictureQualityRow;
	private RelativeLayout multiLanguageRow;
	private RelativeLayout locationRow;

	private ImageView showCanceledIcon;
	private ImageView showCompleteIcon;

	private ImageView locationImproveIcon;

	private TextView weekText;
	private TextView photoQualityText;
	private TextView languageText;
	private TextView showCanceledText;
	private TextView showCompleteText;

	/**
	 * Resolved once when the activity is created. The index is the stored WEEK_START value minus
	 * one, so value 1 maps to the first entry and the default 7 maps to the last.
	 */
	private String[] weekNames = { StringResources.getString(R.string.xingqiyi), StringResources.getString(R.string.xingqier), StringResources.getString(R.string.xingqisan), StringResources.getString(R.string.xingqisi), StringResources.getString(R.string.xingqiwu), StringResources.getString(R.string.xingqiliu), StringResources.getString(R.string.xingqiri) };
	/**
	 * Indexed by picture rank minus one: rank 1 is entry 0, rank 2 is entry 1, and rank 3 is entry
	 * 2.
	 */
	private String[] qualityNames = { StringResources.getString(R.string.gao), StringResources.getString(R.string.zhong), StringResources.getString(R.string.di) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_design);

		weekBeginRow = (RelativeLayout) findViewById(R.id.week_begin);
		pictureQualityRow = (RelativeLayout) findViewById(R.id.picture_quality);
		multiLanguageRow = (RelativeLayout) findViewById(R.id.multi_langages);
		locationRow = (RelativeLayout) findViewById(R.id.location);

		multiLanguageRow.setOnClickListener(this);

		showCanceledIcon = (ImageView) findViewById(R.id.iv_show_canceled);
		showCompleteIcon = (ImageView) findViewById(R.id.iv_show_complete);
		locationImproveIcon = (ImageView) findViewById(R.id.location_improve);

		weekBeginRow.setOnClickListener(this);
		pictureQualityRow.setOnClickListener(this);
		showCanceledIcon.setOnClickListener(this);
		showCompleteIcon.setOnClickListener(this);
		locationImproveIcon.setOnClickListener(this);

		TextView backButt = (TextView) findViewById(R.id.top_left_text);
		this.weekText = (TextView) findViewById(R.id.tv_week);
		this.photoQualityText = (TextView) findViewById(R.id.tv_photo);
		this.languageText = (TextView) findViewById(R.id.langages);
		backButt.setOnClickListener(this);
		this.showCanceledText = (TextView) findViewById(R.id.tv_show_canceled);
		this.showCompleteText = (TextView) findViewById(R.id.tv_show_complete);

		// When the switch is on, both labels are replaced with alternate strings. Otherwise the
		// layout's own text stays.
		if (FeatureSwitch.isEnabled()) {
			this.showCanceledText.setText(R.string.xianshiyichexiaodebaifang);
			this.showCompleteText.setText(R.string.xianshiyiwanchengdebaifang);
		}

		// The location row is shown only on API level 23 and above. Its click listener is attached
		// either way.
		locationRow.setVisibility(23 <= Build.VERSION.SDK_INT ? View.VISIBLE : View.GONE);
	}

	/**
	 * Refreshing here rather than in onCreate picks up values written by the detail and language
	 * screens, whose results are not handled in this class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshToggles();
		refreshWeekText();
		refreshPhotoQualityText();
		refreshLanguageText();
	}

	/**
	 * Sets each toggle icon from its stored flag: radio_open for on, close_icon for off. The three
	 * flags use different defaults: the canceled flag uses the helper's one-argument default, the
	 * completed flag defaults to true, and the location flag, which lives in a separate CacheStore
	 * store, defaults to false.
	 */
	private void refreshToggles() {
		boolean show = PreferenceHelper.getInstance(this).getBoolean("SHOW_CANCEL_WORK");

		if (!show) {
			showCanceledIcon.setImageResource(R.drawable.close_icon);
		} else {
			showCanceledIcon.setImageResource(R.drawable.radio_open);
		}

		boolean showC = PreferenceHelper.getInstance(this).getBoolean("SHOW_COMPLETE_WORK", true);

		if (!showC) {
			showCompleteIcon.setImageResource(R.drawable.close_icon);
		} else {
			showCompleteIcon.setImageResource(R.drawable.radio_open);
		}

		if (CacheStore.getPreferences(this).getBoolean("LOCATION_IMPROVE", false)) {
			locationImproveIcon.setImageResource(R.drawable.radio_open);
		} else {
			locationImproveIcon.setImageResource(R.drawable.close_icon);
		}
	}

	/**
	 * Any exception is caught, including an index outside 0..6 from a stored value outside 1..7,
	 * and falls back to the last week name. For example, a stored 0 gives index -1, which throws,
	 * so the text shows weekNames[6].
	 */
	public void refreshWeekText() {
		try {
			SharedPreferences sp = PreferenceUtil.getPreferences();
			int day = sp.getInt("WEEK_START", 7);
			weekText.setText(weekNames[day - 1]);
		} catch (Exception e) {
			weekText.setText(weekNames[6]);
		}
	}

	/**
	 * Ranks outside 1..3 are written back as 2 before the middle name is shown. After that, the
	 * detail screen and later refreshes see a valid rank.
	 */
	public void refreshPhotoQualityText() {
		UserInfo userInfo = UserInfo.getUserInfo();
		int rank = userInfo.getPicSaveRank();
		switch (rank) {
		case 1:
			photoQualityText.setText(qualityNames[0]);
			break;
		case 2:
			photoQualityText.setText(qualityNames[1]);
			break;
		case 3:
			photoQualityText.setText(qualityNames[2]);
			break;
		default:
			userInfo.setPicSaveRank(2);
			photoQualityText.setText(qualityNames[1]);
			break;
		}
	}

	public void refreshLanguageText() {
		// The label follows DateUtil.isChinese(), not a separately stored language setting.
		if (DateUtil.isChinese()) {
			languageText.setText(StringResources.getString(R.string.jiantizhongwen));
		} else {
			languageText.setText(StringResources.getString(R.string.English));
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.week_begin) {
			onWeekBeginClick();
		} else if (id == R.id.picture_quality) {
			onPictureQualityClick();
		} else if (id == R.id.iv_show_canceled) {
			toggleShowCanceled();
		} else if (id == R.id.iv_show_complete) {
			toggleShowComplete();
		} else if (id == R.id.multi_langages) {
			openLanguageSettings();
		} else if (id == R.id.location_improve) {
			toggleLocationImprove();
		} else if (id == R.id.top_left_text) {
			finish();
		}
	}

	/**
	 * Type 0 makes the detail screen edit the week start. Any other value makes it edit picture
	 * quality.
	 */
	public void onWeekBeginClick() {

		openDetail(0);
	}

	public void onPictureQualityClick() {
		openDetail(1);
	}

	/**
	 * The request code 0 result is not consumed here. The new value is displayed by the onResume
	 * refresh when this activity comes back to the front.
	 */
	public void openDetail(int type) {
		Intent intent = new Intent(this, PersonalDesignDetailActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 0);
	}

	/**
	 * The preference is written before the event is posted, so a subscriber that reads
	 * SHOW_CANCEL_WORK while handling VisitDisplayChangedEvent sees the new value.
	 */
	public void toggleShowCanceled() {
		boolean show = PreferenceHelper.getInstance(this).getBoolean("SHOW_CANCEL_WORK");

		if (show) {
			showCanceledIcon.setImageResource(R.drawable.close_icon);
			PreferenceHelper.getInstance(this).putBoolean("SHOW_CANCEL_WORK", false);
		} else {
			showCanceledIcon.setImageResource(R.drawable.radio_open);
			PreferenceHelper.getInstance(this).putBoolean("SHOW_CANCEL_WORK", true);

		}
		EventBus.getDefault().post(new VisitDisplayChangedEvent());
		UserSettingsUploadAndSaveUtil.uploadWifi3gAsync();
	}

	/**
	 * Mirrors toggleShowCanceled, but reads the flag with a default of true. A user who has never
	 * touched it therefore sees it on, and the first tap turns it off.
	 */
	public void toggleShowComplete() {
		boolean showC = PreferenceHelper.getInstance(this).getBoolean("SHOW_COMPLETE_WORK", true);

		if (showC) {
			showCompleteIcon.setImageResource(R.drawable.close_icon);
			PreferenceHelper.getInstance(this).putBoolean("SHOW_COMPLETE_WORK", false);
		} else {
			showCompleteIcon.setImageResource(R.drawable.radio_open);
			PreferenceHelper.getInstance(this).putBoolean("SHOW_COMPLETE_WORK", true);
		}
		EventBus.getDefault().post(new VisitDisplayChangedEvent());
		UserSettingsUploadAndSaveUtil.uploadWifi3gAsync();
	}

	public void openLanguageSettings() {
		Intent intent = new Intent();
		intent.setClass(this, MultiLangagesActivity.class);
		startActivity(intent);

	}

	/**
	 * Inverts the stored flag, with absent counting as false, so the first tap stores true. The
	 * icon is set from the new value, and AuthorityService.refresh runs only after the value has
	 * been stored.
	 */
	public void toggleLocationImprove() {
		final boolean locationImproving = !CacheStore.getPreferences(this).getBoolean("LOCATION_IMPROVE", false);
		CacheStore.getPreferences(this).edit().putBoolean("LOCATION_IMPROVE", locationImproving).apply();
		locationImproveIcon.setImageResource(locationImproving ? R.drawable.radio_open : R.drawable.close_icon);
		AuthorityService.refresh(this);
	}
}
