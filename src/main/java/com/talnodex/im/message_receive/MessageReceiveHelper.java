/*
 * Plugs message receiving into the ChatSdkHelper setup by supplying the notifier and a
 * DefaultChatConfig. In initListeners it creates a MessageParserDispatcher and registers a
 * listener with the SDK chat manager. The listener walks each received batch in list order and
 * forwards every message to the dispatcher. Chat and command messages take separate paths, and
 * each command message's id is logged.
 */
package com.talnodex.im.message_receive;

import android.annotation.SuppressLint;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.DefaultChatConfig;
import com.talnodex.im.callback.EMMessageListenerAdapter;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.notify.ImNotifier;
import com.talnodex.im.notify.NotifyConfig;
import com.talnodex.log.Logger;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

@SuppressLint("NewApi")
public class MessageReceiveHelper extends ChatSdkHelper {

	private EMMessageListener messageListener = new EMMessageListenerAdapter() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				parserDispatcher.dispatchMessage(message);
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				Logger.info("DemoHXSDKHelper", "receive cmd message: " + message.getMsgId());
				parserDispatcher.dispatchCmdMessage(message);
			}
		}
	};

	private MessageParserDispatcher parserDispatcher;

	@Override
	public NotifyConfig getChatConfig() {
		return this.buildOptions();
	}

	@Override
	protected void initHelper() {
		super.initHelper();
	}

	@Override
	public ImNotifier createHelper() {
		return new MessageNotifier();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The dispatcher must exist before the listener is registered on the next line, since the
		// listener uses parserDispatcher without a null check.
		parserDispatcher = new MessageParserDispatcher(SOSApplication.getAppContext());
		//register message event listener
		EMClient.getInstance().chatManager().addMessageListener(this.messageListener);
	}

	@Override
	protected NotifyConfig createChatConfig() {
		return new DefaultChatConfig(this.context);
	}

	public DefaultChatConfig buildOptions(){
		// getChatConfig returns this same object, so both calls depend on chatConfig really
		// holding a DefaultChatConfig.
		return (DefaultChatConfig)this.chatConfig;
	}
}
