/*
 * Shared error handler that logs each failure through Timber.
 */
package com.velvoro.fix.cartoon

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) = Timber.e(error)
}
