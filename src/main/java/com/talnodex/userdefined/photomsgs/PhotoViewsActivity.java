/*
 * Shows a swipeable gallery of the image files whose paths arrive in the "imgs" extra, and lets
 * the user delete them. onCreate hands the path list to PhotoPagerAdapter, which builds one
 * ImageView per page and loads the file into it with Glide. The delete button removes the file and
 * its list entry, then makes the pager rebuild its pages. A double tap on a photo slides the title
 * bar away or brings it back. Leaving by the back button or the back key returns the remaining
 * paths under "imgs" with result code 2.
 */
package com.talnodex.userdefined.photomsgs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewsActivity extends UserTrackActivity implements OnClickListener {
	private TextView backButton;
	private ImageView deleteButton;
	/**
	 * onCreate replaces this with the intent's list, and the adapter holds that same list object,
	 * so a removal here changes what getCount reports.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private PhotoPagerAdapter adapter;
	private ViewPager viewPager;
	private boolean titleHidden;
	private RelativeLayout titleBar;
	private long lastTapTime;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_views);
		backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		Intent intent = getIntent();
		// A missing or empty list returns early, leaving viewPager and adapter null; the delete
		// branch of onClick checks for an empty list before it uses them.
		imagePaths = intent.getStringArrayListExtra("imgs");
		if(imagePaths == null || imagePaths.isEmpty()) {
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter(PhotoViewsActivity.this, imagePaths);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		viewPager.setAdapter(adapter);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.delete) {
			if(imagePaths != null && !imagePaths.isEmpty()) {
				// Deletes the page on screen. For example, with three paths on page 1, the file at
				// index 1 is removed and the old index 2 moves to 1.
				int current = viewPager.getCurrentItem();
				String filePath = imagePaths.get(current);
				File file = new File(filePath);
				file.delete();
				imagePaths.remove(current);
				// getItemPosition returning POSITION_NONE makes this rebuild every page from the
				// shortened list.
				adapter.notifyDataSetChanged();
			}
		} else if(id == R.id.back) {
			returnResult();
		}
	}
	
	private class PhotoPagerAdapter extends PagerAdapter {

		private Context context;
		private ArrayList<String> paths;
		
		public PhotoPagerAdapter(Context c, ArrayList<String> list) {
			context = c;
			paths = list;
		}

		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(ViewGroup parent, int position, Object object) {
			parent.removeView((View) object);
		}
		
		public Object instantiateItem(ViewGroup parent, int position) {
			ImageView photoView = new ImageView(context);  
			photoView.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			GlideHelper.with(getApplicationContext()).load("file://" + paths.get(position)).into(photoView);
			parent.addView(photoView, params);
			photoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onPhotoTap();
				}
			});
			return photoView;
		}
		// 返回POSITION_NONE，使notifyDataSetChanged后重新创建页面
		public int getItemPosition(Object object) {  
		    return POSITION_NONE;  
		}  

		
	}
	
	/**
	 * Slides the title bar up by the distance from DateUtil.dpToPx(this, 80) and hides the status
	 * bar, or slides it back from that offset to 0 and clears the full-screen flag.
	 */
	private void animateTitleBar(boolean toHide) {
		int more = DateUtil.dpToPx(this, 80.f);
		if(toHide) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			ObjectAnimator.ofFloat(titleBar, "translationY", new float[]{0.f, -more}).start();
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			ObjectAnimator.ofFloat(titleBar, "translationY", new float[]{-more, 0.f}).start();
		}
	}
	
	/**
	 * Two taps within 300 ms toggle the bar. For example, taps at 1000 and 1200 ms differ by 200,
	 * so the bar toggles. Both branches store the tap time, so a third tap at 1400 ms toggles the
	 * bar again.
	 */
	public void onPhotoTap() {
		long tapTime = System.currentTimeMillis();
		if(tapTime - lastTapTime > 300) {
			lastTapTime = tapTime;
		} else {
			lastTapTime = tapTime;
			titleHidden = !titleHidden;
			animateTitleBar(titleHidden);
		}
	}
	
	/**
	 * Returns the list as it stands after any deletions. The caller reads it under the same "imgs"
	 * key.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("imgs", imagePaths);
		setResult(2, intent);
		finish();
	}
	
	public void onBackPressed() {
		returnResult();
	}
}
