/*
 * Extends a wakeful broadcast receiver base class but leaves onReceive empty, so a broadcast
 * delivered here starts no work.
 */
package com.melvelia.advyteam.acc2assoc.cloudmessaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.stats.GCoreWakefulBroadcastReceiver;

public class FirebaseBackgroundService extends GCoreWakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
