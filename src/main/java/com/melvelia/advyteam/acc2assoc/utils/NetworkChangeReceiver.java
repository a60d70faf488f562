package com.melvelia.advyteam.acc2assoc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvelia.advyteam.acc2assoc.data.EventData;

/**
 * Registered by the screens that show a connectivity snackbar: on each connectivity change it
 * tells the screen's listener whether the device is online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showSnackConnectivity listener = EventData.getInstance().getShowSnackConnectivity();
        if (listener != null) {
            listener.onShowSnackBar(Utils.isOnline(context));
        }
    }
}
