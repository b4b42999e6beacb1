package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.View;

/**
 * 列表项视图holder 模板
 *
 */
public abstract class ItemViewHolder<Bean> {
    protected View rootView;
    protected final Context context;

    public ItemViewHolder(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout attributes from the XML are ignored.
        // getLayoutId and initViews run before subclass fields are initialized.
        rootView = View.inflate(context, getLayoutId(), null);
        initViews();
        // BeanListAdapter reads this tag to reuse the holder for a recycled view.
        rootView.setTag(this);
    }

    /**
     * @function 根视图
     */
    public final View getRootView() {
        return rootView;
    }

    /**
     * @function 查找视图
     */

    public final <V extends View> V findView(int id) {
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    /**
     * @function 布局视图 资源文件ID
     */
    public abstract int getLayoutId();

    /**
     * @param bean  item绑定的数据
     * @param position  bean 在列表中的位置
     * @param size 列表中的条数
     * @function 绑定数据
     */
    public abstract void bind(Bean bean, final int position, final int size);

    /**
     * @function 初始化子view
     */
    public abstract void initViews();


}
