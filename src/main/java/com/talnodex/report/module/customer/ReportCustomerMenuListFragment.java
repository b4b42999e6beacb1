/*
 * Shows a slide-in menu of customer levels taken from the inherited queryParams and returns the
 * tapped level to the target fragment. initList keeps the first level at the top and orders the
 * rest with SortKeyComparator, after assignLetters gives each one a sort letter from the pinyin of
 * its name. A tap wraps the chosen CustomerLevel in an Intent, calls the target fragment's
 * onActivityResult with RESULT_OK and hides the menu; the back view hides it without a result. A
 * row shows a check mark when its name equals queryParams.customerlevel.
 */
package com.talnodex.report.module.customer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportLocationBaseFragment;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportCustomerMenuListFragment extends ReportLocationBaseFragment implements View.OnClickListener, View.OnTouchListener {
    private TextView backView;
    private ListView listView;
    /**
     * This is the order the adapter shows, and click positions index into this same list, so it
     * must not be reordered after the adapter is set. It stays null when queryParams has no
     * levels, and then no adapter is attached.
     */
    private ArrayList<CustomerLevel> levels;

    private SortKeyComparator letterComparator;
    private PinyinConverter pinyinHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.menu_list_fragment_customer, container, false);

        backView = (TextView) view.findViewById(R.id.tv_back);
        listView = (ListView) view.findViewById(R.id.lv_child);

        backView.setOnClickListener(this);
        initList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                CustomerLevel entity = levels.get(position);
                Intent data = new Intent();
                // The extra key is this class's simple name, so the receiver must read the same
                // key. The cast requires CustomerLevel to be Serializable.
                data.putExtra("ReportCustomerMenuListFragment", (Serializable) entity);
                // The code that shows this menu must set a target fragment; without one this call
                // throws.
                Fragment targetFragment = getTargetFragment();
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                hideDelayed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true from onTouch consumes touches that reach the root without being handled
        // by a child, so they do not fall through to views behind the menu.
        view.setOnTouchListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_back) {
            hideDelayed();
        }
    }

    @Override
    public void addToTransaction(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.short_menu_pop_right_in, R.anim.short_menu_pop_right_out);
    }

    @Override
    public void loadData() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void initList() {
        if (queryParams.customerlevels != null && queryParams.customerlevels.size() > 0) {
            levels = queryParams.customerlevels;
            if (levels.size() > 1) {
                pinyinHelper = PinyinConverter.getInstance();
                // assignLetters copies the sublist into a new ArrayList, so sorting does not
                // reorder queryParams.customerlevels. The level objects themselves are shared, and
                // their letters are set in place.
                ArrayList<CustomerLevel> levelList2 = assignLetters(levels.subList(1, levels.size()));
                letterComparator = new SortKeyComparator();
                Collections.sort(levelList2, letterComparator);
                // Example: [X, C, A] becomes [X] followed by C and A in comparator order; with a
                // single level, no sorting happens.
                CustomerLevel customerLevel = levels.get(0);
                // levels is replaced by a new list here, so queryParams keeps its original order.
                levels = new ArrayList<>();
                levels.add(customerLevel);
                levels.addAll(levelList2);
            }
            listView.setAdapter(new CustomerLevelMenuAdapter(levels));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private class CustomerLevelMenuAdapter extends BaseAdapter {
        private ArrayList<CustomerLevel> levels;

        public CustomerLevelMenuAdapter(ArrayList<CustomerLevel> levels) {
            this.levels = levels;
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return getLevel(position);
        }

        public CustomerLevel getLevel(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.report_sift_with_letter_item, null);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_letter);
                holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_sift_name);
                holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_sift_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerLevel level = levels.get(position);
            holder.nameView.setText(level.getName());

            // Visibility is set in both branches because recycled rows keep the state of the row
            // they showed before; getName must not return null here.
            if (level.getName().equals(queryParams.customerlevel)) {
                holder.checkedView.setVisibility(View.VISIBLE);
            } else {
                holder.checkedView.setVisibility(View.GONE);
            }
            return convertView;
        }


        class ViewHolder {
            RelativeLayout container;
            TextView letterView;
            TextView nameView;
            ImageView checkedView;
        }

    }

    /**
     * Gives each level a sort letter from the first character of its name's pinyin. An uppercase A
     * to Z letter is stored as both the sort letters and the first letter; any other character
     * gives "#" and leaves the first letter unchanged, and empty pinyin changes neither. Example:
     * pinyin starting with "z" yields "Z", and one starting with a digit yields "#". A null list
     * gives an empty result.
     */
    private ArrayList<CustomerLevel> assignLetters(List<CustomerLevel> levelList) {
        ArrayList<CustomerLevel> levelList2 = new ArrayList<>();
        if (levelList != null) {
            for (CustomerLevel level : levelList) {

                String pinyin = pinyinHelper.toPinyin(level.getName());
                if (!TextUtils.isEmpty(pinyin)) {
                    String firstLetter = pinyin.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        level.setSortLetters(firstLetter.toUpperCase());
                        level.setFirstLetter(firstLetter.charAt(0));
                    } else {
                        level.setSortLetters("#");
                    }
                }
                levelList2.add(level);
            }
        }
        return levelList2;
    }
}
