/*
 * Card showing a recorded attendance sign: time and status, location, address, note, photo and
 * warning labels. All child views are looked up once in the constructor from the inflated layout.
 * The card switches between a status area and a tip area, and it shows or hides the phone and
 * location warnings from a two-character code. It loads the photo from a URL, and tapping the
 * photo opens ImagePagerActivity with that single image.
 */
package com.talnodex.location.page.newattendance.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.LoadCallback;
import com.talnodex.mgm.R;

public class SignStatusView extends FrameLayout {

	private TextView timeStatusText;
	private TextView poiText;
	private ImageView signImage;
	private TextView addressDesc;
	private ImageView noteImage;
	private TextView noteText;
	private TextView warnPhone;
	private TextView warnLocation;
	private TextView warnWorkTime;
	private TextView tipTitle;
	private TextView tipExtra;
	private RelativeLayout tipLayout;
	private LinearLayout tipTextLayout;
	private LinearLayout statusLayout;

	public SignStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.layout_newattendance_sign, this);
		timeStatusText = (TextView) findViewById(R.id.sign_time_and_status);
		poiText = (TextView) findViewById(R.id.sign_poi);
		signImage = (ImageView) findViewById(R.id.sign_image);
		addressDesc = (TextView) findViewById(R.id.sign_address_desc);
		noteImage = (ImageView) findViewById(R.id.sign_note_image);
		noteText = (TextView) findViewById(R.id.sign_note);
		warnPhone = (TextView) findViewById(R.id.sign_warn_phone);
		warnLocation = (TextView) findViewById(R.id.sign_warn_location);
		warnWorkTime = (TextView) findViewById(R.id.sign_warn_work_time);
		tipTitle = (TextView) findViewById(R.id.sign_tip_title);
		tipExtra = (TextView) findViewById(R.id.sign_tip_extra);
		tipTextLayout = (LinearLayout) findViewById(R.id.ll_sign_tip);
		statusLayout = (LinearLayout) findViewById(R.id.sign_status);
		tipLayout = (RelativeLayout) findViewById(R.id.sign_tip);
	}

	public void setSignTimeStatus(String string) {
		timeStatusText.setText(string);
	}

	public void setSignPoi(String string) {
		poiText.setText(string);
	}

	public void setSignAddressDesc(String string) {
		addressDesc.setText(string);
	}

	public void setSignNote(String string) {
		noteText.setText(string);
	}

	public void setSignTipVisible(int visibility) {
		// The two areas are shown one at a time. VISIBLE shows the tip and makes the status area
		// INVISIBLE, so the status area keeps its space. INVISIBLE or GONE restores the status
		// area and makes the tip GONE. Any other value changes nothing.
		if (visibility == VISIBLE) {
			statusLayout.setVisibility(INVISIBLE);
			tipLayout.setVisibility(VISIBLE);
		} else if (visibility == INVISIBLE || visibility == GONE) {
			statusLayout.setVisibility(VISIBLE);
			tipLayout.setVisibility(GONE);
		}
	}

	public void setSignTipTextVisible(int visibility) {
		tipTextLayout.setVisibility(visibility);
	}

	public int getSignTipVisible() {
		// Reports the tip area's visibility, which setSignTipVisible only ever sets to VISIBLE or
		// GONE.
		return tipLayout.getVisibility();
	}

	public void setSignTipTitle(String title) {
		tipTitle.setText(title);
	}

	public void setSignTipTitleColor(int color) {
		tipTitle.setTextColor(color);
	}

	public void setSignTipExtra(String extra) {
		tipExtra.setText(extra);
	}

	public void setSignWarnVisiblity(String warnString) {
		// The first character controls the phone warning and the second the location warning,
		// where 1 shows and 0 hides. For example, "10" shows only the phone warning. Null, empty
		// or any other code leaves both labels as they were.
		if (warnString == null || warnString.equals("")) {

		} else {
			if ("00".equals(warnString)) {
				warnPhone.setVisibility(View.GONE);
				warnLocation.setVisibility(View.GONE);
			} else if ("10".equals(warnString)) {
				warnPhone.setVisibility(View.VISIBLE);
				warnLocation.setVisibility(View.GONE);
			} else if ("01".equals(warnString)) {
				warnPhone.setVisibility(View.GONE);
				warnLocation.setVisibility(View.VISIBLE);
			} else if ("11".equals(warnString)) {
				warnPhone.setVisibility(View.VISIBLE);
				warnLocation.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setSignErrorVisiblity(boolean b) {
		// Controls only the work-time warning, independently of the phone and location warnings.
		if (b) {
			warnWorkTime.setVisibility(View.VISIBLE);
		} else {
			warnWorkTime.setVisibility(View.GONE);
		}
	}

	public void setSignNoteVisibility(int visibility) {
		// The note icon and the note text always share one visibility.
		noteImage.setVisibility(visibility);
		noteText.setVisibility(visibility);
	}

	public void setSignImage(final String imageUrl) {
		// Null or empty hides the photo and skips loading. A click listener set by an earlier call
		// stays attached.
		if (TextUtils.isEmpty(imageUrl)) {
			signImage.setVisibility(View.GONE);
		} else {
			signImage.setVisibility(View.VISIBLE);
			if (signImage != null) {
				// A successful load invalidates the whole card so it redraws. The start and error
				// callbacks do nothing.
				GlideHelper.with(getContext()).load(imageUrl).defaultImage(R.drawable.default_message_image)
						.into(signImage, new LoadCallback<Drawable>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onResult(Drawable resource) {
								invalidate();
							}

							@Override
							public void onError(Exception e) {
							}
						});
				// Each call replaces the listener, so a tap opens the URL from the latest
				// non-empty call. The pager receives a one-element array and starts at index 0.
				signImage.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setClass(getContext(), ImagePagerActivity.class);
						intent.putExtra("image_urls", new String[] { imageUrl });
						intent.putExtra("image_index", 0);
						getContext().startActivity(intent);
					}
				});
			}
		}
	}

}
