package com.talnodex.userdefined.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.notice.model.Notice;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 公告列表
 */
public class NoticeActivity extends UserTrackActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDataHandler.MessageListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

	private ClassicLoadMoreListView listView;
	private PtrClassicDefaultFrameLayout refreshLayout;
	private RelativeLayout noDataView;
	private ServerUpdatingView serverUpdatingView;
	private NoticeAdapter adapter;

	private List<Notice> notices = new ArrayList<>();
	private NoticeManager presenter;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		presenter = new NoticeManager(uiHandler);
		initViews();
		EventBus.getDefault().register(this);
		// Posted so the pull-to-refresh starts after onCreate returns and the views are in place.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				autoRefresh();
			}
		});
		CardManager.markCardsReadByType("work",5);
		EventBus.getDefault().post(new SmartMessageEvent(2));
	}

	private void initViews() {
		findViewById(R.id.top_left_text).setOnClickListener(this);
		TextView rightView = (TextView) findViewById(R.id.top_right_text);
		rightView.setText(StringResources.getString(R.string.fagonggao));
		rightView.setOnClickListener(this);
		if (!AuthorityManager.getInstance().isAuthorized("F_ANNOUNCEMENT", "CREATE")) {
			// INVISIBLE rather than GONE keeps the bar layout the same when the user may not
			// create notices.
			rightView.setVisibility(View.INVISIBLE);
		}
		((TextView) findViewById(R.id.top_activity_name)).setText( StringResources.getString(R.string.gonggao));
		refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
		refreshLayout.setOnRefreshListener(this);
		noDataView = (RelativeLayout) findViewById(R.id.nodata);
		listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
		listView.setOnMoreRefreshListener(this);
		listView.setHasMore(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				// The row position indexes notices directly, so the adapter must show the same
				// list in the same order.
				intent.putExtra("detailId", notices.get(i).noticeId);
				startActivity(intent);
			}
		});
		adapter = new NoticeAdapter(this, notices, R.layout.notice_item);
		listView.setAdapter(adapter);

		// 服务器正在升级页面
		serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
		serverUpdatingView.setRefreshEnable(false);
	}

	private void autoRefresh() {
		refreshLayout.autoRefresh();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			if(WorkPermissionUtils.isModuleUpdating("M_ANNOUNCEMENT")) {
				WorkPermissionUtils.showServerUpdating(this);
			} else {
				startActivity(new Intent(this, SendNoticeActivity.class));
			}
		}
	}

	@Override
	public <T> void onMessage(T data) {

	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onLoadMore() {
		// loading keeps refresh and load-more from running at the same time.
		if (!loading) {
			loading = true;
			presenter.loadMoreNotices();
		}
	}

	@Override
	public void onScrollStarted() {

	}

	@Override
	public void onScrollIdle() {

	}

	@Override
	public void onRefresh(PtrFrameLayout frame) {
		if (!loading) {
			loading = true;
			presenter.refreshNotices();
		}
	}

	/**
	 * Re-sorts the whole list with Notice's own ordering after appending, so rows never keep
	 * arrival order. A null list only re-sorts and redraws.
	 */
	private void addNotices(List<Notice> list) {
		if (list != null) {
			notices.addAll(list);
		}
		Collections.sort(notices);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Results arrive on the UI handler; each finished case clears loading so the next pull or
	 * load-more can start.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			// first page loaded
			case 5: {
				loading = false;
				refreshLayout.refreshComplete();
				notices.clear();
				addNotices((List<Notice>) msg.obj);
				adapter.notifyDataSetChanged();
				// A page shorter than 20 is taken as the last one: 12 notices shows "no more",
				// exactly 20 enables another load-more.
				if (((List<Notice>) msg.obj).size() < 20) {
					listView.showNoMore();
				} else {
					listView.setHasMore(true);
				}
				updateEmptyView();
			}
			break;

			// next page loaded
			case 6: {
				loading = false;
				List<Notice> data = (List<Notice>) msg.obj;
				addNotices(data);
				adapter.notifyDataSetChanged();
				if (data.size() < 20) {
					listView.showNoMore();
				} else {
					listView.setHasMore(true);
				}
			}
			break;

			// refresh failed
			case 9: {
				loading = false;
				refreshLayout.refreshComplete();
				updateEmptyView();
			}
			break;

			// loading the next page failed
			case 10: {
				loading = false;
				listView.setHasMore(true);
			}
			break;
			// service error
			case 18: {
				if(WorkPermissionUtils.isModuleUpdating("M_ANNOUNCEMENT")) {
					serverUpdatingView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					loading = false;
					Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
				}
			} break;

			default:
				break;
		}
	}

	private void updateEmptyView() {
		if (notices.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusObject object) {
		Notice notice = (Notice) object.getObj();
		if (14 == object.getType()) {
			// copy the new receiver and read state onto the listed notice
			for (Notice n : notices) {
				if (n.noticeId.equals(notice.noticeId)) {
					n.receiverInfo = notice.receiverInfo;
					n.msgStatus = notice.msgStatus;
				}
			}
			// Passes null so the edited notices are only re-sorted and redrawn.
			addNotices(null);
		} else if(16 == object.getType()){
			// drop the notice from the list
			for (Notice n : notices) {
				// Returns right after the remove because further iteration of a list modified in a
				// for-each would throw ConcurrentModificationException.
				if (n.noticeId.equals(notice.noticeId)) {
					notices.remove(n);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} else if(12 == object.getType()){
			// Unlike onRefresh, this neither checks nor sets loading.
			presenter.refreshNotices();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate.
		EventBus.getDefault().unregister(this);
	}

	private class NoticeAdapter extends BaseListAdapter<Notice> {

		public NoticeAdapter(Context context, List<Notice> data, int res) {
			super(context, data, res);
		}

		@Override
		public void convert(ViewHolder holder, Notice item) {
			holder.setText(R.id.title, item.title);
			holder.setText(R.id.time, DateUtil.formatMillis(item.createon, "yyyy年MM月dd日 HH:mm"));
			// Rows are recycled, so both branches must set every status view they use.
			if (item.isSent) {
				holder.setVisible(R.id.show_detail_unread, false);
				holder.setVisible(R.id.show_detail_read, false);

				int unRead = 0;
				int read = 0;
				// Any status other than "20" counts as read; a null receiver list leaves unRead at
				// 0 and shows all_read.
				if (item.receiverInfo != null) {
					for (Notice.NoticeReceiver i : item.receiverInfo) {
						if ("20".equals(i.msgStatus)) {
							unRead++;
						} else {
							read++;
						}
					}
				}

				if (unRead == 0) {
					holder.setVisible(R.id.all_read, true);
					holder.setVisible(R.id.part_read, false);
				} else {
					holder.setVisible(R.id.all_read, false);
					holder.setVisible(R.id.part_read, true);

					String tips;
					// For 2 read and 1 unread this gives "2" + renyidu + " | 1" + renweidu.
					tips = read + StringResources.getString(R.string.renyidu) + " | " + unRead + StringResources.getString(R.string.renweidu);
					holder.setText(R.id.part_read, tips);
				}
// My received
			} else {
				holder.setVisible(R.id.all_read, false);
				holder.setVisible(R.id.part_read, false);
				// Only "20" marks a received notice as unread.
				boolean isUnread = "20".equals(item.msgStatus);
				holder.getConvertView().findViewById(R.id.show_detail_unread).setVisibility(isUnread ? View.VISIBLE : View.GONE);
				holder.getConvertView().findViewById(R.id.show_detail_read).setVisibility(isUnread ? View.GONE : View.VISIBLE);
			}

			ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.image);
			// With no images the URL stays empty and the placeholder is what shows.
			String url = "";
			if (!item.images.isEmpty()) {
				url = ApiUrls.getFileUrl(item.images.get(0).filePath);
			}
			GlideHelper.with(context).load(url).placeholder(R.drawable.notice_default_img).into(imageView);
		}
	}
}
