/*
 * Loads work items from a WorkItemSource and passes them, with the source's span count, to the
 * attached StorageItemsView on the Android main thread. attachView is expected before results
 * arrive, because the success consumer calls getView().
 */
package com.talnodex.usercenter.presenter;

import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.usercenter.view.StorageItemsView;
import com.talnodex.work.model.WorkItem;

import java.util.List;

public class WorkGroupListPresenter extends ViewProxy<StorageItemsView> {
    WorkItemSource groupRepository;

    public WorkGroupListPresenter(WorkItemSource loader){
        this.groupRepository = loader;
    }

    public void attachView(StorageItemsView view) {
        attach(view);
    }

    public void loadGroups(){
        groupRepository.getWorkItems().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<WorkItem>>() {
            @Override
            public void accept(List<WorkItem> workGroupList) {
                getView().showItems(workGroupList,groupRepository.getSpanCount());
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            // Errors are swallowed, so a failed load leaves the view as it was.
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }
}
