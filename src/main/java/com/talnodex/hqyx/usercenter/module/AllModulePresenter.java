/*
 * Presenter for the module editing screen: it loads the merged module list into the view and saves
 * an edited order back. Both paths convert between templates and work items with ModuleItemMapper.
 * Each shows a loading dialog on subscribe, then dismisses it on success or error before reporting
 * through getView().
 */
package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.mapping.ModuleItemMapper;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.work.model.WorkItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class AllModulePresenter extends ViewProxy<AllModuleView> {

  private CompositeModuleDataSource moduleRepo;

  AllModulePresenter(CompositeModuleDataSource moduleRepo) {
    this.moduleRepo = moduleRepo;
  }

  public void loadModules() {
    // There is no subscribeOn here, so loading and mapping run on whatever thread
    // loadMergedModules emits on; only the callbacks move to the main thread.
    moduleRepo.loadMergedModules()
        .map(new Function<List<ModuleTemplate>, List<WorkItem>>() {

          @Override public List<WorkItem> apply(@NonNull List<ModuleTemplate> moduleTemplates) {
            List<WorkItem> workItems = new ArrayList<>(moduleTemplates.size());
            for (ModuleTemplate moduleTemplate : moduleTemplates) {
              // Template order is kept, one work item per template; an empty list maps to an empty
              // list and still reaches showModules.
              workItems.add(ModuleItemMapper.toModuleItem(moduleTemplate));
            }
            return workItems;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override public void accept(Disposable disposable) {
            getView().showLoadingDialog();
          }
        })
        .subscribe(new Consumer<List<WorkItem>>() {
          @Override public void accept(List<WorkItem> workItems) {
            getView().dismissLoadingDialog();
            getView().showModules(workItems);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            getView().dismissLoadingDialog();
            getView().showTip(throwable.getMessage());
          }
        });
  }

  void saveModules(final List<WorkItem> items) {
    // fromCallable delays the mapping until subscription, so it runs on the io thread chosen by
    // subscribeOn below.
    Observable.fromCallable(new Callable<List<ModuleTemplate>>() {
      @Override public List<ModuleTemplate> call() throws Exception {
        return buildItems();
      }

      private List<ModuleTemplate> buildItems() {
        return toModuleItems(items);
      }
    }).flatMapCompletable(new Function<List<ModuleTemplate>, CompletableSource>() {
      @Override public CompletableSource apply(@NonNull List<ModuleTemplate> moduleItems) {
        // Uses the same number 2 that PersonalCenterRepoImpl passes to getModules.
        return moduleRepo.saveModules(2, moduleItems);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
      @Override public void accept(Disposable disposable) {
        getView().showLoadingDialog();
      }
    }).subscribe(new Action() {
      @Override public void run() {
        getView().dismissLoadingDialog();
        getView().showSaveSuccess();
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) {
        getView().dismissLoadingDialog();
        getView().showTip(throwable.getMessage());
      }
    });
  }

  private List<ModuleTemplate> toModuleItems(List<WorkItem> items) {
    // Position i in the edited list becomes template i.
    int size = items.size();
    List<ModuleTemplate> moduleItems = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      moduleItems.add(ModuleItemMapper.toModuleTemplate(items.get(i)));
    }
    return moduleItems;
  }
}
