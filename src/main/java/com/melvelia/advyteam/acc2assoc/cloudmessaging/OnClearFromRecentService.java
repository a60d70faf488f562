package com.melvelia.advyteam.acc2assoc.cloudmessaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.nkzawa.socketio.client.Socket;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

/**
 * Started once the credentials are saved; when the user removes the app from the recent tasks,
 * it closes the live-events socket, then stops.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Socket socket = AppController.getInstance().getmSocket();
        if (socket != null) {
            // without its listeners, the disconnect handler does not open a new socket
            socket.off();
            socket.disconnect();
        }
        stopSelf();
    }
}
