package com.talnodex.hqyx.usercenter.module.data;

import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.mapping.ModuleItemMapper;

import io.reactivex.a_2;
import io.reactivex.annotations.NonNull;
import io.reactivex.d.f_2;
import io.reactivex.d.g;
import io.reactivex.e_2;
import io.reactivex.k;
import io.reactivex.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes go to both the server and the preferences. Reads prefer the list stored locally. When
 * none is stored, the server list is merged with the template list and the defaults.
 */
public class CompositeModuleDataSource implements IModuleDataSource {

    private IModuleDataSource remoteSource;
    private IModuleDataSource localSource;

    /**
     * The holder class creates the instance on first access. From then on it stays bound to the
     * user who was logged in at that time.
     */
    public static CompositeModuleDataSource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public CompositeModuleDataSource(IModuleDataSource remoteSource, IModuleDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    @Override
    public a_2 saveModules(@TYPE final int type, List<ModuleTemplate> modules) {
        return remoteSource.saveModules(type, modules)
                                   .b(localSource.saveModules(type, modules));
    }

    @Override
    public k<List<ModuleTemplate>> getModules(@TYPE int type) {
        return localSource.getModules(type)
                              .b(loadMergedModules())
                              .d()
                              .b();
    }

    /**
     * Removes every entry with this id from the locally stored type 2 list and writes the
     * remainder back. The server copy is not changed. Stored entries must have non-null ids, since
     * equals is called on each one.
     */
    public a_2 removeModule(final String id) {
        return localSource.getModules(2)
                              .c(new f_2<List<ModuleTemplate>, List<ModuleTemplate>>() {
                                               @Override
            public List<ModuleTemplate> a(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   Iterator<ModuleTemplate> it = moduleTemplates.iterator();
                                                   while (it.hasNext()) {
                                                       if (it.next()
                                                               .getId()
                                                               .equals(id)) {
                                                           it.remove();
                                                       }
                                                   }
                                                   return moduleTemplates;
                }
            })
                              .b(new f_2<List<ModuleTemplate>, e_2>() {
                                               @Override
                public e_2 a(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   return localSource.saveModules(2,
                                                                                             moduleTemplates);
                }
            })
                              .b(io.reactivex.g.a_2.a())
                              .b();
    }

    /**
     * Combines the authorized local defaults with the full template list from the server.
     */
    private k<List<ModuleTemplate>> loadDefaultModules() {
        return k.a(k.a(ModuleItemMapper.defaultModules()),
                                          getAllModules().a(new f_2<List<ModuleTemplate>, n<ModuleTemplate>>() {
                                                                    @Override
                             public n<ModuleTemplate> a(@NonNull List<ModuleTemplate> list) {
                                                                        return k.a(list);
                             }
                                                                }))
                       .f()
                       .b();
    }

    /**
     * Reconciles the server's type 2 list with the template list and the defaults, then saves the
     * result locally before emitting it.
     */
    public k<List<ModuleTemplate>> loadMergedModules() {
        return remoteSource.getModules(2)
                              .a(new f_2<List<ModuleTemplate>, n<List<ModuleTemplate>>>() {
                                               @Override
                public n<List<ModuleTemplate>> a(@NonNull List<ModuleTemplate> localModules) {
                                                   // An empty server list means defaults plus all
                                                   // templates are used instead of a merge.
                                                   if (localModules.isEmpty()) {
                                                       return loadDefaultModules();
                                                   } else {
                                                       return k.a(k.<List<ModuleTemplate>>a(localModules),
                                                               remoteSource.getAllModules(),
                                                               k.<List<ModuleTemplate>>a(ModuleItemMapper.defaultModules()),
                                                               new g<List<ModuleTemplate>, List<ModuleTemplate>, List<ModuleTemplate>, List<ModuleTemplate>>() {
                                                                                @Override
                                public List<ModuleTemplate> a(@NonNull List<ModuleTemplate> local,
                                                                                    @NonNull List<ModuleTemplate> remotes,
                                                                                    @NonNull List<ModuleTemplate> defaults) {
                                                                                    // Order matters. Template passes: add new templates,
                                                                                    // drop stale template entries, refresh their fields.
                                                                                    // Local-type entries survive the template pass
                                                                                    // because that removal is limited by type. Example:
                                                                                    // saved [M_PROJECT, T1, T9], templates [T1, T2],
                                                                                    // defaults [M_PROJECT, M_PRODUCT] gives [M_PROJECT,
                                                                                    // T1, T2, M_PRODUCT].
                                                                                    addMissingItems(local,
                                                                                            remotes);
                                                                                    removeMissingOfType(local,
                                                                                            remotes,
                                                                                            ModuleTemplate.TYPE_TEMPLATE);
                                                                                    // Server template fields, including type, replace
                                                                                    // the stored fields for the same id.
                                                                                    applyLocalOverrides(local,
                                                                                            remotes);

                                                                                    // Newly authorized local modules are appended, and
                                                                                    // local modules missing from the defaults are
                                                                                    // dropped.
                                                                                    addMissingItems(local,
                                                                                            defaults);
                                                                                    removeMissingOfType(local,
                                                                                            defaults,
                                                                                            ModuleTemplate.TYPE_LOCAL);
                                                                                    return local;
                                    }
                                                                            });
                                                   }
                }
            })
                              .a(new f_2<List<ModuleTemplate>, n<List<ModuleTemplate>>>() {
                                               @Override
                public n<List<ModuleTemplate>> a(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   // Saving before emitting means the next getModules
                                                   // call finds this list in preferences.
                                                   return localSource.saveModules(2,
                                                           moduleTemplates)
                                                                             .a(k.<List<ModuleTemplate>>a(moduleTemplates));
                                }
                                           });
    }

    /**
     * 按 id 将 overrides 中对应项的属性复制到 dest 中
     */
    private void applyLocalOverrides(List<ModuleTemplate> dest, List<ModuleTemplate> overrides) {
        // When ids repeat, the later entry wins. A null id is kept as a null key.
        Map<String, ModuleTemplate> map = new HashMap<>(overrides.size());
        for (ModuleTemplate t : overrides) {
            map.put(t.getId(), t);
        }

        for (ModuleTemplate t : dest) {
            ModuleTemplate o = map.get(t.getId());
            if (o != null) {
                t.copyFrom(o);
            }
        }
    }

    /**
     * Removes entries of the given type whose id is absent from src. Entries of other types stay.
     * Each remove drops the first entry with that id.
     */
    private void removeMissingOfType(@NonNull List<ModuleTemplate> dest, @NonNull List<ModuleTemplate> src,
                                     int type) {
        // Iterating a copy keeps dest from being changed while the loop is running over it.
        List<ModuleTemplate> modules = new ArrayList<>(dest); // copy
        modules.removeAll(src);

        for (ModuleTemplate t : modules) {
            if (t.getType() == type) {
                dest.remove(t);
            }
        }
    }

    /**
     * Appends the src entries whose id is not yet in dest, in src order. Entries already present
     * keep their position and are not updated here.
     */
    private void addMissingItems(@NonNull List<ModuleTemplate> dest, @NonNull List<ModuleTemplate> src) {
        List<ModuleTemplate> modules = new ArrayList<>(src); // copy
        modules.removeAll(dest); // dest中没有的元素

        if (!modules.isEmpty()) {
            dest.addAll(modules);
        }
    }

    @Override
    public k<List<ModuleTemplate>> getAllModules() {
        return remoteSource.getAllModules();
    }

    private static class SingletonHolder {

        private static final CompositeModuleDataSource INSTANCE = new CompositeModuleDataSource(new RemoteModuleDataSource(),
                new LocalModuleDataSource());

    }
}
