/*
 * Shows a pull-to-refresh, load-more list of photo messages, filtered by the customerCode,
 * userCode or detailId passed in the launching intent. A refresh or load-more asks PhotoPresenter
 * for data. The presenter answers through onPhotosLoaded, onMorePhotosLoaded or onLoadFailed, and
 * each of these posts onto uiHandler before touching the views. All paths, including the template
 * action events that add, update or delete records, edit the one photoList that the adapter holds
 * by reference, then notify the adapter. Each row carries a nested image grid, and tapping an
 * image opens ImagePagerActivity with every URL of that row.
 */
package com.talnodex.userdefined.photomsgs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.log.Logger;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.daily.model.DailyItemHelper;
import com.talnodex.userdefined.photomsgs.model.PhotoMessage;
import com.talnodex.userdefined.photomsgs.presenter.PhotoPresenter;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the presenter's view, the list's load-more listener and the header's refresh listener,
 * so every loading path runs through methods of this class.
 */
public class PhotoMsgsSearchListActivity extends UserTrackActivity implements View.OnClickListener, PhotoPresenter.PhotoView2, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    private ClassicLoadMoreListView listView;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout startButton;
    private PhotoMsgAdapter adapter;
    /**
     * Shared with PhotoMsgAdapter as the same list object, so it is cleared and refilled in place
     * and never reassigned; every change must be followed by notifyDataSetChanged.
     */
    private List<PhotoMessage> photoList = new ArrayList<>();
    private PhotoPresenter presenter;
    /**
     * The filters sent with each page request; onActivityResult may replace customerCode and
     * userCode later, while detailId stays as the intent gave it.
     */
    private String customerCode;
    private String userCode;
    /**
     * A non-empty detailId switches refresh from paged loading to loading one record through the
     * photo template.
     */
    private String detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_msgs_search_list);

        // Built before initViews and autoRefresh because the refresh triggered there calls
        // straight into the presenter.
        presenter = new PhotoPresenter(this);

        // initViews must run first: it reads the intent filters and assigns refreshLayout, which
        // autoRefresh dereferences.
        initViews();
        autoRefresh();
    }

    private void initViews() {
        customerCode = getIntent().getStringExtra("customerCode");
        userCode = getIntent().getStringExtra("userCode");
        detailId = getIntent().getStringExtra("detailId");

        TextView txtTitle = (TextView) findViewById(R.id.top_activity_name);
        txtTitle.setText(getResources().getString(R.string.photo_info));

        TextView addBtn = (TextView) findViewById(R.id.top_left_text);
        addBtn.setOnClickListener(this);
        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        refreshLayout.setOnRefreshListener(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.nodata);

        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        adapter = new PhotoMsgAdapter(PhotoMsgsSearchListActivity.this, photoList);
        listView.setAdapter(adapter);
        // Load-more stays off until a first page of exactly 20 results turns it on in
        // onPhotosLoaded.
        listView.setHasMore(false);
        listView.setOnMoreRefreshListener(this);

        startButton = (RelativeLayout) findViewById(R.id.start);
        startButton.setOnClickListener(this);
        // Hidden from the start, although onClick still handles this view if it is ever shown.
        startButton.setVisibility(View.GONE);
    }

    private void autoRefresh() {
        // Posted rather than called directly, so the refresh header starts its automatic refresh
        // after onCreate has returned and the layout is in place.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private boolean hasCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result data replaces the filters and refreshes again; a null
        // data intent keeps the current filters and list.
        if (requestCode == 1 && data != null) {
            customerCode = data.getStringExtra("customerCode");
            userCode = data.getStringExtra("userCode");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The camera check comes first and returns with a toast; with a camera, the plugin opens
        // only when a photo template exists, and with none the tap does nothing.
        if (id == R.id.start) {
            if (!hasCamera(PhotoMsgsSearchListActivity.this)) {
                Toast toast = Toast.makeText(PhotoMsgsSearchListActivity.this,
                        getResources().getString(R.string.no_camera_found),
                        Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
            ScheduleTemplate templateTable = TemplateManager.getInstance().getPhotoTemplate();
            if (templateTable != null) {
                PluginLauncher.launch(this, ApiUrls.buildUrl("photo", templateTable.getTemplateId(), TemplateManager.getInstance().findDetailIdByTemplate("photo", templateTable.getTemplateId()), true));
            }
        } else if (id == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void onPhotosLoaded(final List<PhotoMessage> photos) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the header animation before the list is swapped, whatever the result size.
                refreshLayout.refreshComplete();
                photoList.clear();
                photoList.addAll(photos);
                adapter.notifyDataSetChanged();

                if (!photoList.isEmpty()) {
                    if (photos.size() < 20) {
                        listView.showNoMore();
                    } else if (photos.size() == 20) {
                        listView.setHasMore(true);
                    }
                }
                updateEmptyView();
            }
        });
    }

    @Override
    public void onMorePhotosLoaded(final List<PhotoMessage> photos) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PhotoMessage ss : photos) {
                    if (!TextUtils.isEmpty(ss.getTemplateRecord().detailId)) {
                        boolean flag = false;
                        for (PhotoMessage pm : photoList) {
                            if (ss.getTemplateRecord().detailId.equals(pm.getTemplateRecord().detailId)) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            photoList.add(ss);
                        }
                    }
                }
                // The empty view is not updated here, since appending can only leave a non-empty
                // list non-empty.
                adapter.notifyDataSetChanged();

                if (!photoList.isEmpty()) {
                    if (photos.size() < 20) {
                        listView.showNoMore();
                    } else if (photos.size() == 20) {
                        listView.setHasMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadFailed(final String msg, final boolean stopLoad) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stopLoad) {
                    refreshLayout.refreshComplete();
                }

                Toast toast = Toast.makeText(PhotoMsgsSearchListActivity.this,
                        msg,
                        Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        });
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Without a detailId the first page is loaded with the current filters and true as the
        // last argument. With one, the photo template's id is needed to load that single record.
        // If no template exists, the header is stopped and a toast is shown instead.
        if (TextUtils.isEmpty(detailId)) {
            presenter.loadPhotos("", customerCode, userCode, true);
        } else {
            ScheduleTemplate templateTable = TemplateManager.getInstance().getPhotoTemplate();
            if (templateTable == null) {
                refreshLayout.refreshComplete();
                Toast toast = Toast.makeText(PhotoMsgsSearchListActivity.this,
                        getResources().getString(R.string.meizhaodaoxiangguanmoban),
                        Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                presenter.loadPhotoDetail(detailId, templateTable.getTemplateId());
            }
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadPhotos("", customerCode, userCode, false);
    }

    /**
     * Called after full replacements and deletions, where the list can change between empty and
     * non-empty.
     */
    private void updateEmptyView() {
        if (photoList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each PhotoMessage to a row of head image, name, time, content, customer, location and
     * an image grid, reading from the list it was given by reference.
     */
    public class PhotoMsgAdapter extends BaseAdapter {
        private Context context;
        private List<PhotoMessage> items;
        /**
         * One listener is shared by every row's grid. It learns which row was tapped from the URL
         * list that getView stores as the grid's tag, so that tag must be set before the listener
         * is attached.
         */
        private AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                intent.setClass(context, ImagePagerActivity.class);
                List<String> urls = (List<String>) parent.getTag();
                // Copied into a String array because the pager receives the URLs as an array
                // extra.
                String[] imgUrls = new String[urls.size()];
                for (int i = 0; i < imgUrls.length; i++) {
                    imgUrls[i] = urls.get(i);
                }
                intent.putExtra("image_urls", imgUrls);
                // The tapped cell's position doubles as the index of the image to show first.
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        };

        public PhotoMsgAdapter(Context context, List<PhotoMessage> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a fresh row inflates and caches its child views in the tag, and
            // a recycled row reuses them, so every field below must be set on each bind.
            ItemHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.photoinfo_item_new, null);

                holder = new ItemHolder();
                holder.headImage = (ImageView) convertView.findViewById(R.id.head);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.timeText = (TextView) convertView.findViewById(R.id.time);
                holder.contentText = (TextView) convertView.findViewById(R.id.content);
                holder.customerText = (TextView) convertView.findViewById(R.id.customer);
                holder.locationText = (TextView) convertView.findViewById(R.id.location);
                holder.imageGrid = (GridView) convertView.findViewById(R.id.gridview);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            PhotoMessage photoMessage = items.get(position);

            // Bound to the application context, cropped to a circle, with the message's default
            // head URL as the placeholder.
            GlideHelper.with(PhotoMsgsSearchListActivity.this.getApplicationContext())
                    .load(photoMessage.getHeadUrl())
                    .asCircle()
                    .placeholder(photoMessage.getDefaultHeadUrl())
                    .into(holder.headImage);

            FormDetail template = photoMessage.getTemplateRecord();
            // Records without a detailId fall back to the current user's name when empName is
            // empty; records with a detailId show empName as is.
            if (TextUtils.isEmpty(template.detailId)) {
                holder.nameText.setText(TextUtils.isEmpty(template.empName) ? UserInfo.getUserInfo().getName() : template.empName);
            } else {
                holder.nameText.setText(template.empName);
            }

            holder.timeText.setText(photoMessage.getTime());

            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state.
            if (TextUtils.isEmpty(photoMessage.getContent())) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(photoMessage.getContent());
            }

            holder.customerText.setText(photoMessage.getCustomer());
            holder.locationText.setText(photoMessage.getLocation());

            // A grid with images gets its tag, the shared listener and a new ImageGridAdapter on
            // every bind; a grid without images is only hidden.
            if (photoMessage.getImages().isEmpty()) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setTag(photoMessage.getImages());
                holder.imageGrid.setOnItemClickListener(imageClickListener);
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.imageGrid.setAdapter(new ImageGridAdapter(context, photoMessage.getImages()));
            }

            return convertView;
        }

        /**
         * Shows one row's image URLs as grid cells, loading each cell with GlideHelper and reusing
         * cell views through ImageHolder.
         */
        private class ImageGridAdapter extends BaseAdapter {
            private Context context;
            private List<String> urls;

            public ImageGridAdapter(Context context, List<String> items) {
                this.context = context;
                this.urls = items;
            }

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageHolder holder = null;

                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.photoinfo_img_item, null);

                    holder = new ImageHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.img);

                    convertView.setTag(holder);
                } else {
                    holder = (ImageHolder) convertView.getTag();
                }
                GlideHelper.with(context)
                        .load(urls.get(position))
                        .into(holder.imageView);

                return convertView;
            }

            class ImageHolder {
                private ImageView imageView;
            }
        }

        class ItemHolder {
            private ImageView headImage;
            private TextView nameText;
            private TextView timeText;
            private TextView contentText;
            private TextView customerText;
            private TextView locationText;
            private GridView imageGrid;
        }
    }

    /**
     * Handles template action events of type "photo" only. A delete removes matching rows and
     * rechecks the empty view. An add or update merges the records into the list. Because that
     * merge passes hasNoData as false and so never updates the empty view, the empty view is
     * hidden here first when records arrive into an empty list.
     */
    public void onEventMainThread(TemplateActionRequest actionRequest) {
        if (actionRequest.type != null && actionRequest.type.equals("photo")) {
            List<FormDetail> templateTables = actionRequest.parseItems(FormDetail.class);
            if (actionRequest.isDelete()) {
                removeMatchingItems(photoList, templateTables);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            } else {
                if (actionRequest.isAdd()) Logger.debug("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~增加一个");
                if (actionRequest.isUpdate()) Logger.debug("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~更新一个");

                if (photoList.isEmpty() && !templateTables.isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);
                }
                mergeTemplates(templateTables, false);
            }
        }
    }

    /**
     * Rebuilds the list from its FormDetail records. Each incoming record whose templateType is
     * "photo" replaces its match or is appended, then the set is sorted with DailyItemHelper.sort.
     * Every non-null record is wrapped back into a new PhotoMessage. Paging and the empty view are
     * touched only when hasNoData is true.
     */
    private void mergeTemplates(List<FormDetail> newList, boolean hasNoData) {
        List<FormDetail> templateTablesList = new ArrayList<FormDetail>();
        for (PhotoMessage task : photoList) {
            templateTablesList.add(task.getTemplateRecord());
        }

        for (FormDetail templateTable : newList) {
            if (templateTable.templateType.equals("photo")) {
                upsertTemplate(templateTablesList, templateTable);
            }
        }
        DailyItemHelper.sort(templateTablesList);

        List<PhotoMessage> list = new ArrayList<>();
        for (FormDetail table : templateTablesList) {
            // Null entries are dropped here instead of becoming rows.
            if (table != null) list.add(new PhotoMessage(table));
        }
        photoList.clear();
        photoList.addAll(list);
        adapter.notifyDataSetChanged();

        // The 20 threshold is checked against the incoming records, not the list size. A merge
        // without hasNoData leaves the paging as it is.
        if (hasNoData && newList.size() < 20) {
            listView.showNoMore();
        } else if (hasNoData) {
            listView.setHasMore(true);
        }

        if (hasNoData) updateEmptyView();
    }

    /**
     * Updates a record in place or adds it. A replaced record keeps its index, and a new one is
     * appended before the later sort.
     */
    private void upsertTemplate(List<FormDetail> templatesList, FormDetail templateTable) {
        // Rewrapped on every call, so records appended by earlier calls in the same merge are
        // matched too.
        List<DailyItemHelper> helpers = DailyItemHelper.wrap(templatesList);
        DailyItemHelper helper = new DailyItemHelper(templateTable);
        // A match is decided by DailyItemHelper equality, not by object identity.
        int index = helpers.indexOf(helper);
        if (index == -1) {
            templatesList.add(templateTable);
        } else {
            templatesList.remove(index);
            templatesList.add(index, templateTable);
        }
    }

    /**
     * Removes each listed message that matches any incoming record, leaving at most one removal
     * per message. An incoming record with an empty detailId matches on id; any other record
     * matches on detailId. Removal goes through the iterator so the list can shrink while it is
     * being walked.
     */
    private void removeMatchingItems(List<PhotoMessage> templateList, List<FormDetail> inTemplates) {
        // A null or empty incoming list changes nothing.
        if (inTemplates == null || inTemplates.isEmpty()) {
            return;
        }

        Iterator<PhotoMessage> iterator = templateList.iterator();
        while (iterator.hasNext()) {
            PhotoMessage task = iterator.next();
            for (FormDetail tt : inTemplates) {
                if (TextUtils.isEmpty(tt.detailId)) {
                    Logger.debug("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~删除一个草稿");
                    if (tt.id.equals(task.getTemplateRecord().id)) {
                        iterator.remove();
                        break;
                    }
                } else {
                    if (tt.detailId.equals(task.getTemplateRecord().detailId)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
}
