/*
 * Holds the logic shared by the three subscription presenters. Each subclass starts a load that
 * reports to callback, and callback passes its work to post2 to filter out items the caller had
 * already chosen, hide loading, and show either the groups or the empty state. filteredGroups
 * keeps the last successful result, and onConfirm scans it for items marked selected. A failure
 * leaves filteredGroups unchanged, and before any success onConfirm returns an empty list.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageDataSource;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

abstract class BaseSubscriptionPresenter extends BasePresenter<SubscriptionContract.SubscriptionView> implements SubscriptionContract.SubscriptionPresenter {

    protected final HomePageDataSource dataSource;
    private final List<SubscriptionItem> selectedItems;
    /**
     * Built once in the constructor and handed to dataSource by the subclasses from a pool thread.
     * Each of its methods wraps its view work in a Runnable given to post2.
     */
    final SuccessCallback<List<SubscribeSelection>> callback;
    private List<SubscribeSelection> filteredGroups;

    BaseSubscriptionPresenter(SubscriptionContract.SubscriptionView view, HomePageDataSource dataSource, List<SubscriptionItem> selectedItems) {
        this.dataSource = dataSource;
        // The view is attached before any load can start, because every callback path calls
        // getView().
        attachView(view);
        this.selectedItems = selectedItems;

        callback = new SuccessCallback<List<SubscribeSelection>>() {
            @Override
            public void onSuccess(List<SubscribeSelection> groups) {
                post2(new Runnable() {
                    @Override
                    public void run() {

                        // filterGroups changes the groups' item lists in place. Its result
                        // replaces filteredGroups, which onConfirm reads later.
                        filteredGroups = filterGroups(groups, selectedItems);

                        getView().hideLoading();


                        // A list of groups emptied by filtering is not itself empty. For example,
                        // one group holding items A and B, where both were passed in as already
                        // selected, still produces one tab, and that tab's fragment shows its own
                        // empty state.
                        if (CollectionUtils.isEmpty(filteredGroups)) {
                            getView().showEmptyState();
                        } else {
                            getView().hideEmptyState();
                            getView().showGroups(filteredGroups);
                        }
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, String errorDesc) {
                post2(new Runnable() {
                    @Override
                    public void run() {

                        getView().hideLoading();
                        // On failure the error text is shown and the empty state replaces whatever
                        // was on screen.
                        getView().showMessage(errorDesc);

                        getView().showEmptyState();
                    }
                });
            }
        };
    }

    /**
     * 取消选择，关闭页面
     */
    @SuppressWarnings("unused")
    public void onCancel() {
        getView().finishWithoutSelection();
    }

    /**
     * * 提交所有的选择项目
     * * 既, 遍历所有的分组，
     * * 收集所有选中的项目
     */
    @SuppressWarnings("unused")
    public void onConfirm() {
        // The returned items never include the ones passed in at start, because filterGroups
        // removed those from the groups. The result therefore holds only newly ticked items from
        // every group.
        List<SubscriptionItem> selectedItems = collectSelected(filteredGroups);
        getView().finishWithSelection(selectedItems);
    }

    private List<SubscriptionItem> collectSelected(List<SubscribeSelection> filteredGroups) {
        List<SubscriptionItem> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(filteredGroups)) {
            return result;
        }

        // Null groups, null or empty item lists, and null items are all skipped, so an empty list
        // is returned rather than an error.
        for (SubscribeSelection filteredGroup : filteredGroups) {
            if (filteredGroup == null) {
                continue;
            }

            List<SubscriptionItem> selections = filteredGroup.getSelections();
            if (CollectionUtils.isEmpty(selections)) {
                continue;
            }

            for (SubscriptionItem item : selections) {
                if (item == null) {
                    continue;
                }
                if (item.isSelected()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * * 过滤groups中和selectedItems中的项目相同的项目,
     * * 确保selectedItems中的项目不会显示在首页添加订阅的列表中
     *
     * @param src           源
     * @param selectedItems 过滤参数
     * @return 过滤后的结果
     */
    protected List<SubscribeSelection> filterGroups(List<SubscribeSelection> src,
                                                    List<SubscriptionItem> selectedItems) {
        if (src == null) {
            throw new IllegalArgumentException("src SubscribeSelection can not be null");
        }

        // Null groups and groups with a null item list are dropped, while every other group is
        // kept even if it ends up empty. For example, [G{a,b,c}, null] with selected [b] gives
        // [G{a,c}].
        List<SubscribeSelection> result = new ArrayList<>(src.size());
        for (int i = 0, size = src.size(); i < size; i++) {
            SubscribeSelection subscribeSelection = src.get(i);

            if(subscribeSelection == null) {
                continue;
            }

            List<SubscriptionItem> selections = subscribeSelection.getSelections();
            if (selections == null) {
                continue;
            }

            // removeAll matches items with SubscriptionItem.equals and changes the source group's
            // list directly.
            selections.removeAll(selectedItems);
            result.add(subscribeSelection);
        }
        return result;
    }
}
