/*
 * Shows a chat's shared pictures, files, links and videos in a grid with sticky headers, and acts
 * as the screen that ChatFilePresenter drives. The caller's chat id and group flag arrive as
 * intent extras, and a launch without a chat id is rejected. initData builds the presenter and one
 * list that is shared with the adapter, and initViews then binds the views and sets that adapter,
 * so initData has to run first. initListeners starts the first load. A swipe asks for older files,
 * and a matching MessageEvent reloads everything. A tap passes the item id to presenter.openItem,
 * which calls back one of the open methods.
 */
package com.talnodex.im.chatfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.dao.LinkBean;
import com.talnodex.im.LinkCardFactory;
import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.activity.FileMessageDetailActivity;
import com.talnodex.im.view.activity.ImageMessageDetailActivity;
import com.talnodex.im.view.activity.VideoMessageDetailActivity;
import com.talnodex.messages.MessageEvent;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.stickygridheaders.StickyGridHeadersGridView;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ChatFileActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ChatFileContract.ChatFileView {
    @BindView(R.id.gv_files)
    StickyGridHeadersGridView gvFiles;
    @BindView(R.id.srl_refresh_container)
    SwipeRefreshLayout srlRefreshContainer;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    /**
     * The same list instance is handed to FileGridAdapter, so showFiles refills it in place and
     * the adapter sees the new items after notifyDataSetChanged.
     */
    private List<ChatFile> chatFiles;
    private FileGridAdapter adapter;
    private LoadingDialog loadingDialog;
    private ChatFilePresenter presenter;
    private Context context;
    private String chatId;
    private boolean isGroup;
    private Activity activity;

    /**
     * The chat id and group flag travel as the "chat_id" and "is_group" extras, which initData and
     * isValidLaunch read back.
     */
    public static void launch(Activity activity, String chatId, boolean isGroup) {
        Intent intent = new Intent();
        intent.putExtra("chat_id", chatId);
        intent.putExtra("is_group", isGroup);
        intent.setClass(activity.getApplicationContext(), ChatFileActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        chatId = intent.getStringExtra("chat_id");
        // A missing "is_group" extra counts as a one-to-one chat.
        isGroup = intent.getBooleanExtra("is_group", false);
        activity = this;
        context = getApplicationContext();
        presenter = new ChatFilePresenter(this, chatId, isGroup);
        chatFiles = new ArrayList<>();
        adapter = new FileGridAdapter(context, chatFiles);
        // Registration lets onEvent receive MessageEvent posts, and onDestroy unregisters it
        // again.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isValidLaunch(Bundle savedInstanceState) {
        String chatId = getIntent().getStringExtra("chat_id");
        // A missing or empty chat id gives false, since every later load needs it.
        return !TextUtils.isEmpty(chatId);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_chat_file);
        ButterKnife.bind(this);
        srlRefreshContainer.setOnRefreshListener(this);
        gvFiles.setAdapter(adapter);
        gvFiles.setOnItemClickListener(this);
    }

    @Override
    public void initListeners() {
        // presenter.refresh loads the first page and then always goes on to the latest page.
        presenter.refresh();
    }

    /**
     * Only action 1 for this conversation triggers a full reload through initListeners. Other
     * actions, and events from other chats, are ignored.
     */
    public void onEvent(MessageEvent event) {
        if (event.getAction() == 1 && TextUtils.equals(event.getConverstaionId(), chatId)) {
            initListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.refresh2();
        }
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        presenter.goBack();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture asks for older files through loadMore; it does not reload from
        // scratch.
        presenter.loadMore();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused. If it is already showing, it is dismissed and
        // shown again, so at most one instance is on screen.
        if (isAlive()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showEmpty() {
        // The swipe container is hidden as well, so the empty state offers no pull gesture.
        srlRefreshContainer.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFiles(List<ChatFile> chatFiles) {
        llEmptyView.setVisibility(View.GONE);
        srlRefreshContainer.setVisibility(View.VISIBLE);
        // The presenter passes its own separate list, so clearing this one does not empty the
        // argument before addAll copies it.
        this.chatFiles.clear();
        this.chatFiles.addAll(chatFiles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToPosition(int position) {
        // The adapter is rebuilt over the same list before setSelection. For example, the
        // presenter passes size minus 1 to land on the newest file.
        adapter = new FileGridAdapter(context, chatFiles);
        gvFiles.setAdapter(adapter);
        gvFiles.setSelection(position);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    @Override
    public void stopRefresh() {
        srlRefreshContainer.setRefreshing(false);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // getItemId returns the position, so id is an index into the presenter's list, which
        // matches this one after showFiles. Negative ids are ignored.
        if (id >= 0) {
            presenter.openItem(id);
        }
    }

    @Override
    public void openFileDetail(ChatFile chatFile) {
        FileMessageDetailActivity.start(activity, (EMMessage) chatFile.getMessage());
    }

    @Override
    public void openImageDetail(ChatFile chatFile) {
        ImageMessageDetailActivity.start(activity, (EMMessage) chatFile.getMessage());
    }

    @Override
    public void openLink(ChatFile chatFile) {
        final EMMessage message = (EMMessage) chatFile.getMessage();
        // The link card's JSON is read from the message's "link" attribute, and "" is used when
        // the attribute is absent.
        final LinkBean linkBean = LinkBean.createFromJson(message.getStringAttribute("link", ""));
        LinkCardFactory.openLink(this, linkBean);
    }

    @Override
    public void openVideoDetail(ChatFile chatFile) {
        VideoMessageDetailActivity.start(activity, (EMMessage) chatFile.getMessage());
    }

}
