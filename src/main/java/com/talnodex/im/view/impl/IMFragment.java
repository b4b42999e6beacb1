/*
 * Hosts two child tabs in one container. A RadioGroup choice leads to showTab, which hides any
 * other tab fragment already added and shows the chosen one. It creates the chosen fragment on
 * first use, giving it this fragment's own arguments. Tab fragments are only hidden, never
 * removed, so each keeps its state while the other is shown.
 */
package com.talnodex.im.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talnodex.mgm.R;

/**
 * 沟通页：会话与通讯录两个标签，分别由 IMChatFragment 和 ContactFragmentNew 显示
 */
public class IMFragment extends Fragment {

    public static final String IM_PARAM_KEY_A = "im_param_key_a";
    public static final String IM_PARAM_KEY_B = "im_param_key_b";
    public static final String IM_PARAM_TAG = "im_param_tag";

    private static final String TAG_CHAT = "IMChatFragment";
    private static final String TAG_CONTACT = "ContactFragmentNew";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_im, container, false);
        RadioGroup tabs = (RadioGroup) root.findViewById(R.id.im_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the contact tab, including -1 when nothing is checked, selects
                // the chat tab.
                showTab(checkedId == R.id.im_tab_contact ? TAG_CONTACT : TAG_CHAT);
            }
        });
        // Checked after the listener is attached, so that the change goes through showTab.
        tabs.check(R.id.im_tab_chat);
        return root;
    }

    private void showTab(String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String other : new String[]{TAG_CHAT, TAG_CONTACT}) {
            Fragment shown = fm.findFragmentByTag(other);
            if (shown != null && !other.equals(tag)) {
                transaction.hide(shown);
            }
        }
        // Looked up by tag first, so a fragment already held by the child FragmentManager is shown
        // again instead of being added twice.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = TAG_CONTACT.equals(tag) ? new ContactFragmentNew() : new IMChatFragment();
            // Both tabs receive the same arguments object that was passed to this fragment.
            fragment.setArguments(getArguments());
            transaction.add(R.id.im_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // Lets the commit go ahead even after state has been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }
}
