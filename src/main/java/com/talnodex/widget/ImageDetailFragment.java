/*
 * Shows one image in a zoomable PhotoView, loaded through GlideHelper with a progress bar and an
 * error toast. newInstance stores the image address and a tap-to-close flag as arguments, and
 * onCreate reads them back. onCreateView builds the views, then onActivityCreated starts the load,
 * so the load callbacks can reach both views. The lifecycle and visibility overrides forward each
 * event to VdsAgent.
 */
package com.talnodex.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.LoadCallback;
import com.talnodex.mgm.R;

@Instrumented
public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private PhotoView photoView;
    private ProgressBar progressBar;
	private boolean closeOnTap;

    /**
     * The keys "url" and "isCancel" must match the ones read in onCreate.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean isCancel) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("isCancel", isCancel);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Without arguments, tapping does not close the screen.
        closeOnTap = getArguments()  != null && getArguments().getBoolean("isCancel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        photoView = (PhotoView) v.findViewById(R.id.image);
        photoView.setMaximumScale(10);
        // The drawing cache lets getBitmap return the rendered pixels.
        photoView.setDrawingCacheEnabled(true);

        if (closeOnTap) {
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(ImageView view, float x, float y) {
					// Tapping the photo closes the whole hosting activity, not just this fragment.
					getActivity().finish();
				}
			});
		}

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (imageUrl.startsWith("/mnt")) {
            imageUrl = "file://" + imageUrl;
        }else if(imageUrl.startsWith("/storage/")){
            imageUrl = "file://" + imageUrl;
        }

        GlideHelper.with(this)
                .load(imageUrl, false)
                .into(photoView,
                        new LoadCallback<Drawable>() {
                            @Override
                            public void onStart() {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                String txt = StringResources.getString(R.string.weizhidecuowu);

                                // When the fragment is detached, the toast is skipped and the
                                // progress bar stays as it was.
                                if (getActivity() != null) {
                                    Toast toast = Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResult(Drawable result) {
                                progressBar.setVisibility(View.GONE);
                                // Refreshes PhotoView's zoom state for the newly loaded drawable.
                                photoView.getAttacher().update();
                            }
                        }
                );
    }

    public PhotoViewAttacher getAttacher() {
        return photoView.getAttacher();
    }

	/**
	 * Returns null before the view exists; the drawing cache itself may also be null if nothing
	 * has been drawn yet.
	 */
	public Bitmap getBitmap() {
		return photoView == null ? null : photoView.getDrawingCache();
	}

    /**
     * Each of these overrides calls super first, then reports the event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
