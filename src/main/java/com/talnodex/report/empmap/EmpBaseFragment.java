/*
 * Base for the pager's pages; each reports its item count.
 */
package com.talnodex.report.empmap;

import com.talnodex.fragment.BaseFragment;

public abstract class EmpBaseFragment extends BaseFragment {
    abstract int getItemCount();
}
