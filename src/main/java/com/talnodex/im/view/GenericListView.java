/*
 * Generic list screen contract that displays a list of any entity.
 */
package com.talnodex.im.view;

import java.util.List;

public interface GenericListView<Entity> {

    /**
     * 显示列表数据
     * @param skuList
     */
    void showItems(List<Entity> skuList);
}
