/*
 * Tab cell that inflates the tab layout and shows the icon of an EmojiPage.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.im.emoji.model.EmojiPage;
import com.talnodex.mgm.R;

public class EmojiTabView extends FrameLayout  {

    private ImageView tabIcon ;

    public EmojiTabView(Context context) {
        this(context,null);
    }

    public EmojiTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmojiTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_emoji_tab,this);
        tabIcon = (ImageView) findViewById(R.id.image);
    }

    public void setData(EmojiPage page){

        // The icon is passed straight to setImageResource as a resource id, so the page must
        // supply a valid drawable id.
        int icon = page.getIcon();
        ImageView imageView = tabIcon;
        imageView.setImageResource(icon);

    }


}
