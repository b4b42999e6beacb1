/*
 * Declares callback-based access to module groups and function permissions. Every method returns
 * void, so results and errors reach the caller only through the SuccessCallback or
 * CompletionCallback passed in.
 */
package com.talnodex.authority.datasource;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;

import java.util.List;

public interface AuthorityDataSource {

    public void loadModuleGroups(SuccessCallback<List<ModuleGroup>> callback);

    public void saveModuleGroups(List<ModuleGroup> moduleGroups, CompletionCallback completion);

    public void loadFunctions(SuccessCallback<List<FunctionPermission>> callback);

    public void saveFunctions(List<FunctionPermission> functions, CompletionCallback completion);
}
