package com.talnodex.im.send.callback;

/**
 * One call each for sending, sent and failed, each given the message it concerns.
 */
public interface MessageListener<MESSAGE> {

    void onMessageSending(MESSAGE message);
    void onMessageSent(MESSAGE message);
    void onMessageFailed(MESSAGE message);

}
