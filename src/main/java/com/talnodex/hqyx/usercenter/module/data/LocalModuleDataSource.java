/*
 * Stores module lists as JSON strings in a per-user SharedPreferences file, with one key per type
 * and the app's shared Gson instance. Writes run on the io scheduler. Reads run on the
 * subscriber's thread and emit nothing when no usable list is stored, which is what lets the
 * composite source fall back to the server.
 */
package com.talnodex.hqyx.usercenter.module.data;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.user.common.PrefsHelper;

import io.reactivex.Completable;
import io.reactivex.annotations.NonNull;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class LocalModuleDataSource implements IModuleDataSource {

    /**
     * Opened once in the constructor and used for every read and write on this instance.
     */
    private SharedPreferences prefs;

    LocalModuleDataSource() {
        // The file name embeds the uid read here, so each user's settings are kept apart. The uid
        // stays fixed for the life of this object.
        prefs = PrefsHelper.getPreferences(SOSApplication.getAppContext(),
                                                                                          "CUSTOM_MODULE_SETTING_" + UserInfo.getUserInfo()
                                                                                                                             .getUid());
    }

    @Override
    public Completable saveModules(@TYPE final int type, final List<ModuleTemplate> modules) {
        return Completable.create(new CompletableOnSubscribe() {
                               @Override
            public void subscribe(@NonNull CompletableEmitter emitter) {
                                   // A null list is stored as an empty string rather than as JSON,
                                   // and the key is kept.
                                   if (modules == null) {
                                       PrefsHelper.putString(prefs, "PERSONAL_CENTER_SETTING_LIST_" + type, "");
                                   } else {
                                       PrefsHelper.putString(prefs, 
                                                                             "PERSONAL_CENTER_SETTING_LIST_" + type,
                                                                             AppContextProvider.getGson()
                                                                                                       .toJson(modules));
                                   }
                                   // Completes after the put call returns; no error path is
                                   // signalled from here.
                                   emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public Observable<List<ModuleTemplate>> getModules(@TYPE final int type) {
        return Observable.create(new ObservableOnSubscribe<List<ModuleTemplate>>() {
                                  @Override
            public void subscribe(@NonNull ObservableEmitter<List<ModuleTemplate>> emitter) {
                                      List<ModuleTemplate> temps = null;
                                      // Uses the same key scheme as saveModules, so each type
                                      // reads back only what was saved under it.
                                      String json = PrefsHelper.getString(prefs, "PERSONAL_CENTER_SETTING_LIST_" + type);
                                      // Parse failures are swallowed and treated the same as a
                                      // missing value.
                                      try {
                                          temps = AppContextProvider.getGson()
                                                                            .fromJson(json,
                                                                                      new TypeToken<List<ModuleTemplate>>(){}.getType());
                                      } catch (Exception ignored) {
                                      }

                                      // With no list, the stream completes without onNext. Callers
                                      // see an empty stream, not an error and not an empty list.
                                      if (temps == null) {
                                          emitter.onComplete();
                                      } else {
                                          emitter.onNext(temps);
                                          emitter.onComplete();
                                      }
            }
        });
    }

    @Override
    public Observable<List<ModuleTemplate>> getAllModules() {
        return null;
    }
}
