/*
 * Previews a standard emoji in a popup. bindData loads the emoji's image from the path
 * EmojiManager gives for its category and code, and shows its text without surrounding brackets.
 * showAt then places the popup horizontally centred over the pressed view. The EmojiPopup base
 * class supplies the window and calls bindData before showAt.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.mgm.R;

public class DefaultEmojiPopup extends EmojiPopup<DefaultEmojiView.EmojiItem>{


    ImageView emojiImage;
    TextView descriptionView;

    public DefaultEmojiPopup(Context context){
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.popwindow_default_emoji;
    }

    @Override
    void initViews(View parentView) {
        emojiImage = (ImageView) parentView.findViewById(R.id.image);
        descriptionView = (TextView) parentView.findViewById(R.id.desc);
    }

    @Override
    void bindData() {
        // data was set by EmojiPopup.show just before this call.
        String code = data.getCode();

        // 加载表情
        String resourceName = EmojiManager.getInstance(context).getEmojiPath(data.getCategory(),code);

        // If the name is empty, the image from the previous preview stays; if loading fails, the image is cleared.
        if(!TextUtils.isEmpty(resourceName)) {
            try {
                Drawable drawable = EmojiUtils.getDrawable(context, resourceName);
                emojiImage.setImageDrawable(drawable);
            } catch(Exception e) {
                emojiImage.setImageDrawable(null);
            }
        }

        // 显示表情的文字描述
        String text = data.getText();
        // Brackets are stripped only when the text both starts and ends with them. "[smile]"
        // becomes "smile", "[]" becomes an empty string, and null or unbracketed text is shown as
        // is.
        if(!TextUtils.isEmpty(text) && text.startsWith("[") && text.endsWith("]")) {
            String realText = text.substring(1,text.length()-1) ;
            descriptionView.setText(realText);
        }else {
            descriptionView.setText(text);
        }
    }

    @Override
    void showAt(View parentView) {
        // Dismissing first lets a second show move the popup to a new anchor instead of leaving it
        // where it was.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (parentView != null){

            int[] bounds = new int[2];
            parentView.getLocationOnScreen(bounds);   // 获取 parentView 在屏幕上的位置

            // 测量内容宽高
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();

            //PopupWindow 的位置
            int x = bounds[0] + parentView.getWidth()/2 - width/2;
            // Worked example: a view at screen (100, 500), 80 by 80, with a popup 120 wide and 150
            // tall gives x = 100 + 40 - 60 = 80 and y = 500 - 150 + 80 + 10 = 440. The popup's
            // bottom edge then sits at 590, 10 pixels below the view's bottom.
            int y = bounds[1] - height + parentView.getHeight() + 10;// 一个小间距

            //相对 parentView 水平居中显示 PopupWindow
            VdsAgent.showAtLocation(popupWindow, parentView, Gravity.NO_GRAVITY,x,y);

        }else {
            // A null anchor is rejected only after any showing popup has been dismissed.
            throw new IllegalStateException("parentView is null,please setParentView");
        }
    }

}
