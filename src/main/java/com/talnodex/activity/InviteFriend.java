/*
 * Screen for inviting friends: it fetches the user's invite data from the server, shows a list of
 * friend names with avatars, and opens a dialog that spreads an invite link through in-app
 * sharing, a browser, WeChat, QQ, Weibo or the clipboard. onCreate sets the layout, then
 * initContext loads the link and initialises SharePlatforms, initViews wires the buttons and the
 * list adapter, and loadData posts the request. The HTTP callback does not touch views; it posts
 * numeric message codes to messageHandler. SharePlatforms is initialised in onCreate and released
 * in onDestroy, bracketing the screen's lifetime.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.talnodex.mgm.R;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.user.common.SharePlatforms;
import com.talnodex.util.ImTools;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.DensityUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends UserTrackActivity {
    /**
     * Rows shown by the list; the same list object is handed to the adapter in initViews and
     * handed to it again by message 1 in messageHandler.
     */
    private List<String> friendItems = new ArrayList<String>();
    private Context context;
    private Activity activity;
    /**
     * Value of the "imData" field from the invite-code response; an empty value is treated as a
     * failed request.
     */
    private String imData;
    private FriendAdapter adapter;
    /**
     * Set to true when messageHandler receives message 3.
     */
    private boolean requestFailed = false;

    /**
     * Invite link read once in initContext; every target in the share dialog receives this same
     * value.
     */
    private String shareUrl;
    private String logTag = "InviteFriend";
    private TextView inviteButton;
    private ListView friendListView;
    private TextView noInviteView;
    private TextView goBackButton;

    /**
     * List adapter that renders each string as one row, with an avatar resource that ImTools picks
     * from that string and the string itself as the text. setData only swaps the list reference,
     * so the caller must call notifyDataSetChanged afterwards, as message 1 in messageHandler
     * does.
     */
    class FriendAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();

        /**
         * Keeps the caller's list by reference rather than copying it, so changes to that list
         * appear after the next notifyDataSetChanged.
         */
        public FriendAdapter(List<String> item) {
            this.items = item;
        }

        public void setData(List<String> item) {
            this.items = item;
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
            // The row position doubles as the id, so ids follow position rather than content.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup paramViewGroup) {
            ViewHolder holder = null;

            // A row view is inflated only when the list offers no recycled view; the ViewHolder
            // stored in the tag lets recycled rows skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(InviteFriend.this).inflate(
                        R.layout.invitefriendlistitem, null);

                holder.icon = (ImageView) view.findViewById(R.id.friendheadimg);
                holder.text = (TextView) view.findViewById(R.id.friendmsg);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            /**
             * 渲染头像
             */
            int resId = ImTools.getAvatarIcon(items.get(position));
            // Image and text are set on every call, because a recycled view still holds the avatar
            // and text of the row it showed before.
            GlideHelper.with(InviteFriend.this)
                    .load(resId).applyDefaults()
                    .into(holder.icon);
            holder.text.setText(items.get(position));

            return view;
        }
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView text;
    }

    /**
     * Must run before initViews and before any dialog action, since activity, context and shareUrl
     * are read there. context is the application context and is what copyUrl uses to reach the
     * clipboard.
     */
    private void initContext() {
        activity = this;
        context = getApplicationContext();

        shareUrl = DensityUtil.getInviteUrl();
        // Paired with SharePlatforms.release in onDestroy.
        SharePlatforms.init();
    }

    private void initViews() {
        inviteButton = (TextView) findViewById(R.id.invitebutton);
        goBackButton = (TextView) findViewById(R.id.go_back);
        friendListView = (ListView) findViewById(R.id.invitefriendlist);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                // Reports the click to the GrowingIO analytics agent before handling it; every
                // click listener in this file does the same.
                VdsAgent.onClick(this, arg0);
                showShareDialog();
            }
        });

        // The adapter is built over friendItems, which starts empty.
        adapter = new FriendAdapter(friendItems);
        friendListView.setAdapter(adapter);

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        noInviteView = (TextView) findViewById(R.id.no_invite_friend);
    }

    /**
     * Builds a new untitled dialog on every call. One listener serves all rows and picks the
     * action by the clicked view's id, then dismisses the dialog whichever row was tapped;
     * bt_cancel matches no branch, so tapping it only dismisses.
     */
    public void showShareDialog() {
        final Dialog shareDialog = new Dialog(activity);
        // Window features must be requested before setContentView, otherwise Android throws.
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog
                .setContentView(R.layout.view_dialog_scan_web_broser_more_dialog);
        shareDialog.setCancelable(true);

        TextView shareToAppTv = (TextView) shareDialog
                .findViewById(R.id.sharetoapp);
        // The heading is a format string with the app name filled in.
        shareToAppTv.setText(StringResources.format(R.string.fenxiangdaohongquantong,
                StringResources.getString(R.string.app_name)));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                int i = arg0.getId();
                if (i == R.id.ll_share_to_rcm) {
                    shareToApp(shareUrl);
                } else if (i == R.id.ll_open_in_broser) {
                    openInBrowser(activity, shareUrl);
                } else if (i == R.id.ll_share_to_wechat) {
                    shareToWechat(shareUrl);
                } else if (i == R.id.ll_share_to_qq) {
                    shareToQq(shareUrl);
                } else if (i == R.id.ll_share_to_weibo) {
                    shareToWeibo(shareUrl);
                } else if (i == R.id.ll_copy_url) {
                    copyUrl(context, shareUrl);
                } else if (i == R.id.ll_refresh) {
                    refresh();
                }
                // Runs after any matched branch and also for ids with no branch, so every tap
                // closes the dialog.
                shareDialog.dismiss();
            }
        };

        shareDialog.findViewById(R.id.ll_share_to_rcm).setOnClickListener(
                listener);
        shareDialog.findViewById(R.id.ll_open_in_broser).setOnClickListener(
                listener);
        shareDialog.findViewById(R.id.ll_share_to_wechat).setOnClickListener(
                listener);
        shareDialog.findViewById(R.id.ll_share_to_qq).setOnClickListener(
                listener);
        shareDialog.findViewById(R.id.ll_share_to_weibo).setOnClickListener(
                listener);
        shareDialog.findViewById(R.id.ll_copy_url).setOnClickListener(listener);
        shareDialog.findViewById(R.id.ll_refresh).setOnClickListener(listener);
        shareDialog.findViewById(R.id.bt_cancel).setOnClickListener(listener);

        // Shows the dialog through the analytics agent instead of calling show() directly.
        VdsAgent.showDialog(shareDialog);
    }

    /**
     * Opens ShareActivity in URL-share mode, passing the link in the "share_url" extra.
     */
    public void shareToApp(String url) {
        Intent intent = new Intent();
        intent.putExtra("start_mode",
                "start_mode_url_share");
        intent.putExtra("share_url", url);
        ActivityNavigator.start(this, ShareActivity.class, intent);
    }

    /**
     * Hands the link to whichever app handles ACTION_VIEW for its scheme.
     */
    public void openInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    private void showToast(String content) {
        ToastUtils.showShortToast(activity, content);
    }

    /**
     * Each platform share goes through SharePlatforms with the ShareSDK platform name; results
     * come back through shareListener.
     */
    public void shareToWechat(String url) {
        SharePlatforms.share(Wechat.NAME, url, shareListener);
    }

    public void shareToQq(String url) {
        SharePlatforms.share(QQ.NAME, url, shareListener);
    }

    public void shareToWeibo(String url) {
        SharePlatforms.share(SinaWeibo.NAME, url, shareListener);
    }

    /**
     * Puts the link on the clipboard as plain text, then confirms with a short toast.
     */
    public void copyUrl(Context context, String url) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(url);
        showToast(StringResources.getString(R.string.fuzhichenggong));
    }

    public void refresh() {
        return;
    }

    public void back() {
        finish();
    }

    private void loadData() {
        requestInviteCode();
    }

    /**
     * Wraps the enterprise code in JSON, e.g. {"entCode":"X"}, and sends that text as the form
     * field userImReqStr in a POST to the invite-code URL, using the application's shared
     * AsyncHttpClient.
     */
    private void requestInviteCode() {
        JSONObject jsonParam = new JSONObject();
        String entCode = UserInfo.getUserInfo().getEntCode();
        try {
            // The key is a literal and the value is a string, so put does not fail here; the catch
            // exists because JSONException is a checked exception.
            jsonParam.put("entCode", entCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParams params = new RequestParams();
        params.put("userImReqStr", jsonParam.toString());
        client.post(this, ApiUrls.getInviteCodeUrl(), params,
                new BaseHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A failed HTTP call is only logged; no message reaches messageHandler, so
                        // requestFailed stays false on this path.
                        Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingmashibai));
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String responseString) {

                        try {
                            if (TextUtils.isEmpty(responseString)) {
                                Log.e(logTag,"responseString 为空");
                                if (messageHandler != null) {
                                    messageHandler
                                            .sendEmptyMessage(3);
                                }
                            }
                            // getString throws when the "imData" key is absent, and the catch
                            // below then posts message 3.
                            JSONObject jsonObject = new JSONObject(responseString);
                            imData = jsonObject.getString("imData");

                            // Outcome code: 2 when imData has text, 3 when it is empty.
                            if (TextUtils.isEmpty(imData)) {
                                Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingmaweikong));
                                if (messageHandler != null) {
                                    messageHandler
                                            .sendEmptyMessage(3);
                                }
                            } else {
                                if (messageHandler != null) {
                                    messageHandler
                                            .sendEmptyMessage(2);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or read error ends here, is logged, and is reported as
                            // message 3.
                            Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingma_shujuchucuo));
                            if (messageHandler != null) {
                                messageHandler.sendEmptyMessage(3);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * ShareSDK callback shared by the WeChat, QQ and Weibo shares: completion shows a success
     * toast; an error picks its message by exception type, naming a missing WeChat or QQ client
     * before falling back to a generic failure; cancel shows nothing.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> stringObjectHashMap) {
            showToast(StringResources.getString(R.string.fenxiangchenggong));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (throwable instanceof WechatClientNotExistException) {
                showToast(getString(R.string.qingxiananzhuangweixinzajinxingfenxiang));
            } else if (throwable instanceof QQClientNotExistException) {
                showToast(getString(R.string.qingxiananzhuangqqzaijinxingfenxiang));
            } else {
                showToast(StringResources.getString(R.string.fenxiangshibai));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity, which
     * is the main thread; this is why the HTTP callback reports through it. Message 1 rebinds
     * friendItems and redraws the list, message 3 sets requestFailed, and any other code,
     * including 2 from a successful response, goes to the default branch.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // refresh the list
                    adapter.setData(friendItems);
                    adapter.notifyDataSetChanged();
                    break;
                case 3: // request failed
                    requestFailed = true;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters: the layout must exist before initViews looks up views, initContext must fill
     * activity and shareUrl before the listeners can use them, and loadData runs last so the
     * adapter exists before any response can post message 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitefriend);
        initContext();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Releases the share platforms before the activity is torn down.
        SharePlatforms.release();

        super.onDestroy();
    }
}
