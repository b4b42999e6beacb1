/*
 * Shows the device's images in a grid for picking, with an optional camera tile first, and returns
 * the chosen file paths to the caller under the "all_path" extra. Selection state lives in the
 * shared ImageSelectPresenter, which gets the launch intent. This activity implements
 * ImageSelectView so the presenter can push images, counts, sizes and loading state back into the
 * views. Taps open the camera (request 10), the pager preview (11) or the folder list (12).
 * onActivityResult finishes with the camera photo or the pager's result, or redraws the grid after
 * a folder change.
 */
package com.talnodex.picselect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.camera.CameraActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends UserTrackActivity implements ImageSelectView {

    /**
     * Grid adapter over its own copy of the current image list; when the presenter shows the
     * camera, every grid position shifts by one to make room for the camera tile at 0.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<ImageItem> items = new ArrayList<>();
        ImageSelectPresenter selector;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ImageAdapter(ImageSelectPresenter selector) {
            this.selector = selector;
        }

        @Override
        public int getCount() {
            int count = items.size();
            // With the camera tile on, 5 images give 6 cells; without it they give 5.
            return selector.isShowCamera() ? count + 1 : count;
        }

        // with the camera tile shown, position 0 has no image
        public ImageItem getItemAt(int position) {
            // With the camera on, position 0 returns null and position 3 returns items[2]; callers
            // must handle the null item of the camera tile.
            if (selector.isShowCamera()) {
                if (position == 0) {
                    return null;
                } else {
                    return items.get(position - 1);
                }
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<ImageItem> list) {
            // Copies the list, so later changes to the caller's list do not reach the grid until
            // setItems is called again.
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when there is no recycled view and keeps the holder in the view's tag,
            // so a reused view skips the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_pic_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageItem item = getItemAt(position);
            // Binding position and item before the setChecked below matters: setChecked fires the
            // holder's checked listener, which must see this cell's item, not the one the view
            // showed before.
            holder.bind(position, item);
            // Image cells show the checkbox and load their file centre-cropped; the camera tile
            // hides the checkbox and shows the camera drawable instead.
            if (!selector.isShowCamera() || position != 0) {
                holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
                GlideHelper.with(ImageSelectorActivity.this).load(new File(item.path))
                        .placeholder(R.color.ts_line_color)
                        .centerCrop().dontAnimate().into(holder.imgQueue);
            } else {
                holder.imgQueueMultiSelected.setVisibility(View.GONE);
                GlideHelper.with(ImageSelectorActivity.this).load(Integer.valueOf(R.drawable.selector_camera_bg)).fitCenter().dontAnimate().into(holder.imgQueue);
            }
            holder.imgQueueMultiSelected.setChecked(selector.isSelected(item));
            return convertView;
        }
    }

    /**
     * Holds one grid cell's views plus the position and item last bound to it; both handlers act
     * on those bound values, not on the view they receive.
     */
    public class ViewHolder {

        @BindView(R.id.imgQueue)
        ImageView imgQueue;

        @BindView(R.id.imgQueueMultiSelected)
        CheckBox imgQueueMultiSelected;

        private ImageItem item;

        private int position;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.imgQueue)
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The camera tile is detected by the stored grid position, which still includes the
            // camera offset.
            if (selector.isShowCamera() && position == 0) {
                // When the selection is already at its limit, only a toast is shown and the camera
                // is not opened.
                if (selector.isSelectionFull()) {
                    Toast toast = Toast.makeText(ImageSelectorActivity.this,
                            StringResources.getString(R.string.tupianxuanzeyidashangxian__), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    Intent intent = new Intent(ImageSelectorActivity.this, CameraActivity.class);
                    startActivityForResult(intent, 10);
                }
            } else {
                // Converts the grid position to an index into the image list: with the camera
                // shown, grid position 4 opens image 3.
                int p = position;
                if (selector.isShowCamera()) {
                    p = p - 1;
                }
                // The flag is cleared here before opening the pager; onPerview opens the same
                // screen with it set.
                selector.setFromSelection(false);
                Intent intent = new Intent(ImageSelectorActivity.this, ImagePagerSelectorActivity.class);
                intent.putExtra("position", p);
                startActivityForResult(intent, 11);
            }
        }

        @OnCheckedChanged(R.id.imgQueueMultiSelected)
        @Instrumented
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            VdsAgent.onCheckedChanged(this, button, checked);
            // Acts only when the box disagrees with the presenter, so the setChecked calls made
            // while binding cells do not toggle the item again.
            if (selector.isSelected(item) != checked) {
                selector.onItemChecked(button, item, checked);
            }
        }

        public void bind(int position, ImageItem item) {
            this.position = position;
            this.item = item;
        }
    }


    /**
     * Single-image picker: limit 1, no quick show, no camera tile and no preselected paths.
     */
    public static void startPickerDefault(Activity activity, int requestCode) {
        startPickerWithOptions(activity, requestCode, 1, false, false, null);
    }

    public static void startPicker(Activity activity, int requestCode) {
        // Starts the picker with no extras, so every option is left to whatever defaults the
        // presenter applies.
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Nullable
    public static String getFirstSelectedPath(Intent intent) {
        String[] paths = intent.getStringArrayExtra("all_path");
        if (paths != null && paths.length > 0) {
            return paths[0];
        }
        return null;
    }

    public static void startPickerWithOptions(Activity activity,
                                              int requestCode,
                                              int limit,
                                              boolean quickShow,
                                              boolean showCamera,
                                              String[] selectedPaths) {
        // quickShow travels under the SHOW_ORIGINAL key; initSelector hands this intent to the
        // presenter through getIntent.
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("MOST_IMAGE_NUM", limit);
        intent.putExtra("SHOW_CAMERA", showCamera);
        intent.putExtra("SELECT_IMAGE_PATHS", selectedPaths);
        intent.putExtra("SHOW_ORIGINAL", quickShow);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPickerFromFragment(Fragment fragmet,
                                               int requestCode,
                                               int limit,
                                               boolean quickShow,
                                               boolean showCamera,
                                               String[] selectedPaths) {
        // Same extras as startPickerWithOptions, but the fragment starts the picker, so the result
        // is delivered to the fragment.
        Intent intent = new Intent(fragmet.getActivity(), ImageSelectorActivity.class);
        intent.putExtra("MOST_IMAGE_NUM", limit);
        intent.putExtra("SHOW_CAMERA", showCamera);
        intent.putExtra("SELECT_IMAGE_PATHS", selectedPaths);
        intent.putExtra("SHOW_ORIGINAL", quickShow);
        fragmet.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.gridGallery)
    GridView gridGallery;

    @BindView(R.id.btnBack)
    TextView back;

    @BindView(R.id.rightButton)
    Button mCommit;

    @BindView(R.id.activityTitle)
    TextView mTitle;

    @BindView(R.id.original)
    CheckBox mOriginal;

    @BindView(R.id.btnpreview)
    Button mPreview;

    /**
     * A new dialog is made on each showLoading call, and hideLoading closes whichever one was made
     * last.
     */
    private Dialog progressDialog;

    /**
     * Obtained from getInstance rather than constructed, and released in onDestroy.
     */
    private ImageSelectPresenter selector;
    ImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_pic);

        // Views must be bound before initSelector and initTopBar use them.
        ButterKnife.bind(this);
        initSelector();
        initTopBar();
        initGallery();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity comes back after being stopped, such as after the camera,
        // pager or folder list closes: it re-attaches this view, clears the from-selection flag
        // and calls finishSelection.
        selector.attachView(this);
        selector.setFromSelection(false);
        selector.finishSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getInstance in initSelector.
        ImageSelectPresenter.release();
    }

    private void initSelector() {
        selector = ImageSelectPresenter.getInstance();
        selector.loadArguments(getIntent());
        selector.attachView(this);
        // Posting defers this until onCreate has returned, by which time initGallery has created
        // adapter; a direct call here would find adapter still null.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                selector.restoreSelection();
                // With no images and no camera tile the grid is empty, so the back button, which
                // opens the folder list, is disabled.
                if (adapter.getCount() == 0) {
                    back.setEnabled(false);
                }
            }
        });
    }

    private void initGallery() {
        adapter = new ImageAdapter(selector);
        gridGallery.setAdapter(adapter);
        // The grid shows imgNoMedia in its place while the adapter is empty.
        gridGallery.setEmptyView(findViewById(R.id.imgNoMedia));
    }

    private void initTopBar() {
        TextView topTitle = (TextView) findViewById(R.id.top_activity_name);
        topTitle.setText(StringResources.getString(R.string.xiangjijiaojuan));
        back.setText(StringResources.getString(R.string.zhaopian));
        // Opens the folder list with request 12; on RESULT_OK, onActivityResult only redraws the
        // grid.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(ImageSelectorActivity.this, ImageFolderListActivity.class);
                startActivityForResult(intent,12);
            }
        });
        TextView doneTextBtn = (TextView) findViewById(R.id.top_right_text);
        doneTextBtn.setText(StringResources.getString(R.string.quxiao));
        // The top-right button finishes without setResult, so the caller receives RESULT_CANCELED.
        doneTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @OnClick(R.id.rightButton)
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the presenter's resolvePaths is called here; finishWithPaths is the callback that
        // returns the paths to the caller.
        selector.resolvePaths();
    }

    @Override
    public void finishWithPaths(String[] paths) {
        Intent intent = new Intent();
        // Same "all_path" key that getFirstSelectedPath and onActivityResult use.
        intent.putExtra("all_path", paths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setOriginalChecked(boolean checked) {
        // Changes only visibility; INVISIBLE keeps the checkbox's space, so the bottom bar does
        // not shift.
        mOriginal.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showLimit(int max) {
        // The int goes to ToastUtils as the message; ImageCompressTask passes string resource ids
        // here.
        ToastUtils.showShortToast(this, max);
    }

    @Override
    public void showFolderTitle(String title) {
        mTitle.setText(title);
    }

    @OnClick(R.id.btnpreview)
    public void onPerview(View view) {
        selector.setFromSelection(true);
        Intent intent = new Intent(ImageSelectorActivity.this, ImagePagerSelectorActivity.class);
        startActivityForResult(intent, 11);
    }

    @OnCheckedChanged(R.id.original)
    public void onCheckedChanged(boolean check) {
        // Forwards the new state to the presenter, then puts the presenter's total size text in
        // the label only while the box is checked.
        selector.setPresetMode(check);
        if (check) {
            mOriginal.setText(getString(R.string.original_with_size, selector.getTotalSizeText()));
        } else {
            mOriginal.setText(R.string.original);
        }
    }

    @Override
    public void showTotalSize(String size) {
        // The size text appears only while the box is checked; otherwise the plain label stays.
        if (!mOriginal.isChecked()) {
            mOriginal.setText(R.string.original);
        } else {
            mOriginal.setText(getString(R.string.original_with_size, size));
        }
    }

    @Override
    public void showSelectedCount(int selectedCount) {
        if (selectedCount > 0) {
            mCommit.setText(getString(R.string.send_with_size, selectedCount));
        } else {
            mCommit.setText(R.string.send);
        }
        // With nothing selected, the send button is disabled and shows the plain label.
        mCommit.setEnabled(selectedCount != 0);
    }

    @Override
    public void showMaxReached(int max) {
        ToastUtils.showShortToast(this, getString(R.string.toast_max_select, max));
    }

    @Override
    public void showImages(List<ImageItem> images) {
        adapter.setItems(images);
    }

    @Override
    public void setConfirmEnabled(boolean confirmEnabled) {
        mPreview.setEnabled(confirmEnabled);
        mCommit.setEnabled(confirmEnabled);
    }

    @Override
    public void setOriginalEnabled(boolean isOriginal) {
        // Sets the checked state, not enablement; a real change fires onCheckedChanged above,
        // which updates the presenter's mode and the label.
        mOriginal.setChecked(isOriginal);
    }

    @Override
    public void showLoading() {
        progressDialog = LoadingDialog.with(this).create(StringResources.getString(R.string.qingshaohou),
                StringResources.getString(R.string.qingshaohou));
        // Neither back press nor an outside tap can close the dialog; only hideLoading does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was made or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the camera; if the "imgfilepath" extra is missing, the picker stays open.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            String imageFilePath = data.getStringExtra("imgfilepath");
            if (imageFilePath != null) {
                // Asks the media scanner to index the new photo so it appears in later scans.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFilePath))));
                String[] paths = selector.getSelectedPaths();
                // Puts the new photo first, then the current selection: a selection of [a, b]
                // gives [photo, a, b].
                String[] newPaths = new String[paths.length + 1];
                System.arraycopy(paths, 0, newPaths, 1, newPaths.length - 1);
                newPaths[0] = imageFilePath;
                setResult(RESULT_OK, new Intent().putExtra("all_path", newPaths));
                finish();
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The pager's result intent is passed through unchanged as this activity's result.
            setResult(RESULT_OK, data);
            finish();
        }
        else if(requestCode == 12&&resultCode==RESULT_OK)
        {
            // Only the grid is redrawn here; new items reach the adapter only through showImages.
            adapter.notifyDataSetChanged();
        }
    }
}
