/*
 * Logs a download error and shows it as an error toast. It uses the no-internet text when
 * NetworkUtils reports no network, and the throwable's own message otherwise.
 */
package com.velvoro.fix.network;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.util.NetworkUtils;

public class DownloadErrorHandler {

    public static void showDownloadError(final Context context, Throwable t, String actionDescription) {
        Timber.e("Downloader_ %s _onError %s", actionDescription, t.toString());

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);

        Timber.d("networkAvailable? %s", networkAvailable);

        final String message;
        if (!networkAvailable) {
            message = context.getString(R.string.no_internet_msg);
        } else {
            // The message can be null when the throwable was created without a message.
            message = t.getMessage();
        }

        ToastMessages.showErrorToast(message, context);
    }
}
