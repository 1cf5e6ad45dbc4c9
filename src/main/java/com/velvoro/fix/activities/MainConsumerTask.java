/*
 * Adapts a Consumer to AnimUtils.AnimationCallback: when the animation ends, the stored view goes
 * to the consumer, which is raw-typed and so takes any object.
 */
package com.velvoro.fix.activities;

import android.view.View;

import com.velvoro.fix.util.AnimUtils;

import java.util.function.Consumer;

public final class MainConsumerTask implements AnimUtils.AnimationCallback {
    public final Consumer consumer;
    public final View view;

    public MainConsumerTask(Consumer consumer, View view) {
        this.consumer = consumer;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd() {
        consumer.accept(view);
    }
}
