/*
 * Drives LabelSelectRecyclerView under Robolectric through a minimal adapter. It checks that
 * setting data shows the list, titles the view with the first item's label and hides the empty
 * view, and that an empty list swaps the list and the empty view and hides the title. Name, Holder
 * and NameAdapter are just enough subclasses to fill the adapter's abstract members.
 */
package com.talnodex.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.CodeLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class LabelSelectRecyclerViewTest {

    /**
     * The symbol is the label's first character, so an empty label would throw on charAt(0).
     */
    static class Name implements CodeLabel {
        final String label;

        Name(String label) {
            this.label = label;
        }

        @Override
        public char getSymbol() {
            return label.charAt(0);
        }

        @Override
        public String getLabel() {
            return label;
        }
    }

    static class Holder extends LabelSelectRecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static class NameAdapter extends LabelSelectRecyclerView.LabelAdapter<Name, Holder> {
        @Override
        protected int computePosition(String label) {
            return -1;
        }

        @Override
        protected Holder createItemHolder(ViewGroup parent, ViewGroup view, int viewType) {
            // Wraps the passed view group itself rather than an inflated row, since no row content
            // is checked.
            return new Holder(view);
        }

        @Override
        protected void onBindItem(Holder viewHolder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void dataShowsTheFirstLabelAndNoDataShowsTheEmptyView() {
        LabelSelectRecyclerView view = new LabelSelectRecyclerView(RuntimeEnvironment.getApplication());
        NameAdapter adapter = new NameAdapter();
        view.setAdapter(adapter);

        // The first two labels are equal, and the title expected is still B, the first item's
        // label.
        adapter.setData(new ArrayList<>(Arrays.asList(new Name("B"), new Name("B"), new Name("C"))));
        assertEquals("B", view.mTitleTv.getText().toString());
        assertEquals(View.VISIBLE, view.mRecyclerView.getVisibility());
        assertEquals(View.GONE, view.mEmptyView.getVisibility());

        // The same adapter is now given an empty list, so the view must switch from the list to
        // the empty state instead of keeping the old rows.
        adapter.setData(Collections.<Name>emptyList());
        assertEquals(View.VISIBLE, view.mEmptyView.getVisibility());
        assertEquals(View.GONE, view.mRecyclerView.getVisibility());
        assertEquals(View.GONE, view.mTitleTv.getVisibility());
    }
}
