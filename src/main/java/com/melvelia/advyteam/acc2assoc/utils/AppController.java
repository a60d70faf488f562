/*
 * Sets up app-wide services when the process starts and hands them out through a static instance:
 * crash reporting, cookies, a Volley request queue, a shared image loader, a Socket.IO connection
 * for notifications and a STOMP client for chat. Incoming socket events and chat frames are parsed
 * with Gson and passed to whichever listeners are registered on the EventData singleton, each of
 * which may be null. The Socket.IO connection opens only when the credential-saved callback fires,
 * while the STOMP client is built at start and rebuilt on close; both use the client id, login,
 * token and current user held by DataManager. The request queue, image loader and display options
 * are built lazily on first use.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.cloudmessaging.OnClearFromRecentService;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.data.SharedPrefsHelper;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.ConversationDTO;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;
import com.melvelia.advyteam.acc2assoc.service.SocketBackgroundService;
import com.melvelia.advyteam.acc2assoc.stomp.Stomp;
import com.melvelia.advyteam.acc2assoc.stomp.StompClient;
import com.melvelia.advyteam.acc2assoc.stomp.StompHeader;
import com.melvelia.advyteam.acc2assoc.stomp.StompMessage;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.WebSocket;

public class AppController extends Application {


    /**
     * Current Socket.IO connection; null until the first getSocket call, and replaced by a new one
     * on each later call.
     */
    private Socket mSocket;
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Log texts for the socket's connect, disconnect and error events.
     */
    private String socketConnected = "socket connected";
    private String socketDisconnected = "socket disconnected";
    private String socketError = "socket error";
    /**
     * Socket.IO event names; notifyIdea and notify are the ones getSocket registers handlers for.
     */
    private String notifyPost = "notifyPost";
    private String notifyIdea = "notifyIdea";
    private String notify = "notify";
    private String likeYourPost = "likeYourPost";
    private String commentedYourPost = "commentedYourPost";
    private String commentedYourIdea = "commentedYourIdea";
    private String acceptAbsenceRequest = "acceptAbsenceRequest";
    private String rejectAbsenceRequest = "rejectAbsenceRequest";
    private String managerShouldValidate = "managerShouldValidate";
    private String managerShouldValidateExpnese = "managerShouldValidateExpnese";
    private String validateExpense = "validateExpense";
    private String incompletExpense = "incompletExpense";
    private String managerShouldValidateCancellation = "managerShouldValidateCancellation";
    private String rejectCancellationAbsenceRequest = "rejectCancellationAbsenceRequest";
    private String managerValidateCancellation = "managerValidateCancellation";
    private String offerRequestValidation = "offerRequestValidation";
    private String askForMoreInformation = "askForMoreInformation";
    private String rejectedOffer = "rejectedOffer";
    private String validationOffer = "validationOffer";
    private String publishedOffer = "publishedOffer";
    private String publishedNewPost = "publishedNewPost";

    /**
     * Set and read by callers; this class only stores it.
     */
    private AppCompatActivity currentActivity;

    /**
     * Eventbus class
     */
    private EventData eventData;

    /**
     * Data manager class
     */
    private DataManager dataManager;

    /**
     * Created on the first getRequestQueue call; cancelPendingRequests does nothing while it is
     * still null.
     */
    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static AppController mInstance;

    /**
     * Both are built on first request and then reused.
     */
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;

    /**
     * Null until setupStompClient finds a client id and a current user, and reset to null when the
     * connection closes.
     */
    private StompClient stompClient;

    @Override
    public void onCreate() {
        super.onCreate();

        //initialize crashlytics and notify crashes
        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(this);

        // initialize the cookie manager
        CookieHandler.setDefault(new CookieManager());

        // Assigned before anything can call getSocket, which reads the DataManager back through
        // getInstance().
        mInstance = this;
        //init event data
        eventData = EventData.getInstance();
        //init SharedPrefs object and pass it to data manager
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(getApplicationContext());
        dataManager = new DataManager(sharedPrefsHelper);

        // Each time credentials are saved, a new socket replaces any previous one and both
        // background services are started.
        eventData.setOnCredentialSaved(new OnCredentialSaved() {
            @Override
            public void onCredentialSaved() {
                getSocket();
                startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
                startService(new Intent(getBaseContext(), SocketBackgroundService.class));
            }
        });

        // Builds the STOMP client now only if DataManager already holds a client id and a current
        // user; otherwise getStompClient tries again later.
        setupStompClient();
    }

    /**
     * Not a getter: it builds and connects a fresh socket on every call and stores it in mSocket.
     * The disconnect handler calls back into this method, so a dropped connection is replaced by a
     * new socket.
     */
    public void getSocket() {
        if (mSocket != null) {
            // one socket at a time: the previous one (a former log-in, a dropped connection) goes
            mSocket.off();
            mSocket.disconnect();
        }
        IO.Options opts = new IO.Options();
        // The handshake carries one query parameter, data, holding JSON built by concatenation;
        // client id C, login L and token T give data={"ns":"C","login":"L","id_token":"T"}.
        opts.query = "data={\"ns\":\"" + dataManager.getClientId() + "\",\"login\":\""+getInstance().getDataManager().getUserLogin() + "\",\"id_token\":\"" + getInstance().getDataManager().getToken() + "\"}";
        opts.reconnection = true;
        // Transports are limited to HTTP long-polling.
        opts.transports = new String[]{"polling"};
        opts.forceNew = true; // a connection of its own, with this log-in's token (not a cached one's)

        try {
            // The URL is the stored prefix, port 8084 and the client id as path, so prefix P and
            // client id C give P:8084/C.
            mSocket = IO.socket(dataManager.getPrefix()+":8084/"+dataManager.getClientId(), opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mSocket.connect();
        mSocket.on(Socket.EVENT_CONNECT, args -> Log.i(TAG, socketConnected));
        // On disconnect, getSocket removes this socket's handlers (this one included) and
        // disconnects it before opening the next one.
        mSocket.on(Socket.EVENT_DISCONNECT, args -> {
            getSocket();
            Log.i(TAG, socketDisconnected);
        });
        mSocket.on(Socket.EVENT_ERROR, args -> Log.i(TAG, socketError));
        mSocket.on(notifyIdea, args -> {
            // the menu sets its listener once its count has come
            if (eventData.getOnIdeaAdded() != null)
                eventData.getOnIdeaAdded().incrementIdeaNotifsNumber();
        });
        // Each notify event carries one JSON payload in args[0]. It is decoded to a Notification
        // and passed to the list listener, and then the badge counter is updated.
        mSocket.on(notify, args -> {
            Type objectType = new TypeToken<Notification>() {
            }.getType();
            Notification newNotification = new Gson().fromJson(args[0].toString(), objectType);
            // the home screen's tabs set these listeners; a share-only session has none
            if (eventData.getOnReloadNotificationsList() != null)
                eventData.getOnReloadNotificationsList().reloadNotificationList(newNotification);
            if (EventData.getInstance().getOnNewNotification() != null)
                EventData.getInstance().getOnNewNotification().updateNotificationsNumber();
        });
        // Sets the shared message date format to GMT; the chat handler in setupStompClient parses
        // incoming dates with it.
        Utils.sdfMessage.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Static access point used across the app; it returns whatever onCreate stored.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            // Volley sends requests through HttpURLConnection with the TLS socket factory below,
            // and the default CookieManager set in onCreate keeps cookies across requests.
            HurlStack sslHurlStack = new HurlStack(null, createSslSocketFactory());
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) sslHurlStack);
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes; the disk cache is capped
            // at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new OkHttpImageDownloader(this, Utils.getUnsafeOkHttpClient()))
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSizePercentage(13)
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileCount(100) // 100 files max
                    .build();
            // The library's loader is a process-wide singleton, so the null check keeps init from
            // running a second time.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    public DisplayImageOptions getOptions() {
        if (options == null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            // Images are decoded at an integer subsampling factor and cached in memory and on
            // disk; the empty header map is passed to the downloader as its extra.
            options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                    .cacheOnDisk(true).extraForDownloader(headers).build();
        }
        return options;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always uses the class-name tag, so cancelPendingRequests(TAG) cancels these along with any
     * added with an empty tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every queued or running request whose tag equals the given one.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    /**
     * Builds a TLS context over the platform's default trust managers; returns null, after logging
     * the cause, if TLS is unavailable or initialisation fails.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        TrustManager[] trustManagers = getTrustManagers();
        SSLSocketFactory ssf = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            ssf = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NO_SUCH_ALGORITHM_EXCEPTION" + e.getMessage(), e);
        } catch (KeyManagementException e) {
            Log.e(TAG, "KEY_MANAGEMENT_EXCEPTION" + e.getMessage(), e);
        }
        return ssf;
    }

    // Platform default trust managers; null makes SSLContext fall back to the system defaults
    private static TrustManager[] getTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.e(TAG, "TRUST_MANAGER_EXCEPTION" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Builds the client on demand, but still returns null when DataManager has no client id or
     * current user.
     */
    public StompClient getStompClient(){
        if(stompClient==null)
            setupStompClient();
        return stompClient;
    }

    /**
     * Builds a client only when the client id is non-empty, a current user exists and no client
     * exists yet; otherwise it just logs whether the existing client is connected.
     */
    public synchronized void setupStompClient(){
        if(dataManager.getClientId()!=null && !dataManager.getClientId().equals("") && dataManager.getCurrentUser()!=null){
            if(stompClient==null){
                List<StompHeader> headers = new ArrayList<>();
                headers.add(new StompHeader("registrationNumber", dataManager.getCurrentUser().getRegistrationNumber()));
                headers.add(new StompHeader("login", "guest"));
                headers.add(new StompHeader("passcode", "guest"));
                headers.add(new StompHeader("clientId", "alumni_client_id"));

                // the system property acc2assoc.chat points the chat at another server (README)
                stompClient = Stomp.over(WebSocket.class, System.getProperty("acc2assoc.chat", "wss://chat.example/ws/websocket"));
                lifeCycleStompClient();
                stompClient.connect(headers);

                // Announces the user to the server; the connection and disconnection topics are
                // subscribed with empty handlers.
                stompClient.send("/app/addUser").subscribe();
                stompClient.topic("/topic/"+dataManager.getClientId()+".connection").subscribe(message -> {
                });
                stompClient.topic("/topic/"+dataManager.getClientId()+".disconnection").subscribe(message -> {
                });
                // Per-user chat topic: client id C and employee registration number R give
                // /topic/C.R.chatMessages.
                String topic = "/topic/" + dataManager.getClientId() + "." + dataManager.getCurrentUser().getEmployee().getRegistrationNumber() + ".chatMessages";
                // getStompClient returns the client assigned just above, so this call does not
                // re-enter setup.
                getInstance().getStompClient().topic(topic).subscribe(message -> {
                    Type objectType = new TypeToken<ConversationDTO>() {
                    }.getType();
                    ConversationDTO newMessage = new Gson().fromJson(message.getPayload(), objectType);
                    Message chatMessage = new Message();
                    chatMessage.setMessage(newMessage.getContent());
                    if(newMessage.getDate()!=null)
                        chatMessage.setDate(Utils.sdfMessage.parse(newMessage.getDate()));
                    else
                        chatMessage.setDate(Calendar.getInstance().getTime());
                    chatMessage.setSender(newMessage.getSender());
                    // The DTO copies id, content, date string, sender and receiver from the frame
                    // and goes to the conversation listener and the home-view listener, whichever
                    // are registered.
                    MessageDTO messageDTO = new MessageDTO();
                    messageDTO.setId(newMessage.getId());
                    messageDTO.setContent(newMessage.getContent());
                    messageDTO.setDate(newMessage.getDate());
                    messageDTO.setSender(newMessage.getSender());
                    messageDTO.setReceiver(newMessage.getReceiver());
                    if(eventData.getOnNewChatMessage()!=null)
                        eventData.getOnNewChatMessage().addNewMessage(messageDTO);
                    if(eventData.getOnNewChatMessageInHomeView()!=null)
                        eventData.getOnNewChatMessageInHomeView().addNewMessage(messageDTO);
                    System.out.println("new message");
                    System.out.println(message.getPayload());
                });
            }
            else{
                System.out.println("stomp connection status : "+stompClient.isConnected());
            }
        }
    }
    public Flowable<StompMessage> getTopic(String destinationPath){
        return stompClient.topic(destinationPath);
    }
    /**
     * Needs a non-null stompClient and a current user with an employee; it builds a SEND frame
     * with sender, receiver and destination headers and the text as its body.
     */
    public Flowable<Void> sendMessageToTopic(String destinationPath, String textMessage, String receiver){
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("sender", dataManager.getCurrentUser().getEmployee().getRegistrationNumber()));
        headers.add(new StompHeader("receiver", receiver));
        headers.add(new StompHeader("destination", destinationPath));
        return stompClient.send(new StompMessage("SEND",headers,textMessage));
    }

    /**
     * Logs open and error events; a CLOSED event discards the client and, if a login is still
     * stored, builds a new one at once.
     */
    private void lifeCycleStompClient() {
        stompClient.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    Log.d(TAG, "Stomp connection opened");
                    break;
                case CLOSED:
                    // not while a setup on another thread still uses the client it made
                    synchronized (this) {
                        stompClient=null;
                        // With an empty login the client stays null until getStompClient is called
                        // again.
                        if(!dataManager.getUserLogin().equals(""))
                            setupStompClient();
                    }
                    Log.d(TAG, "Stomp connection closed");
                    break;
                case ERROR:
                    Log.e(TAG, "Stomp connection error", lifecycleEvent.getException());
                    break;
            }
        });
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
