/*
 * Contract shared by the server, local and composite sources: save or read a module list keyed by
 * an int type, and read the full template catalogue.
 */
package com.talnodex.hqyx.usercenter.module.data;

import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface IModuleDataSource {

    @interface TYPE {}

    Completable saveModules(@TYPE int type, List<ModuleTemplate> modules);

    Observable<List<ModuleTemplate>> getModules(@TYPE int type);

    Observable<List<ModuleTemplate>> getAllModules();
}
