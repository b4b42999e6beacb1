/*
 * Previews an EmojiInfo in a popup placed directly above the pressed cell. bindData handles three
 * cases by resource type: a local drawable looked up by file name, a GIF read from the app's
 * assets, or a network image loaded through GlideHelper. The popup is reused and only one of its
 * two views should be visible, so each branch sets both visibilities.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.im.utils.GifAssetLoader;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

public class ImageEmojiPopup extends EmojiPopup<EmojiInfo> {

    GifImageView gifView ;
    ImageView imageView ;

    public ImageEmojiPopup(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.popwindow_image_emoji;
    }

    @Override
    void initViews(View parentView) {
        gifView = (GifImageView) parentView.findViewById(R.id.gif);
        imageView = (ImageView) parentView.findViewById(R.id.image);
    }

    @Override
    void bindData() {
        int type = data.getResourceType();

        // 1: 本地 drawable 图片，3: assets 中的 gif，其它类型从网络加载
        if(type == 1) {
            imageView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            // getIdentifier returns 0 when no drawable has that file name.
            int resourceId = context.getResources().getIdentifier(data.getFileName(), "drawable", context.getPackageName());
            imageView.setImageResource(resourceId);
        } else if(type == 3) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            String drawableName = data.getFileName();
            try {
                // Worked path: a file name "wave" is read from assets at
                // "emoji/resource/wave.gif". On failure the stack trace is printed and no other
                // image is loaded.
                GifAssetLoader.loadAsset(gifView,context.getAssets(),"emoji/resource/" + drawableName + ".gif");
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            // Every type other than 1 and 3, including unknown ones, is loaded from the item's
            // URL.
            GlideHelper.with(context).load(data.getUrl()).into(imageView);
        }

    }

    @Override
    void showAt(View parentView) {

        // Dismissing first lets consecutive shows, such as when a long press slides to another
        // cell, move the popup to the new anchor.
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
            // Worked example: with the view at screen y 500 and a popup 150 tall, y = 350, so the
            // popup's bottom meets the view's top. x centres it the same way, e.g. 100 + 80/2 -
            // 120/2 = 80.
            int y = bounds[1] - height ;

            //在 parentView 上方居中显示 PopupWindow
            VdsAgent.showAtLocation(popupWindow, parentView, Gravity.NO_GRAVITY,x,y);

        }else {
            throw new IllegalStateException("parentView is null,please setParentView");
        }
    }


}
