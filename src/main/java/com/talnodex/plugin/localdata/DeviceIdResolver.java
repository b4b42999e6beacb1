/*
 * Treats the plugin's deviceId and the employee's IM login id as the same string: resolve and
 * toLoginId return their argument unchanged, and the openers that take a deviceId pass it through
 * toLoginId before starting a page. The openers start the one-to-one chat screen, the contact page
 * by login id or by employee code, and the customer detail page by customer code.
 */
package com.talnodex.plugin.localdata;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.im.view.ChatActivity;

/**
 * 插件中的deviceId即员工的uid(与IM登录id相同)，以及按deviceId、员工代码打开页面
 */
public class DeviceIdResolver {

    public static String resolve(String uid) {
        return uid;
    }

    public static String toLoginId(String deviceId) {
        return deviceId;
    }

    public static void openChat(Activity activity, String deviceId, String nickname) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatId", toLoginId(deviceId));
        // The chat type goes in as the int ordinal of the one-to-one type, not as the enum value.
        intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
        activity.startActivity(intent);
    }

    public static void openCustomerDetail(Activity activity, String customerCode) {
        CustomerDetailActivity.start(activity, customerCode);
    }

    public static void openPersonDetail(Activity activity, String deviceId) {
        ContactInfoActivity.start(activity, toLoginId(deviceId));
    }

    public static void openEmployeeDetail(Activity activity, String empCode) {
        ContactInfoActivity.startByUserCode(activity, empCode);
    }
}
