/*
 * Base screen for a single comment: it wraps each subclass layout in a shared frame that holds a
 * bottom input fragment, and uses the back key to close that input before leaving. Subclasses call
 * setContentView with their own layout as usual, and their views end up inside the content
 * container.
 */
package com.talnodex.comment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.comment.fragment.InputFragment;
import com.talnodex.lib.authority.AuthorityCodes;
import com.talnodex.lib.authority.check.AuthorityProvider;
import com.talnodex.mgm.R;

/**
 * 系统内单个评论的基础界面
 */
public abstract class CommentBaseActivity extends UserTrackActivity implements CommentHost, AuthorityProvider {

    private LinearLayout contentLayout;
    private InputFragment inputFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AuthorityCodes getAuthorityForPage(String pageUrl) {
        return null;
    }

    @Override
    public AuthorityCodes getAuthority(String module, String method) {
        return null;
    }

    /**
     * Always inflates the shared frame first, whatever id is passed, then inflates the given
     * layout into its container; inputFragment stays null until this runs, and onKeyDown relies on
     * it.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.activity_comment_base);
        contentLayout = (LinearLayout) findViewById(R.id.content_view);

        inputFragment = (InputFragment) getSupportFragmentManager()
                .findFragmentById(R.id.bottom_input_fragment);
        inputFragment.hideInput();

        LayoutInflater.from(this).inflate(layoutResId, contentLayout, true);
    }

    @CallSuper
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back with the input showing only hides it and consumes the key; otherwise it
                // leaves through onBackPressed.
                if (!inputFragment.isHidden()) {
                    inputFragment.hideInput();
                    result = true;
                } else {
                    onBackPressed();
                    result = false;
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public PreSubmitListener getPreSubmitListener() {
        return null;
    }
}
