/*
 * Single-method contract for displaying a group notice on screen.
 */
package com.talnodex.im.view;

import com.talnodex.user.data.entity.GroupNotice;

public interface GroupNoticeView {

    void showGroupNotice(GroupNotice groupNotice);
}
