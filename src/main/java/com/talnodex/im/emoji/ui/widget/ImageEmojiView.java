/*
 * Grid cell for an image emoji: setData stores the EmojiInfo and shows its image and name. Types 1
 * and 3 are both shown from a drawable named by the file name, so a GIF-type emoji appears here as
 * a still drawable. Every other type loads its URL through GlideHelper.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;

public class ImageEmojiView extends FrameLayout implements DataBindable<EmojiInfo> {

    private ImageView emojiImage ;
    private TextView descriptionView ;

    private EmojiInfo emoji ;
    private Context context ;

    public ImageEmojiView(Context context) {
        this(context,null);
    }

    public ImageEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setData(EmojiInfo emoji) {
        this.emoji = emoji;
        updateContent();
    }

    private void updateContent(){
        int resourceType = emoji.getResourceType();
        // 类型 1 和 3 使用本地 drawable，其它类型从网络加载
        if ( resourceType != 1 && resourceType != 3){

            GlideHelper.with(getContext())
                    .load(emoji.getUrl())
                    .into(emojiImage);

        }else {
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            int identifier = context.getResources().getIdentifier(emoji.getFileName(),"drawable",context.getPackageName());

            emojiImage.setImageResource(identifier);
        }

        // The name is set on every bind, so a recycled cell does not keep the previous item's
        // text.
        descriptionView.setText(emoji.getName());

    }

    private void initView(Context context){
        // The context is kept for the resource lookups in updateContent.
        this.context = context;
        inflate(context, R.layout.item_emoji_image,  this);

        emojiImage = (ImageView) findViewById(R.id.image);
        descriptionView = (TextView) findViewById(R.id.desc);
    }


}
