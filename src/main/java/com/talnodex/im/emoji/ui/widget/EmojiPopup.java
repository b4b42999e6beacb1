/*
 * Base for emoji preview popups. The constructor inflates the layout named by getLayoutId, lets
 * the subclass find its views in initViews, and wraps the layout in a PopupWindow sized to its
 * content. show stores the item, then calls bindData, then showAt, so subclasses read data in
 * bindData and place the window in showAt.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talnodex.mgm.R;

public abstract class EmojiPopup<DATA> {

    Context context ;
    View contentView ;
    DATA data ;
    PopupWindow popupWindow ;

    public EmojiPopup(Context context){
        this.context = context;
        // initViews runs inside this super constructor, so subclass fields it assigns must not
        // have field initializers, which would run afterwards and overwrite them.
        initPopup();
    }

    private void initPopup(){
        contentView = LayoutInflater.from(context).inflate(getLayoutId(),null,false);
        initViews(contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_preview_emoji);
    }

    public void show(View view,DATA data){
        // data must be set before bindData, which reads it.
        this.data = data;
        bindData();
        showAt(view);
    }

    public void dismiss(){
        if (popupWindow != null){
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public boolean isShowing(){
        // Reports false when no window exists.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    abstract int getLayoutId();

    abstract void initViews(View parentView);

    abstract void bindData();

    abstract void showAt(View parentView);

}
