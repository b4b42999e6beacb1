/*
 * Lets the user pick device images from a grid and returns their file paths to the caller in the
 * string array extra "all_path". onCreate reads the launch extras, initViews wires the title bar
 * and grid, and a posted Runnable then fills ImageAdapter from loadImages. With SHOW_CAMERA the
 * grid gains a leading camera cell, so each grid position after it is one more than its index in
 * the adapter's image list. Taps go through ItemClickListener, which either returns one path at
 * once in single mode or toggles a selection. ConfirmClickListener, or a camera result in
 * onActivityResult, then builds the result and finishes, compressing the paths with
 * ImageCompressor when is_from_userfeedback is set.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.camera.CameraActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.LoadCallback;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImageCompressor;
import com.talnodex.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomGalleryActivity extends UserTrackActivity{
    private static final String TAG = CustomGalleryActivity.class.getSimpleName();
    GridView gridView;
    ImageAdapter adapter;
    ImageView noMediaView;

    private TextView titleView;
    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * Set from is_from_userfeedback; when true, each multi-select or camera result path is passed
     * through ImageCompressor before it is returned.
     */
    private boolean fromFeedback;
    /**
     * When true, the grid shows an extra camera cell at position 0 that launches CameraActivity.
     */
    private boolean  showCamera;

    /**
     * Paths to show as already selected, from SELECT_IMAGE_PATHS; may be null, which loadImages
     * treats as no preselection.
     */
    private ArrayList<String> selectedPaths;

    /**
     * In single mode a tap returns that one image immediately, the confirm button is hidden and no
     * selection marks are drawn.
     */
    private boolean singleMode = false;
    /**
     * Upper limit on selected images, checked both when toggling an item and before opening the
     * camera; onCreate overwrites it from MOST_IMAGE_NUM, with 9 as the default.
     */
    private int maxImageNum = 9;

    Handler handler;
    /**
     * Request code used to launch the camera and checked in onActivityResult to recognise its
     * reply.
     */
    private int requestCode = 10;

    private ItemClickListener itemClickListener = new ItemClickListener();
    private ConfirmClickListener confirmListener = new ConfirmClickListener();

    /**
     * Reads all launch extras before initViews, because initViews reads singleMode and the adapter
     * reads showCamera and maxImageNum.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_gallery_pic);
        fromFeedback = getIntent().getBooleanExtra("is_from_userfeedback",false);
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", false);
        singleMode = getIntent().getBooleanExtra("IS_SINGLE_MODE", false);
        maxImageNum = getIntent().getIntExtra("MOST_IMAGE_NUM", 9);
        selectedPaths = getIntent().getStringArrayListExtra("SELECT_IMAGE_PATHS");

        initViews();
    }

    /**
     * Binds the title bar and grid. The confirm button starts grey and disabled because nothing is
     * selected yet; ItemClickListener enables it once a selection exists.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_activity_name);
        leftTextView = (TextView) findViewById(R.id.top_left_text);
        rightTextView = (TextView) findViewById(R.id.top_right_text);
        if(singleMode) {
            rightTextView.setVisibility(View.INVISIBLE);
        }

        titleView.setText(StringResources.getString(R.string.xiangce));
        leftTextView.setText(StringResources.getString(R.string.quxiao));

        rightTextView.setText(StringResources.getString(R.string.tijiao));
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setEnabled(false);

        handler = new Handler();
        gridView = (GridView) findViewById(R.id.gridGallery);
        adapter = new ImageAdapter(getApplicationContext());
        gridView.setOnItemClickListener(itemClickListener);
        adapter.setMultiSelect(true);
        gridView.setAdapter(adapter);
        noMediaView = (ImageView) findViewById(R.id.imgNoMedia);

        rightTextView.setOnClickListener(confirmListener);

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The media query runs in a Runnable posted to this Handler, so it happens after onCreate
        // returns rather than inside it. updateEmptyView must follow setImages so that it sees the
        // loaded list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setImages(loadImages());
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the placeholder image only when the adapter reports no items. Because the camera cell
     * is counted, getCount is never zero in that mode, so the placeholder stays hidden there.
     */
    private void updateEmptyView() {
        if(adapter.isEmpty()) {
            noMediaView.setVisibility(View.VISIBLE);
        } else {
            noMediaView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the camera reply. Only a successful result with this activity's request code and a
     * non-null imgfilepath extra is acted on; anything else leaves the gallery open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == this .requestCode && resultCode == RESULT_OK){
            if(data != null){
                String path = data.getStringExtra("imgfilepath");
                if(path != null){
                    // Asks the media scanner to index the new photo file so that it enters the
                    // media store.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

                    List<ImageItem> list = adapter.getSelectedImages();
                    // The new photo takes slot 0 and the selected images follow in adapter order.
                    // For example, with two selected images the array has three entries, and
                    // paths[1] and paths[2] come from list entries 0 and 1.
                    String[] paths = new String[list.size() + 1];
                    for(int i= 1; i < paths.length; i++){
                        if(fromFeedback){
                            paths[i] = ImageCompressor.getInstance(this).getCompressedImagePath(list.get(i-1).path,System.currentTimeMillis());
                        }else{
                            paths[i] = list.get(i-1).path;
                        }
                    }
                    if(fromFeedback){
                        paths[0] = ImageCompressor.getInstance(this).getCompressedImagePath(path, System.currentTimeMillis());
                    }else{
                        paths[0] = path;
                    }
                    setResult(RESULT_OK, new Intent().putExtra("all_path", paths));
                    finish();
                }
            }
        }
    }

    /**
     * Queries the external image store for each image's file path and ID, sorted by ID ascending,
     * and marks the items whose path appears in selectedPaths. A null or empty cursor yields an
     * empty list. The list is then reversed so the highest ID comes first; for example, IDs 3, 7
     * and 9 are shown as 9, 7, 3.
     */
    private ArrayList<ImageItem> loadImages() {
        final ArrayList<ImageItem> temp = new ArrayList<ImageItem>();
        final String[] columns = {MediaStore.Images.Media.DATA, BaseColumns._ID};
        final String orderBy = BaseColumns._ID;
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null,
                null, orderBy);

        if (imagecursor != null && imagecursor.getCount() > 0) {
            while (imagecursor.moveToNext()) {
                ImageItem item = new ImageItem();
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                item.path = imagecursor.getString(dataColumnIndex);
                if(selectedPaths != null && selectedPaths.contains(item.path)) {
                    item.selected = true;
                }
                temp.add(item);
            }
        }
        // The cursor is closed whether or not it had rows.
        if (imagecursor != null) {
            imagecursor.close();
        }

        Collections.reverse(temp);
        return temp;
    }

    /**
     * Adapter over the loaded images. It reads the activity's showCamera, singleMode and
     * maxImageNum directly, so those must be set before it is used.
     */
    class ImageAdapter extends BaseAdapter {

        private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

        private LayoutInflater inflater;
        private Context context;

        private boolean multiSelect;

        public ImageAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = c;
        }

        /**
         * Counts one extra cell for the camera entry when showCamera is set; for example, 20
         * images give 21 cells.
         */
        public int getCount() {
            if(showCamera) {
                return images.size() + 1;
            } else {
                return images.size();
            }
        }

        /**
         * Indexes the image list directly, without the camera offset. Callers must therefore pass
         * an image index rather than a raw grid position, as ItemClickListener does after
         * decrementing.
         */
        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        /**
         * Builds a new list of the selected items in image-list order on every call, so its size
         * is the current selection count.
         */
        public List<ImageItem> getSelectedImages() {
            List<ImageItem> selected = new ArrayList<ImageItem>();
            for(int i = 0; i < images.size(); i++) {
                if(images.get(i).selected) {
                    selected.add(images.get(i));
                }
            }

            return selected;
        }

        /**
         * Replaces the contents of the existing list rather than the list object itself, then
         * refreshes the grid even if the copy failed.
         */
        public void setImages(List<ImageItem> images){
            try{
                this.images.clear();
                this.images.addAll(images);
            }catch(Exception e){
                Logger.error(TAG, e.getMessage(), e);
            }
            notifyDataSetChanged();
        }

        /**
         * Flips the selected flag of the item at image index position and updates the mark on the
         * tapped view v, whose tag must be a ViewHolder. Selecting is refused with a toast once
         * maxImageNum items are selected; deselecting is always allowed.
         */
        public void toggleSelection(View v, int position) {
            if(images.get(position).selected) {
                images.get(position).selected = false;
                ((ViewHolder)v.getTag()).selectedMark.setSelected(images.get(position).selected);
            } else {
                int maxNum = maxImageNum;
                if(getSelectedImages().size() >= maxNum) {
                    Toast toast = Toast.makeText(CustomGalleryActivity.this,
                            StringResources.getString(R.string.zuiduozhinengxuan) + maxNum + StringResources.getString(R.string.zhangtupiane_),
                            Toast.LENGTH_SHORT);
                    if(!(toast instanceof Toast)){
                        toast.show();
                    }else{
                        VdsAgent.showToast(toast);
                    }
                } else {
                    images.get(position).selected = true;
                    ((ViewHolder)v.getTag()).selectedMark.setSelected(images.get(position).selected);
                }
            }
        }

        /**
         * Reuses the recycled view and its ViewHolder tag when one is given, and inflates
         * gallery_item only for a new cell.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            final ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.gallery_item, null);
                holder = new ViewHolder();
                holder.thumb = (ImageView) v.findViewById(R.id.imgQueue);
                holder.selectedMark = (ImageView) v.findViewById(R.id.imgQueueMultiSelected);
                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }

            bindViewHolder(position, holder);
            return v;
        }

        /**
         * Hides the selection mark in single mode and on the camera cell; otherwise shows it only
         * when multiSelect is on.
         */
        protected void bindViewHolder(int position, ViewHolder holder) {
            if(singleMode) {
                holder.selectedMark.setVisibility(View.GONE);
            } else if(showCamera && position == 0){
                holder.selectedMark.setVisibility(View.GONE);
            } else {
                if(multiSelect){
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else{
                    holder.selectedMark.setVisibility(View.GONE);
                }
            }

            loadThumbnail(position, holder);
        }

        /**
         * Draws the camera icon, centred, for the camera cell. For any other cell, the position is
         * shifted back by one when showCamera is set before images is indexed; for example, grid
         * position 5 loads image 4. A solid placeholder is set when loading starts, and the mark's
         * selected state is restored so a recycled cell does not keep another item's state.
         */
        private void loadThumbnail(final int position, final ViewHolder holder) {
            if(showCamera && position == 0){
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                holder.thumb.setImageResource(R.drawable.picture_camera_selector);
            }else{
                try {
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    int pos = showCamera ? position - 1 : position;
                    GlideHelper.with(context).load(new File(images.get(pos).path)).into(holder.thumb, new LoadCallback<Drawable>() {
                        @Override
                        public void onStart() {
                            holder.thumb.setImageResource(R.color.ts_line_color);
                        }

                        @Override
                        public void onResult(Drawable result) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                    if(multiSelect){
                        holder.selectedMark.setSelected(images.get(pos).selected);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }
        }

        public  class ViewHolder {
            ImageView thumb;
            ImageView selectedMark;
        }
    }

    /**
     * Routes grid taps. With showCamera, position 0 opens the camera unless the selection is
     * already full, and other positions are decremented into image indices before the single-mode
     * or multi-select handling below.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Instrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            if(showCamera){
                if(position == 0){
                    int maxNum = maxImageNum;
                    // At the limit the camera is not opened, because its photo would be returned
                    // on top of the full selection.
                    if(adapter.getSelectedImages().size() >= maxNum){
                        Toast toast = Toast.makeText(CustomGalleryActivity.this,
                                StringResources.getString(R.string.tupianxuanzeyidashangxian__), Toast.LENGTH_SHORT);
                        if(!(toast instanceof Toast)){
                            toast.show();
                        }else{
                            VdsAgent.showToast(toast);
                        }
                        return;
                    }
                    Intent intent = new Intent(CustomGalleryActivity.this, CameraActivity.class);
                    startActivityForResult(intent, requestCode);
                    return;
                }else{
                    position--;
                }
            }
            // Single mode returns just the tapped image's path and closes the screen.
            if(singleMode) {
                String[] paths = new String[]{((ImageItem) adapter.getItem(position)).path};
                setResult(RESULT_OK, new Intent().putExtra("all_path", paths));
                finish();
            } else {
                adapter.toggleSelection(view, position);
                List<ImageItem> selectedImgs = adapter.getSelectedImages();
                // After each toggle, the confirm button is enabled and shows the selection count
                // in parentheses while anything is selected. It is reset to its grey, disabled
                // state when the selection becomes empty.
                if(!CollectionUtils.isEmpty(selectedImgs)){
                    rightTextView.setEnabled(true);
                    rightTextView.setTextAppearance(CustomGalleryActivity.this,R.style.new_comm_range_textview);
                    rightTextView.setText("("+adapter.getSelectedImages().size()+") 提交");
                }else{
                    rightTextView.setText(StringResources.getString(R.string.tijiao));
                    rightTextView.setEnabled(false);
                    rightTextView.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }

    /**
     * Returns every selected path in image-list order, compressed first when fromFeedback is set.
     * The button is enabled only while at least one image is selected.
     */
    class ConfirmClickListener implements View.OnClickListener {

        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            List<ImageItem> list = adapter.getSelectedImages();
            String[] paths = new String[list.size()];

            for(int i = 0; i < paths.length; i++) {
                if(fromFeedback){
                    paths[i] = ImageCompressor.getInstance(CustomGalleryActivity.this).getCompressedImagePath(list.get(i).path,System.currentTimeMillis());
                }else{
                    paths[i] = list.get(i).path;
                }
            }

            Intent data = new Intent().putExtra("all_path", paths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * One image in the grid: its file path from the media store and whether it is currently
     * selected.
     */
    class ImageItem {
        private String path;
        private boolean selected = false;
    }
}
