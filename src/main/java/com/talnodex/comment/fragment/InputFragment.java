/*
 * Builds the comment input row in code: a text field that takes all leftover width and a send
 * button. Images chosen for the comment are kept in a public list next to the text. Send calls the
 * callback only when there is non-blank text or at least one image. Drafts can be loaded into the
 * input and cleared again, and show and hide use fragment transactions.
 */
package com.talnodex.comment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnodex.comment.entity.CommentImage;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.mgm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom input of the comment screens: the text, the images picked for it and the send button.
 */
public class InputFragment extends Fragment {

    public interface InputCallback {
        void sendComment();
    }

    public EditText mEditText;
    public List<CommentImage> images = new ArrayList<>();
    private InputCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        mEditText = new EditText(getContext());
        // Width 0 with weight 1 makes the text field fill the space the button leaves.
        view.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(getContext());
        sendButton.setText(R.string.send);
        view.addView(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is only whitespace counts as empty after trim, so sending needs real
                // text or an image.
                if (callback != null && (!TextUtils.isEmpty(mEditText.getText().toString().trim()) || !images.isEmpty())) {
                    callback.sendComment();
                }
            }
        });
        return view;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the fragment again if hidden; commitAllowingStateLoss avoids an exception when called
     * after state has been saved.
     */
    public void init() {
        if (isHidden()) {
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    public void hideInput() {
        if (!isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    public void setHint(String hint) {
        // The text field exists only after onCreateView, so calls made before that are ignored.
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    public void setDraft(CommentDraft draft) {
        // The old input is cleared first, so a null draft leaves the input empty.
        clearInput();
        if (draft == null) {
            return;
        }
        if (mEditText != null) {
            mEditText.setText(draft.getDescribe());
        }
        if (!TextUtils.isEmpty(draft.getPhotoUrl())) {
            // The draft stores image paths joined by semicolons. A path whose file no longer
            // exists still gets an entry, with length 0 from File.length.
            for (String path : draft.getPhotoUrl().split(";")) {
                File file = new File(path);
                images.add(new CommentImage(file.getName(), path, file.length()));
            }
        }
    }

    public void clearInput() {
        images.clear();
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    /**
     * Returns 0 before the view is created; after that, it returns the measured height, which is
     * also 0 until layout.
     */
    public int getHeight() {
        return getView() == null ? 0 : getView().getHeight();
    }
}
