/*
 * Stand-in for the BaseSwipeAdapter of the swipe library (com.daimajia.swipe), which no registry
 * serves: only what the collage screens call. A list adapter whose rows are SwipeLayouts: a row
 * view is made once and then refilled, and every row is closed on request.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<SwipeLayout> layouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : generateView(position, parent);
        // The library remembers which positions are open and restores them on refill; this stub
        // keeps no open state per position.
        SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
        if (layout != null) {
            // a recycled row comes back closed
            layout.close();
            layouts.add(layout);
        }
        fillValues(position, view);
        return view;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : layouts) {
            layout.close();
        }
    }
}
