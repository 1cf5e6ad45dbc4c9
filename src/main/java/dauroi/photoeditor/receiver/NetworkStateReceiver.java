/*
 * Keeps one static list of listeners and one broadcast receiver for connectivity changes,
 * registered on the application instance. The first register creates and registers the receiver,
 * and unregister removes it when the last listener leaves. Calls must therefore come in pairs, or
 * the receiver stays registered.
 */
package dauroi.photoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvoro.fix.TalmeniaApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners when the device goes on or off line; it listens while any are
 * registered.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private static final List<NetworkStateListener> listeners = new ArrayList<>();
    private static NetworkStateReceiver receiver;

    public static void register(NetworkStateListener listener) {
        // The same listener added twice is called twice per change and needs two unregister calls.
        listeners.add(listener);
        if (receiver == null) {
            receiver = new NetworkStateReceiver();
            TalmeniaApp.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregister(NetworkStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            TalmeniaApp.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When there is no active network at all, the info is null and every listener hears
        // onNetworkDisconnected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Iterating a copy lets a listener unregister itself from inside its callback.
        for (NetworkStateListener listener : new ArrayList<>(listeners)) {
            if (network != null && network.isConnected()) {
                listener.onNetworkConnected();
            } else {
                listener.onNetworkDisconnected();
            }
        }
    }
}
