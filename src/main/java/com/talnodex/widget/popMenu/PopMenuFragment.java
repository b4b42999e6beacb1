/*
 * Builds its sift view in onCreateView from data set before display. Level 11 gives an
 * OrgDeptSiftView, level 12 a ReportTypeSiftView and any other level a SingleSelectPopMenu, each
 * fed the items, child counts, key, type and a starting selection. The view's listener copies each
 * list of selected positions into a static field shared by all instances, so a later fragment
 * without its own selection starts from it; reset clears it. Both callbacks are passed on to the
 * caller's SelectionListener.
 */
package com.talnodex.widget.popMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sift menu: level 11 picks a department, level 12 a report type, any other level one
 * item of a list. The last selection is kept for the next menu until reset.
 */
public class PopMenuFragment extends Fragment {

    /**
     * Shared by every instance and not saved with the fragment's state; null until a selection is
     * made or after reset.
     */
    private static ArrayList<Integer> lastSelection;

    private ArrayList<MenuItem> items;
    private int level;
    private SparseArray<Integer> childrenCount;
    private String key;
    private int type;
    private ArrayList<Integer> selectIndexList;
    private SelectionListener selectionListener;

    public static PopMenuFragment newInstance() {
        return new PopMenuFragment();
    }

    public static void reset() {
        lastSelection = null;
    }

    public static void clearSelection() {
        reset();
    }

    /**
     * Must run before the view is created, since onCreateView reads these fields; with no call,
     * level stays 0 and picks the single-select view.
     */
    public void setMenuData(ArrayList<MenuItem> items, int level, SparseArray<Integer> childrenCount, String key, int type) {
        this.items = items;
        this.level = level;
        this.childrenCount = childrenCount;
        this.key = key;
        this.type = type;
    }

    public void setData(ArrayList<MenuItem> items, int level, SparseArray<Integer> childrenCount, String key, int type) {
        setMenuData(items, level, childrenCount, key, type);
    }

    public void setup(ArrayList<MenuItem> items, int level, SparseArray<Integer> childrenCount, String key, int type) {
        setMenuData(items, level, childrenCount, key, type);
    }

    public void setSelectIndexList(ArrayList<Integer> selectIndexList) {
        this.selectIndexList = selectIndexList;
    }

    public void setSelectedIds(ArrayList<Integer> selectIndexList) {
        setSelectIndexList(selectIndexList);
    }

    public void setChildItems(ArrayList<Integer> selectIndexList) {
        setSelectIndexList(selectIndexList);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setListener(SelectionListener listener) {
        setSelectionListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An explicit selection list wins. Without one, the last selection of any instance is
        // used, and with neither the view gets null.
        ArrayList<Integer> selected = selectIndexList != null ? selectIndexList : lastSelection;
        View view;
        if (level == 11) {
            view = new OrgDeptSiftView(getActivity(), items, childrenCount, selected, key, type);
        } else if (level == 12) {
            view = new ReportTypeSiftView(getActivity(), items, childrenCount, selected, key, type);
        } else {
            view = new SingleSelectPopMenu(getActivity(), items, childrenCount, selected, key, type);
        }
        ((PopMenuView) view).setPopMenuViewOnSelectListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(List<Integer> selectedPositions, int selectionsSize) {
                // Copied so that later changes to the view's list don't alter the stored
                // selection.
                lastSelection = new ArrayList<>(selectedPositions);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedPositions, selectionsSize);
                }
            }

            @Override
            public void onSelectionChangedWithName(List names, String jsonResult, int selectionSize) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChangedWithName(names, jsonResult, selectionSize);
                }
            }
        });
        return view;
    }
}
