/*
 * Full-screen pager over a list of image URLs, with a page counter and top and bottom bars that
 * slide out of view and back on each photo tap. The URL list arrives as one comma-separated extra
 * and the start page is the index of the selected URL. Each page fragment whose view is created in
 * the activity's fragment manager gets a tap listener that calls toggleBars. barsVisible tracks
 * which pair of animators to play next and changes only when an animation ends.
 */
package com.talnodex.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.adapter.PhotoPagerAdapter;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.ImageDetailFragment;
import com.talnodex.im.view.widget.HackyViewPager;

import java.util.Arrays;
import java.util.List;

public class PhotoViewerActivity extends UserTrackActivity {

    private static final String TAG = PhotoViewerActivity.class.getCanonicalName();

  private boolean mode = false;

  private PhotoPagerAdapter pagerAdapter;

  private HackyViewPager viewPager;

  private ImageView backButton;

  private RelativeLayout topBar;
  private RelativeLayout bottomBar;

  private float topBarHeight;
  private float bottomBarHeight;

  private int currentPosition;

  private ObjectAnimator topShowAnimator;
  private ObjectAnimator topHideAnimator;
  private ObjectAnimator bottomShowAnimator;
  private ObjectAnimator bottomHideAnimator;

  private TextView indicator;

  private boolean barsVisible = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_viewer);

    // Both heights are 60 dp converted by DateUtil.dpToPx and serve as the slide distance of each
    // bar.
    topBarHeight = DateUtil.dpToPx(this, 60.0F);
    bottomBarHeight = DateUtil.dpToPx(this, 60.0F);

    String string_urls = getIntent().getStringExtra("urls");
    String select_urls = getIntent().getStringExtra("select_url");
    // For urls "a,b,c" with select_url "b" the start position is 1; a selected URL not in the list
    // gives indexOf's -1.
    List<String> urls = Arrays.asList(string_urls.split(","));
    currentPosition = urls.indexOf(select_urls);

    // A tap on a page shows or hides the bars.
    getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
        // Each fragment is cast to ImageDetailFragment, whose attacher receives the tap listener
        // once the view exists; passing false registers for this manager's own fragments only, not
        // nested ones.
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
            ((ImageDetailFragment) f).getAttacher().setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    toggleBars();
                }
            });
        }
    }, false);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), urls, mode);
    viewPager = (HackyViewPager) findViewById(R.id.pager);
    viewPager.setAdapter(pagerAdapter);
    indicator = (TextView) findViewById(R.id.indicator);
    // The indicator starts at 1 of count, and onPageSelected sets it to position + 1.
    CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
    indicator.setText(text);
    backButton = (ImageView) findViewById(R.id.btn_image_detail_back);
    backButton.setOnClickListener(new View.OnClickListener(){

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            finish();
        }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            CharSequence text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
            indicator.setText(text);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
    // After recreation the page comes from the saved bundle under "state_position" instead of from
    // select_url.
    if (savedInstanceState != null) {
      currentPosition = savedInstanceState.getInt("state_position");
    }
    viewPager.setCurrentItem(currentPosition);

    topBar = (RelativeLayout) findViewById(R.id.top);
    bottomBar = (RelativeLayout) findViewById(R.id.bottom);
    // Each pair slides a bar by its height over 200 ms: the top bar between -topBarHeight and 0,
    // the bottom bar between bottomBarHeight and 0.
    topShowAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -topBarHeight, 0).setDuration(200);
    topHideAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBarHeight).setDuration(200);
    bottomShowAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBarHeight, 0).setDuration(200);
    bottomHideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBarHeight).setDuration(200);
  }

  /**
   * Plays the hide pair while barsVisible is true and the show pair otherwise, then flips the flag
   * when the set ends, so a tap during a running animation picks its animators from the state
   * before that animation finished.
   */
  public void toggleBars() {
    AnimatorSet as = new AnimatorSet();
    if (barsVisible) {
      as.playTogether(topHideAnimator, bottomHideAnimator);
    } else {
      as.playTogether(topShowAnimator, bottomShowAnimator);
    }
    as.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      @Override public void onAnimationEnd(Animator animation) {
        barsVisible = !barsVisible;
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    as.start();
  }
}
