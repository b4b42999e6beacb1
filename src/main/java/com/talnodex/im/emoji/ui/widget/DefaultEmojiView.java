/*
 * Grid cell for a standard emoji. setData shows either the fixed delete icon or the image whose
 * path EmojiManager resolves from the item's category and code. EmojiItem is the value bound to
 * this cell: a category and a code, plus optional text.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.mgm.R;

public class DefaultEmojiView extends FrameLayout implements DataBindable<DefaultEmojiView.EmojiItem> {

    ImageView expressionView ;

    public DefaultEmojiView(Context context) {
        this(context,null);
    }

    public DefaultEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DefaultEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.item_emoji,this);
        expressionView = ( ImageView) findViewById(R.id.iv_expression);
    }

    @Override
    public void setData(EmojiItem item) {
        String code =item.getCode();
        // The literal "key_delete" marks the delete key. Comparing from the literal side means a
        // null code goes to the lookup branch instead of throwing here.
        if(!"key_delete".equals(code)) {

            // The cell may be a recycled one, so the old image is cleared before the new one is
            // loaded.
            String resourceName = EmojiManager.getInstance(getContext()).getEmojiPath(item.getCategory(),code);

            // If the resource name is empty, or loading the drawable throws, the ImageView is
            // left empty.
            expressionView.setImageDrawable(null);
            if(!TextUtils.isEmpty(resourceName)) {
                try {
                    Drawable drawable = EmojiUtils.getDrawable(getContext(), resourceName);
                    expressionView.setImageDrawable(drawable);
                } catch(Exception e) {
                }
            }

        }else {
            expressionView.setImageResource(R.drawable.expression_delete);
        }
    }

    /**
     * Value bound to DefaultEmojiView and previewed by DefaultEmojiPopup. Category and code are
     * fixed at construction; text is set afterwards and stays null until then.
     */
    public static class EmojiItem {
        private String category ;
        private String code ;
        private String text ;

        public EmojiItem(String category, String code){
            this.category = category;
            this.code = code;
        }

        public String getCategory() {
            return category;
        }

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
