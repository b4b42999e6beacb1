/*
 * Keeps two role lists for one contact, currentRoles and addedRoles, and pushes snapshots of them
 * to a ContactRoleView. loadContactAuthRoles seeds currentRoles on a pool thread and then asks
 * ImUserService for the authorised roles. applyRoles re-marks and re-orders currentRoles against
 * that reply, and moves reply entries not already held into addedRoles. removeRole and addRole
 * shift one role between the lists under the presenter's monitor, and submitRoles sends
 * currentRoles back. Every view call is posted to the main thread through ViewProxy, and progress
 * uses the Callback view's start and finish hooks.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.model.ImUserService;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.utils.Callback;
import com.talnodex.im.view.ContactRoleView;
import com.talnodex.im.view.ProgressView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactRolePresenter extends ViewProxy {

    private static final String logTag = ContactRolePresenter.class.getSimpleName();
    private ImUserService model;
    private Context context;
    /**
     * Roles shown in the delete list. After construction, every change to it happens under the
     * presenter's monitor, because pool threads edit it concurrently.
     */
    private List<ContactRoleInfo> currentRoles;
    /**
     * Roles shown in the add list. It holds reply entries that are not already in currentRoles,
     * plus any role moved out by removeRole.
     */
    private List<ContactRoleInfo> addedRoles;


    public ContactRolePresenter(Context context) {
        this.context = context;
        initFields();
    }

    /**
     * Runs only after context is set, because ImUserService is built from it.
     */
    private void initFields() {
        model = new ImUserService(context);
        currentRoles = new ArrayList<>();
        addedRoles = new ArrayList<>();
    }

    /**
     * Shows progress at once, then does the rest on a cached-pool thread. Nothing clears either
     * list first, so calling this again appends the seed roles and reply-only roles a second time.
     */
    public void loadContactAuthRoles(final String contactExistCode,
                                     final List<ContactRoleInfo> roles) {
        showProgress();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty seed is skipped. The lock keeps this append from interleaving
                // with addRole or removeRole on other pool threads.
                if (CollectionUtils.isNotEmpty(roles)) {
                    synchronized (ContactRolePresenter.this) {
                        currentRoles.addAll(roles);
                    }
                }
                model.queryAuthRoles(contactExistCode, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(Object response, String rawJsonResponse) {
                        // The handler delivers the parsed body as Object. It is cast to a
                        // role-list response here, and a body of another type would throw
                        // ClassCastException.
                        handleRoles((HttpResponse2<List<ContactRoleInfo>>) response,
                                rawJsonResponse);
                    }

                    public void handleRoles(HttpResponse2<List<ContactRoleInfo>> response,
                                            String rawJsonResponse) {
                        // hasResult is set only for a successful reply with at least one role. A
                        // failed or empty reply falls back to showCurrentRoles, which hides the
                        // add list (showAdd false, null add list).
                        boolean hasResult = false;
                        if (response.isSuccess()) {
                            List<ContactRoleInfo> rolesResponse = response.getData();
                            if (CollectionUtils.isNotEmpty(rolesResponse)) {
                                hasResult = true;
                                applyRoles(rolesResponse);
                            }
                        }
                        if (!hasResult) {
                            showCurrentRoles();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, boolean responseString,
                                          String rawJsonResponse) {
                        Logger.error(logTag, "queryContactAuthRoles onFailure statusCode:"
                                + statusCode
                                + ";rawJsonResponse" + rawJsonResponse);
                        // A failed query still shows the seeded roles, without the add list,
                        // before progress is hidden.
                        showCurrentRoles();
                        hideProgress();
                    }
                });
            }
        });
    }

    private void showCurrentRoles() {
        showRoleLists(false, currentRoles, null);
    }

    /**
     * Synchronized because it rewrites both lists while addRole or removeRole may run. Example:
     * current [A, B] and reply [B, C] give current [A unselected, B selected], and addedRoles
     * gains C marked selected.
     */
    private synchronized void applyRoles(List<ContactRoleInfo> rolesResponse) {
        updateRoleSelection(rolesResponse);
        collectAddedRoles(rolesResponse);
        showRoleLists(true, currentRoles, addedRoles);
    }

    /**
     * Membership is decided by ContactRoleInfo.equals, so reply items equal to a held role are
     * skipped. Every added item is marked selected before it is appended.
     */
    private void collectAddedRoles(List<ContactRoleInfo> rolesResponse) {
        for (ContactRoleInfo roleResponse : rolesResponse) {
            if (!currentRoles.contains(roleResponse)) {
                roleResponse.setSelected(true);
                addedRoles.add(roleResponse);
            }
        }
    }

    // 命中返回结果且非只读的角色标记为选中并排到末尾，其余取消选中排在前面
    private void updateRoleSelection(List<ContactRoleInfo> rolesResponse) {
        // Example: current [A read-only, B, C] and reply [A, B] give [A unselected, C unselected,
        // B selected]. The relative order inside each group is kept, because both lists are filled
        // in iteration order.
        List<ContactRoleInfo> selected = new ArrayList<>();
        List<ContactRoleInfo> unselected = new ArrayList<>();
        for (ContactRoleInfo role : currentRoles) {
            if (rolesResponse.contains(role)) {
                if (!role.isReadOnly()) {
                    role.setSelected(true);
                    selected.add(role);
                } else {
                    role.setSelected(false);
                    unselected.add(role);
                }
            } else {
                role.setSelected(false);
                unselected.add(role);
            }
        }
        // The list is rebuilt in place, so currentRoles stays the same object that other methods
        // and the view copies refer to.
        currentRoles.clear();
        currentRoles.addAll(unselected);
        currentRoles.addAll(selected);
    }

    /**
     * Sends currentRoles as it stands for contactCode. A reply with isSuccess true shows
     * currentRoles. A reply with isSuccess false, or a transport failure, clears the view's roles.
     */
    public void submitRoles(String contactCode) {
        showProgress();
        model.updateRoles(contactCode, currentRoles, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String rawJsonResponse) {
                handleSubmitResult((HttpResponse2<String>) response, rawJsonResponse);
            }

            protected void handleSubmitResult(HttpResponse2<String> response, String
                    rawJsonResponse) {
                showRoleList(response.isSuccess(), currentRoles);
                hideProgress();
            }

            @Override
            protected void onFailure(int statusCode, boolean responseString,
                                     String rawJsonResponse) {
                showRoleList(false, null);
                hideProgress();
            }
        });
    }

    /**
     * On a pool thread, moves role from currentRoles to addedRoles and re-shows both lists. remove
     * drops only the first equal entry, and add does not check for duplicates.
     */
    public void removeRole(final ContactRoleInfo role) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ContactRolePresenter.this) {
                    currentRoles.remove(role);
                    addedRoles.add(role);
                    showRoleLists(true, currentRoles, addedRoles);
                }
            }
        });

    }

    /**
     * Mirror of removeRole: moves role from addedRoles back to currentRoles under the same lock,
     * then re-shows both lists.
     */
    public void addRole(final ContactRoleInfo role) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ContactRolePresenter.this) {
                    currentRoles.add(role);
                    addedRoles.remove(role);
                    showRoleLists(true, currentRoles, addedRoles);
                }
            }
        });
    }

    /**
     * On a pool thread, a null or empty keyword leads to showSearchEmpty. Any other keyword is
     * checked with ContactManager.isRoleManager, and the boolean is passed to showSearchResult.
     * Both outcomes reach the view only if it is a ProgressView.
     */
    public void filterRoles(final String keyword) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(keyword)) {
                    showSearchEmpty();
                } else {
                    boolean isManagerExist = ContactManager.getInstance().isRoleManager(keyword);
                    showSearchResult(isManagerExist);
                }
            }
        });
    }


    /**
     * Maps the search result straight onto setProgressVisible, so true makes the progress view
     * visible.
     */
    private void showSearchResult(boolean searchResult) {
        if (getView() instanceof ProgressView) {
            final ProgressView view = (ProgressView) getView();
            final boolean visible = searchResult;
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.setProgressVisible(visible);
                }
            });
        }
    }

    private void showSearchEmpty() {
        if (getView() instanceof ProgressView) {
            final ProgressView view = (ProgressView) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showProgress();
                }
            });
        }
    }

    /**
     * Copies of the lists are handed to the view, so later changes to currentRoles or addedRoles
     * reach it only through a new call.
     */
    private synchronized void showRoleLists(boolean showAdd,
                               List<ContactRoleInfo> deleteList,
                               List<ContactRoleInfo> addList) {
        // Synchronized so the copies are taken while no pool thread is changing the lists. The
        // lock is reentrant, so callers that already hold it, such as applyRoles or addRole, pass
        // straight through.
        if (getView() instanceof ContactRoleView) {
            final ContactRoleView view = (ContactRoleView) getView();
            final boolean show = showAdd;
            final List<ContactRoleInfo> delete = new ArrayList<>(deleteList);
            // A null addList is passed on as null rather than copied. A null deleteList would
            // throw NullPointerException in the copy above.
            final List<ContactRoleInfo> add = addList == null ? null : new ArrayList<>(addList);
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showRoleChanges(show, delete, add);
                }
            });
        }
    }

    private void showRoleList(boolean show,
                              List<ContactRoleInfo> roles) {
        if (getView() instanceof ContactRoleView) {
            final ContactRoleView view = (ContactRoleView) getView();
            final boolean showRoles = show;
            // Unlike showRoleLists, the list is handed over without a copy, so the view receives
            // currentRoles itself. realRoles is read only when showRoles is true, so the null
            // passed from onFailure never reaches the view.
            final List<ContactRoleInfo> realRoles = roles;
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (showRoles) {
                        view.showRoles(realRoles);
                    } else {
                        view.clearRoles();
                    }
                }
            });
        }
    }

    private void showProgress() {
        // Does nothing unless the view implements Callback. onRequestStart is posted to the main
        // thread so that callers on any thread reach the view there.
        if (getView() != null && getView() instanceof Callback) {
            final Callback view = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onRequestStart();
                }
            });
        }
    }

    /**
     * Counterpart of showProgress: posts onFinish to the same Callback view.
     */
    private void hideProgress() {
        if (getView() != null && getView() instanceof Callback) {
            final Callback view = (Callback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onFinish();
                }
            });
        }
    }
}
