// Stands in for the chat SDK's push settings; this machine has no push service, the nickname is only kept.
package com.hyphenate.chat;

public class EMPushManager {
    private volatile String pushNickname;

    public boolean updatePushNickname(String nickname) {
        pushNickname = nickname;
        return true;
    }
}
