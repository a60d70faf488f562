/*
 * Keeps a socket.io connection open from a sticky started service and turns each incoming "notify"
 * event into a pushed notification. onCreate stores the static instance and takes DataManager and
 * EventData, and each onStartCommand calls getSocket to build the socket from the stored client
 * id, login and token. A notify payload is parsed into a Notification, the sending Employee is
 * fetched over Volley by registration number, and the notification body picks the localized text
 * passed to Utils.pushNotification. Some bodies also call EventData listeners. onDestroy
 * broadcasts to SocketBroadcastReceiver before closing the socket, and the disconnect handler
 * calls getSocket again, so the connection is rebuilt each time it drops.
 */
package com.melvelia.advyteam.acc2assoc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URISyntaxException;

public class SocketBackgroundService extends Service {
    private Socket mSocket;
    private static final String TAG = "SocketService";
    /**
     * Event and body names; socketConnected, socketDisconnected and socketError are only log
     * texts, notify is the one event subscribed to, and the rest are matched against
     * Notification.getBody().
     */
    private String socketConnected="socket connected",socketDisconnected="socket disconnected",socketError="socket error"
            ,notifyPost="notifyPost",notifyIdea="notifyIdea",notify="notify"
            ,likeYourPost="likeYourPost",commentedYourPost="commentedYourPost",commentedYourIdea="commentedYourIdea",
            acceptAbsenceRequest="acceptAbsenceRequest",rejectAbsenceRequest="rejectAbsenceRequest",
            managerShouldValidate="managerShouldValidate",managerShouldValidateExpnese="managerShouldValidateExpnese", validateExpense ="validateExpense",
            incompletExpense="incompletExpense", managerShouldValidateCancellation ="managerShouldValidateCancellation",
            rejectCancellationAbsenceRequest ="rejectCancellationAbsenceRequest",managerValidateCancellation="managerValidateCancellation",
            offerRequestValidation="offerRequestValidation",askForMoreInformation="askForMoreInformation",
            rejectedOffer="rejectedOffer", validationOffer="validationOffer", publishedOffer="publishedOffer",publishedNewPost="publishedNewPost"
    ;
    private EventData eventData;
    private DataManager dataManager;
    /**
     * Set in onCreate, so getInstance returns null until the service has been created once.
     */
    public  static  SocketBackgroundService instance = null;
    /**
     * Raised once per notify event before the sender is fetched, so it also counts events whose
     * fetch fails or whose body matches no branch.
     */
    private int notificationRequestCode = 0;
    public static SocketBackgroundService getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
       // Started-only service; binding is not supported.
       return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataManager = AppController.getInstance().getDataManager();
        eventData = EventData.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        getSocket();

        // If the system kills the process, START_STICKY makes it recreate the service and call
        // onStartCommand again, which rebuilds the socket.
        return START_STICKY;

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // the receiver starts this service again
        Intent broadcastIntent = new Intent(this, SocketBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        stopSocket();

    }
    private void  stopSocket(){
        mSocket.disconnect(); mSocket.close();mSocket.off();
        mSocket.off(Socket.EVENT_CONNECT_ERROR,onConnectError); mSocket.off(Socket.EVENT_CONNECT_TIMEOUT,onConnectError);
        mSocket.off(Socket.EVENT_CONNECT, onConnect); mSocket.off("receive",onReceived);

    }
    public void getSocket(){
        if (mSocket != null) {
            // one socket at a time: each log-in starts this service again
            mSocket.off();
            mSocket.disconnect();
        }

        IO.Options opts = new IO.Options();
        // The query is one JSON string built by concatenation, e.g. client "c1", login "jdoe" and
        // token "t" give data={"ns":"c1","login":"jdoe","id_token":"t"}.
        opts.query = "data={\"ns\":\""+dataManager.getClientId()+
                "\",\"login\":\"" + AppController.getInstance().getDataManager().getUserLogin() + "\"" +
                ",\"id_token\":\""+AppController.getInstance().getDataManager().getToken()
                +"\"" + "}";
        opts.reconnection = true;
        // Only HTTP long-polling is used; the client never upgrades to websocket.
        opts.transports = new String[] {"polling"};
        opts.forceNew = true; // a connection of its own, with this log-in's token (not AppController's)

        try { mSocket = IO.socket(dataManager.getPrefix()+":8084/"+dataManager.getClientId(), opts);
        } catch (URISyntaxException e) { e.printStackTrace();}
        mSocket.connect();
        mSocket.on(Socket.EVENT_CONNECT, args -> Log.i(TAG, socketConnected));
        // open a new socket when the connection drops
        mSocket.on(Socket.EVENT_DISCONNECT, args -> { getSocket(); Log.i(TAG, socketDisconnected); });
        mSocket.on(Socket.EVENT_ERROR,args -> { Log.i(TAG, socketError);});
        // the menu's idea count and the notifications tab follow AppController's socket
          mSocket.on(notify, args -> {
              notificationRequestCode++;
              Type notifType = new TypeToken<Notification>() {}.getType();
              Gson gson = new Gson();
              Notification notification = gson.fromJson(args[0].toString(), notifType);
              Type type = new TypeToken<Employee>() {}.getType();
              // The sender's registration number is appended to the endpoint; the branches below
              // run only after this request answers, on Volley's main-thread delivery.
              GsonRequest<Employee> employeeGsonRequest = new GsonRequest<>(Api.GET_EMPLOYEE_BY_REGISTRATION_NUMBER +notification.getFromEmployee()
                      ,type,Utils.getMapHeaders(),
                      response -> {
                          Employee user = response;
                          // The first matching branch wins; some test equals and others contains,
                          // so order matters. A body matching none pushes nothing.
                          if(notification.getBody().equals( publishedNewPost)) {
                              Utils.pushNotification( user, getString( R.string.a_ajoute_une_nouvelle_publication),notification);
                              // Each EventData listener is optional; null means nothing is
                              // registered, and only the new-post, like and comment branches
                              // notify one.
                              if (eventData.getOnNewPosts() != null) eventData.getOnNewPosts().onNewPost();
                          }
                          else if (notification.getBody().equals(likeYourPost)) {
                              Utils.pushNotification( user, getString( R.string.a_aime_votre_pub),notification);
                              if (eventData.getOnPostLikedNotification() != null) eventData.getOnPostLikedNotification().updateLikes(user,notification.getTargetId());

                          }
                          else if (notification.getBody().equals(commentedYourPost)) {
                              Utils.pushNotification( user, getString( R.string.a_commente_votre_pub),notification);
                              if (eventData.getOnPostCommentdNotification() != null) eventData.getOnPostCommentdNotification().updateComments(notification.getTargetId());
                          }else if (notification.getBody().equals(commentedYourIdea)) {
                              Utils.pushNotification( user, getString( R.string.a_commente_cotre_idee),notification);
                          }else if (notification.getBody().equals(acceptAbsenceRequest)) {
                              Utils.pushNotification( user, getString( R.string.demande_absence_validee),notification);
                          }else if (notification.getBody().equals(rejectAbsenceRequest)) {
                              Utils.pushNotification( user, getString( R.string.demande_absence_rejetee),notification);
                          }else if (notification.getBody().equals(managerShouldValidate)) {
                              Utils.pushNotification(user, getString( R.string.a_envoye_demande_absence),notification);
                          }else if (notification.getBody().contains(managerShouldValidateCancellation)) {
                              Utils.pushNotification(user, getString( R.string.a_envoye_demande_annulation_demande_absence),notification);
                          }
                           else if (notification.getBody().equals(managerShouldValidateExpnese)) {
                              Utils.pushNotification(user, getString( R.string.a_envoye_note_de_frais),notification);
                          }else if (notification.getBody().equals(validateExpense )) {
                              Utils.pushNotification(user, getString( R.string.note_de_frais_ete_traitee),notification);
                          }else if (notification.getBody().equals(incompletExpense )) {
                              Utils.pushNotification(user, getString( R.string.note_de_frais_incomplete),notification);
                          }else if (notification.getBody().contains(rejectCancellationAbsenceRequest)) {
                              Utils.pushNotification(user, getString( R.string.demande_absence_annulation_rejetee),notification);
                          }else if (notification.getBody().contains(managerValidateCancellation)) {
                              Utils.pushNotification(user, getString( R.string.demande_absence_annulaton_acceptee),notification);
                          }else if (notification.getBody().contains(offerRequestValidation)) {
                              Utils.pushNotification(user, getString( R.string.veuillez_valider_demande_recrutement),notification);
                          }else if (notification.getBody().contains(askForMoreInformation)) {
                              Utils.pushNotification(user, getString( R.string.veuillez_ajouter_information_demande_recrutement),notification);
                          }else if (notification.getBody().contains(rejectedOffer)) {
                              Utils.pushNotification(user, getString( R.string.demande_recrutement_rejetee),notification);
                          }else if (notification.getBody().contains(validationOffer)) {
                              Utils.pushNotification(user, getString( R.string.demande_recrutement_validee),notification);
                          }else if (notification.getBody().contains(publishedOffer)) {
                              Utils.pushNotification(user, getString( R.string.la_demande_publiee),notification);
                          }
                      },
                      error -> {
                          // On a failed sender lookup the event is only logged; no notification is
                          // pushed.
                          Log.e(getString(R.string.volley_error), error.getMessage(), error);
                      });
              AppController.getInstance().addToRequestQueue(employeeGsonRequest);
        });
    }
    /**
     * getSocket replaces this field on every reconnect, so a caller holding an earlier result may
     * keep a socket that has been disconnected.
     */
    public Socket getmSocket() {
        return mSocket;
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "connected " + mSocket.connected());
        }
    };

    private Emitter.Listener onConnectError = args -> Log.d(TAG, "error " + args[0].toString());
    private Emitter.Listener onReceived = args -> Log.d(TAG, "received rtm");

    public int getNotificationRequestCode() {
        return notificationRequestCode;
    }
}
