/*
 * Supplies the personal center's work items from the module data source. Each subscription reads
 * the modules under number 2 and keeps those the authorization filter passes. It maps up to 15 of
 * them into work items, appends one action item, and ends after the first list, on the io
 * scheduler.
 */
package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.hqyx.usercenter.module.item.ActionModuleItem;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.mapping.ModuleItemMapper;
import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.work.model.WorkItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class PersonalCenterRepoImpl implements WorkItemSource {

  private CompositeModuleDataSource moduleRepo;

  PersonalCenterRepoImpl(CompositeModuleDataSource moduleRepo) {
    this.moduleRepo = moduleRepo;
  }

  @Override public Single<List<WorkItem>> getWorkItems() {
    // defer builds the chain per subscriber, so each subscription queries the data source again.
    return Single.defer(new Callable<SingleSource<? extends List<WorkItem>>>() {
      @Override public SingleSource<? extends List<WorkItem>> call() throws Exception {
        return loadWorkItems();
      }

      private SingleSource<? extends List<WorkItem>> loadWorkItems() {
        return moduleRepo.getModules(2).map(
            ModuleItemMapper.authorizedFilter())
            .map(
                new Function<List<ModuleTemplate>, List<WorkItem>>() {
                  // At most 15 items, followed by an action item
                  @Override public List<WorkItem> apply(@NonNull List<ModuleTemplate> moduleTemplates) {
                    boolean moreThan15 = moduleTemplates.size() > 15;
                    int maxCount = moreThan15 ? 15 : moduleTemplates.size();
                    List<WorkItem> workItems = new ArrayList<>(maxCount);
                    for (int i = 0; i < maxCount; i++) {
                      workItems.add(ModuleItemMapper.toModuleItem(moduleTemplates.get(i)));
                    }
                    // For example, 20 templates give 15 items plus ActionModuleItem(2), 16 in all;
                    // 7 give 7 plus ActionModuleItem(1); none gives only ActionModuleItem(1).
                    workItems.add(new ActionModuleItem(moreThan15 ? 2 : 1));
                    return workItems;
                  }
                }).firstOrError();
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override public int getSpanCount() {
    return 4;
  }
}
