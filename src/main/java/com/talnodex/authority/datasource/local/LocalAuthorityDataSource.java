/*
 * Keeps module groups and function permissions as JSON strings in a SharedPreferences file per
 * user id, and answers every call synchronously on the calling thread. Loads parse with Gson and
 * report failure code -256 when nothing usable comes back. Saves serialize the list, or write a
 * blank value for null, and then call the optional completion.
 */
package com.talnodex.authority.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.authority.datasource.AuthorityDataSource;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.mgm.R;
import com.talnodex.user.common.PrefsHelper;

import java.util.List;

public class LocalAuthorityDataSource implements AuthorityDataSource {

    private final SharedPreferences prefs;

    public LocalAuthorityDataSource(Context context) {
        // The user id is read once here, so an instance keeps using the file of the user who was
        // current at construction.
        final String prefsName = "authority_" + UserInfo.getUserInfo().getUid();
        prefs = PrefsHelper.getPreferences(context, prefsName);
    }

    @Override
    public void loadModuleGroups(SuccessCallback<List<ModuleGroup>> callback) {
        final String moduleGroupsJson = PrefsHelper.getString(prefs, "module_group_list");
        List<ModuleGroup> moduleGroups = null;
        // Parse errors are only logged; they leave the list null and fall through to the failure
        // branch.
        try {
            moduleGroups = new Gson().fromJson(moduleGroupsJson,
                    new TypeToken<List<ModuleGroup>>() {}.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (moduleGroups == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(moduleGroups);
        }
    }

    @Override
    public void saveModuleGroups(List<ModuleGroup> moduleGroups, CompletionCallback completion) {
        // A null list blanks the entry instead of removing it; the cached source uses this to
        // clear its copy.
        if (moduleGroups == null) {
            PrefsHelper.putString(prefs, "module_group_list", "");
        } else {
            final String moduleGroupsJson = new Gson().toJson(moduleGroups);
            PrefsHelper.putString(prefs, "module_group_list", moduleGroupsJson);
        }
        // Completion is optional and runs synchronously after the write.
        if (completion != null) {
            completion.onComplete();
        }
    }

    @Override
    public void loadFunctions(SuccessCallback<List<FunctionPermission>> callback) {
        // Same parse-or-fail steps as loadModuleGroups, under the function_list key.
        final String functionsJson = PrefsHelper.getString(prefs, "function_list");
        List<FunctionPermission> functions  = null;
        try {
            functions = new Gson().fromJson(functionsJson,
                    new TypeToken<List<FunctionPermission>>() {}.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (functions == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(functions);
        }
    }

    @Override
    public void saveFunctions(List<FunctionPermission> functions, CompletionCallback completion) {
        // Same blank-on-null write and optional completion as saveModuleGroups.
        if (functions == null) {
            PrefsHelper.putString(prefs, "function_list", "");
        } else {
            final String functionsJson = new Gson().toJson(functions);
            PrefsHelper.putString(prefs, "function_list", functionsJson);
        }
        if (completion != null) {
            completion.onComplete();
        }
    }
}
