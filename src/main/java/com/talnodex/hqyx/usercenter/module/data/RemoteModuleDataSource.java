/*
 * Talks to the server through the application's shared HTTP client. One call uploads an ordered
 * module list for a type, one downloads the per-user list for a type, and one downloads the full
 * template catalogue. Each call is wrapped in Observable.create or Completable.create, so no
 * request is sent until subscription. The JSON response handler's callbacks turn the reply into
 * onNext/onComplete or onError. No scheduler is set here, so the request starts on the subscribing
 * thread.
 */
package com.talnodex.hqyx.usercenter.module.data;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.rx.HttpStatusException;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;

import io.reactivex.Completable;
import io.reactivex.annotations.NonNull;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteModuleDataSource implements IModuleDataSource {

    /**
     * Package-private: code outside this package cannot construct it and gets it through the
     * composite singleton.
     */
    RemoteModuleDataSource() {

    }

    /**
     * Posts the list as a JSON array under data, with the type under homeOrSigleType, to the sort
     * endpoint. Completion waits for the server's reply, not for the request to be sent.
     */
    @Override
    public Completable saveModules(@TYPE final int type, final List<ModuleTemplate> modules) {
        return Completable.create(new CompletableOnSubscribe() {
                               @Override
            public void subscribe(@NonNull final CompletableEmitter emitter) throws JSONException {
                                   // new JSONArray can throw JSONException. subscribe declares it,
                                   // so Completable.create passes it to onError instead of letting
                                   // it escape to the caller.
                                   SOSApplication.getInstance()
                                                         .getHttpClient()
                                                         .post(ApiUrls.getLatticeSortUrl(),
                                                                                      RequestParamsBuilder.create()
                                                                                                                .put("homeOrSigleType",
                                                                                                                        type)
                                                                                                                .put("data",
                                                                                                                        new JSONArray(
                                                                                                                                AppContextProvider.getGson()
                                                                                                                                                          .toJson(modules,
                                                                                                                                                                  new TypeToken<List<ModuleTemplate>>() {
                                                                                                                                                                  }.getType())))
                                                                                                                .build(),
                                                                                      new JsonResponseHandler() {
                                                                                              @Override
                                               protected void onSuccess(Object object, String content) {
                                                                                                  // Casts the parsed object to HttpResponse2 so its
                                                                                                  // success flag and message can be read.
                                                                                                  handleSuccess((HttpResponse2) object,
                                                                                                          content);
                                               }

                                               protected void handleSuccess(HttpResponse2<Object> response,
                                                                                  String content) {
                                                                                  // A reply that arrives but reports failure becomes
                                                                                  // an IllegalStateException carrying the server's
                                                                                  // message. This keeps it apart from transport
                                                                                  // failures, which come through onFailure.
                                                                                  if (response.isSuccess()) {
                                                                                      // If the subscriber has already disposed, the
                                                                                      // emitter drops this signal. Nothing here cancels
                                                                                      // the HTTP request on disposal.
                                                                                      emitter.onComplete();
                                                                                  } else {
                                                                                      emitter.onError(new IllegalStateException(
                                                                                              response.getMessage()));
                                                                                  }
                                               }

                                               @Override
                                               protected void onFailure(int errCode, boolean networkErr, String msg) {
                                                                                  // Transport or HTTP failures become an
                                                                                  // HttpStatusException with the error code and
                                                                                  // message. The networkErr flag is not passed on, so
                                                                                  // callers cannot tell the two kinds apart from this
                                                                                  // error.
                                                                                  emitter.onError(new HttpStatusException(
                                                                                          errCode,
                                                                                          msg));
                                               }
                                                                                  });
            }
        });
    }

    /**
     * Posts only the type to the list endpoint, then emits the returned per-user list once and
     * completes. The composite source always calls this with type 2.
     */
    @Override
    public Observable<List<ModuleTemplate>> getModules(@TYPE final int type) {
        return Observable.create(new ObservableOnSubscribe<List<ModuleTemplate>>() {
                                  @Override
            public void subscribe(@NonNull final ObservableEmitter<List<ModuleTemplate>> emitter) {
                                      // The request is sent only when the Observable is
                                      // subscribed, and again on each new subscription.
                                      SOSApplication.getInstance()
                                                            .getHttpClient()
                                                            .post(ApiUrls.getLatticeListUrl(),
                                                                                         RequestParamsBuilder.create()
                                                                                                                   .put("homeOrSigleType",
                                                                                                                           type)
                                                                                                                   .build(),
                                                                                         new JsonResponseHandler() {
                                                                                                 @Override
                                                  protected void onSuccess(Object object, String content) {
                                                                                                     // Casts to HttpResponse2 so the typed overload below
                                                                                                     // can read the success flag, data and message.
                                                                                                     handleSuccess((HttpResponse2) object,
                                                                                                             content);
                                                  }

                                                                                                 protected void handleSuccess(
                                                          HttpResponse2<List<ModuleTemplate>> msg, String content) {
                                                                                                     // The success flag decides between data and error; a
                                                                                                     // reply carrying data but marked unsuccessful still
                                                                                                     // ends in an error.
                                                                                                     if (msg.isSuccess()) {
                                                                                                         // getData() is emitted as is. RxJava 2 rejects null
                                                                                                         // items, so a successful reply without data reaches
                                                                                                         // the subscriber as a NullPointerException error
                                                                                                         // instead.
                                                                                                         emitter.onNext(msg
                                                                                                                 .getData());
                                                                                                         emitter.onComplete();
                                                                                                     } else {
                                                                                                         // The server's message becomes the error text; the
                                                                                                         // composite merge then ends with this error and
                                                                                                         // nothing is saved locally.
                                                                                                         emitter.onError(
                                                                                                                 new IllegalStateException(
                                                                                                                         msg.getMessage()));
                                                                                                     }
                                                  }

                                                  @Override
                                                  protected void onFailure(int errCode, boolean networkErr, String msg) {
                                                                                                     // Same mapping as in saveModules: code and message
                                                                                                     // survive, while the network flag is dropped.
                                                                                                     emitter.onError(new HttpStatusException(
                                                                                                             errCode,
                                                                                                             msg));
                                                  }
                                                                                             });
            }
        });
    }

    /**
     * Same shape as getModules, but posts no parameters to the catalogue endpoint. The composite
     * source uses the result as the master list of templates when adding, pruning and refreshing
     * entries.
     */
    @Override
    public Observable<List<ModuleTemplate>> getAllModules() {
        return Observable.create(new ObservableOnSubscribe<List<ModuleTemplate>>() {
                                  @Override
            public void subscribe(@NonNull final ObservableEmitter<List<ModuleTemplate>> emitter) {
                                      // This post overload takes only the URL and the handler, so
                                      // no request parameters are sent.
                                      SOSApplication.getInstance()
                                                            .getHttpClient()
                                                            .post(ApiUrls.getTemplateListUrl(),
                                                                                         new JsonResponseHandler() {
                                                                                                 @Override
                                                  protected void onSuccess(Object object, String content) {
                                                                                                     // Casts to HttpResponse2 so the typed overload below
                                                                                                     // can read the catalogue list.
                                                                                                     handleSuccess((HttpResponse2) object,
                                                                                                             content);
                                                  }

                                                                                                 protected void handleSuccess(
                                                          HttpResponse2<List<ModuleTemplate>> msg, String content) {
                                                                                                     if (msg.isSuccess()) {
                                                                                                         // Emits the catalogue once, then completes, which is
                                                                                                         // what lets the composite zip combine it exactly
                                                                                                         // once.
                                                                                                         emitter.onNext(msg
                                                                                                                 .getData());
                                                                                                         emitter.onComplete();
                                                                                                     } else {
                                                                                                         // A failure flag fails the stream; in the composite
                                                                                                         // merge this fails the whole getModules fallback.
                                                                                                         emitter.onError(
                                                                                                                 new IllegalStateException(
                                                                                                                         msg.getMessage()));
                                                                                                     }
                                                  }

                                                  @Override
                                                  protected void onFailure(int errCode, boolean networkErr, String msg) {
                                                                                                     // Transport failures map to HttpStatusException
                                                                                                     // exactly as in the other two calls.
                                                                                                     emitter.onError(new HttpStatusException(
                                                                                                             errCode,
                                                                                                             msg));
                                                  }
                                                                                             });
            }
        });
    }

}
