/*
 * Opens the screen that matches a duang's type code. It uses detailId for visit, approval and
 * notice details and for group chats, and the IM account for one-to-one chats; any other type
 * opens nothing.
 */
package com.talnodex.duang.util;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.db.entity.Duang;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.notice.NoticeDetailActivity;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.util.FormatUtils;

public class DuangNavigator {

    public static void openDetail(Activity context, Duang duang) {
        int duangType = FormatUtils.parseIntSafe(duang.getType());

        switch (duangType) {
            case 1: {
                // 拜访详情
                VisitNavigator.openVisitDetailById(context, duang.getDetailId(), 0, null);
            }
            break;
            case 2: {
                // 审批详情
                Intent intent = new Intent();
                // Approval details are opened with an explicit Intent that carries detailId under
                // the key "detailId".
                intent.setClass(context, ApprovesDetailActivity.class);
                intent.putExtra("detailId", duang.getDetailId());
                context.startActivity(intent);
            }
            break;
            case 4:
                // 打开公告详情页面
                NoticeDetailActivity.start(context, duang.getDetailId());

                break;
            // After the chat branch, control falls into default, which only breaks.
            case 5: {
                // Group chats open by detailId; otherwise the duang's IM account is used.
                if (duang.isGroupChat())//群聊
                {
                    ChatNavigator.openGroupChat(context, duang.getDetailId());
                } else//单聊
                {
                    ChatNavigator.openSingleChat(context, duang.getImAccount());
                }
            }

            default:
                break;
        }

    }

}
