/*
 * Handles RecyclerView partial binds for adapters whose payloads are Boolean flags.
 */
package com.velvoro.fix.util;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Partial binds: a Boolean payload runs one of two callbacks, anything else binds in full.
 */
public final class RecyclerBindHelper {

    public interface TrueCallback {
        void invoke();
    }

    public interface FalseCallback {
        void invoke();
    }

    private RecyclerBindHelper() {
    }

    public static <VH extends RecyclerView.ViewHolder> void bindWithPayloads(RecyclerView.Adapter<VH> adapter, VH holder,
            int position, List<Object> payloads, TrueCallback whenTrue, FalseCallback whenFalse) {
        // With no payloads the holder is bound in full, which is what RecyclerView does when no
        // payload is given.
        if (payloads == null || payloads.isEmpty()) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        // Each payload is handled in turn, so [true, false] runs whenTrue and then whenFalse, and
        // each non-Boolean entry causes its own full bind; the matching callback must be non-null
        // once a Boolean payload arrives.
        for (Object payload : payloads) {
            if (Boolean.TRUE.equals(payload)) {
                whenTrue.invoke();
            } else if (Boolean.FALSE.equals(payload)) {
                whenFalse.invoke();
            } else {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
