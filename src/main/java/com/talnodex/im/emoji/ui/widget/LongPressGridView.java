/*
 * Grid that turns a press held on one cell into a long press that can slide across cells. It
 * reports action 1 through OnItemLongClickMoveListener for each cell reached, and 0 on release.
 * dispatchTouchEvent tracks the pressed cell and schedules message 1000 on the handler after
 * longPressResponseTime. When that message runs, the grid stops its parent ViewPager from
 * intercepting and consumes later events, so sliding neither changes page nor scrolls. Up or
 * cancel posts message 1001, which clears the state. Without a listener the grid passes every
 * event to GridView. onMeasure lets the grid take the full height of its rows.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;

public class LongPressGridView extends GridView {

    private static final String TAG = LongPressGridView.class.getSimpleName();

    // 当前按下的条目
    private View pressedView = null;
    /**
     * Adapter position of pressedView, or INVALID_POSITION after a press outside every item.
     */
    private int pressedPosition;

    /**
     * Also decides whether reaching a new cell fires the long press at once or waits for the delay
     * again.
     */
    private boolean longPressTriggered = false;

    /**
     * Delay in milliseconds before a held press counts as long; setLongPressResponseTime changes
     * it only for timers started afterwards.
     */
    private long longPressResponseTime = 200;

    private OnItemLongClickMoveListener moveListener ;

    /**
     * Messages run on the thread that created this view, and both kinds are ignored until some
     * press has set pressedView.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (pressedView != null) {
                switch (msg.what) {
                    case 1000:
                        onLongPress();
                        break;
                    case 1001:
                        onRelease();
                        break;
                }
            }

        }

        /**
         * 长按以后的响应
         */
        private void onLongPress() {
            // From now on dispatchTouchEvent consumes events instead of passing them to the
            // GridView. This lasts until the release is handled.
            longPressTriggered = true;
            if (moveListener != null){
                moveListener.onItemLongClickMove(LongPressGridView.this,pressedView,pressedPosition,1);
            }
            // Stops the enclosing ViewPager from taking over a horizontal slide, so the finger can
            // move across cells without changing page.
            getViewPager().requestDisallowInterceptTouchEvent(true);
        }

        private void onRelease() {
            // The flag is cleared on release, so later gestures reach the GridView again.
            longPressTriggered = false;
            if (moveListener != null){
                // The release is reported with action 0 after any press on an item, including a
                // short tap that never fired the long press.
                moveListener.onItemLongClickMove(LongPressGridView.this,pressedView,pressedPosition,0);
            }
        }
    };

    public LongPressGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongPressGridView(Context context) {
        this(context,null);
    }

    public LongPressGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public void setOnItemLongClickMoveListener(OnItemLongClickMoveListener listener){
        this.moveListener = listener;
    }

    public void setLongPressResponseTime(long time){
        longPressResponseTime = time;
    }

    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // The height spec is replaced by an AT_MOST bound of (1<<29)-1 pixels, so the grid
        // measures all its rows instead of a scrolling window.
        int widthMode = MeasureSpec.makeMeasureSpec( (1<<29) -1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, widthMode );

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (moveListener == null) {
            result = super.dispatchTouchEvent(ev);
        } else {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A press outside every item starts no timer and goes straight to GridView.
                    if (updatePressedItem(x, y)) {
                        longPressTriggered = false;
                        // Starts the delayed long press; an up, a cancel or a move to another cell
                        // removes it if it has not run yet.
                        handler.sendEmptyMessageDelayed(1000, longPressResponseTime);
                        Log.d(TAG,"dispatchTouchEvent:ACTION_DOWN");
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves within the pressed cell change nothing; leaving the cell cancels the
                    // pending long press.
                    if( !isPointInView(pressedView,x,y)){
                        handler.removeMessages(1000);
                        if (updatePressedItem(x, y)) {
                            if (longPressTriggered){
                                // Once the long press has fired, reaching a new cell reports it at
                                // once, so the preview follows the finger. Before that, the delay
                                // restarts for the new cell.
                                handler.sendEmptyMessage(1000);
                                Log.d(TAG,"has show long click , so show now");
                            }else {
                                handler.sendEmptyMessageDelayed(1000, longPressResponseTime);
                                Log.d(TAG,"dispatchTouchEvent:ACTION_MOVE  delay show long  click");
                            }
                        } else {
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    handler.removeMessages(1000);
                    // The release is posted, not run here, so longPressTriggered is still true at
                    // the check below and the up event is consumed. GridView therefore sees no up
                    // and fires no item click after a long press.
                    handler.sendEmptyMessage(1001);
                    Log.d(TAG,"dispatchTouchEvent:ACTION_UP");
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    handler.removeMessages(1000);
                    handler.sendEmptyMessage(1001);
                    Log.d(TAG,"dispatchTouchEvent:ACTION_CANCEL");
                    break;
                }
            }
            if (longPressTriggered) {
                // 如果这个事件在前面已经被消耗
                result = true;
            } else {
                result = super.dispatchTouchEvent(ev);
            }

        }
        return result;
    }

    /**
     * 向上查找最近的 ViewPager 父容器
     */
    private ViewParent getViewPager(){
        // Walks up the parents until it finds a ViewPager. The grid must sit inside one, because
        // the loop has no other stop.
        ViewParent viewPager = getParent();
        while (!(viewPager instanceof ViewPager)){
            viewPager = viewPager.getParent();
        }
        return viewPager;
    }

    /**
     * 根据坐标更新选择的View和位置
     */
    private boolean updatePressedItem(int x, int y) {
        pressedPosition = this.pointToPosition(x, y);
        if (pressedPosition == INVALID_POSITION) {
            return false;
        } else {
            // The child index is the adapter position minus the first visible position: position
            // 10 with first visible 8 gives child 2.
            pressedView = getChildAt(pressedPosition - getFirstVisiblePosition());
            return true;
        }
    }

    private boolean isPointInView(View view,int x, int y){
        boolean inside = false;
        if (view != null){
            int left = view.getLeft();
            int top =view.getTop();
            // Bounds are inclusive and in this grid's coordinates, the same space as the event's x
            // and y; a null view counts as outside.
            if( x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight()){
                inside = true;
            }
        }
        return inside;
    }

    public interface OnItemLongClickMoveListener{
        /**
         *
         parent	The AdapterView where the click happened
         view	The view within the AdapterView that was clicked
         position	The position of the view in the adapter
         moveAction 1 when the long press is triggered, 0 when released
         */
        void onItemLongClickMove(AdapterView<?> parent, View view, int position, int moveAction);
    }

}
