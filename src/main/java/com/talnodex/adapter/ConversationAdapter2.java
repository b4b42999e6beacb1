/*
 * Lists the records of a customer conversation: records whose login id equals the current user's
 * IM login id use a sent layout, and all others use a received layout. getItemViewType decides the
 * layout, and getView binds the name, avatar, time and either the text or a voice entry. A tap on
 * a voice entry calls play, which keeps one MediaPlayer in the player field across all rows.
 * setData replaces the list without redrawing, so the caller must notify the adapter.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.adapter.ChatAudioPlayer;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.io.IOException;
import java.util.List;

/**
 * 客户会话记录列表：自己发的靠右，他人的靠左；带语音文件的记录点击播放
 */
public class ConversationAdapter2 extends BaseAdapter {

    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private final Context context;
    /**
     * May be null; getCount then returns 0.
     */
    private List<IMCustomerConversation> data;
    /**
     * The one player shared by every row. Null means this adapter is playing nothing, and the
     * field is set back to null on release, on failure and on completion.
     */
    private MediaPlayer player;

    public ConversationAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<IMCustomerConversation> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public IMCustomerConversation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // If the current user's IM login id is null, every record is treated as received.
        String me = UserInfo.getUserInfo().getImLoginId();
        return me != null && me.equals(getItem(position).getLoginId()) ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only for a new row; a recycled row already has the layout for this position's
        // type.
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_SENT ? R.layout.item_customer_conversation_sent : R.layout.item_customer_conversation_received;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final IMCustomerConversation item = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);

        avatar.setImageResource(ImTools.getAvatarIcon(item.getLoginId()));
        String employeeName = ImTools.getEmployeeName(item.getLoginId());
        name.setText(employeeName == null ? "" : employeeName);
        time.setText(TimeFormatter.formatTime(item.getCreateon(), context));
        final String files = item.getFiles();
        // A non-empty files string marks a voice record. The text shows the sound length followed
        // by two apostrophes, so 12 becomes 12'', and a tap plays the path before the first ';'.
        if (!TextUtils.isEmpty(files)) {
            content.setText(item.getSoundLength() + "''");
            content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing, 0, 0, 0);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(files.split(";")[0]);
                }
            });
        } else {
            // Text rows clear the voice icon and the click listener, which a recycled voice row
            // may still carry.
            content.setText(item.getText() == null ? "" : EmojiUtils.getSmiledText(context, item.getText()));
            content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            content.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * A second tap while playing stops the current sound; chat voice playback is stopped first.
     */
    private void play(String path) {
        if (ChatAudioPlayer.isPlaying && ChatAudioPlayer.currentPlayer != null) {
            ChatAudioPlayer.currentPlayer.stopPlay();
        }
        // The path is not compared, so a tap on any voice row while a sound is loaded releases it
        // and returns without playing the new one.
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare runs synchronously, so the sound is ready before start is called below.
            player.prepare();
        } catch (IOException e) {
            Logger.warn("ConversationAdapter2", "play " + path + " failed: " + e.getMessage());
            // On a failed load the player is released and cleared, so the next tap starts over.
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion and clearing the field lets the next tap start a new
                // sound instead of taking the stop path.
                mp.release();
                player = null;
            }
        });
        player.start();
    }
}
