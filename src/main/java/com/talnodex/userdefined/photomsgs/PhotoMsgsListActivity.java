/*
 * Shows a pull-to-refresh, load-more list of photo messages, each with author, time, text,
 * customer, location and a grid of images that opens a pager at the tapped image. A refresh or
 * load-more gesture calls the presenter, and the presenter answers through onPhotosLoaded,
 * onMorePhotosLoaded or onLoadFailed, each of which posts its work onto the UI handler. Event bus
 * messages of type photo edit the same items list in place: deletions remove matching entries, and
 * other actions merge records by detail id. The adapter holds that very list, so every change is
 * followed by notifyDataSetChanged. Registration with the event bus in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.talnodex.userdefined.photomsgs;

import android.content.Context;
import android.content.Intent;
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
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoMsgsListActivity extends UserTrackActivity implements View.OnClickListener, PhotoPresenter.PhotoView2, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    private PhotoMsgsListActivity.PhotoListAdapter adapter;
    /**
     * Single backing list shared with the adapter; it is cleared and refilled but never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<PhotoMessage> items = new ArrayList();
    private RelativeLayout noDataLayout;
    private ClassicLoadMoreListView listView;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private PhotoPresenter presenter;
    private RelativeLayout startButton;
    /**
     * Read from the launching intent's templateId extra in initViews and passed to every load
     * request.
     */
    private String templateId;
    private String customerId;
    private String employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_msgs_list);
        // Created before any refresh can start, because onRefresh and onLoadMore forward straight
        // to it.
        this.presenter = new PhotoPresenter(this);
        this.initViews();
        // Posted rather than called, so autoRefresh runs on a later pass of the UI thread after
        // the views are set up; autoRefresh in turn fires onRefresh, which requests the first
        // page.
        this.startRefreshDelayed();
        // Needed for onEventMainThread to receive TemplateActionRequest events; the matching
        // unregister in onDestroy keeps the bus from holding the finished activity.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        this.templateId = this.getIntent().getStringExtra("templateId");
        ((TextView)this.findViewById(R.id.top_activity_name)).setText(this.getResources().getString(R.string.photo_info));
        ((TextView)this.findViewById(R.id.top_left_text)).setOnClickListener(this);
        this.refreshLayout = (PtrClassicDefaultFrameLayout)this.findViewById(R.id.listview_ptr);
        this.refreshLayout.setOnRefreshListener(this);
        this.noDataLayout = (RelativeLayout)this.findViewById(R.id.nodata);
        this.listView = (ClassicLoadMoreListView)this.findViewById(R.id.listview);
        ViewGroup searchHeader = (ViewGroup)this.getLayoutInflater().inflate(R.layout.photoinfo_search_head_layout, (ViewGroup)null);
        searchHeader.findViewById(R.id.photo_search).setOnClickListener(this);
        // The search header becomes list position 0, ahead of the adapter's rows.
        this.listView.addHeaderView(searchHeader);
        // Converts 42 dp to pixels for this screen's density before scrolling.
        this.listView.scrollBy(0, DensityUtil.dp2px(this, 42.0F));
        this.adapter = new PhotoMsgsListActivity.PhotoListAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
        // Load-more stays off until a page of exactly 20 rows arrives in onPhotosLoaded or
        // onMorePhotosLoaded.
        this.listView.setHasMore(false);
        this.listView.setOnMoreRefreshListener(this);
        this.startButton = (RelativeLayout)this.findViewById(R.id.start);
        this.startButton.setOnClickListener(this);
    }

    private void startRefreshDelayed() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                PhotoMsgsListActivity.this.refreshLayout.autoRefresh();
            }
        });
    }

    private boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if(i == R.id.start) {
            // Taking a photo needs a camera, so without one the user only gets a toast and nothing
            // is launched.
            if(!this.isCameraAvailable(this)) {
                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_camera_found), Toast.LENGTH_SHORT);
                if(toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {
                ScheduleTemplate schedule = TemplateManager.getInstance().getPhotoTemplate();
                // Without a photo template there is nothing to open, so a toast is shown instead
                // of launching the plugin.
                if(schedule == null) {
                    Toast toast = Toast.makeText(this, this.getResources().getString(R.string.meizhaodaoxiangguanmoban), Toast.LENGTH_SHORT);
                    if(toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                } else {
                    // Opens the photo plugin with the template id and the detail id that
                    // TemplateManager finds for that template.
                    PluginLauncher.launch(this, ApiUrls.buildPluginUrl("photo", schedule.getTemplateId(), TemplateManager.getInstance().findDetailIdByTemplate("photo", schedule.getTemplateId()), true));
                }
            }
        } else if(i == R.id.top_left_text) {
            this.finish();
        } else if(i == R.id.photo_search) {
            PhotoSearchByCustomerAndEmpsActivity.start(this);
        }

    }

    @Override
    public void onPhotosLoaded(final List<PhotoMessage> photos) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh animation first, whatever the result.
                PhotoMsgsListActivity.this.refreshLayout.refreshComplete();
                // A first-page result replaces the whole list rather than merging with it.
                PhotoMsgsListActivity.this.items.clear();
                PhotoMsgsListActivity.this.items.addAll(photos);
                PhotoMsgsListActivity.this.adapter.notifyDataSetChanged();
                if(!PhotoMsgsListActivity.this.items.isEmpty()) {
                    // Page size is 20: a shorter page means the server has no more, so 13 rows
                    // shows the no-more footer, while exactly 20 turns load-more on. An empty
                    // result or one over 20 touches neither, and the footer keeps its previous
                    // state.
                    if(photos.size() < 20) {
                        PhotoMsgsListActivity.this.listView.showNoMore();
                    } else if(photos.size() == 20) {
                        PhotoMsgsListActivity.this.listView.setHasMore(true);
                    }
                }

                // Shows the no-data layout when the replaced list is empty.
                PhotoMsgsListActivity.this.updateEmptyView();
            }
        });
    }

    @Override
    public void onMorePhotosLoaded(final List<PhotoMessage> photos) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator photoIterator = photos.iterator();

                // Appends only photos with a detail id that is not already listed
                while(true) {
                    PhotoMessage photo;
                    do {
                        if(!photoIterator.hasNext()) {
                            // Reached once, after the whole fetched page has been scanned.
                            PhotoMsgsListActivity.this.adapter.notifyDataSetChanged();
                            if(!PhotoMsgsListActivity.this.items.isEmpty()) {
                                // Judged by the size of the fetched page, not by how many rows
                                // were appended, so a full page of 20 duplicates still enables
                                // another load-more.
                                if(photos.size() < 20) {
                                    PhotoMsgsListActivity.this.listView.showNoMore();
                                } else if(photos.size() == 20) {
                                    PhotoMsgsListActivity.this.listView.setHasMore(true);
                                }
                            }

                            return;
                        }

                        photo = (PhotoMessage)photoIterator.next();
                    } while(TextUtils.isEmpty(photo.getTemplateRecord().detailId));

                    Iterator itemIterator = PhotoMsgsListActivity.this.items.iterator();

                    PhotoMessage item;
                    // Linear scan of the current items; a match on detail id ends this loop
                    // without adding, so the photo is dropped as a duplicate.
                    do {
                        if(!itemIterator.hasNext()) {
                            PhotoMsgsListActivity.this.items.add(photo);
                            break;
                        }

                        item = (PhotoMessage)itemIterator.next();
                    } while(!photo.getTemplateRecord().detailId.equals(item.getTemplateRecord().detailId));
                }
            }
        });
    }

    @Override
    public void onLoadFailed(final String message, final boolean stopRefresh) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a caller that sets stopRefresh ends the pull-to-refresh animation; the
                // message toast is shown either way.
                if(stopRefresh) {
                    PhotoMsgsListActivity.this.refreshLayout.refreshComplete();
                }

                Toast t = Toast.makeText(PhotoMsgsListActivity.this, message, Toast.LENGTH_SHORT);
                if(t instanceof Toast) {
                    VdsAgent.showToast(t);
                } else {
                    t.show();
                }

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
    public void onRefresh(PtrFrameLayout frame) {
        // Passes true here and false in onLoadMore; that flag is the only difference between a
        // refresh and a next-page request.
        this.presenter.loadPhotos(this.templateId, this.customerId, this.employeeId, true);
    }

    @Override
    public void onLoadMore() {
        this.presenter.loadPhotos(this.templateId, this.customerId, this.employeeId, false);
    }

    private void updateEmptyView() {
        if(this.items.isEmpty()) {
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name, so the
     * list and views are changed directly without posting to uiHandler.
     */
    public void onEventMainThread(TemplateActionRequest data) {
        // Only photo events are handled; a null type is ignored.
        if(data.type != null && data.type.equals("photo")) {
            List formDetail = data.parseItems(FormDetail.class);
            if(data.isDelete()) {
                // Deletions edit items in place and then recheck the empty view, since the last
                // row may be gone.
                this.removeDeleted(this.items, formDetail);
                this.adapter.notifyDataSetChanged();
                this.updateEmptyView();
            } else {
                if(data.isAdd()) {
                    Logger.log("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\u589e\u52a0\u4e00\u4e2a");
                }

                if(data.isUpdate()) {
                    Logger.log("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\u66f4\u65b0\u4e00\u4e2a");
                }

                // mergeTemplates is called with isLast false and so skips updateEmptyView; the
                // no-data layout is hidden here instead when records arrive into an empty list.
                if(this.items.isEmpty() && !formDetail.isEmpty()) {
                    this.noDataLayout.setVisibility(View.GONE);
                }

                // false marks this as an event rather than a fetched page, so the footer and empty
                // view are left alone inside mergeTemplates.
                this.mergeTemplates(formDetail, false);
            }

        }
    }

    private void mergeTemplates(List<FormDetail> newItems, boolean isLast) {
        // Works on FormDetail records so that new records can replace old ones at their positions,
        // then wraps the result back into PhotoMessage objects.
        ArrayList allItems = new ArrayList();

        FormDetail formDetail;
        for(Iterator itemIterator = this.items.iterator(); itemIterator.hasNext(); allItems.add(formDetail)) {
            PhotoMessage m = (PhotoMessage)itemIterator.next();
            formDetail = m.getTemplateRecord();
        }

        Iterator newItemIterator = newItems.iterator();

        while(newItemIterator.hasNext()) {
            FormDetail schedule = (FormDetail)newItemIterator.next();
            // Records with no detail id, the drafts, and records of other template types are
            // skipped.
            if(!TextUtils.isEmpty(schedule.detailId) && schedule.templateType.equals("photo")) {
                this.addOrReplaceDetail(allItems, schedule);
            }
        }

        // Normalized only after all additions; any entry that is null afterwards is dropped in the
        // loop below.
        DailyItemHelper.normalize(allItems);
        List mergedMessages = new ArrayList();
        Iterator allItemIterator = allItems.iterator();

        while(allItemIterator.hasNext()) {
            FormDetail schedule = (FormDetail)allItemIterator.next();
            if(schedule != null) {
                mergedMessages.add(new PhotoMessage(schedule));
            }
        }

        // Swapped into the same list object the adapter holds, then the adapter is told to redraw.
        this.items.clear();
        this.items.addAll(mergedMessages);
        this.adapter.notifyDataSetChanged();
        // The footer is only set for a page (isLast); an event's item list says nothing of the
        // pages left on the server, so events leave it as it was.
        if(isLast && newItems.size() < 20) {
            this.listView.showNoMore();
        } else if(isLast) {
            this.listView.setHasMore(true);
        }

        if(isLast) {
            this.updateEmptyView();
        }

    }

    private void addOrReplaceDetail(List<FormDetail> items, FormDetail newItem) {
        // The position found among the helpers is used directly on items, so toHelpers must give
        // one helper per record in the same order; what counts as a match is DailyItemHelper
        // equality.
        List helpers = DailyItemHelper.toHelpers(items);
        DailyItemHelper helper = new DailyItemHelper(newItem);
        int index = helpers.indexOf(helper);
        // No match appends at the end; a match replaces at the same position, so [A, B, C] with B'
        // matching B gives [A, B', C].
        if(index == -1) {
            items.add(newItem);
        } else {
            items.remove(index);
            items.add(index, newItem);
        }

    }

    // Drafts (no detail id) are matched by id, saved records by detail id
    private void removeDeleted(List<PhotoMessage> items, List<FormDetail> deletedItems) {
        if(deletedItems != null && !deletedItems.isEmpty()) {
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                PhotoMessage item = (PhotoMessage)iterator.next();
                Iterator deletedIterator = deletedItems.iterator();

                // Each current item is checked against every deleted record until one matches.
                while(deletedIterator.hasNext()) {
                    FormDetail deleteItem = (FormDetail)deletedIterator.next();
                    if(TextUtils.isEmpty(deleteItem.detailId)) {
                        Logger.log("PhotoMsgsListActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\u5220\u9664\u4e00\u4e2a\u8349\u7a3f");
                        if(deleteItem.id.equals(item.getTemplateRecord().id)) {
                            iterator.remove();
                            // break stops after one removal; a second iterator.remove for a later
                            // match on the same item would throw IllegalStateException.
                            break;
                        }
                    } else if(deleteItem.detailId.equals(item.getTemplateRecord().detailId)) {
                        iterator.remove();
                        // Same reason as above: one item is removed at most once.
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds each PhotoMessage to a row and nests a GridView of that message's image urls.
     */
    public class PhotoListAdapter extends BaseAdapter {
        private Context context;
        private List<PhotoMessage> items;
        /**
         * One listener shared by every row's grid; it reads the url list from the grid's tag, set
         * in getView, and opens ImagePagerActivity at the tapped cell.
         */
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                intent.setClass(PhotoMsgsListActivity.PhotoListAdapter.this.context, ImagePagerActivity.class);
                List urls = (List)parent.getTag();
                // Copied into a String array because that is what the image_urls extra carries.
                String[] urlArray = new String[urls.size()];

                for(int i = 0; i < urlArray.length; ++i) {
                    urlArray[i] = (String)urls.get(i);
                }

                intent.putExtra("image_urls", urlArray);
                // The grid position equals the index in the url list, so the pager opens on the
                // tapped image.
                intent.putExtra("image_index", position);
                PhotoListAdapter.this.context.startActivity(intent);
            }
        };

        public PhotoListAdapter(Context context, List<PhotoMessage> items) {
            this.context = context;
            // Keeps the caller's list itself, so edits made by the activity show after
            // notifyDataSetChanged.
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoMsgsListActivity.PhotoListAdapter.ItemViewHolder holder;
            // Row views are recycled: children are looked up once on inflation, and later binds
            // reuse the holder from the view's tag.
            if(convertView == null) {
                convertView = View.inflate(this.context, R.layout.photoinfo_item_new, (ViewGroup)null);
                holder = new PhotoMsgsListActivity.PhotoListAdapter.ItemViewHolder();
                holder.headImage = (ImageView)convertView.findViewById(R.id.head);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                holder.timeView = (TextView)convertView.findViewById(R.id.time);
                holder.contentView = (TextView)convertView.findViewById(R.id.content);
                holder.customerView = (TextView)convertView.findViewById(R.id.customer);
                holder.locationView = (TextView)convertView.findViewById(R.id.location);
                holder.photoGrid = (GridView)convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            } else {
                holder = (PhotoMsgsListActivity.PhotoListAdapter.ItemViewHolder)convertView.getTag();
            }

            PhotoMessage item = this.items.get(position);
            GlideHelper.with(this.context).load(item.getHeadUrl()).circle().placeholder(item.getDefaultHeadUrl()).into(holder.headImage);
            FormDetail record = item.getTemplateRecord();
            // A draft with no detail id may lack an author name, so the signed-in user's name is
            // shown in that case; saved records show empName as it is.
            if(TextUtils.isEmpty(record.detailId)) {
                holder.nameView.setText(TextUtils.isEmpty(record.empName)?UserInfo.getUserInfo().getName():record.empName);
            } else {
                holder.nameView.setText(record.empName);
            }

            holder.timeView.setText(item.getTime());
            // Rows are recycled, so visibility is set both ways on each bind rather than only
            // hidden.
            if(TextUtils.isEmpty(item.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(item.getContent());
            }

            holder.customerView.setText(item.getCustomer());
            holder.locationView.setText(item.getLocation());
            // The tag and click listener are set only for rows that have images, and a fresh grid
            // adapter is made on each bind over that row's url list.
            if(item.getImages().isEmpty()) {
                holder.photoGrid.setVisibility(View.GONE);
            } else {
                holder.photoGrid.setTag(item.getImages());
                holder.photoGrid.setOnItemClickListener(this.itemClickListener);
                holder.photoGrid.setVisibility(View.VISIBLE);
                PhotoMsgsListActivity.PhotoListAdapter.ImageGridAdapter imageGridAdapter = new PhotoMsgsListActivity.PhotoListAdapter.ImageGridAdapter(this.context, item.getImages());
                holder.photoGrid.setAdapter(imageGridAdapter);
            }

            return convertView;
        }

        /**
         * Shows one cell per url, loading each image through GlideHelper into a recycled cell.
         */
        private class ImageGridAdapter extends BaseAdapter {
            private Context context;
            private List<String> urls;

            public ImageGridAdapter(Context context, List<String> urls) {
                this.context = context;
                this.urls = urls;
            }

            @Override
            public int getCount() {
                return this.urls.size();
            }

            @Override
            public Object getItem(int position) {
                return this.urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PhotoMsgsListActivity.PhotoListAdapter.ImageGridAdapter.ImageViewHolder holder;
                // Same recycling as the row adapter: inflate and look up the image view once, then
                // reuse it from the tag.
                if(convertView == null) {
                    convertView = View.inflate(this.context, R.layout.photoinfo_img_item, (ViewGroup)null);
                    holder = new PhotoMsgsListActivity.PhotoListAdapter.ImageGridAdapter.ImageViewHolder();
                    holder.imageView = (ImageView)convertView.findViewById(R.id.img);
                    convertView.setTag(holder);
                } else {
                    holder = (PhotoMsgsListActivity.PhotoListAdapter.ImageGridAdapter.ImageViewHolder)convertView.getTag();
                }

                GlideHelper.with(this.context).load(this.urls.get(position)).into(holder.imageView);
                return convertView;
            }

            class ImageViewHolder {
                private ImageView imageView;
            }
        }

        /**
         * Caches a row's child views so getView avoids findViewById on recycled rows.
         */
        class ItemViewHolder {
            private ImageView headImage;
            private TextView nameView;
            private TextView timeView;
            private TextView contentView;
            private TextView customerView;
            private TextView locationView;
            private GridView photoGrid;
        }
    }
}
