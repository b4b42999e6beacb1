/*
 * Wraps the user-related server calls. Each method builds RequestParams, posts them through the
 * application's shared HTTP client and passes the caller's handler through unchanged.
 * fetchUserInfo adds its own handling on top of queryUserInfo. It parses the response into an
 * Employee with a custom Gson field-naming strategy and merges it into the cached employee when
 * the codes match. It then saves the result through ContactManager and reports to an
 * EmployeeListener. ChatMessageProcessor relies on this to load unknown single-chat contacts
 * before dispatching their messages.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.callback.EmployeeListener;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.model.gson.UserFieldNamer;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * IM内联系人
 *
 */

public class ImUserService {
    private static final String TAG = ImUserService.class.getSimpleName();
    private Context mContext;

    public ImUserService(Context context) {
        mContext = context;
    }

    /**
     * 获取用户详情
     *
     * @param uid
     * @param jsonResponseHandler
     */
    public void queryUserInfo(String uid,
                              JsonResponseHandler jsonResponseHandler) {
        // The uid goes to the server under the key "queryUid".
        RequestParams params = RequestParamsBuilder.create()
                .put("queryUid", (Object) uid)
                .build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getQueryUserInfoUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 获取用户信息
     *
     * @param uid
     * @param callback
     */
    public void fetchUserInfo(final String uid, final EmployeeListener callback) {
        // UserFieldNamer decides how JSON keys map to Employee fields. This Gson is handed to
        // JsonResponseHandler to deserialize the response.
        Gson gson = new GsonBuilder().setFieldNamingStrategy(new UserFieldNamer()).create();

        queryUserInfo(uid, new JsonResponseHandler(gson) {
            @Override
            protected void onSuccess(Object o, String json) {
                handleEmployeeResponse((HttpResponse2) o, json);
            }

            protected void handleEmployeeResponse(HttpResponse2<Employee> response, String json) {
                // When the response is null, unsuccessful or has no data, onFailed is called.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Employee employee = response.getData();
                    if (employee != null) {
                        // Looks up an already loaded employee with the same uid, so the update can
                        // be applied to that existing object.
                        Employee old = DepartmentMenuManager.getInstance().findEmployee(uid);

                        // The merge happens only when the codes match (two null codes also count
                        // as equal). Fields are copied onto the old object, and that object is
                        // what the callback receives. Roles are replaced only when the response
                        // carries role JSON; otherwise the old roles stay.
                        if (old != null && TextUtils.equals(employee.getCode(), old.getCode())) {

                            old.setActiveState(employee.getActiveState());
                            old.setConcern(employee.getConcern());
                            old.setSeniorManager(employee.getSeniorManager());
                            old.setName(employee.getName());
                            old.setDeptCode(employee.getDeptCode());
                            old.setDesc(employee.getDesc());
                            old.setEmail(employee.getEmail());
                            old.setStopState(employee.getStopState());
                            old.setPhone(employee.getPhone());
                            old.setTelStatus(employee.getTelStatus());
                            old.setTitle(employee.getTitle());
                            old.setCode(employee.getCode());
                            JsonElement jsonElement = employee.getRoleJson();
                            if (jsonElement != null) {
                                Gson gson = new Gson();
                                Type roleListType = new TypeToken<List<ContactRoleInfo>>() {
                                }.getType();//数组类型

                                List<ContactRoleInfo> roleInfos = (List<ContactRoleInfo>) gson.fromJson(
                                        jsonElement, roleListType);

                                old.setRoleInfos(roleInfos);
                            }

                            // A merged employee is saved only when it has a code.
                            if (old.getCode() != null) {
                                ContactManager.checkUserChanged().saveEmployee(old);
                            }

                            employee = old;
                        } else if (old == null && employee.getCode() != null) {
                            ContactManager.checkUserChanged().saveEmployee(employee);
                        }
                        if (callback != null) {
                            callback.onEmployeeLoaded(employee);
                        }
                    } else {
                        if (callback != null) {
                            // The same 401 code and message as the null or unsuccessful response
                            // case below.
                            callback.onFailed(401, "数据不存在");
                        }
                    }
                } else if (callback != null) {
                    callback.onFailed(401, "数据不存在");
                }
            }

            @Override
            protected void onFailure(int code, boolean offLine, String msg) {
                // Network failures pass the handler's own code and message through to the
                // listener. The offline flag is not forwarded.
                Logger.error(TAG, "fetchUserInfo onFailure uid:" + uid);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }


    /**
     * 批量获取用户信息
     *
     * @param userIds             用户id列表
     * @param jsonResponseHandler 接口响应
     */
    public void queryUsers(List<String> userIds,
                           JsonResponseHandler jsonResponseHandler) {

        // Ids are sent as a JSON array under "uids". An empty list sends an empty array.
        JSONArray jsonArray = new JSONArray();
        for (String id : userIds) {
            jsonArray.put(id);
        }
        RequestParams params = RequestParamsBuilder.create()
                .put("uids", jsonArray)
                .build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getQueryUsersUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 修改用户的电话号码
     *
     * @param userId              用户id
     * @param content             用户电话号码
     * @param jsonResponseHandler 返回结果
     */
    public void updateTelPhone(String userId, Object content,
                               JsonResponseHandler jsonResponseHandler) {
        // Posts the uid together with the new phone value under "telPhone".
        RequestParams params = RequestParamsBuilder.create()
                .put("uid", (Object) userId)
                .put("telPhone", content)
                .build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getUpdateTelPhoneUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 通过员工号获取用户
     *
     * @param userCode            员工号
     * @param jsonResponseHandler 返回结果
     */
    public void queryUserByCode(String userCode, JsonResponseHandler jsonResponseHandler) {
        // The single code is wrapped in a one-element array under "userCodes".
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(userCode);
        RequestParams params = RequestParamsBuilder.create().put("userCodes", jsonArray).build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getQueryUserByCodeUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 查询用户可设置的角色
     */
    public void queryAuthRoles(String empCode, JsonResponseHandler jsonResponseHandler) {
        RequestParams params = RequestParamsBuilder.create().put("empCode", (Object) empCode).build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getRoleManageUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 更新用户角色
     *
     * @param empCode             用户code
     * @param roleInfos           用户岗位
     * @param jsonResponseHandler 返回结果
     */
    public void updateRoles(String empCode, List<ContactRoleInfo> roleInfos,
                            JsonResponseHandler jsonResponseHandler) {
        // Only each role's code is sent, as a JSON array under "roleCodes".
        JSONArray jsonArray = new JSONArray();
        for (ContactRoleInfo info : roleInfos) {
            jsonArray.put(info.getRoleCode());
        }
        RequestParams params = RequestParamsBuilder.create()
                .put("empCode", (Object) empCode)
                .put("roleCodes", jsonArray)
                .build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getUpdateRolesUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 查询所有用户
     *
     * @param version             version
     * @param jsonResponseHandler 返回结果
     */
    public void queryAllUsers(String version,
                              JsonResponseHandler jsonResponseHandler) {
        RequestParams params = RequestParamsBuilder.create()
                .build();
        SOSApplication.getInstance().getHttpClient().post(mContext, ApiUrls.getQueryAllUsersUrl(), params,
                jsonResponseHandler);
    }

    /**
     * 删除员工
     */
    public void deleteUser(String uid, String telPhone, JsonResponseHandler jsonResponseHandler) {
        RequestParams params = RequestParamsBuilder.create()
                .put("uid", (Object) uid)
                .put("telPhone", (Object) telPhone)
                .build();
        // This URL is built from the API base URL plus a fixed path, not taken from ApiUrls.
        // recoverUser below does the same.
        SOSApplication.getInstance().getHttpClient().post(mContext, BaseUrls.getApiBaseUrl() + "sales/deleteUser.do", params,
                jsonResponseHandler);
    }

    /**
     * 恢复已删除的员工
     */
    public void recoverUser(String empCode, JsonResponseHandler jsonResponseHandler) {
        RequestParams params = RequestParamsBuilder.create().put("empCode", (Object) empCode).build();
        SOSApplication.getInstance().getHttpClient().post(mContext, BaseUrls.getApiBaseUrl() + "sales/recoverUser.do", params,
                jsonResponseHandler);
    }
}
