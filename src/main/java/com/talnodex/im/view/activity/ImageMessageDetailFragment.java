/*
 * Shows one image message large, with a download button, a file list button and a bottom dialog
 * for forwarding and saving. initData reads the message and attaches a MessageDisplayPresenter.
 * Clicks and loadData go to the presenter, which answers through the ChatView callbacks at the
 * end: loading a local file or a URL into the photo view, reporting progress, and showing toasts.
 * The download button fades in on touch and fades out 4 seconds later. Two flags and a pair of
 * Runnables posted on the photo view keep these animations from overlapping.
 */
package com.talnodex.im.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.chatfile.ChatFileActivity;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.presenter.MessageDisplayPresenter;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.view.ChatView;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.im.view.widget.CustomPhotoView;
import com.talnodex.im.view.widget.LargeImageMessageTipView;
import com.talnodex.lib.glide.ContextTransformation;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/**
 * 大图预览Fragment
 */

public class ImageMessageDetailFragment extends BaseFragment implements View.OnClickListener, ChatView {
    /**
     * Set in initData from the arguments; initViews reads it for the size text, so it must already
     * be set by then.
     */
    private EMMessage message;

    private ImageView fileCenterButton;
    private ImageView downloadButton;
    private CustomPhotoView photoView;
    private LargeImageMessageTipView tipView;
    private AnimatedBottomDialog editDialog;

    /**
     * True while the fade-in runs; hideButtonsTask returns early while it is set, so a hide cannot
     * start over a show.
     */
    private boolean isShowingButtons;
    /**
     * True while the fade-out runs, which stops a second hide from starting before the first has
     * ended.
     */
    private boolean isHidingButtons;
    private MessageDisplayPresenter presenter;

    public static ImageMessageDetailFragment newInstance(EMMessage message) {
        ImageMessageDetailFragment fragment = new ImageMessageDetailFragment();
        Bundle args = new Bundle();
        // Uses the same "extra_message" key that initData reads.
        args.putParcelable("extra_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_big_image;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        message = getArguments().getParcelable("extra_message");
        // Once attached, the presenter reports back to this fragment through the ChatView methods
        // below.
        presenter = new MessageDisplayPresenter(activity);
        presenter.attachView(this);
    }

    @Override
    protected void initViews(View view) {
        fileCenterButton = (ImageView) view.findViewById(R.id.file_center);
        fileCenterButton.setOnClickListener(this);
        downloadButton = (ImageView) view.findViewById(R.id.download);
        downloadButton.setOnClickListener(this);

        photoView = (CustomPhotoView) view.findViewById(R.id.image);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does not also count as a plain
                // click.
                showEditDialog();
                return true;
            }
        });
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // A tap closes the host. Both detail activities get their own close() with the
                // fade; any other host is simply finished.
                if (activity != null) {
                    if (activity instanceof ImageMessageDetailActivity) {
                        ((ImageMessageDetailActivity) activity).close();
                    } else if (activity instanceof ImageMessageListDetailActivity) {
                        ((ImageMessageListDetailActivity) activity).close();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
        photoView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN reveals the button; returning false leaves the event unconsumed
                // so zooming and tapping still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showButtons();
                }
                return false;
            }
        });
        photoView.setMaximumScale(6f);

        tipView = (LargeImageMessageTipView) view.findViewById(R.id.check_large);
        // The label is "查看原图" followed by the size text that ImageMessageModel gives for this
        // message.
        String previewText = "查看原图" + ImageMessageModel.getInstance()
                .getFileSizeText(message);
        tipView.setPreShowContent(previewText);
        tipView.setOnClickListener(this);
    }

    @Override
    public void onVisible() {
        // When the fragment becomes visible the button is shown at once at full opacity, and then
        // the 4 s hide countdown starts.
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setAlpha(1f);
        }
        scheduleHideButtons();

    }

    private void showButtons() {
        if (photoView != null) {
            // Removing before posting keeps at most one show pending, however many touches arrive.
            photoView.removeCallbacks(showButtonsTask);
            photoView.post(showButtonsTask);
        }
    }

    private void scheduleHideButtons() {
        if (photoView != null) {
            // Each call restarts the countdown, so the hide runs 4000 ms after the most recent
            // call.
            photoView.removeCallbacks(hideButtonsTask);
            photoView.postDelayed(hideButtonsTask, 4000);
        }
    }

    private Runnable showButtonsTask = new Runnable() {
        @Override
        public void run() {
            // Skips when the button is visible, including mid fade-out, since it stays VISIBLE
            // until that fade ends; in that case a touch does not extend the countdown.
            if (downloadButton == null || downloadButton.getVisibility() == View.VISIBLE ||
                    isShowingButtons) {
                return;
            }
            isShowingButtons = true;
            downloadButton.setAlpha(0f);
            downloadButton.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(downloadButton, "alpha", 0, 1);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once fully shown, the button starts its 4 s countdown to hide again.
                    isShowingButtons = false;
                    if (downloadButton != null) {
                        scheduleHideButtons();
                    }
                }
            });
            animator.start();
        }
    };

    private Runnable hideButtonsTask = new Runnable() {
        @Override
        public void run() {
            // Hiding is skipped when there is no button, when it is already gone, while the tip
            // view is visible, or while either animation is running.
            if (downloadButton == null || downloadButton.getVisibility() == View.GONE ||
                    (tipView != null && tipView.getVisibility() == View.VISIBLE) ||
                    isShowingButtons || isHidingButtons) {
                return;
            }
            isHidingButtons = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(downloadButton, "alpha", 1, 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (downloadButton != null) {
                        // GONE is set only after the fade ends, and showButtonsTask needs that
                        // GONE state to fade the button in again.
                        downloadButton.setVisibility(View.GONE);
                    }
                    isHidingButtons = false;
                }
            });
            animator.start();
        }
    };

    @Override
    protected void loadData() {
        // The presenter acts on the message, and its results come back through the ChatView
        // callbacks.
        presenter.toggleMessagePlay(message);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are dispatched by view identity: the tip goes to playAudio, download goes to
        // openMessage, and the file button opens the file list.
        if (v == tipView) {
            presenter.playAudio(message);
        } else if (v == downloadButton) {
            presenter.openMessage(activity, message);
        } else if (v == fileCenterButton) {
            openFileCenter();
        }
    }

    private void openFileCenter() {
        String smallImage = ChatMessageUtils.getConversationId(message);
        // The file list gets the message's conversation id and a flag that is true only for group
        // chats.
        boolean isSuccess = message.getChatType() == EMMessage.ChatType.GroupChat;
        ChatFileActivity.launch(activity, smallImage, isSuccess);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    private void showEditDialog() {
        // The dialog is built once, on the first long press, and reused after that; each button
        // dismisses it before acting.
        if (editDialog == null) {
            editDialog = new AnimatedBottomDialog(activity, R.layout.dialog_large_image_edit,
                    true);
            editDialog.findContentViewById(R.id.btn_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            editDialog.dismissWithAnimation();
                        }
                    });
            editDialog.findContentViewById(R.id.btn_forward)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            editDialog.dismissWithAnimation();
                            // Forward is passed to handleMessageClick.
                            presenter.handleMessageClick(message);
                        }
                    });
            editDialog.findContentViewById(R.id.btn_save)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            editDialog.dismissWithAnimation();
                            // Save is passed to handleMessageLongClick along with the activity.
                            presenter.handleMessageLongClick(activity, message);
                        }
                    });
        }
        editDialog.showWithAnimation();
    }


    @Override
    public void setSendEnabled(boolean isSuccess) {
        if (tipView != null) {
            // The presenter's flag sets the tip's visibility; once it is GONE, hideButtonsTask is
            // no longer held back by it.
            tipView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void scrollToLatest() {
        // Shows the save-success string as a short toast through the application context, not the
        // activity.
        Toast toast = Toast.makeText(SOSApplication.getAppContext(),
                StringResources.getString(R.string.save_group_picture_success), Toast.LENGTH_SHORT);
        if (toast instanceof Toast){
            VdsAgent.showToast(toast);
        }else {
            toast.show();
        }
    }

    @Override
    public void setProgress(int progress) {
        if (tipView != null) {
            tipView.setDownloadProgress(progress);
        }
        // At 100 the countdown restarts, so the button hides 4 s after progress completes.
        if (progress == 100) {
            scheduleHideButtons();
        }
    }

    @Override
    public void onChatLoadStart() {
        // Shows the save-failure string as a short toast through the application context.
        Toast toast = Toast.makeText(SOSApplication.getAppContext(),
                StringResources.getString(R.string.save_group_picture_fail), Toast.LENGTH_SHORT);
        if (toast instanceof Toast){
            VdsAgent.showToast(toast);
        }else {
            toast.show();
        }
    }

    @Override
    public void showFileAttachment(File path) {
        if (photoView != null) {
            // The transformation returns the bitmap unchanged; its fixed id gives loads from a
            // local file a cache identity apart from URL loads.
            ImageCacheKeyTransformation transformation = new ImageCacheKeyTransformation
                    (SOSApplication
                            .getAppContext(), "com.talnodex.im.view.activity.large_image_path");
            GlideHelper
                    .with(SOSApplication.getAppContext())
                    .load(path)
                    .transform(transformation)
                    .into(photoView);
        }
    }

    @Override
    public void showTitle(String title) {
        if (photoView != null) {
            // The string is loaded as a URL with its own fixed key, so it does not share identity
            // with loads from local files.
            ImageCacheKeyTransformation transformation = new ImageCacheKeyTransformation
                    (SOSApplication
                            .getAppContext(), "com.talnodex.im.view.activity.large_image_url");
            GlideHelper
                    .with(SOSApplication.getAppContext())
                    .load(title)
                    .transform(transformation)
                    .into(photoView);
        }
    }

    @Override
    public void appendMessage(EMMessage message) {
        // Forwarding opens ShareActivity with the message id and the forward start mode.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("message_id", message.getMsgId());
        intent.putExtra("start_mode", "start_mode_forward");
        startActivity(intent);
    }

    @Override
    public void onChatLoadEnd() {
        // Shows a short toast from a string resource through the activity context.
        ToastUtils.showShortToast(
                activity, StringResources
                        .getString(R.string.tupianxiazaizhong_qingshaohoucao));
    }

    @Override
    public void onRequestStart() {
        // The loading indicator is shown from request start until onFinish hides it.
        showLoading();
    }

    @Override
    public void onFinish() {
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData created the presenter.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * 不改变图片，只提供固定的缓存标识
     */
    static class ImageCacheKeyTransformation extends ContextTransformation {
        /**
         * The fixed id returned by getId, given once at construction.
         */
        private String cacheKey;
        public ImageCacheKeyTransformation(Context context, String key) {
            super(context);
            cacheKey = key;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The input bitmap is returned as is, so no new bitmap is made and nothing is taken
            // from the pool.
            return toTransform;
        }

        @Override
        public String getId() {
            return cacheKey;
        }
    }
}
