package com.talnodex.hqyx.usercenter.module.data;

import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;

import io.reactivex.a_2;
import io.reactivex.k;

import java.util.List;

/**
 * Loads and saves module lists, keyed by an integer type.
 */
public interface IModuleDataSource {

    /**
     * Declares no values, so any int is accepted.
     */
    @interface TYPE {}

    a_2 saveModules(@TYPE int type, List<ModuleTemplate> modules);

    k<List<ModuleTemplate>> getModules(@TYPE int type);

    k<List<ModuleTemplate>> getAllModules();
}
