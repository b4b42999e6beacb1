/*
 * Runs the share flow. It hosts ShareFragment and waits for the user to pick receivers. For each
 * receiver it sends what the launching intent describes, then a remark if one was given, and
 * finally closes itself. What is sent depends on the "start_mode" extra.
 */
package com.talnodex.im.share;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.impl.ShareFragment;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.List;

/**
 * Picks the chats to share to, then sends what the launching intent carries: a chat message to
 * forward ("start_mode_forward"), an image file ("start_mode_share"), a card ("start_mode_card")
 * or a link ("start_mode_url_share"). A remark typed in the confirm dialog follows as text.
 */
public class ShareActivity extends BaseActivity implements ShareFragment.ShareListener {

    @Override
    public void initViews() {
        setContentView(R.layout.common_fragment_layout);
        // After recreation the fragment manager restores the old fragment, and the tag lookup
        // finds it, so no second one is added.
        ShareFragment fragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("tag_content_fragment");
        if (fragment == null) {
            fragment = ShareFragment.newInstance(
                    getIntent().getBooleanExtra("shareactivity_hide_othercompany_group", false), true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment, fragment, "tag_content_fragment").commit();
        }
        // The listener is set again every time, because a restored fragment is a new instance
        // without it.
        fragment.setShareListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the fragment; this relies on initViews having added it under the
        // same tag.
        getSupportFragmentManager().findFragmentByTag("tag_content_fragment").onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShare(List<ReceiverConversationInfo> conversations, String remark) {
        Intent intent = getIntent();
        String mode = intent.getStringExtra("start_mode");
        for (ReceiverConversationInfo receiver : conversations) {
            String chatId = receiver.getChatId();
            boolean isGroup = receiver.isGroup();
            try {
                // An unknown or missing mode sends nothing for this receiver, but the remark is
                // still sent.
                if ("start_mode_forward".equals(mode)) {
                    ImTools.forwardByType(this, intent.getStringExtra("message_id"), chatId, isGroup,
                            intent.getBooleanExtra("extra_key_large_image_mode", false), null);
                } else if ("start_mode_share".equals(mode)) {
                    ImTools.sendExtMessage(this, intent.getStringExtra("file_path"), chatId, isGroup, null);
                } else if ("start_mode_card".equals(mode)) {
                    ImTools.sendCardMessage(this, intent.getStringExtra("im_card"), chatId, isGroup, null, null);
                } else if ("start_mode_url_share".equals(mode)) {
                    ImTools.sendTextMessage(this, intent.getStringExtra("share_url"), chatId, isGroup, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast2(getString(R.string.fenxiangshibai));
                continue;
            }
            // The remark goes out only after the main content was sent without an exception.
            if (!TextUtils.isEmpty(remark)) {
                ImTools.sendTextMessage(this, remark, chatId, isGroup, null);
            }
        }
        // Finishes after every receiver has been handled, whether or not some failed.
        finish();
    }
}
