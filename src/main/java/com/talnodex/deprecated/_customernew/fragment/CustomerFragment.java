/*
 * An empty support Fragment subclass with no views or behaviour of its own.
 */
package com.talnodex.deprecated._customernew.fragment;

import android.support.v4.app.Fragment;

public class CustomerFragment extends Fragment {
}
