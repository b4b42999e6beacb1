/*
 * Renders one outgoing voice message in the chat list and keeps its send-state indicators current.
 * initView inflates and binds the views once, and refresh redraws them for each bound message.
 * While a message is still sending, refresh stores an SDK callback in the shared callback cache.
 * That callback moves the spinner and status icon only while this view still shows the same row.
 * onDetachedFromWindow takes the callback back out of the cache.
 */
package com.talnodex.im.message.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.message.model.VoiceMessageModel;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.utils.VoicePlayManager;
import com.talnodex.im.view.adapter.ChatAudioPlayer;
import com.talnodex.mgm.R;
import com.talnodex.util.SendErrorToast;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public class VoiceSendMessageView extends BaseMessageView<EMMessage> {

	@BindView(R.id.timestamp)
	TextView timestampView;

	@BindView(R.id.iv_voice)
	ImageView iv;
	@BindView(R.id.tv_length)
	TextView tv;
	@BindView(R.id.pb_sending)
	ProgressBar pb;
	@BindView(R.id.msg_status)
	ImageView statusView;

	VoiceMessageModel voiceModel;

	public VoiceSendMessageView(@NonNull Context context) {
		this(context, null, 0);
	}

	public VoiceSendMessageView(@NonNull Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceSendMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		// Inflation has to come before ButterKnife.bind, because binding looks up the five ids
		// among the inflated children and throws if any is missing.
		inflate(context, R.layout.item_message_send_voice, this);
		ButterKnife.bind(this);
		voiceModel = new VoiceMessageModel();
	}

	@Override
	public void refresh() {
		timestampView.setVisibility(isTimestampVisible() ? VISIBLE : GONE);
		timestampView.setText(TimeFormatter.format(getData().getMsgTime(), context));
		// The send callbacks below compare against this stored position. When the list recycles
		// the view for another row, the tag changes and stale callbacks stop touching it.
		timestampView.setTag(getPosition());

		// A placeholder gets only a sized, idle bubble: no duration text, no spinner, no status
		// icon, and no listeners are set here.
		if (isPlaceholder()) {
			voiceModel.adjustVoiceWidth(context, iv, getData());
			tv.setText("");
			pb.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.chatto_voice_playing);
		} else {//正常模式
			statusView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					view.setTag(R.id.data, getData());

					if (getCallback() != null) {
						getCallback().onStatusClick(view);
					}
				}
			});
			voiceModel.adjustVoiceWidth(context, iv, getData());
			// The duration gets a trailing double quote, so a value of 7 is shown as 7".
			tv.setText(VoiceMessageHelper.getInstance().getDuration(getData()) + "\"");
			iv.setOnClickListener(new ChatAudioPlayer(getData(), iv, null, (Activity) context));
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					view.setTag(R.id.data, getData());
					if (getCallback() != null) {
						getCallback().onContentLongClick(view);
					}
					return true;
				}
			});
			// The animated icon is used only when the play manager's current id matches this
			// message and the player reports playing. Otherwise the static icon is set, which also
			// resets a recycled view that was animating.
			if (VoicePlayManager.getInstance().playingMsgId != null &&
					VoicePlayManager.getInstance().playingMsgId.equals(getData().getMsgId()) && ChatAudioPlayer.isPlaying) {
				iv.setImageResource(R.anim.voice_to_icon);
				AnimationDrawable voiceAnimation = (AnimationDrawable) iv.getDrawable();
				voiceAnimation.start();
			} else {
				iv.setImageResource(R.drawable.chatto_voice_playing);
			}
			// SUCCESS hides both indicators and starts the voice download. CREATE and FAIL show
			// the status icon to tap. Any other status is treated as sending in progress.
			switch (getData().status()) {
			case SUCCESS:
				pb.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				voiceModel.downloadVoice(context, getData());
				break;
			case CREATE:
			case FAIL:
				pb.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			default:
				// Captured at bind time. For example, a view bound at position 4 and later
				// refreshed for position 9 has tag 9, so equals fails and late callbacks for 4
				// change nothing.
				final Object boundPosition = getPosition();
				EMCallBack o = new EMCallBack() {
					@Override public void onSuccess() {
						runOnUiThread2(new Runnable() {
							@Override public void run() {
								if (timestampView.getTag().equals(boundPosition)) {
									pb.setVisibility(View.GONE);
									statusView.setVisibility(View.GONE);
								}
							}
						});
					}

					@Override public void onError(int i, String s) {
						runOnUiThread2(new Runnable() {
							@Override public void run() {
								if (timestampView.getTag().equals(boundPosition)) {
									pb.setVisibility(View.GONE);
									statusView.setVisibility(View.VISIBLE);
									SendErrorToast.show(context);
								}
							}
						});

					}

					@Override public void onProgress(int i, String s) {
						runOnUiThread2(new Runnable() {
							@Override public void run() {
								if (timestampView.getTag().equals(boundPosition)) {
									pb.setVisibility(View.VISIBLE);
									statusView.setVisibility(View.GONE);
								}
							}
						});
					}
				};
				// The callback is stored under this message, which is how send progress reaches
				// the view. Each refresh during sending stores a fresh one.
				CacheManager.getInstance().getCallbackCache().putCallback(getData(), o);
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Skipped when no message is bound. Otherwise the callback stored in refresh is removed,
		// so later send events no longer reach this view.
		if (getData() != null) {
			CacheManager.getInstance().getCallbackCache().removeCallback(getData());
		}
	}
}
