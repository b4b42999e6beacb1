/*
 * Shows the comments of an item inside a host activity's scroll view and sends new comments and
 * replies written in a separate input fragment. The presenter built from the host's request and
 * listener does the loading, sending and draft storage. Each of its callbacks only posts a message
 * code to the fragment's handler, and handleMessage applies the results to the views. Tapping a
 * comment or the comment icon sets the reply target and a reply anchor view. The next layout pass
 * of the host's scroll view then scrolls that anchor above the input area. Unsent text and images
 * are saved as a draft on pause and restored from the draft on start.
 */
package com.talnodex.comment.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.comment.CommentHost;
import com.talnodex.comment.adapter.CommentAdapter;
import com.talnodex.comment.entity.CommentImage;
import com.talnodex.comment.source.CommentContract;
import com.talnodex.comment.source.CommentPresenter;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Comment;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.deprecated._customer.widget.ListViewInScrollView;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement CommentHost, and the layout must hold an InputFragment with id
 * bottom_input_fragment.
 */
public class CommentFragment extends BaseFragment implements InputFragment.InputCallback {
    private static final String TAG = "CommentFragment";

    /**
     * Supplies the scroll view, the comment request and the pre-submit listener; set in onAttach.
     */
    private CommentHost commentHost;
    private Activity activity2;

    private View rootView;
    private TextView commentCountView;
    private TextView loadPreviousView;
    private ListView commentListView;
    private InputFragment inputFragment;
    private CommentAdapter adapter;
    private View bottomLine;

    private CommentContract commentRepository;
    /**
     * Total number of comments as last reported by a load, incremented locally after each
     * successful send.
     */
    private int commentCount;
    /**
     * Scroll-view height measured while no reply anchor was pending, used as the baseline for the
     * keyboard height change.
     */
    private int previousHeight = 0;
    /**
     * Comment being replied to; null means the next send is a top-level comment.
     */
    private Comment replyTarget;
    /**
     * View to scroll into sight on the next global layout; cleared once the scroll has been
     * issued.
     */
    private View replyAnchor;

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    /**
     * Codes 104 (cached) and 105 (loaded) carry the total in arg1 and the returned page size in
     * arg2, and handleMessage treats both the same way.
     */
    private CommentContract.LoadCallback loadCallback = new CommentContract.LoadCallback() {

        @Override
        public void onCached(int totalCount, List<Comment> data) {
            Message m = handler.obtainMessage(104, totalCount, data.size(), data);
            handler.sendMessage(m);
        }

        @Override
        public void onLoaded(int totalCount, List<Comment> data) {
            Message m = handler.obtainMessage(105, totalCount, data.size(), data);
            handler.sendMessage(m);
        }

        @Override
        public void onFailure() {
            Message m = handler.obtainMessage(106);
            handler.sendMessage(m);
        }
    };

    /**
     * Codes 108 and 109 have no case in handleMessage, so their only effect there is dismissing
     * the loading dialog.
     */
    private CommentContract.DraftCallback draftCallback = new CommentContract.DraftCallback() {
        @Override
        public void onDraftLoaded(CommentDraft draft) {
            Logger.debug(TAG, "发现草稿：" + draft);

            Message m = handler.obtainMessage(107, draft);
            handler.sendMessage(m);
        }

        @Override
        public void onNoTarget() {
            Logger.debug(TAG, "查询草稿异常");

            Message m = handler.obtainMessage(108);
            handler.sendMessage(m);
        }

        @Override
        public void onDraftMissing() {
            Logger.debug(TAG, "没有发现草稿");

            Message m = handler.obtainMessage(109);
            handler.sendMessage(m);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves or clears the draft each time the fragment pauses, so text typed before leaving is
        // offered again by loadDraft in the next onActivityCreated.
        CommentDraft draft = buildDraft();
        if (isCommentEmpty(draft)) {
            commentRepository.clearDraft();
            Logger.debug(TAG, "删除草稿");
        } else {
            commentRepository.saveDraft(draft);
            Logger.debug(TAG, "保存草稿");
        }
    }

    /**
     * A null draft counts as empty; otherwise it is empty only when both the description and the
     * joined photo paths are empty. The local image string is not checked.
     */
    private boolean isCommentEmpty(CommentDraft draft) {
        boolean isEmpty = true;
        if (draft != null) {
            if (!TextUtils.isEmpty(draft.getDescribe())) {
                isEmpty = false;
            } else if (!TextUtils.isEmpty(draft.getPhotoUrl())) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * Mirrors the fields that sendComment puts on a Comment, so a restored draft can rebuild the
     * same reply target in case 107.
     */
    private CommentDraft buildDraft() {
        CommentDraft draft = new CommentDraft();
        draft.setName(UserInfo.getUserInfo().getName());
        draft.setEmpCode(UserInfo.getUserInfo().getEmpCode());
        draft.setDescribe(inputFragment.mEditText.getText().toString());
        draft.setPhotoUrl(joinImageUrls(inputFragment.images));
        draft.setLocalUrl(joinImageIds(inputFragment.images));
        draft.setTime(System.currentTimeMillis());

        if (replyTarget != null) {
            draft.setReplyCode(replyTarget.getEmpCode());
            draft.setReplyName(replyTarget.getName());
            draft.setReplyCommentId(replyTarget.getCommentId());
        }

        return draft;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, so whichever result arrives first, including a draft result,
        // closes the loading dialog opened in onActivityCreated.
        dismissLoading();

        switch (msg.what) {
            case 104:
            case 105:
                int totalCount = msg.arg1;
                int currentCount = msg.arg2;
                List<Comment> comments = (List<Comment>) msg.obj;

                // For example, a total of 30 with 10 returned shows the load-previous link; a
                // total of 10 with 10 returned hides it.
                updateLoadPreviousVisibility(totalCount, currentCount);

                this.commentCount = totalCount;
                // 动态显示可用评论数量
                commentCountView.setText(String.format(getString(R.string.schedule_comment_with_count), totalCount));

                if (comments.size() != 0) {
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }

                adapter.setComments(comments);
                break;
            case 106:
                showAlert(getString(R.string.alert_dialog_tip), getString(R.string.load_comment_fail), getString(R.string.common_confirm), false);
                break;
            case 107:
                CommentDraft draft = (CommentDraft) msg.obj;
                inputFragment.setDraft(draft);
                // A draft saved while replying continues the reply it was written for.
                if (!TextUtils.isEmpty(draft.getReplyCommentId())) {
                    replyTarget = new Comment();
                    replyTarget.setEmpCode(draft.getReplyCode());
                    replyTarget.setName(draft.getReplyName());
                    replyTarget.setCommentId(draft.getReplyCommentId());
                    // No reply hint is set when the saved reply targets the current user's own
                    // comment, but replyTarget is still restored.
                    if (!UserInfo.getUserInfo().getEmpCode().equals(draft.getReplyCode())) {
                        setInputHint(getString(R.string.reply) + draft.getReplyName() + "：");
                    }
                }
                break;
            case 100:
                // A successful send appends the sent comment locally and drops the draft so it is
                // not restored later.
                appendComment(msg);
                commentRepository.clearDraft();
                Logger.debug(TAG, "删除草稿");

                break;
            case 101:
                showAlert(getString(R.string.alert_dialog_tip), getString(R.string.send_comment_fail), getString(R.string.common_confirm), false);
                break;
            case 102:
                List<Comment> moreComments = (List<Comment>) msg.obj;
                adapter.prependComments(moreComments);
                // Uses the stored total, not a new one: with 25 in total and 20 shown, prepending
                // 5 makes the counts equal and hides the link.
                updateLoadPreviousVisibility(commentCount, adapter.getCount());
                break;
            case 103:
                showAlert(getString(R.string.alert_dialog_tip), getString(R.string.load_comment_fail), getString(R.string.common_confirm), false);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_comment, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof CommentHost)) {
            // Fails fast at attach, since onActivityCreated and refreshCommentRepository call the
            // host interface without further checks.
            throw new IllegalArgumentException("");
        }
        commentHost = (CommentHost) activity;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first: initInputFragment builds the adapter from activity2 and
        // attaches it to the list view that initViews finds.
        initViews();
        initInputFragment();

        showLoading(getString(R.string.please_wait));

        final ScrollView scrollView = commentHost.getScrollView();
        if (scrollView != null) {
            // Registered on the host's ScrollView when it has one, and otherwise on its
            // NestedScrollView; with neither, reply taps set an anchor that nothing scrolls to.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // While an anchor is pending, previousHeight stays unchanged, so the
                    // difference is how much the view shrank since the tap, for example when a
                    // soft keyboard opens.
                    int currentHeight = scrollView.getMeasuredHeight();
                    if (hasReplyAnchor()) {
                        int delta = previousHeight - currentHeight;
                        int offset = calcScrollOffset(replyAnchor, delta);
                        scrollView.smoothScrollBy(0, offset);

                        setReplyAnchor(null);
                    } else {
                        previousHeight = currentHeight;
                    }
                }
            });
        } else {
            final NestedScrollView nestedScrollView = commentHost.getNestedScrollView();
            if (nestedScrollView != null) {
                nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int currentHeight = nestedScrollView.getMeasuredHeight();
                        if (hasReplyAnchor()) {
                            int delta = previousHeight - currentHeight;
                            int offset = calcScrollOffset(replyAnchor, delta);
                            nestedScrollView.smoothScrollBy(0, offset);

                            setReplyAnchor(null);
                        } else {
                            previousHeight = currentHeight;
                        }
                    }
                });
            }
        }

        // Created after the views exist, because the load and draft results arriving in
        // handleMessage write to them.
        commentRepository = new CommentPresenter(commentHost.getCommentRequest(), commentHost.getPreSubmitListener());
        commentRepository.loadComments(loadCallback);
        commentRepository.loadDraft(draftCallback);
    }

    private void initViews() {
        activity2 = getActivity();

        commentCountView = (TextView) rootView.findViewById(R.id.textview_comment);
        ImageView commentIcon = (ImageView) rootView.findViewById(R.id.image_comment);
        loadPreviousView = (TextView) rootView.findViewById(R.id.textview_load_previous_comment);
        commentListView = (ListViewInScrollView) rootView.findViewById(R.id.listview_comment);
        LinearLayout noCommentLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_comment);
        bottomLine = rootView.findViewById(R.id.bottom_line);
        bottomLine.setVisibility(View.GONE);

        commentCountView.setText(String.format(getString(R.string.schedule_comment_with_count), 0));

        commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the comment icon starts a top-level comment and anchors the whole
                // fragment, so its bottom is scrolled into view.
                replyTarget = null;
                setInputHint(getString(R.string.please_input));
                setReplyAnchor(rootView);
            }
        });

        loadPreviousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(getString(R.string.please_wait));
                loadComments();
            }
        });

        commentListView.setEmptyView(noCommentLayout);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Comment schedule = adapter.getComment(position);
                replyTarget = schedule;

                // Tapping one's own comment still makes it replyTarget but leaves the hint and
                // anchor as they were.
                if (!UserInfo.getUserInfo().getEmpCode().equals(schedule.getEmpCode())) {
                    setInputHint(getString(R.string.reply) + schedule.getName() + "：");
                    setReplyAnchor(view);
                }
            }
        });
    }

    /**
     * Returns how far to scroll so the bottom of the view sits at the bottom of the visible area
     * after the height change. With a 1920 px screen and 120 px input, the visible height is 1800.
     * A heightOffset of 800 leaves 1000, so a view ending at y 1400 gives a scroll of 400. A
     * negative result scrolls up.
     */
    private int calcScrollOffset(View view, int heightOffset) {
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        int bottomOfButton = pos[1] + view.getMeasuredHeight();

        return bottomOfButton - (getVisibleViewHeight() - heightOffset);
    }

    /**
     * Uses the whole display height minus the input fragment's height, not the scroll view's own
     * bounds.
     */
    private int getVisibleViewHeight() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return screenSize.y - getInputHeight();
    }

    private int getInputHeight() {
        return inputFragment.getHeight();
    }

    private void initInputFragment() {
        adapter = new CommentAdapter(activity2);
        // Starts the adapter with no comments before the first load result arrives.
        adapter.setComments(null);
        commentListView.setAdapter(adapter);

        // Looked up in the activity's fragment manager, not this fragment's child manager, so the
        // input fragment belongs to the activity layout.
        inputFragment = (InputFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_input_fragment);
        inputFragment.setCallback(this);
        inputFragment.init();
    }

    private void updateLoadPreviousVisibility(int totalCount, int currentCount) {
        if (totalCount > currentCount) {
            loadPreviousView.setVisibility(View.VISIBLE);
        } else {
            loadPreviousView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendComment() {
        // Without a network the send is refused at once with an alert, and no request or loading
        // dialog is started.
        if (!DateUtil.isNetworkAvailable(activity2)) {// 网络无法连接
            showAlert(getString(R.string.alert_dialog_tip), getString(R.string.report_service_no_internetconnect),
                    getString(R.string.common_confirm), false);
        } else {
            showLoading(getString(R.string.please_wait));
            final Comment comment = new Comment();
            comment.setName(UserInfo.getUserInfo().getName());
            comment.setEmpCode(UserInfo.getUserInfo().getEmpCode());
            comment.setDescribe(inputFragment.mEditText.getText().toString());
            comment.setPhotoUrl(joinImageUrls(inputFragment.images));
            comment.setLocalUrl(joinImageIds(inputFragment.images));
            comment.setTime(System.currentTimeMillis());

            if (replyTarget != null) {
                comment.setReplyCode(replyTarget.getEmpCode());
                comment.setReplyName(replyTarget.getName());
                comment.setReplyCommentId(replyTarget.getCommentId());
            }

            // The comment object is captured by the callback and passed on in message 100, so the
            // appended item is the one that was sent.
            commentRepository.submitComment(comment, new CommentContract.SubmitCallback() {
                @Override
                public void onSuccess() {
                    Message m = handler.obtainMessage(100, comment);
                    handler.sendMessage(m);
                }

                @Override
                public void onFailure() {
                    Message m = handler.obtainMessage(101);
                    handler.sendMessage(m);
                }
            });
        }
    }

    private void loadComments() {
        // Fetches older comments; the result goes to case 102, which puts them in front of the
        // current list.
        commentRepository.refreshComments(new CommentContract.RefreshCallback() {
            @Override
            public void onRefreshed(List<Comment> data) {
                Message m = handler.obtainMessage(102, data);
                handler.sendMessage(m);
            }

            @Override
            public void onFailure() {
                Message m = handler.obtainMessage(103);
                handler.sendMessage(m);
            }
        });
    }

    public void showLoading(String message) {
        Activity activityTemp = null;
        // When the activity is embedded in a parent activity, the dialog is shown on the parent so
        // it appears at window level.
        if (activity2.getParent() != null) {
            activityTemp = activity2.getParent();
        } else {
            activityTemp = activity2;
        }
        if (!activityTemp.isFinishing()) {
            LoadingDialog.forActivity(activityTemp).show(getString(R.string.please_wait), message, new LoadingDialog.ActionListener() {
                @Override
                public void onAction() {
                    // Dismissing the dialog through its action cancels the presenter's pending
                    // requests for this activity.
                    commentRepository.cancelRequests(getActivity());
                }
            });

            LoadingDialog.forActivity(activityTemp).setCancelable(true);
        }

    }

    /**
     * Resolves the same parent-or-self activity as showLoading, so it reaches the dialog
     * showLoading opened.
     */
    public void dismissLoading() {
        if (isLoading()) {
            Activity activityTemp = null;
            if (activity2.getParent() != null) {
                activityTemp = activity2.getParent();
            } else {
                activityTemp = activity2;
            }
            LoadingDialog.forActivity(activityTemp).dismiss();
        }
    }

    public boolean isLoading() {
        Activity activityTemp = null;
        if (activity2.getParent() != null) {
            activityTemp = activity2.getParent();
        } else {
            activityTemp = activity2;
        }
        return LoadingDialog.forActivity(activityTemp).isShowing();
    }

    public void showAlert(String title, String message, String ok, final boolean finishActivity) {
        LoadingDialog.forActivity(activity2).showAlert(title, message, ok, new LoadingDialog.DialogCallback2() {
            @Override
            public void onConfirm() {
                if (finishActivity) {

                }
            }
        });
    }

    /**
     * Joins image paths with ';', so paths a and b give "a;b". The trailing separator is cut off,
     * and an empty list gives an empty string.
     */
    private String joinImageUrls(List<CommentImage> images) {
        String imagestring = "";
        if (images.size() != 0) {
            String strTemp = "";
            for (CommentImage plan : inputFragment.images) {
                strTemp += plan.getPath() + ";";
            }
            imagestring = strTemp.substring(0, strTemp.length() - 1);
        }
        return imagestring;
    }

    /**
     * Same joining as joinImageUrls but with getPath4Show, stored as the local URL string.
     */
    private String joinImageIds(List<CommentImage> images) {
        String imagestring = "";
        if (images.size() != 0) {
            String strTemp = "";
            for (CommentImage plan : inputFragment.images) {
                strTemp += plan.getPath4Show() + ";";
            }
            imagestring = strTemp.substring(0, strTemp.length() - 1);
        }

        return imagestring;
    }

    private void setInputHint(String hint) {
        inputFragment.setHint(hint);
    }

    /**
     * Updates the list and count locally from the sent comment instead of reloading from the
     * server.
     */
    private void appendComment(Message msg) {
        List<Comment> appends = new ArrayList<>();
        appends.add((Comment) msg.obj);
        adapter.appendComments(appends);

        commentCount++;
        commentCountView.setText(String.format(getString(R.string.schedule_comment_with_count), commentCount));
        if (inputFragment.mEditText != null) {
            inputFragment.mEditText.setText("");
        }
        // Selects the last row so the new comment is shown.
        commentListView.setSelection(adapter.getCount() - 1);

        if (adapter.getCount() != 0) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // Anchoring the root view makes the next layout pass scroll the fragment's bottom into
        // view, and the following reset returns the input to a top-level comment.
        setReplyAnchor(rootView);
        replyTarget = null;
        setInputHint(getString(R.string.please_input));
        inputFragment.clearInput();
        inputFragment.init();
    }


    private void setReplyAnchor(View replyAnchor) {
        this.replyAnchor = replyAnchor;
    }

    private boolean hasReplyAnchor() {
        return replyAnchor != null;
    }

    /**
     * Replaces the presenter with one built from the host's current request and listener and
     * reloads comments; the draft is not loaded again.
     */
    public void refreshCommentRepository() {
        this.commentRepository = new CommentPresenter(commentHost.getCommentRequest(), commentHost.getPreSubmitListener());
        commentRepository.loadComments(loadCallback);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

}
