/*
 * Combines a server source and a SharedPreferences source into one store for the user-center
 * module list. Reads try the local copy first. When that emits nothing, the server's type-2 list
 * is merged with the full template catalogue and the authorized built-in modules, written back
 * locally and returned. Saves go to the server first and only then to local storage, while removal
 * edits only the local type-2 list. One shared instance is built lazily through a holder class.
 */
package com.talnodex.hqyx.usercenter.module.data;

import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.mapping.ModuleItemMapper;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompositeModuleDataSource implements IModuleDataSource {

    /**
     * Server-side source: saves reach it before the local source, and merges read both the
     * per-user list and the catalogue from it.
     */
    private IModuleDataSource remoteSource;
    private IModuleDataSource localSource;

    /**
     * Returns the holder's instance, created on the first call. LocalModuleDataSource reads the
     * current user's uid in its constructor, so the preferences file is bound to whoever is signed
     * in when this first runs.
     */
    public static CompositeModuleDataSource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Public, so callers can pair any two sources instead of using the shared instance.
     */
    public CompositeModuleDataSource(IModuleDataSource remoteSource, IModuleDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    @Override
    public Completable saveModules(@TYPE final int type, List<ModuleTemplate> modules) {
        // andThen subscribes to the local save only after the remote save completes. A failed
        // upload therefore leaves the local copy untouched, and its error reaches the caller.
        return remoteSource.saveModules(type, modules)
                                   .andThen(localSource.saveModules(type, modules));
    }

    @Override
    public Observable<List<ModuleTemplate>> getModules(@TYPE int type) {
        // type selects only the local key; the fallback always merges and stores under type 2.
        // switchIfEmpty runs the merge only when the local read completes without a list (nothing
        // stored, or JSON that failed to parse). firstOrError yields exactly one list, or a
        // NoSuchElementException if neither source produced one.
        return localSource.getModules(type)
                              .switchIfEmpty(loadMergedModules())
                              .firstOrError()
                              .toObservable();
    }

    /**
     * Deletes every entry with the given id from the locally stored type-2 list and writes the
     * list back; the server copy is not touched. If nothing is stored locally, the read stream is
     * empty, so flatMapCompletable completes without saving anything.
     */
    public Completable removeModule(final String id) {
        return localSource.getModules(2)
                              .map(new Function<List<ModuleTemplate>, List<ModuleTemplate>>() {
                                               @Override
            public List<ModuleTemplate> apply(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   Iterator<ModuleTemplate> it = moduleTemplates.iterator();
                                                   // Iterator.remove lets entries be dropped during
                                                   // traversal without a
                                                   // ConcurrentModificationException. All matching
                                                   // entries are removed, not just the first.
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
                              .flatMapCompletable(new Function<List<ModuleTemplate>, CompletableSource>() {
                                               @Override
                public CompletableSource apply(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   return localSource.saveModules(2,
                                                                                             moduleTemplates);
                }
            })
                              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                              .hide();
    }

    /**
     * Used when the server holds no per-user list. Emits the authorized built-in modules first,
     * then each template from the full catalogue, and collects them into one list in that order.
     * No de-duplication by id is done here.
     */
    private Observable<List<ModuleTemplate>> loadDefaultModules() {
        return Observable.concat(Observable.fromIterable(ModuleItemMapper.defaultModules()),
                                          getAllModules().flatMap(new Function<List<ModuleTemplate>, ObservableSource<ModuleTemplate>>() {
                                                                    @Override
                             public ObservableSource<ModuleTemplate> apply(@NonNull List<ModuleTemplate> list) {
                                                                        return Observable.fromIterable(list);
                             }
                                                                }))
                       .toList()
                       .toObservable();
    }

    /**
     * Fetches the server's type-2 list and builds the merged result. The list is saved locally
     * before it is emitted, so the next getModules call is answered from storage. An error from
     * any network call or from the local save ends the stream with that error.
     */
    public Observable<List<ModuleTemplate>> loadMergedModules() {
        return remoteSource.getModules(2)
                              .flatMap(new Function<List<ModuleTemplate>, ObservableSource<List<ModuleTemplate>>>() {
                                               @Override
                public ObservableSource<List<ModuleTemplate>> apply(@NonNull List<ModuleTemplate> localModules) {
                                                   if (localModules.isEmpty()) {
                                                       return loadDefaultModules();
                                                   } else {
                                                       // zip pairs the server list with one catalogue fetch
                                                       // and the current defaults. Each input emits once,
                                                       // so the combiner runs once, and a catalogue error
                                                       // fails the whole merge. defaultModules is evaluated
                                                       // when the server list arrives, so the authorization
                                                       // state at that moment is used.
                                                       return Observable.zip(Observable.<List<ModuleTemplate>>just(localModules),
                                                               remoteSource.getAllModules(),
                                                               Observable.<List<ModuleTemplate>>just(ModuleItemMapper.defaultModules()),
                                                               new Function3<List<ModuleTemplate>, List<ModuleTemplate>, List<ModuleTemplate>, List<ModuleTemplate>>() {
                                                                                @Override
                                public List<ModuleTemplate> apply(@NonNull List<ModuleTemplate> local,
                                                                                    @NonNull List<ModuleTemplate> remotes,
                                                                                    @NonNull List<ModuleTemplate> defaults) {
                                                                                    // The steps edit the server list in place. Example:
                                                                                    // list [M_PROJECT, T1, T9], catalogue [T1, T2],
                                                                                    // defaults [M_PROJECT, M_PRODUCT]. Adding gives
                                                                                    // [M_PROJECT, T1, T9, T2]. Pruning templates drops
                                                                                    // T9. Adding defaults appends M_PRODUCT. The final
                                                                                    // prune keeps all, giving [M_PROJECT, T1, T2,
                                                                                    // M_PRODUCT].
                                                                                    addMissingItems(local,
                                                                                            remotes);
                                                                                    // Runs after the additions, so it prunes only
                                                                                    // template entries the catalogue no longer lists.
                                                                                    // TYPE_LOCAL entries survive this step whatever
                                                                                    // their ids are.
                                                                                    removeMissingOfType(local,
                                                                                            remotes,
                                                                                            ModuleTemplate.TYPE_TEMPLATE);
                                                                                    // copyFrom also copies type, so an entry whose id is
                                                                                    // in the catalogue takes the catalogue's type before
                                                                                    // the TYPE_LOCAL prune below.
                                                                                    applyLocalOverrides(local,
                                                                                            remotes);

                                                                                    addMissingItems(local,
                                                                                            defaults);
                                                                                    // defaults were already filtered by authorization,
                                                                                    // so a TYPE_LOCAL entry the user may no longer open
                                                                                    // is dropped here.
                                                                                    removeMissingOfType(local,
                                                                                            defaults,
                                                                                            ModuleTemplate.TYPE_LOCAL);
                                                                                    return local;
                                    }
                                                                            });
                                                   }
                }
            })
                              .flatMap(new Function<List<ModuleTemplate>, ObservableSource<List<ModuleTemplate>>>() {
                                               @Override
                public ObservableSource<List<ModuleTemplate>> apply(@NonNull List<ModuleTemplate> moduleTemplates) {
                                                   // andThen emits the list only after the local write
                                                   // completes, so subscribers never receive a merged
                                                   // list that failed to be stored.
                                                   return localSource.saveModules(2,
                                                           moduleTemplates)
                                                                             .andThen(Observable.<List<ModuleTemplate>>just(moduleTemplates));
                                }
                                           });
    }

    /**
     * 按 id 将 overrides 中对应项的属性复制到 dest 中
     */
    private void applyLocalOverrides(List<ModuleTemplate> dest, List<ModuleTemplate> overrides) {
        // Index overrides by id. If two overrides share an id, the later one wins.
        Map<String, ModuleTemplate> map = new HashMap<>(overrides.size());
        for (ModuleTemplate t : overrides) {
            map.put(t.getId(), t);
        }

        // Entries with no matching id are left as they are; dest keeps its order and size.
        for (ModuleTemplate t : dest) {
            ModuleTemplate o = map.get(t.getId());
            if (o != null) {
                t.copyFrom(o);
            }
        }
    }

    /**
     * Removes from dest the entries of the given type whose id is absent from src; entries of
     * other types are kept. Example: dest [A(1), B(2), C(2)], src [C], type 2. The copy minus src
     * is [A, B]; only B has type 2, so dest becomes [A, C].
     */
    private void removeMissingOfType(@NonNull List<ModuleTemplate> dest, @NonNull List<ModuleTemplate> src,
                                     int type) {
        // Working on a copy lets dest be changed inside the loop. removeAll and remove both match
        // by ModuleTemplate.equals, which compares ids only.
        List<ModuleTemplate> modules = new ArrayList<>(dest); // copy
        modules.removeAll(src);

        for (ModuleTemplate t : modules) {
            if (t.getType() == type) {
                dest.remove(t);
            }
        }
    }

    /**
     * Appends to dest, in src order, each src entry whose id dest lacks; existing entries and
     * their order are untouched. Example: dest [A, B], src [B, C] leaves the copy as [C], so dest
     * becomes [A, B, C]. Duplicate ids inside src that dest lacks are all appended.
     */
    private void addMissingItems(@NonNull List<ModuleTemplate> dest, @NonNull List<ModuleTemplate> src) {
        List<ModuleTemplate> modules = new ArrayList<>(src); // copy
        modules.removeAll(dest); // dest中没有的元素

        if (!modules.isEmpty()) {
            dest.addAll(modules);
        }
    }

    @Override
    public Observable<List<ModuleTemplate>> getAllModules() {
        // Only the server supplies the full catalogue; loadDefaultModules also reads it through
        // this method.
        return remoteSource.getAllModules();
    }

    private static class SingletonHolder {

        /**
         * Created during the holder's class initialization on the first getInstance call. The JVM
         * performs that initialization once, even across threads.
         */
        private static final CompositeModuleDataSource INSTANCE = new CompositeModuleDataSource(new RemoteModuleDataSource(),
                new LocalModuleDataSource());

    }
}
