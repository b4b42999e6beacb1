package com.talnodex.im.send.callback;

/**
 * One call each for sending, saving and updating, each given the message it concerns.
 */
public interface MessageListener<MESSAGE> {

    void dispatchSend(MESSAGE message);
    void dispatchSave(MESSAGE message);
    void dispatchUpdate(MESSAGE message);

}
