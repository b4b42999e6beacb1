package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.ModuleRepo;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.mapping.ModuleItemMapper;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.work.model.WorkItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.d.e_2;
import io.reactivex.d.f_2;
import io.reactivex.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads all modules for AllModuleView and saves the arrangement the user edited.
 */
class AllModulePresenter extends ViewProxy<AllModuleView> {

  private ModuleRepo moduleRepo;

  AllModulePresenter(ModuleRepo moduleRepo) {
    this.moduleRepo = moduleRepo;
  }

  public void loadModules() {
    moduleRepo.loadMergedModules()
        .c(new f_2<List<ModuleTemplate>, List<WorkItem>>() {

          // One WorkItem per template, in the same order; an empty list yields no items.
          @Override public List<WorkItem> a(@NonNull List<ModuleTemplate> moduleTemplates) {
            List<WorkItem> workItems = new ArrayList<>(moduleTemplates.size());
            for (ModuleTemplate moduleTemplate : moduleTemplates) {
              workItems.add(ModuleItemMapper.toModuleItem(moduleTemplate));
            }
            return workItems;
          }
        })
        .a(io.reactivex.a.b.a_2.a())
        .a(new e_2<io.reactivex.b.b_2>() {
          @Override public void a(io.reactivex.b.b_2 disposable) {
            // Shown on subscribe, before any result arrives.
            getView().showLoadingDialog();
          }
        })
        .b(new e_2<List<WorkItem>>() {
          @Override public void a(List<WorkItem> workItems) {
            getView().dismissLoadingDialog();
            getView().showModules(workItems);
          }
        });
  }

  void saveModules(final List<WorkItem> items) {
    // The conversion runs inside the Callable, so items is read when the chain is subscribed, not
    // when saveModules is called.
    k.a(new Callable<List<ModuleTemplate>>() {
      @Override public List<ModuleTemplate> call() throws Exception {
        return buildItems();
      }

      private List<ModuleTemplate> buildItems() {
        return toModuleItems(items);
      }
    }).b(new f_2<List<ModuleTemplate>, io.reactivex.e_2>() {
      @Override public io.reactivex.e_2 a(@NonNull List<ModuleTemplate> moduleItems) {
        // Saves under 2, the same value PersonalCenterRepoImpl passes to getModules.
        return moduleRepo.saveModules(2, moduleItems);
      }
    }).b(io.reactivex.g.a_2.a()).a(io.reactivex.a.b.a_2.a()).a(new e_2<io.reactivex.b.b_2>() {
      @Override public void a(io.reactivex.b.b_2 disposable) {
        getView().showLoadingDialog();
      }
    }).a(new io.reactivex.d.a_2() {
      @Override public void a() {
        getView().dismissLoadingDialog();
        getView().showSaveSuccess();
      }
    }, new e_2<Throwable>() {
      @Override public void a(Throwable throwable) {
        getView().dismissLoadingDialog();
        // The message can be null for exceptions that carry none.
        getView().showTip(throwable.getMessage());
      }
    });
  }

  /**
   * Keeps the adapter order, so the saved templates follow the arrangement on screen.
   */
  private List<ModuleTemplate> toModuleItems(List<WorkItem> items) {
    int size = items.size();
    List<ModuleTemplate> moduleItems = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      moduleItems.add(ModuleItemMapper.toModuleTemplate(items.get(i)));
    }
    return moduleItems;
  }
}
