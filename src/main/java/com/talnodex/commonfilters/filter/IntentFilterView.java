/*
 * Shows a name/value row that, when tapped, starts the activity given by
 * IntentFilterData.getClazz. The data's params go in as extras and the data's index serves as the
 * request code. The host must pass that activity's result to handleResult. handleResult asks the
 * handler that HandlerRegistry returns for the same class to parse the intent and update the value
 * text, then stores the parsed object in the data's result map under the index. reset clears that
 * map and lets the same handler redraw the value. getValues and save make sure the index key
 * exists, possibly mapped to null.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.commonfilters.result.HandlerRegistry;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class IntentFilterView implements FilterView {

    private Fragment fragment;
    private Activity mContext;

    private IntentFilterData intentFilterData;

    /**
     * The index doubles as the request code, so launching filters that share one host need
     * distinct indexes for results to reach the right view.
     */
    public int getRequestCode() {
        return intentFilterData.getIndex();
    }

    private TextView value;

    public IntentFilterView(Activity context, Fragment fragment, IntentFilterData data, int requestCode) {
        this.mContext = context;
        this.fragment = fragment;
        this.intentFilterData = data;
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        if (!intentFilterData.isHidden()) {
            View pickDateView = View.inflate(mContext,
                    R.layout.activity_common_filter_intent_item, null);
            TextView name = (TextView) pickDateView.findViewById(R.id.name);
            // Kept as a field so reset and handleResult can pass it to the result handler for
            // redrawing.
            value = (TextView) pickDateView.findViewById(R.id.value);
            name.setText(intentFilterData.getName());
            value.setText(intentFilterData.getValue());
            pickDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the analytics agent before handling it.
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    Map map = intentFilterData.getParams();
                    // A null or empty params map launches the activity with no extras.
                    if (map != null && !map.isEmpty()) {
                        Set keys = map.keySet();
                        for (Object key : keys) {
                            // Integer and String are tested before Serializable, which both also
                            // implement, so they use the typed putExtra overloads; values of any
                            // other type are skipped. Example: {"id": 7, "list": anArrayList} adds
                            // an int extra "id" and a Serializable extra "list".
                            if (map.get(key) instanceof Integer) {
                                intent.putExtra(key.toString(), (Integer) map.get(key));
                            } else if (map.get(key) instanceof String) {
                                intent.putExtra(key.toString(), (String) map.get(key));
                            } else if (map.get(key) instanceof Serializable) {
                                intent.putExtra(key.toString(), (Serializable) map.get(key));
                            }
                        }
                    }
                    intent.setClass(mContext, intentFilterData.getClazz());
                    // Started from the activity rather than the fragment, so the result arrives in
                    // the activity's onActivityResult.
                    mContext.startActivityForResult(intent, getRequestCode());
                }
            });
            layoutContainer.addView(pickDateView);
        }
    }

    @Override
    public void reset() {
        // The map is emptied before bindView receives the data, so the handler sees no stored
        // result; value is still null if render never ran.
        intentFilterData.getResult().clear();
        HandlerRegistry
                .getInstance()
                .getHandler(intentFilterData.getClazz())
                .bindView(intentFilterData, value);
    }

    /**
     *  规则：if params!=null ---> params.put(this.index --> intent.result);
     */
    @Override
    public Map getValues() {
        if (intentFilterData.isHidden()) {
            return null;
        }
        // Example: with nothing picked and index 5 this returns {5: null}. The returned map is the
        // data's own result map, so a caller that changes it changes the filter's state.
        if (intentFilterData.getResult().isEmpty()) {
            intentFilterData.getResult().put(this.intentFilterData.getIndex(), null);
        }
        return intentFilterData.getResult();
    }

    @Override
    public void save() {
        // Same key guarantee as getValues, without returning the map.
        if (intentFilterData.getResult().isEmpty()) {
            intentFilterData.getResult().put(this.intentFilterData.getIndex(), null);
        }
    }

    public void handleResult(Intent data) {
       // A null intent leaves any earlier result untouched.
       if (data != null) {
          Object result = HandlerRegistry.getInstance()
                   .getHandler(intentFilterData.getClazz())
                   .parseResult(data,intentFilterData,value);
           // Replaces any earlier result under this index, so only the latest pick is kept.
           intentFilterData.getResult().put(this.intentFilterData.getIndex(), result);
       }
    }
}
