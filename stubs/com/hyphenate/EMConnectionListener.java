// Stands in for the chat SDK's listener of the connection to its server.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
