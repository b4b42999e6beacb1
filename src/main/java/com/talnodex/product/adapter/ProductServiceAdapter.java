/*
 * Lists products as rows showing the name, the classic text and a comma-joined spec summary.
 * getView first resets each recycled row, then binds the product at that position. When a click
 * listener is set and the product has an id, the id is stored under R.id.data and the listener is
 * attached, so the listener can read from the view's tag which product was tapped.
 */
package com.talnodex.product.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.product.model.ProductItem;
import com.talnodex.product.model.ProductSpec;
import com.talnodex.util.ViewFinder;

import java.util.List;

public class ProductServiceAdapter extends BaseAdapter {
    private List<ProductItem> products;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * The list is held by reference and may be null, in which case getCount reports zero.
     */
    public ProductServiceAdapter(List<ProductItem> products) {
        this.products = products;
        initInflater();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    private void initInflater() {
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    public ProductItem getProduct(int index){
        return products.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_service_list, null);
        }
        View line = ViewFinder.find(R.id.view, convertView, R.id.view_line_top);
        TextView name = (TextView) ViewFinder.find(R.id.view, convertView, R.id.name);
        TextView classic = (TextView) ViewFinder.find(R.id.view, convertView, R.id.classic);
        TextView standard = (TextView) ViewFinder.find(R.id.view, convertView, R.id.standard);
        // Only the first row shows the top line.
        if (position == 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.INVISIBLE);
        }
        // Clears state left by the previous binding of a recycled row, so a row whose product
        // lacks an id cannot be clicked with an old id.
        convertView.setTag(R.id.data, null);
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        boolean valid = false;
        // Out-of-range positions or null items leave valid false, and all three texts are then
        // blanked below.
        if (position >= 0 && position < getCount()) {
            ProductItem item = getProduct(position);
            if (item != null) {
                valid = true;
                name.setText(item.getName());
                classic.setText(item.getClassic());
                standard.setText(describeSpecs(item));
                if (clickListener != null) {
                    String id = item.getId();
                    if (!TextUtils.isEmpty(id)) {
                        convertView.setTag(R.id.data, id);
                        convertView.setOnClickListener(clickListener);
                    }
                }
            }
        }
        if (!valid) {
            name.setText("");
            classic.setText("");
            standard.setText("");
        }
        return convertView;
    }

    /**
     * Joins spec names with " , "; e.g. specs A and B build "A , B , ", and the trailing separator
     * is cut to give "A , B". A null or empty spec list yields a placeholder string from
     * resources.
     */
    private String describeSpecs(ProductItem item) {
        String spaces = "";
        List<ProductSpec> specs = item.getSpecs();
        if (specs != null && specs.size() > 0) {
            for (ProductSpec item1 : item.getSpecs()) {
                spaces = spaces + item1.getName() + " , ";
            }
            if (spaces.length() > 0) {
                spaces = spaces.substring(0, spaces.length() - " , ".length());
            }
        } else {
            spaces = StringResources.getString(R.string.zanwuguige);
        }
        return spaces;
    }
}
