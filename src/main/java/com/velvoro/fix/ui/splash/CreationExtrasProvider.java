/*
 * Supplies the creation extras for a lazily built view model. It uses the extras producer's result
 * when that result is not null, and the activity's defaults otherwise. SplashActivity passes a
 * null producer, so there the defaults are used.
 */
package com.velvoro.fix.ui.splash;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

public final class CreationExtrasProvider extends Lambda<androidx.lifecycle.viewmodel.CreationExtras> implements kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    /**
     * May be null, and a producer that returns null also falls through to the activity's defaults.
     */
    final kotlin.jvm.functions.Function0 extrasProducer;
    /**
     * Read only when invoke runs, not at construction.
     */
    final ComponentActivity activity;

    public CreationExtrasProvider(kotlin.jvm.functions.Function0 extrasProducer, ComponentActivity componentActivity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = componentActivity;
    }

    @Override
    public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
        kotlin.jvm.functions.Function0 producer = this.extrasProducer;
        androidx.lifecycle.viewmodel.CreationExtras extras;
        // Falls back to the activity's default extras when no producer gives any.
        if (producer != null) {
            extras = (androidx.lifecycle.viewmodel.CreationExtras) producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        extras = this.activity.getDefaultViewModelCreationExtras();
        return extras;
    }
}
