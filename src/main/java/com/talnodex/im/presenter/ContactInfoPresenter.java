/*
 * Presenter for a contact detail view, combining the local employee store in ContactManager with
 * server calls through ImUserService. Local reads run on the cached thread pool and network
 * replies arrive through JsonResponseHandler callbacks. Each view update is posted to the main
 * thread once the attached view is checked for the needed interface. fetchMissingUsers fills gaps
 * for conversation members, and loadEmployee shows local data before refreshing it from the
 * server. deleteUser and recoverUser change account state and post a ContactActionState on
 * EventBus so other screens can react.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.base.ThreadPools;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.ImUserService;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.model.manager.conversation.ConversationDataManager;
import com.talnodex.im.model.gson.UserFieldNamer;
import com.talnodex.im.utils.Callback;
import com.talnodex.im.view.ContactPickerView;
import com.talnodex.im.view.LoadStateListener;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.organization.manager.DepartmentMenuManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：通讯录表更选择器 Presenter
 */

public class ContactInfoPresenter extends ViewProxy<ContactPickerView> {

    /**
     * Created once in initModel from the constructor's context and never replaced, so it is
     * non-null for the presenter's lifetime.
     */
    private ImUserService model;
    private ConversationDataManager manager;
    private Context context;

    public ContactInfoPresenter(Context cxt) {
        this.context = cxt;
        initModel();
    }

    private void initModel() {
        model = new ImUserService(context);
        manager = new ConversationDataManager(context);
    }

    /**
     * Runs on a pool thread. Only uids with no local employee under LOGIN_ID are sent, all in one
     * batch request, and nothing is requested when every uid is found.
     */
    public void fetchMissingUsers() {
        // 从远端拉取成员的用户信息
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // 加载最近会话表
                List<String> uids = manager.getConversationUids();

                // 分析缺少的用户信息
                final List<String> missingUids = new ArrayList<String>();
                for (String uid : uids) {
                    // Each uid is looked up by its login id.
                    Employee user = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, uid);
                    if (user == null) {
                        missingUids.add(uid);
                    }
                }

                if (missingUids.size() != 0) {
                    // 存在用户数据缺失, 则开启网络访问
                    Gson gson = new GsonBuilder().setFieldNamingStrategy(new UserFieldNamer()).create();

                    model.queryUsers(missingUids, new JsonResponseHandler(gson) {

                        @Override
                        protected void onSuccess(Object object, String json) {
                            // The unchecked cast assumes the handler produced an HttpResponse2
                            // holding a list of Employee. Any other payload fails with
                            // ClassCastException when its data is used.
                            HttpResponse2<List<Employee>> result = (HttpResponse2<List<Employee>>) object;
                            handleEmployees(result, json);
                        }

                        protected void handleEmployees(HttpResponse2<List<Employee>> result, String json) {
                            // A failed or empty result changes nothing and posts no event.
                            // Otherwise every returned employee is saved and a single update event
                            // is posted.
                            if (result != null && result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
                                List<Employee> users = result.getData();
                                ContactManager.checkUserChanged().saveEmployees(users);
                                EventBus.getDefault().post(new ContactActionState().setUpdateUserInfo());
                            }
                        }

                        @Override
                        protected void onFailure(int statusCode, boolean isNetWorkError, String rawJson) {
                            // Failure is only logged, with the captured missingUids, so the log
                            // lists the uids that stayed unresolved.
                            Logger.warn("ContactInfoPresenter", "fetchUserInfoInTx onFailure uids:" + String.valueOf(missingUids));
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows loading before leaving for the pool. With LOGIN_ID found locally, the view gets the
     * local employee, loading ends, and fetchUserInfo refreshes by the stored uid. With LOGIN_ID
     * not found, loading simply ends. With UID, the value is sent to the server whether or not a
     * local copy exists. hideLoading can run twice for one call: once for local data and once when
     * the request ends.
     */
    public void loadEmployee(final EmployeeIdType idType, final String value) {
        showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Employee contact = ContactManager.checkUserChanged().getEmployee(idType, value);

                // 先显示本地数据, 再从服务器端获取数据
                if (contact != null) {
                    showEmployee(contact);
                    hideLoading();
                }

                // Every id type except UID needs a local record to learn the uid, so an unknown
                // non-UID value is never fetched from the server.
                if (idType != EmployeeIdType.UID) {
                    if (contact != null) {
                        fetchUserInfo(contact.getUid());
                    } else {
                        hideLoading();
                    }
                } else {
                    fetchUserInfo(value);
                }
            }
        });
    }

    /**
     * Every reply path ends in hideLoading, whether the reply is applied, rejected or failed.
     */
    private void fetchUserInfo(final String uid) {
        Gson gson = new GsonBuilder().setFieldNamingStrategy(new UserFieldNamer()).create();
        model.queryUserInfo(uid, new JsonResponseHandler(gson) {

            @Override
            protected void onSuccess(Object object, String json) {
                HttpResponse2<Employee> result = (HttpResponse2<Employee>) object;
                handleEmployee(result, json);
            }

            protected void handleEmployee(HttpResponse2<Employee> result, String json) {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    Employee user = result.getData();
                    // The reply is applied only if a local record exists for this uid and both
                    // codes match. A reply with no local match or a different code is discarded,
                    // so this path only merges into existing records and never inserts one.
                    Employee old = DepartmentMenuManager.getInstance().getEmployeeByUid(uid);
                    // 只有服务器返回的员工和本地取出的员工是同一个人时才更新本地数据
                    if (user != null && old != null && TextUtils.equals(user.getCode(), old.getCode())) {
                        if (old != null) {
                            // Copying field by field into the local object leaves the fields these
                            // setters don't touch as they were. The merged old object then becomes
                            // the one saved and shown.
                            old.setUserCode(user.getUserCode());
                            old.setName(user.getName());
                            old.setPhone(user.getPhone());
                            old.setEmail(user.getEmail());
                            old.setTitle(user.getTitle());
                            old.setGender(user.getGender());
                            old.setTel(user.getTel());
                            old.setImage(user.getImage());
                            old.setDeptCode(user.getDeptCode());
                            old.setStatus(user.getStatus());
                            old.setBirthday(user.getBirthday());
                            old.setCode(user.getCode());
                            // Roles arrive as raw JSON on the server object and are decoded here
                            // into a ContactRoleInfo list. When the JSON is absent, the local
                            // roles stay as they were.
                            JsonElement jsonElement = user.getRoleJson();
                            if (jsonElement != null) {
                                old.setRoles((List<ContactRoleInfo>) new Gson().fromJson(jsonElement, new TypeToken<List<ContactRoleInfo>>() {
                                }.getType()));
                            }
                            user = old;
                        }
                        // 重新从网络访问返回, 重新写入数据库
                        if (user.getCode() != null) {
                            // Saving comes first, then the view gets the merged record, then other
                            // listeners get the update event.
                            ContactManager.checkUserChanged().saveEmployee(user);

                            // 显示用户切换
                            showEmployee(user);
                            EventBus.getDefault().post(new ContactActionState().setUpdateUserInfo());
                        }
                    }
                }
                hideLoading();
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetWorkError, String rawJson) {
                Logger.error("ContactInfoPresenter", "fetchUserInfo onFailure uid:" + uid);
                hideLoading();
            }
        });
    }

    /**
     * Loading is hidden before the result is checked. On success the local employee is deleted, a
     * delete event is posted and the view is told to clear its selection. A rejected reply only
     * hides loading, with no view callback.
     */
    public void deleteUser(final String uid, final String phone) {
        showLoading();
        model.deleteUser(uid, phone, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object object, String json) {
                HttpResponse2<JsonElement> result = (HttpResponse2<JsonElement>) object;
                handleDelete(result, json);
            }

            protected void handleDelete(HttpResponse2<JsonElement> result, String json) {
                hideLoading();
                if (result != null && result.isSuccess()) {
                    ContactManager.checkUserChanged().deleteEmployee(uid, true);
                    EventBus.getDefault().post(new ContactActionState().setDeleteUserInfo());
                    notifyUserDeleted();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetWorkError, String rawJson) {
                Logger.error("ContactInfoPresenter", "deleteUser onFailure uid:" + uid + ";phone:" + phone);
                hideLoading();
            }
        });
    }

    /**
     * Unlike deleteUser, both a rejected reply and a network failure call notifyRecoveryFailed, so
     * the view hears back on every path.
     */
    public void recoverUser(final String uid) {
        showLoading();
        model.recoverUser(uid, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object object, String json) {
                HttpResponse2<JsonElement> result = (HttpResponse2<JsonElement>) object;
                handleRecover(result, json);
            }

            protected void handleRecover(HttpResponse2<JsonElement> result, String json) {
                if (result != null && result.isSuccess()) {
                    markDeletedLocally(uid);
                    // The event is posted after the local record is saved and before the view is
                    // notified.
                    EventBus.getDefault().post(new ContactActionState().setUpdateUserInfo());
                    hideLoading();
                    notifyRecovered();
                } else {
                    hideLoading();
                    notifyRecoveryFailed();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetWorkError, String rawJson) {
                Logger.error("ContactInfoPresenter", "recoveryUser onFailure uid:" + uid);
                hideLoading();
                notifyRecoveryFailed();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Logic helper
    ///////////////////////////////////////////////////////////////////////////

    private void markDeletedLocally(String userCode) {
        // Looks the employee up by USER_CODE, calls markActive and saves the record. Nothing
        // happens when no record is found.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        if (employee != null) {
            employee.markActive();
            ContactManager.checkUserChanged().saveEmployee(employee);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Internal helper
    ///////////////////////////////////////////////////////////////////////////

    private void showLoading() {
        // The callback is captured on the current thread, so the runnable uses it even if the view
        // is detached before the runnable runs. Views that don't implement Callback never see a
        // loading state.
        if (getView() != null && getView() instanceof Callback) {
            final Callback callback = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onRequestStart();
                }
            });
        }
    }

    private void hideLoading() {
        if (getView() != null && getView() instanceof Callback) {
            final Callback callback = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void showEmployee(final Employee employee) {
        // Posted to the main thread because loadEmployee and the network handlers call this from
        // other threads.
        if (getView() != null && getView() instanceof ContactPickerView) {
            final ContactPickerView view = getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onMemberPicked(employee);
                }
            });
        }
    }

    private void notifyUserDeleted() {
        if (getView() != null && getView() instanceof ContactPickerView) {
            final ContactPickerView view = getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onSelectionCleared();
                }
            });
        }
    }

    /**
     * notifyRecovered and notifyRecoveryFailed call the listener's showLoading and hideLoading
     * respectively. They reach only views that also implement LoadStateListener.
     */
    private void notifyRecovered() {
        if (getView() != null && getView() instanceof LoadStateListener) {
            final LoadStateListener view = (LoadStateListener) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showLoading();
                }
            });
        }
    }

    private void notifyRecoveryFailed() {
        if (getView() != null && getView() instanceof LoadStateListener) {
            final LoadStateListener view = (LoadStateListener) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.hideLoading();
                }
            });
        }
    }
}
