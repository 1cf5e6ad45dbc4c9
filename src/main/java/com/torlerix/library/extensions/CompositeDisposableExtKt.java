/*
 * One helper that passes a Disposable to CompositeDisposable.add; if the composite is already
 * disposed, RxJava disposes the added one at once.
 */
package com.torlerix.library.extensions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class CompositeDisposableExtKt {
    /**
     * Adds a disposable to the current CompositeDisposable.
     */
    public static final void plusAssign(CompositeDisposable $this$plusAssign, Disposable disposable) {
        $this$plusAssign.add(disposable);
    }
}
