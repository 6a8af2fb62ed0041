/*
 * Broadcast receiver that passes every broadcast it receives, whatever its action, to the
 * subclass's onNetworkChange without reading the intent.
 */
package com.zensania.cpplanner.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NetworkChangeListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkChange();
    }

    protected abstract void onNetworkChange();
}
