/*
 * Routes each received message by kind: commands go to CmdMessageDispatcher.parse and chat
 * messages to ChatMessageProcessor.process. Each handler is built with the stored context on its
 * first message and reused afterwards.
 */
package com.talnodex.im.message_receive;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

import com.talnodex.im.message_receive.parser.ChatMessageProcessor;
import com.talnodex.im.message_receive.parser.CmdMessageDispatcher;

public class MessageParserDispatcher {

	private Context context;

	private static final String TAG = MessageParserDispatcher.class.getSimpleName();

	private CmdMessageDispatcher cmdParser;

	//消息处理中心
	private ChatMessageProcessor messageParser;


	public MessageParserDispatcher(Context context) {
		this.context = context;
	}

	public void dispatchCmdMessage(EMMessage message) {
		if (cmdParser == null) {
			cmdParser = new CmdMessageDispatcher(context);
		}
		cmdParser.parse(message);
	}


	public void dispatchMessage(EMMessage message) {
		if (messageParser == null) {
			messageParser = new ChatMessageProcessor(context);
		}
		messageParser.process(message);
	}

}
