/*
 * Full-screen image browser that pages through a list of image URLs or paths, keeping weak
 * references to the page fragments by position. When the edit flag is set, it also lets the user
 * delete pages or rotate, crop and draw on the current image. The static starters rewrite each
 * entry through ApiUrls.getImageUrl and launch for a result, and onCreate reads the extras,
 * restores any saved lists and builds the pager. An integer editState decides which toolbars show
 * and which click handlers act. Each edit save writes a PNG to a cache directory and swaps that
 * path into the list, and leaving reports deletions through saveResult or the current list through
 * RESULT_OK.
 */
package com.talnodex.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ErrorReporter;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.widget.HackyViewPager;
import com.talnodex.widget.ImageDetailFragment;
import com.talnodex.widget.editimage.CropImageView;
import com.talnodex.widget.editimage.EditImageUtils;
import com.talnodex.widget.editimage.ImageEditor;
import com.talnodex.widget.editimage.ImageViewTouchBase;
import com.talnodex.widget.editimage.PaintImageVIew;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * 大图浏览页
     */
    public static void startForResultList(Fragment fragment, int requestCode, List<String> images, int whichIndex) {
        // The list is copied into an array of exactly its size, so the in-place URL rewriting in
        // startForResult changes only that array and not the caller's list.
        if (CollectionUtils.isEmpty(images)) {
            ErrorReporter.report(new IllegalArgumentException("urls can not be empty"));
            return;
        }
        String[] array = new String[images.size()];
        startForResult(fragment, requestCode, images.toArray(array), whichIndex);
    }

    /**
     * 大图浏览页
     */
    public static void startForResult(Fragment fragment, int requestCode, String images[], int whichIndex) {
        // The result comes back to this fragment's onActivityResult. A detached fragment has no
        // activity, so the launch is reported and skipped.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            ErrorReporter.report(new IllegalStateException("activity is null"));
            return;
        }

        if (CollectionUtils.isEmpty(images)) {
            ErrorReporter.report(new IllegalArgumentException("urls can not be empty"));
            return;
        }

        // Rewrites the caller's array in place: each entry becomes whatever ApiUrls.getImageUrl
        // returns, and this same array is sent as the extra.
        for (int i = 0; i < images.length; ++i) {
            images[i] = ApiUrls.getImageUrl(images[i]);
        }

        // Only the urls and the start index are sent, so the editMode and isCancel extras read in
        // onCreate stay false for activities launched by these helpers.
        Intent intent = new Intent();
        intent.setClass(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", whichIndex);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Result code set by saveResult. It differs from RESULT_OK (-1), which onTopRightClick uses
     * when it returns the whole list.
     */
    public static final int RESULT_FOR_DELETE = 2;
    private HackyViewPager pager;
    private int startIndex;
    private int currentPosition;
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<String> imageUrls;
    /**
     * Weak references to the page fragments, keyed by pager position and filled in getItem.
     * Rotation, zoom and bitmap lookups use the current item's entry and do nothing when the
     * fragment has been collected.
     */
    private SparseArray<WeakReference<ImageDetailFragment>> fragmentRefs;
    /**
     * Kept index-aligned with imageUrls when a page is deleted, but edits replace entries only in
     * imageUrls.
     */
    private ArrayList<String> originalUrls;
    private TextView topLeftText;
    private TextView topRightText;
    private TextView titleText;
    private boolean cancelable;
    private boolean editMode = false;

    /**
     * Parallel lists: entry i of each holds the position and URL of the i-th deletion. Positions
     * count in the list as it stood at that moment, not in the original list.
     */
    private List<Integer> deletedIndexes = new ArrayList<Integer>();
    private List<String> deletedPaths = new ArrayList<String>();

    // 编辑相关
    private TextView editText;
    private TextView cutText;
    private TextView rotateText;
    private TextView freehandText;
    private TextView notesText;
    private ImageView cancelEditButton;
    private ImageView doneEditButton;
    private TextView secondText;
    // 旋转相关
    private ImageView leftRotateButton;
    private ImageView rightRotateButton;
    // 裁切相关
    private ImageView cutFreeButton;
    private ImageView cutSquareButton;

    private CropImageView cropImageView; // 裁切组建
    private PaintImageVIew paintView; // 手绘组建

    private LinearLayout mainLayout;
    private LinearLayout secondLayout;
    private LinearLayout rotateLayout;
    private LinearLayout cutLayout;

    private View line1;
    private View line2;
    private FrameLayout bottomView;

    private static final int NORMAL = 0;
    private static final int EDIT = 1;
    private static final int EDIT_MAIN = 2;
    private static final int EDIT_ROTATE = 3;
    private static final int EDIT_CUT = 4;
    private static final int EDIT_FREEHAND = 5;
    private static final int EDIT_NOTES = 6;
    /**
     * NORMAL outside edit mode, EDIT while browsing in edit mode, EDIT_MAIN once the edit toolbar
     * is open. The remaining values are sub-tools entered only from EDIT_MAIN, and cancelEdit
     * returns from them to EDIT_MAIN.
     */
    private int editState = NORMAL;
    private ImageEditor imageEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        startIndex = getIntent().getIntExtra("image_index", 0);
        String urls[] = getIntent().getStringArrayExtra("image_urls");
        // Edit mode forces cancelable off. The adapter passes this flag to every page fragment.
        cancelable = getIntent().getBooleanExtra("isCancel", false);
        editMode = getIntent().getBooleanExtra("editMode", false);
        if (editMode) {
            cancelable = false;
        }

        // Two separate lists hold the same entries, so later removals and replacements in
        // imageUrls do not change originalUrls.
        imageUrls = new ArrayList<String>();
        originalUrls = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(urls)) {
            for (int i = 0; i < urls.length; i++) {
                imageUrls.add(urls[i]);
                originalUrls.add(urls[i]);
            }
        }
        // Saved lists replace the ones from the intent before the adapter is built. A recreated
        // activity therefore shows the list after deletes and edits, not the list it was launched
        // with.
        if (savedInstanceState != null) {
            imageUrls = savedInstanceState.getStringArrayList(STATE_URLS);
            originalUrls = savedInstanceState.getStringArrayList(STATE_ORIGINAL_URLS);
            deletedIndexes = savedInstanceState.getIntegerArrayList(STATE_DELETED_INDEXES);
            deletedPaths = savedInstanceState.getStringArrayList(STATE_DELETED_PATHS);
        }

        pager = (HackyViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, cancelable);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title is 1-based: position 2 of 5 images shows 3/5. currentPosition is the
                // index that delete removes.
                titleText.setText((position + 1) + "/" + imageUrls.size());
                currentPosition = position;
            }
        });

        // The restored position overrides the intent index before initViews writes the title from
        // it and the pager moves to it.
        if (savedInstanceState != null) {
            startIndex = savedInstanceState.getInt(STATE_POSITION);
        }
        initViews();

        pager.setCurrentItem(startIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String STATE_URLS = "STATE_URLS";
    private static final String STATE_ORIGINAL_URLS = "STATE_ORIGINAL_URLS";
    private static final String STATE_DELETED_INDEXES = "STATE_DELETED_INDEXES";
    private static final String STATE_DELETED_PATHS = "STATE_DELETED_PATHS";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The deletion lists are copied into ArrayLists because the fields are typed List and the
        // Bundle methods accept only ArrayList.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
        outState.putStringArrayList(STATE_URLS, imageUrls);
        outState.putStringArrayList(STATE_ORIGINAL_URLS, originalUrls);
        outState.putIntegerArrayList(STATE_DELETED_INDEXES, new ArrayList<Integer>(deletedIndexes));
        outState.putStringArrayList(STATE_DELETED_PATHS, new ArrayList<String>(deletedPaths));
    }

    /**
     * Creates one ImageDetailFragment per entry and records it in fragmentRefs. setUrls together
     * with POSITION_NONE makes every page rebuild after a delete or an edit, so replaced paths
     * appear.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;
        public boolean cancelable = false;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls, boolean cancelable) {
            super(fm);
            this.urls = urls;
            this.cancelable = cancelable;
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages; delete depends on this when it sets imageUrls to
            // null.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            ImageDetailFragment fragment = ImageDetailFragment.newInstance(url, cancelable);
            fragmentRefs.put(position, new WeakReference<ImageDetailFragment>(fragment));
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Puts the deletions on the launching intent, as an int[] under "index" and a String[] under
     * "path", with code RESULT_FOR_DELETE. Example: deleting page 0 of [a, b, c] twice gives index
     * [0, 0] and path [a, b].
     */
    private void saveResult() {
        Intent intent = getIntent();
        int[] indexes = new int[deletedIndexes.size()];
        String[] paths = new String[deletedPaths.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = deletedIndexes.get(i);
        }
        for (int i = 0; i < paths.length; i++) {
            paths[i] = deletedPaths.get(i);
        }

        intent.putExtra("index", indexes);
        intent.putExtra("path", paths);
        setResult(ImagePagerActivity.RESULT_FOR_DELETE, intent);
    }

    /**
     * delete runs only after the user confirms the dialog; the cancel button has a null callback.
     */
    private void confirmDelete() {
        LoadingDialog.getInstance(this).showConfirmDialog(null, StringResources.getString(R.string.querenshanchudangqiantupian_),
                StringResources.getString(R.string.shanchu), new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                        delete();
                    }
                }, StringResources.getString(R.string.quxiao), null);
    }

    private void delete() {

        if (imageUrls.size() == 0) {
            imageUrls = null;
        } else {
            // The current page is recorded first and then removed from both lists, so the recorded
            // path is the one that disappears.
            deletedIndexes.add(currentPosition);
            deletedPaths.add(imageUrls.get(currentPosition));
            imageUrls.remove(currentPosition);
            originalUrls.remove(currentPosition);
        }
        pagerAdapter.setUrls(imageUrls);

        // Once the last image is gone the activity finishes straight away with the deletion
        // result. Otherwise the title shows the new count: deleting one of 4 while on position 1
        // shows 2/3.
        if (pager.getAdapter().getCount() == 0) {
            saveResult();
            finish();
        } else {
            titleText.setText((currentPosition + 1) + "/" + imageUrls.size());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports deletions and finishes; both branches return false.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            saveResult();
            finish();
            return false;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is passed to VdsAgent before being dispatched on the view id.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            onBackClick();
        } else if (id == R.id.top_right_text) {
            onTopRightClick();
        } else if (id == R.id.bottom_edit) {
            enterEditMode();
        } else if (id == R.id.rotate) {
            enterRotateMode();
        } else if (id == R.id.cut) {
            startCrop();
        } else if (id == R.id.freehand) {
            enterFreehandMode();
        } else if (id == R.id.notes) {
            enterNotesMode();
        } else if (id == R.id.cancelEdit) {
            cancelEdit();
        } else if (id == R.id.doneEdit) {
            confirmEdit();
        } else if (id == R.id.left_rotate) {
            rotateLeft();
        } else if (id == R.id.right_rotate) {
            rotateRight();
        } else if (id == R.id.cut_free) {
            selectFreeCrop();
        } else if (id == R.id.cut_square) {
            selectSquareCrop();
        }
    }

    /**
     * Binds the top bar, and in edit mode also the edit toolbars, overlay views and their
     * listeners. Outside edit mode the right-hand button is hidden and the edit views get no
     * listener from here.
     */
    public void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        topLeftText.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        topLeftText.setText(StringResources.getString(R.string.fanhui));
        topRightText.setText(StringResources.getString(R.string.shanchu));
        titleText.setText((startIndex + 1) + "/" + imageUrls.size());

        pager.setPageMargin(0);
        fragmentRefs = new SparseArray<WeakReference<ImageDetailFragment>>();

        fragmentRefs = new SparseArray<WeakReference<ImageDetailFragment>>();

        // Setting editState to EDIT is what lets the right-hand button delete and the edit button
        // open the toolbar.
        if (editMode) {
            editState = EDIT;

            line1 = findViewById(R.id.line1);
            line2 = findViewById(R.id.line2);

            bottomView = (FrameLayout) findViewById(R.id.bottom_view);
            editText = (TextView) findViewById(R.id.bottom_edit);
            editText.setOnClickListener(this);
            editText.setVisibility(View.VISIBLE);
            mainLayout = (LinearLayout) findViewById(R.id.ll_main);
            rotateText = (TextView) findViewById(R.id.rotate);
            rotateText.setOnClickListener(this);
            cutText = (TextView) findViewById(R.id.cut);
            cutText.setOnClickListener(this);
            freehandText = (TextView) findViewById(R.id.freehand);
            freehandText.setOnClickListener(this);
            notesText = (TextView) findViewById(R.id.notes);
            notesText.setOnClickListener(this);

            secondLayout = (LinearLayout) findViewById(R.id.ll_second);
            cancelEditButton = (ImageView) findViewById(R.id.cancelEdit);
            cancelEditButton.setOnClickListener(this);
            doneEditButton = (ImageView) findViewById(R.id.doneEdit);
            doneEditButton.setOnClickListener(this);
            secondText = (TextView) findViewById(R.id.second_text);

            rotateLayout = (LinearLayout) findViewById(R.id.ll_rotate);
            leftRotateButton = (ImageView) findViewById(R.id.left_rotate);
            leftRotateButton.setOnClickListener(this);
            rightRotateButton = (ImageView) findViewById(R.id.right_rotate);
            rightRotateButton.setOnClickListener(this);

            cutLayout = (LinearLayout) findViewById(R.id.ll_cut);
            cutFreeButton = (ImageView) findViewById(R.id.cut_free);
            cutFreeButton.setOnClickListener(this);

            cutSquareButton = (ImageView) findViewById(R.id.cut_square);
            cutSquareButton.setOnClickListener(this);

            paintView = (PaintImageVIew) findViewById(R.id.paint_view);
            paintView.setVisibility(View.GONE);

            cropImageView = (CropImageView) findViewById(R.id.crop_image);
            cropImageView.setVisibility(View.GONE);
            // Bitmaps that the crop view hands back are recycled at once, and a garbage collection
            // is requested.
            cropImageView.setRecycler(new ImageViewTouchBase.RecycleListener() {

                @Override
                public void recycle(Bitmap b) {
                    b.recycle();
                    System.gc();
                }
            });
        } else {
            topRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Only in EDIT_MAIN does leaving ask for confirmation first. In the sub-tools, showTitle hides
     * this button. In every other state the deletion result is saved and the activity ends at
     * once.
     */
    public void onBackClick() {
        if (editState == EDIT_MAIN) {
            LoadingDialog.DialogCallback2 callback = new LoadingDialog.DialogCallback2() {
                @Override
                public void onConfirm() {
                    saveResult();
                    finish();
                }
            };
            LoadingDialog.getInstance(this).showConfirmDialog(null, StringResources.getString(R.string.querenfangqiyibianjideneirong),
                    StringResources.getString(R.string.fangqi), callback, StringResources.getString(R.string.quxiao),
                    null);
        } else {
            saveResult();
            finish();
        }

    }

    /**
     * In EDIT this deletes the current page after confirmation. In the other states where the
     * button is visible, it returns imageUrls with RESULT_OK, including any edited temp paths.
     */
    public void onTopRightClick() {
        if (editState == EDIT) {
            confirmDelete();
        } else {
            Intent intent = new Intent();
            intent.putExtra("image_urls", imageUrls);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens the edit toolbar only from EDIT. It relabels both top buttons, removes the left
     * button's icon and hides the edit button, so EDIT cannot be re-entered from here.
     */
    public void enterEditMode() {
        if (editState == EDIT) {
            editState = EDIT_MAIN;
            editText.setVisibility(View.GONE);
            topLeftText.setText(StringResources.getString(R.string.quxiao));
            topLeftText.setCompoundDrawables(null, null, null, null);
            topRightText.setText(StringResources.getString(R.string.queren));
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rotation works on the live page fragment. The pager stays visible but is locked and its zoom
     * turned off until cancelEdit unlocks it.
     */
    public void enterRotateMode() {
        if (editState == EDIT_MAIN) {
            editState = EDIT_ROTATE;
            mainLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.GONE);

            rotateLayout.setVisibility(View.VISIBLE);
            cutLayout.setVisibility(View.GONE);
            showTitle(StringResources.getString(R.string.tupianxuanzhuan));
            lockPagerForRotate();
        }
    }

    public void enterFreehandMode() {
        if (editState == EDIT_MAIN) {
            editState = EDIT_FREEHAND;
            mainLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            rotateLayout.setVisibility(View.GONE);
            secondText.setVisibility(View.VISIBLE);
            cutLayout.setVisibility(View.GONE);
            secondText.setText(StringResources.getString(R.string.kezhijiezaitupianshangshouxiehui));
            showTitle(StringResources.getString(R.string.shouhui));

            // 加载大图
            pager.setVisibility(View.GONE);
            paintView.setVisibility(View.VISIBLE);
            // The current entry is read as a local file path and decoded at the sample size
            // EditImageUtils computes for it. If that computation throws IOException, the paint
            // view is shown with no new bitmap.
            try {
                String path = imageUrls.get(pager.getCurrentItem());
                int sampleSize = EditImageUtils.calculateSampleSize(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                paintView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notes mode only switches the toolbar and shows a toast. confirmEdit has no branch for this
     * state, so done does nothing here.
     */
    public void enterNotesMode() {
        if (editState == EDIT_MAIN) {
            editState = EDIT_NOTES;
            mainLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            rotateLayout.setVisibility(View.GONE);
            secondText.setVisibility(View.VISIBLE);
            cutLayout.setVisibility(View.GONE);
            secondText.setText(StringResources.getString(R.string.dianjitupian_tianjiazhushidian));
            showTitle(StringResources.getString(R.string.bianjizhushi));

            ToastUtils.showCachedToast((Context) this, StringResources.getString(R.string.kaifazhong));
        }
    }

    /**
     * Hiding both top buttons leaves cancel and done in the second toolbar as the only way out of
     * a sub-tool.
     */
    public void showTitle(String title) {
        topLeftText.setVisibility(View.GONE);
        topRightText.setVisibility(View.GONE);
        titleText.setText(title);
    }

    /**
     * Turns the current page's photo by -90 degrees through its attacher. It does nothing if the
     * fragment is gone or has no attacher.
     */
    public void rotateLeft() {
        WeakReference<ImageDetailFragment> ref = fragmentRefs.get(pager.getCurrentItem());
        if (ref != null) {
            ImageDetailFragment fragment = ref.get();
            if (fragment != null && fragment.getAttacher() != null)
                fragment.getAttacher().setRotationBy(-90);
        }
    }

    /**
     * Same lookup as rotateLeft, but turns the photo by +90 degrees.
     */
    public void rotateRight() {
        WeakReference<ImageDetailFragment> ref = fragmentRefs.get(pager.getCurrentItem());
        if (ref != null) {
            ImageDetailFragment fragment = ref.get();
            if (fragment != null && fragment.getAttacher() != null)
                fragment.getAttacher().setRotationBy(90);
        }
    }

    /**
     * Returns any sub-tool to EDIT_MAIN: restores the top bar and page count, unlocks the pager,
     * then removes the tool's overlay. For crop it also resets the buttons to the square-selected
     * look and releases and drops the editor, so the next startCrop builds a new one.
     */
    public void cancelEdit() {
        topLeftText.setVisibility(View.VISIBLE);
        topRightText.setVisibility(View.VISIBLE);
        titleText.setText((pager.getCurrentItem() + 1) + "/" + imageUrls.size());
        mainLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        unlockPager();

        if (editState == EDIT_CUT) {
            cutFreeButton.setImageResource(R.drawable.photoedit_free_normal);
            cutSquareButton.setImageResource(R.drawable.photoedit_square_focus);
            cropImageView.clear();
            cropImageView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            imageEditor.release();
            imageEditor = null;
        } else if (editState == EDIT_FREEHAND) {

            paintView.clear();
            paintView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
        editState = EDIT_MAIN;

    }

    public void confirmEdit() {
        if (editState == EDIT_CUT) {
            saveCrop();
        } else if (editState == EDIT_ROTATE) {
            saveRotate();
        } else if (editState == EDIT_FREEHAND) {
            saveFreehand();
        }
    }

    public void saveFreehand() {
        // Nothing is written when the paint view has no drawing-cache bitmap. Write failures are
        // swallowed and the tool stays open.
        Bitmap bmp = paintView.getDrawingCache();

        String temp = createTempPath("freehand_");

        if (bmp != null) {

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(temp);
                // PNG is lossless, so the quality value 90 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();

                // replaceImage runs only after the file has been written and closed.
                replaceImage(temp);
            } catch (Exception e) {
                // 保存失败时不做处理
            } finally {
                EditImageUtils.closeQuietly(fos);
            }

        }
    }

    /**
     * Takes the bitmap from the current page fragment and writes it as a new PNG. A missing
     * fragment or bitmap, or a write error, shows a failure toast and leaves rotate mode open.
     */
    public void saveRotate() {
        Bitmap bmp = null;
        WeakReference<ImageDetailFragment> ref = fragmentRefs.get(pager.getCurrentItem());
        if (ref != null) {
            ImageDetailFragment fragment = ref.get();
            if (fragment != null) {
                bmp = fragment.getBitmap();
            }
        }

        String temp = createTempPath("rotate_");
        FileOutputStream fos = null;
        if (bmp != null) {
            try {
                fos = new FileOutputStream(temp);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();

                replaceImage(temp);
            } catch (Exception e) {
                ToastUtils.showShortToast(this, StringResources.getString(R.string.xuanzhuanbaocunshibai));
            } finally {
                EditImageUtils.closeQuietly(fos);
            }

        } else {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.xuanzhuanbaocunshibai));
        }
    }

    public void saveCrop() {
        String temp = createTempPath("crop_");
        // The editor crops the current file into the temp path. It must still exist at this point;
        // replaceImage later releases it through cancelEdit.
        boolean result = imageEditor.saveCrop(imageUrls.get(pager.getCurrentItem()), temp);
        if (result) {
            replaceImage(temp);
        } else {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.jiequshibai));
        }
    }

    /**
     * cancelEdit runs first, so the tool is closed and the state is EDIT_MAIN. The current entry
     * is then swapped for the new file and the adapter rebuilds every page. Example: saving a crop
     * on position 1 of [a, b, c] gives [a, <cache>/crop_<millis>.png, c].
     */
    public void replaceImage(String picPath) {
        try {
            cancelEdit();
            int index = pager.getCurrentItem();
            imageUrls.remove(index);
            imageUrls.add(index, picPath);
            pagerAdapter.setUrls(imageUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds <cache dir>/<prefix><current millis>.png, so prefix "rotate_" gives <cache
     * dir>/rotate_<millis>.png. getExternalCacheDir can return null, and the resulting exception
     * switches to the internal cache dir.
     */
    public String createTempPath(String prefix) {
        String temp;
        try {
            temp = getExternalCacheDir().getAbsolutePath() + "/" + prefix + System.currentTimeMillis() + ".png";
        } catch (Exception e) {
            temp = getCacheDir().getAbsolutePath() + "/" + prefix + System.currentTimeMillis() + ".png";
        }
        return temp;
    }

    /**
     * Locks pager swiping and turns off zoom on the current photo; unlockPager reverses both.
     */
    public void lockPagerForRotate() {
        disablePagerTouch();
        disableImageCrop();
    }

    public void disablePagerTouch() {
        pager.setLocked(true);
    }

    /**
     * Sets the current page's attacher to not zoomable, and does nothing when the fragment or
     * attacher is missing.
     */
    public void disableImageCrop() {
        WeakReference<ImageDetailFragment> ref = fragmentRefs.get(pager.getCurrentItem());
        if (ref != null) {
            ImageDetailFragment fragment = ref.get();
            if (fragment != null && fragment.getAttacher() != null) {
                fragment.getAttacher().setZoomable(false);
            }
        }
    }

    public void unlockPager() {
        enablePagerTouch();
        enableImageCrop();
    }

    public void enablePagerTouch() {
        pager.setLocked(false);
    }

    public void enableImageCrop() {
        WeakReference<ImageDetailFragment> ref = fragmentRefs.get(pager.getCurrentItem());
        if (ref != null) {
            ImageDetailFragment fragment = ref.get();
            if (fragment != null && fragment.getAttacher() != null)
                fragment.getAttacher().setZoomable(true);
        }
    }

    /**
     * Crop works in a separate crop view: the pager is hidden and a new ImageEditor loads the
     * current entry into it.
     */
    public void startCrop() {
        if (editState == EDIT_MAIN) {
            editState = EDIT_CUT;
            mainLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.GONE);

            rotateLayout.setVisibility(View.GONE);
            cutLayout.setVisibility(View.VISIBLE);
            showTitle(StringResources.getString(R.string.tupiancaiqie));

            pager.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            initImageEditor(imageUrls.get(pager.getCurrentItem()));

        }
    }

    /**
     * Highlights the free-crop button. The crop type is set only when an editor exists.
     */
    public void selectFreeCrop() {
        cutFreeButton.setImageResource(R.drawable.photoedit_free_focus);
        cutSquareButton.setImageResource(R.drawable.photoedit_square_normal);
        if (imageEditor != null) {
            // 自由裁切
            imageEditor.setCropType(1);
        }
    }

    public void selectSquareCrop() {
        cutFreeButton.setImageResource(R.drawable.photoedit_free_normal);
        cutSquareButton.setImageResource(R.drawable.photoedit_square_focus);
        if (imageEditor != null) {
            // 正方形裁切
            imageEditor.setCropType(0);
        }
    }

    /**
     * Each call replaces imageEditor with a new one bound to the crop view and uiHandler, then
     * loads the given path into it.
     */
    public void initImageEditor(String text) {
        imageEditor = new ImageEditor(cropImageView, uiHandler);
        imageEditor.load(text);
    }
}
