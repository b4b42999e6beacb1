/*
 * Talks to the server about module groups and function permissions through the application's sync
 * HTTP client and uses the result on the same thread, so each callback has fired by the time a
 * method returns. Every request maps its outcome the same way: a failed transport result gives
 * -254 with a network message, and a missing response or a server-reported failure gives -256.
 * Loaded functions are processed before delivery: their data-scope codes are rewritten with the
 * user's enterprise code, then an ACCESS action is appended to each function. Saving functions
 * always fails here without a request.
 */
package com.talnodex.authority.datasource.remote;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.datasource.AuthorityDataSource;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.ActionPermission;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.Module;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteAuthorityDataSource implements AuthorityDataSource {

    @Override
    public void loadModuleGroups(SuccessCallback<List<ModuleGroup>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient()
                .requestForType(ApiUrls.getModuleGroupsUrl(), builder.build(), new TypeToken<List<ModuleGroup>>(){});
        if (result.isSuccess()) {
            HttpResponse2 response = result.response;
            if (response != null) {
                String errorDesc = response.getDesc();
                if (response.isSuccess()) {
                    // The cast is unchecked; it depends on requestForType having decoded the data
                    // with the List<ModuleGroup> token given above.
                    callback.onSuccess((List<ModuleGroup>)response.getData());
                } else {
                    callback.onFailure(-256, errorDesc);
                }
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
        } else {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        }
    }

    @Override
    public void saveModuleGroups(List<ModuleGroup> modules, CompletionCallback completion) {
        RequestParamsBuilder builder = new RequestParamsBuilder();

        // convert modules to array of json
        List<Module> modulesList = new ArrayList<Module>();
        if (!CollectionUtils.isEmpty(modules)) {
            for (ModuleGroup moduleGroup : modules) {
                if (moduleGroup != null) {
                    List<Module> moduelsOfGroup = moduleGroup.getModules();
                    if (!CollectionUtils.isEmpty(moduelsOfGroup)) {
                        modulesList.addAll(moduelsOfGroup);
                    }
                }
            }
        }

        // Gson output is parsed again into an org.json JSONArray for the request builder. If that
        // fails, the modules parameter is left out and the request is still sent.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(new Gson().toJson(modulesList,
                    new TypeToken<List<Module>>() {}.getType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            builder.put("modules", jsonArray);
        }

        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(ApiUrls.getSaveModulesUrl(), builder.build(), JsonElement.class);
        if (result.isSuccess()) {
            HttpResponse2 response = result.response;
            if (response != null) {
                String errorDesc = response.getDesc();
                if (response.isSuccess()) {
                    // completion must not be null, because every branch below calls it.
                    completion.onComplete();
                } else {
                    completion.onFailure(-256, errorDesc);
                }
            } else {
                completion.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
        } else {
            completion.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        }
    }

    @Override
    public void loadFunctions(final SuccessCallback<List<FunctionPermission>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        final HttpResult result = SOSApplication.getInstance().getSyncHttpClient()
                .requestForType(ApiUrls.getFunctionsUrl(), builder.build(), new TypeToken<List<FunctionPermission>>(){});
        if (result.isSuccess()) {
            HttpResponse2 response = result.response;
            if (response != null) {
                if (response.isSuccess()) {
                    List<FunctionPermission> functions = (List<FunctionPermission>)response.getData();
                    // Order matters: the rewrite runs first, so its loop over actions sees only
                    // the server's actions. Each ACCESS entry added next takes its scope from
                    // getDataScope after the rewrite.
                    saveOwnerCodes(functions);
                    addAccessEntries(functions);
                    callback.onSuccess(functions);
                } else {
                    callback.onFailure(-256, response.getDesc());
                }
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
        } else {
            callback.onFailure(-254, StringResources.getString(R.string.maosiwangluoduankaile));
        }
    }

    /**
     * Gives every non-null function one extra action named ACCESS that mirrors the function's
     * name, description, code and data scope, and creates the action list when the server sent
     * none. A function with actions [UPDATE] ends with [UPDATE, ACCESS].
     */
    private void addAccessEntries(List<FunctionPermission> functions) {
        if (!CollectionUtils.isEmpty(functions)) {
            for (FunctionPermission function: functions) {
                if (function != null) {
                    ActionPermission actionPermission = new ActionPermission();
                    actionPermission.setAction("ACCESS");
                    actionPermission.setName(function.getName());
                    actionPermission.setDescription(function.getDescription());
                    actionPermission.setCode(function.getCode());
                    actionPermission.setDataScope(function.getDataScope());
                    // set addition actions
                    List<ActionPermission> actionPermissions = function.getActions();
                    if (actionPermissions == null) {
                        actionPermissions = new ArrayList<ActionPermission>();
                        function.setActions(actionPermissions);
                    }
                    actionPermissions.add(actionPermission);
                }
            }
        }
    }

    /**
     * Passes the data scope of each non-null function, and of each of its non-null actions, to
     * DataScope.replaceRootDeptCodes together with the current user's enterprise code. A null list
     * is skipped.
     */
    private void saveOwnerCodes(List<FunctionPermission> functions) {
        if (functions != null) {
            for (FunctionPermission function : functions) {
                if (function != null) {
                    DataScope.replaceRootDeptCodes(function.getDataScope(), UserInfo.getUserInfo().getEntCode());

                    List<ActionPermission> addActions = function.getActions();
                    if (addActions != null) {
                        for (ActionPermission addAction : addActions) {
                            if (addAction != null) {
                                DataScope.replaceRootDeptCodes(addAction.getDataScope(), UserInfo.getUserInfo().getEntCode());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void saveFunctions(List<FunctionPermission> functions, CompletionCallback completion) {
        // No request is made. completion must be non-null and always receives code -256.
        completion.onFailure(-256, StringResources.getString(R.string.return_erro));
    }
}
