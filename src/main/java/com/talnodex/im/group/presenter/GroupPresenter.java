/*
 * Drives a group settings screen. loadMembers fills the view from the in-memory group map. Owner
 * transfer and icon change post to the group update endpoint and report back through the view.
 * Results always reach the view on the main thread through mainHandler, and only while a view is
 * attached, so a reply that arrives after release is dropped. An icon change takes two steps:
 * upload the file, then save the returned address on the server and in the local group record.
 */
package com.talnodex.im.group.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.model.GroupOwnerModel;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ChatMember;
import com.talnodex.im.send.callback.FileTransfer;
import com.talnodex.im.send.dispatch.HttpFileUploader;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.im.view.GroupListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置页：成员与群名的展示，群主转让和群头像修改
 */
public class GroupPresenter {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by attachView and cleared by release. Every use checks for null, because replies can
     * arrive after release.
     */
    private GroupListView view;

    public GroupPresenter(Context context) {
        this.context = context;
    }

    public void attachView(GroupListView view) {
        this.view = view;
    }

    public void release() {
        view = null;
    }

    /**
     * 群主可改群名、管理成员；其他成员可退群
     */
    public void loadMembers(String groupId) {
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group == null || view == null) {
            return;
        }
        List<ChatMember> members = new ArrayList<>();
        if (group.getMemberList() != null) {
            for (IMGroup.Member member : group.getMemberList()) {
                // Contact data comes first: a member found as an employee by login id shows the
                // employee's name and head image. Otherwise the member's own stored name and image
                // are used.
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, member.getImAccount());
                String name = employee != null ? employee.getName() : member.getName();
                String url = employee != null ? employee.getHeadImg() : member.getImage();
                members.add(new ChatMember(member.getImAccount(), name, url));
            }
        }
        // The current user's IM login id decides manager status. The first showGroupName flag is
        // true only for a manager of a non-default group. showGroupButtons gets opposite flags for
        // a manager and for other members.
        boolean manager = group.isManager(UserInfo.getUserInfo().getImLoginId());
        view.showGroupName(manager && !group.isDefaultGroup(), group.getGroupName());
        view.showGroupButtons(!manager, manager);
        view.showMembers(members);
    }

    public void changeGroupOwner(final String groupId, final String ownerUserId) {
        if (view != null) {
            // showLoading runs on the caller's thread, while the matching hideLoading always comes
            // later through mainHandler.
            view.showLoading();
        }
        RequestParams params = new RequestParamsBuilder().put("imGroupCode", groupId).put("owner", ownerUserId).build();
        SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), params, new JsonResponseHandler<HttpResponse2<String>>() {
            @Override
            protected void onSuccess(HttpResponse2<String> response, String rawJson) {
                if (response != null && response.isSuccess()) {
                    Employee owner = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, ownerUserId);
                    // The local owner changes only after the server accepts. The owner's display
                    // name falls back to the raw id when no employee matches.
                    new GroupOwnerModel().changeGroupOwner(context, groupId, ownerUserId,
                            owner != null ? owner.getName() : ownerUserId);
                    notifyOwnerResult(true);
                } else {
                    notifyOwnerResult(false);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
                notifyOwnerResult(false);
            }
        });
    }

    /**
     * 先上传图片，再把图片地址存为群头像
     */
    public void updateGroupIcon(final String groupId, String path) {
        if (view != null) {
            view.showLoading();
        }
        new HttpFileUploader().uploadFile(path, new FileTransfer.TransferCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                // Only the first returned address is saved as the group image.
                saveGroupImage(groupId, urls.get(0));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onErrorWithReason(int errCode, String reason) {
                notifyIconResult(false);
            }
        });
    }

    private void saveGroupImage(final String groupId, final String imageUrl) {
        RequestParams params = new RequestParamsBuilder().put("imGroupCode", groupId).put("groupImage", imageUrl).build();
        SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getUpdateGroupUrl(), params, new JsonResponseHandler<HttpResponse2<String>>() {
            @Override
            protected void onSuccess(HttpResponse2<String> response, String rawJson) {
                IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
                // Success also needs the group to still be in the local map, because the local
                // copy is the one updated and stored.
                boolean success = response != null && response.isSuccess() && group != null;
                if (success) {
                    group.setGroupImage(imageUrl);
                    // The same group object from the in-memory map is changed and then written to
                    // the local database.
                    new IMGroup.GroupDao(context).saveOrUpdategroup(group);
                }
                notifyIconResult(success);
            }

            @Override
            protected void onFailure(int statusCode, boolean isCacheData, String errorMsg) {
                notifyIconResult(false);
            }
        });
    }

    private void notifyOwnerResult(final boolean success) {
        // Posting to the main looper keeps every view call on the main thread, whatever thread the
        // callback ran on. view is read when the runnable runs, so a release in between skips it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideLoading();
                    if (success) {
                        view.onChangeOwnerSuccess();
                    } else {
                        view.onChangeOwnerFailed();
                    }
                }
            }
        });
    }

    private void notifyIconResult(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideLoading();
                    if (success) {
                        view.onUpdateIconSuccess();
                    } else {
                        view.onUpdateIconFailed();
                    }
                }
            }
        });
    }
}
