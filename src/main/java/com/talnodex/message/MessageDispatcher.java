/*
 * Declares a listener that takes a dispatched message of any type.
 */
package com.talnodex.message;

public class MessageDispatcher {

    public interface MessageListener {
        <T> void dispatchMessage(T message);
    }
}
