/*
 * A form fragment for a route's name and remark. newInstance stores an optional route detail in
 * the arguments, and onCreate reads it back. onCreateView builds two inputs in code and prefills
 * them when a detail is present. A caller then invokes collectRouteParams to copy the inputs, plus
 * the detail's id, department codes and employee codes, into a VisitRoute. That call is meaningful
 * only after onCreateView has created the inputs.
 */
package com.talnodex.visit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of a route: its name and remark. The route's departments and employees are kept from
 * the route being edited.
 */
public class NewVisitLineStep2Fragment extends Fragment {

    /**
     * Null when creating a new route; when editing, it supplies the id, organisations and
     * employees.
     */
    private VisitRouteDetail routeDetail;
    private EditText nameInput;
    private EditText remarkInput;

    public static NewVisitLineStep2Fragment newInstance(VisitRouteDetail visitRouteDetail) {
        Bundle bundle = new Bundle();
        // A null detail leaves the key absent, so onCreate reads back null and the form starts
        // empty.
        if (visitRouteDetail != null) {
            bundle.putParcelable("key_visit_route_detail", visitRouteDetail);
        }
        NewVisitLineStep2Fragment fragment = new NewVisitLineStep2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            routeDetail = getArguments().getParcelable("key_visit_route_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code, with the name input above the remark input.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(getContext());
        nameInput.setHint(StringResources.getString(R.string.xianlu));
        remarkInput = new EditText(getContext());
        layout.addView(nameInput);
        layout.addView(remarkInput);
        // Prefills both inputs only when an existing route is being edited.
        if (routeDetail != null) {
            nameInput.setText(routeDetail.getName());
            remarkInput.setText(routeDetail.getRemark());
        }
        return layout;
    }

    /**
     * Fills the route's name, remark, departments and employees; false, with a notice, when the
     * name is empty.
     */
    public boolean collectRouteParams(VisitRoute visitRoute) {
        // Before onCreateView has run, nameInput is null; this counts as an empty name, so the
        // method shows the notice and returns false.
        String name = nameInput == null ? "" : nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getActivity(), StringResources.getString(R.string.mingchengbunengweikong));
            return false;
        }
        // The name is stored trimmed; a name of only spaces was already rejected above as empty.
        visitRoute.name = name;
        // Read without a null check; nameInput and remarkInput are created together, so passing
        // the name check implies this input exists.
        visitRoute.remark = remarkInput.getText().toString().trim();
        List<String> depts = new ArrayList<>();
        List<String> employees = new ArrayList<>();
        if (routeDetail != null) {
            // The id is set only when editing, so a new route keeps whatever id the caller left in
            // it.
            visitRoute.id = routeDetail.getId();
            if (routeDetail.getOrgs() != null) {
                for (VisitRouteDetail.organization org : routeDetail.getOrgs()) {
                    depts.add(org.getCode());
                }
            }
            if (routeDetail.getEmployees() != null) {
                for (VisitRouteDetail.Employee employee : routeDetail.getEmployees()) {
                    employees.add(employee.getCode());
                }
            }
        }
        // Both lists are always assigned and never null; for a new route they are empty.
        visitRoute.refRouteDepts = depts;
        visitRoute.refRouteEmployees = employees;
        return true;
    }
}
