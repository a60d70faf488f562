/*
 * Starts SocketBackgroundService on any broadcast it receives; the service sends one from
 * onDestroy, so the socket service is started again after being destroyed.
 */
package com.melvelia.advyteam.acc2assoc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SocketBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(SocketBroadcastReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        context.startService(new Intent(context, SocketBackgroundService.class));
    }
}
