/*
 * Row template for a grouped list: the constructor inflates the subclass layout without attaching
 * it to the parent, binds the first group, and stores itself as the view's tag for reuse.
 */
package com.talnodex.debugsetting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 提供 分组 列表的 holder 模板
 *
 */
public abstract class GroupViewHolder<Group> {
    private final View view;
    private Context context;

    public GroupViewHolder(Context context, ViewGroup parent, Group group){
        this.context = context;
        view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        // bindGroup runs inside this constructor, before subclass field initialisers run, so it
        // must not depend on those fields.
        bindGroup(group);
        view.setTag(this);
    }

    public <V extends View> V findView(int id){
        return view == null ? null : (V) view.findViewById(id);
    }

    public View getView(){
        return view;
    }

    protected abstract void bindGroup(Group group);

    public abstract int getLayoutId();

    public abstract void refresh(Group data);
}
