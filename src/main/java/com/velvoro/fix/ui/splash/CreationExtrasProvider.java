package com.velvoro.fix.ui.splash;

import am.o_2;

import androidx.activity.ComponentActivity;

/**
 * The producer may be null, as SplashActivity passes it. In that case the activity's default
 * creation extras are always used.
 */
public final class CreationExtrasProvider extends o_2<l0.a_2> implements zl.a_2<l0.a_2> {
    final zl.a_2 extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasProvider(zl.a_2 extrasProducer, ComponentActivity componentActivity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = componentActivity;
    }

    @Override
    public final l0.a_2 invoke() {
        zl.a_2 producer = this.extrasProducer;
        l0.a_2 extras;
        // Falls back to the activity's default extras when no producer gives any.
        if (producer != null) {
            extras = (l0.a_2) producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        extras = this.activity.getDefaultViewModelCreationExtras();
        return extras;
    }
}
