/*
 * Lets a cell view receive its item; EmojiGridAdapter casts every cell it returns to this type.
 */
package com.talnodex.im.emoji.ui.widget;

public interface DataBindable<DATA> {

    void setData(DATA data);

}
