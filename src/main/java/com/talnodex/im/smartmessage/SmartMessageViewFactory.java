/*
 * Builds or reuses the view that draws a smart card in a chat list. A supported card gets the
 * normal layout and any other card gets the unknown layout. A passed-in view is reused only when
 * it is already the matching widget class. The bubble background is then picked by side, and the
 * card is handed to the view's setData.
 */
package com.talnodex.im.smartmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.view.widget.BaseSmartMessageView;
import com.talnodex.im.smartmessage.view.widget.SmartMessageIMUnknowView;
import com.talnodex.im.smartmessage.view.widget.SmartMessageImNormalView;
import com.talnodex.mgm.R;

public class SmartMessageViewFactory {

    private LayoutInflater inflater;

    private Context context;

    public SmartMessageViewFactory(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns null when msg is null, and v is left untouched. Both layouts must inflate to a
     * BaseSmartMessageView root, since the cast before setData assumes it.
     */
    public View bindView(SmartCard msg, View v, boolean isleft){
        View view = null;
        if(msg != null){
           if(msg.isSupported()){
               if(v == null || !(v instanceof SmartMessageImNormalView)){
                   view = inflater.inflate(R.layout.view_smart_message_im_normal, null);
               }else view = v;
           }else {
               if(v == null || !(v instanceof SmartMessageIMUnknowView)){
                   view = inflater.inflate(R.layout.view_smart_message_im_unknow, null);
               }else view = v;
           }

            // isleft selects the received-bubble background; otherwise the sent-card background is
            // used.
            if(isleft) view.setBackgroundResource(R.drawable.chat_message_received_bg);
            else view.setBackgroundResource(R.drawable.chat_message_send_card_bg);

            ((BaseSmartMessageView)view).setData(msg);
        }


        return view;
    }
}
