/*
 * Keeps the last known connection state and passes it to listeners. enable registers the receiver
 * for connectivity broadcasts. onReceive asks Utility.hasNetworkConnection and notifies every
 * listener only when the answer differs from the stored state. addListener replays the stored
 * state to each newcomer.
 */
package com.movie.plus.Listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.movie.plus.Utils.Utility;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells its listeners when the network comes or goes, on each connectivity broadcast that changes
 * the state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public final Context context;
    protected final Set<NetworkStateReceiverListener> listeners = new HashSet<>();
    /**
     * Null until the first broadcast, so the first one always notifies; after that, only a switch
     * between true and false does.
     */
    protected Boolean connected;

    public NetworkStateReceiver(Context context) {
        this.context = context;
    }

    /** Registers this receiver for connectivity changes on its context. */
    public void enable() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = Utility.hasNetworkConnection(context);
        // The null check must come first: connected != now unboxes the stored Boolean, which would
        // throw while it is still null.
        if (connected == null || connected != now) {
            connected = now;
            for (NetworkStateReceiverListener listener : listeners) {
                notifyState(listener);
            }
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        // A listener added before any broadcast arrives hears nothing until the first broadcast.
        if (connected == null) {
            return;
        }
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        // The set keeps one entry per listener, but a repeated add still replays the current state
        // to it.
        listeners.add(listener);
        notifyState(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
