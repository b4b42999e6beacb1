/*
 * Collects optional colour and height resource ids through a chained Builder and turns them into a
 * DividerDecoration in build. An id left at zero keeps that property at the divider's own default.
 * The outer class cannot be created, so only the nested Builder is used.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;

/**
 * Builds a list divider from a colour resource and a dimension resource.
 */
public final class RecyclerDividerBuilder {

    private RecyclerDividerBuilder() {
    }

    public static class Builder {
        private final Context context;
        private int colorRes;
        private int heightRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder setHeight(int heightRes) {
            this.heightRes = heightRes;
            return this;
        }

        /**
         * Resources are looked up through the builder's context only here, not in the setters.
         * Each call returns a new decoration, so one builder can make several dividers.
         */
        public RecyclerView.ItemDecoration build() {
            DividerDecoration divider = new DividerDecoration();
            // An id of 0 is never a valid Android resource, so it means that no colour was set.
            if (colorRes != 0) {
                divider.setDividerColor(context.getResources().getColor(colorRes));
            }
            if (heightRes != 0) {
                divider.setDividerHeight(context.getResources().getDimensionPixelSize(heightRes));
            }
            return divider;
        }
    }
}
