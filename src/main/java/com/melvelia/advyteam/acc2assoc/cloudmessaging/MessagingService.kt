/*
 * Turns Firebase Cloud Messaging data messages into local notifications after fetching their
 * details over Volley. onMessageReceived reads the payload's type field and sends chat messages to
 * resolveChatFCM and everything else to createNotificationFromFCM. Both handlers take the first id
 * in the objects field, fetch that record, then fetch the related Employee, bump the launcher
 * badge and call Utils.pushNotification. If the first fetch fails with 401 and an invalid_token
 * error, the handler logs in again with the stored credentials, saves the new access token and
 * re-runs itself, and the shared retry field stops the re-runs once it reaches 3. onNewToken
 * stores a refreshed FCM token and marks it as new.
 */
package com.melvelia.advyteam.acc2assoc.cloudmessaging

import android.util.Base64
import android.util.Log
import com.melvelia.advyteam.acc2assoc.R
import com.melvelia.advyteam.acc2assoc.data.Api
import com.melvelia.advyteam.acc2assoc.entities.Employee
import com.melvelia.advyteam.acc2assoc.entities.Notification
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest
import com.melvelia.advyteam.acc2assoc.utils.AppController
import com.melvelia.advyteam.acc2assoc.utils.Utils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class MessagingService : FirebaseMessagingService() {

    private val TAG = "MessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        print("onMessageReceived")
        // Only data messages are handled, so a message with an empty data map produces nothing.
        if (remoteMessage!!.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // Resetting here gives each incoming message its own budget of three re-runs after a
            // token refresh.
            retry = 0
            // Gson parses the value as a JSON string, so a quoted "chat" becomes chat, and a
            // missing key gives null, which falls to the else branch.
            when (Gson().fromJson(remoteMessage.data["type"], String::class.java)) {
                "chat" -> resolveChatFCM(remoteMessage)
                else -> {
                    createNotificationFromFCM(remoteMessage)
                }
            }
        }
    }

    /**
     * Chains two GET requests, the notification by id and then its sender by registration number,
     * so the push only happens when both succeed.
     */
    private fun createNotificationFromFCM(remoteMessage: RemoteMessage) {
        val type = object : TypeToken<Notification>() {}.type
        // objects holds a JSON array and only its first element is used, so an empty array or a
        // non-string first element throws here.
        val ids = Gson().fromJson(remoteMessage.data["objects"], ArrayList::class.java)
        val url = Api.GET_NOTIFICATION_DETAILS + (ids[0] as String)
        val request = GsonRequest<Notification>(url, type, Utils.getMapHeaders(),
                Response.Listener { response ->
                    val notification = response as Notification
                    val type = object : TypeToken<Employee>() {}.type
                    val request = GsonRequest<Employee>(Api.GET_EMPLOYEE_BY_REGISTRATION_NUMBER + notification.fromEmployee, type, Utils.getMapHeaders(),
                            Response.Listener { response ->
                                val employee = response as Employee

                                val type = object : TypeToken<HashMap<String, String>>() {}.type
                                // The stored notification model is parsed as a map from template
                                // key to display text, and the fetched notification's body is the
                                // key looked up below.
                                val notifications = Gson().fromJson<HashMap<String, String>>(AppController.getInstance().dataManager.notificationModel.toString(), type)

                                // The count is saved before it is shown, so the next message
                                // increments from it: a stored 4 becomes 5 on the launcher icon.
                                val count = dataManager.badgeCount + 1
                                dataManager.saveBadgeCount(count)
                                ShortcutBadger.applyCount(AppController.getInstance().applicationContext, count)

                                // The new Notification carries only target, type and sender; its
                                // text is the looked-up template, which is null when the body has
                                // no matching key.
                                val tempNotification = Notification()
                                tempNotification.targetId = notification.targetId
                                tempNotification.type = notification.type
                                tempNotification.employeeEntity = employee
                                val template = notifications[notification.body]
                                Utils.pushNotification(employee, template, tempNotification)
                            },
                            Response.ErrorListener { error ->
                                Log.e(getString(R.string.volley_error), error.message, error)
                            })
                    // Queued from inside the first success listener, so the employee lookup starts
                    // only after the notification details arrive.
                    AppController.getInstance().addToRequestQueue(request)
                },
                Response.ErrorListener { error ->
                    Log.e(getString(R.string.volley_error), error.message, error)
                    // Without an HTTP response, as on a timeout or with no connection, there is
                    // nothing to inspect and no retry is attempted.
                    if (error.networkResponse == null) return@ErrorListener
                    val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                    // A body that is not JSON becomes an empty object, so optString returns an
                    // empty string and the re-login branch is skipped.
                    val data = try { JSONObject(responseBody) } catch (e: JSONException) { JSONObject() }
                    // Access token expired: log in again, then retry the request
                    if(error.networkResponse.statusCode == 401 && data.optString("error")=="invalid_token"){
                        // The credentials are URL-encoded for the form body, and the raw values
                        // are used if UTF-8 is reported as unsupported.
                        var encoded_username = ""
                        var encoded_password = ""
                        try {
                            encoded_username = URLEncoder.encode(dataManager.userLogin, "UTF-8")
                            encoded_password = URLEncoder.encode(dataManager.userPwd, "UTF-8")
                        } catch (e1: UnsupportedEncodingException) {
                            encoded_username = dataManager.userLogin
                            encoded_password = dataManager.userPwd
                        }

                        val loginBody = createLoginBody(encoded_username, encoded_password)
                        // The empty JSONObject passed here never reaches the wire, because getBody
                        // is overridden to send the form-encoded login body.
                        val request = object : JsonObjectRequest(Request.Method.POST, Api.LOGIN, JSONObject(), Response.Listener { response ->
                            response?.let {
                                dataManager.saveToken(response.getString("access_token"))
                                // Each successful login re-runs the whole handler with the new
                                // token, and once retry reaches 3 the token is still saved but
                                // nothing is re-run.
                                if (retry < 3) {
                                    retry++
                                    createNotificationFromFCM(remoteMessage)
                                }
                            }
                        }, Response.ErrorListener { error ->
                            print(error)
                            // A failed login also re-runs the handler under the same cap, so this
                            // loop likewise ends when retry reaches 3.
                            if (retry < 3) {
                                retry++
                                createNotificationFromFCM(remoteMessage)
                            }
                        }) {
                            // Logs every response header, then leaves JSON parsing to
                            // JsonObjectRequest.
                            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
                                for ((key, value) in response.headers) {
                                    Log.d("VOLLEY_HEADERFIX", "$key - $value")
                                }
                                return super.parseNetworkResponse(response)
                            }

                            override fun getBody(): ByteArray {
                                return loginBody.toByteArray()
                            }

                            // The login call uses form encoding and Basic client authentication
                            // instead of the headers from Utils.getMapHeaders.
                            override fun getHeaders(): MutableMap<String, String> {
                                return mapHeadersForLogin
                            }
                        }
                        // The attempt gets a 30-second timeout and one retry; Volley grows the
                        // timeout by itself times the multiplier, so the retry waits 30000 + 30000
                        // × 1.0 = 60000 ms.
                        request.retryPolicy = DefaultRetryPolicy(30 * 1000,
                                1, 1.0f)

                        AppController.getInstance().addToRequestQueue(request)
                    }
                })
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Shared by both handlers and all their callbacks: onMessageReceived sets it to 0 and each
     * re-run adds one first.
     */
    internal var retry = 0

    /**
     * Saves the refreshed registration token and sets the has-new-token flag for whichever code
     * reads it.
     */
    override fun onNewToken(token: String?) {
        print("onNewToken")
        Log.d(TAG, "Refreshed token")
        val dataManager = AppController.getInstance().dataManager
        dataManager.saveFirebaseToken(token!!)
        dataManager.saveHasNewFirebaseToken(true)
        super.onNewToken(token)
    }

    /**
     * Builds a password-grant form body, for example username a, password b and client x give
     * grant_type=password&username=a&password=b&clientName=x; the clientName pair is left out when
     * the client name matches the fixed value below, ignoring case.
     */
    private fun createLoginBody(username: String?, password: String?): String {
        val clientName = AppController.getInstance().dataManager.clientId
        var loginBody = "grant_type=password&username=" + username + "&password=" + password + "&clientName=" + clientName
        val client = clientName.uppercase()
        if ("BFI".equals(client, ignoreCase = true)) {
            loginBody = "grant_type=password&username=" + username + "&password=" + password
        }
        return loginBody
    }

    /**
     * The getter runs on every access, so each login request gets a new map; the Authorization
     * value is Basic plus the Base64 of the client credentials string, with no line breaks.
     */
    private val mapHeadersForLogin: MutableMap<String, String>
        get() {
            val params = HashMap<String, String>()
            val credentials = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"
            val auth = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)

            params["Content-Type"] = "application/x-www-form-urlencoded"
            params["Authorization"] = auth
            return params
        }

    /**
     * Captured when the service object is created and used by both handlers and their login
     * callbacks.
     */
    private val dataManager = AppController.getInstance().dataManager

    /**
     * Runs the same two-step fetch for a chat message, first the message and then its sender, and
     * shows the message content itself as the notification text.
     */
    private fun resolveChatFCM(remoteMessage: RemoteMessage) {
        val type = object : TypeToken<MessageDTO>() {}.type
        val ids = Gson().fromJson(remoteMessage.data["objects"], ArrayList::class.java)
        val url = Api.CHAT_MESSAGE + (ids[0] as String)
        val request = GsonRequest<MessageDTO>(url, type, Utils.getMapHeaders(),
                Response.Listener { response ->
                    val dto = response as MessageDTO
                    val type = object : TypeToken<Employee>() {}.type
                    val request = GsonRequest<Employee>(Api.GET_EMPLOYEE_BY_REGISTRATION_NUMBER + dto.sender.registrationNumber, type, Utils.getMapHeaders(),
                            Response.Listener { response ->
                                val employee = response as Employee
                                // The foreground activity decides whether to notify: an open
                                // ChatView with this sender skips both the badge and the
                                // notification.
                                val activity = AppController.getInstance().currentActivity
                                // No notification while the chat with this sender is open
                                if (activity is ChatView) {
                                    if (activity.otherRegistrationNumber == employee.registrationNumber) {
                                        println("got it as inside chat")
                                    } else {
                                        // A chat with another person still increments the badge
                                        // and posts a chat notification whose target is the
                                        // sender's registration number.
                                        val count = dataManager.badgeCount + 1
                                        dataManager.saveBadgeCount(count)
                                        ShortcutBadger.applyCount(AppController.getInstance().applicationContext, count)
                                        val notification = Notification()
                                        notification.type = "chat"
                                        notification.targetId = employee.registrationNumber
                                        notification.body = dto.content
                                        notification.employeeEntity = employee
                                        Utils.pushNotification(employee, dto.content, notification)
                                    }
                                } else{
                                    // With any other screen in front, the same badge and
                                    // notification steps run.
                                    val count = dataManager.badgeCount + 1
                                    dataManager.saveBadgeCount(count)
                                    ShortcutBadger.applyCount(AppController.getInstance().applicationContext, count)
                                    val notification = Notification()
                                    notification.type = "chat"
                                    notification.targetId = employee.registrationNumber
                                    notification.body = dto.content
                                    notification.employeeEntity = employee
                                    Utils.pushNotification(employee, dto.content, notification)
                                }
                            },
                            Response.ErrorListener { error ->
                                Log.e(getString(R.string.volley_error), error.message, error)
                            })
                    AppController.getInstance().addToRequestQueue(request)
                },
                Response.ErrorListener { error ->
                    Log.e(getString(R.string.volley_error), error.message, error)
                    // The token-expiry path matches createNotificationFromFCM, except that it
                    // re-runs resolveChatFCM and uses the same retry counter.
                    if (error.networkResponse == null) return@ErrorListener
                    val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                    val data = try { JSONObject(responseBody) } catch (e: JSONException) { JSONObject() }
                    // Access token expired: log in again, then retry the request
                    if(error.networkResponse.statusCode == 401 && data.optString("error")=="invalid_token"){
                        var encoded_username = ""
                        var encoded_password = ""
                        try {
                            encoded_username = URLEncoder.encode(dataManager.userLogin, "UTF-8")
                            encoded_password = URLEncoder.encode(dataManager.userPwd, "UTF-8")
                        } catch (e1: UnsupportedEncodingException) {
                            encoded_username = dataManager.userLogin
                            encoded_password = dataManager.userPwd
                        }

                        val loginBody = createLoginBody(encoded_username, encoded_password)
                        val request = object : JsonObjectRequest(Request.Method.POST, Api.LOGIN, JSONObject(), Response.Listener { response ->
                            response?.let {
                                dataManager.saveToken(response.getString("access_token"))
                                if (retry < 3) {
                                    retry++
                                    resolveChatFCM(remoteMessage)
                                }
                            }
                        }, Response.ErrorListener { error ->
                            print(error)
                            if (retry < 3) {
                                retry++
                                resolveChatFCM(remoteMessage)
                            }
                        }) {
                            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
                                for ((key, value) in response.headers) {
                                    Log.d("VOLLEY_HEADERFIX", "$key - $value")
                                }
                                return super.parseNetworkResponse(response)
                            }

                            override fun getBody(): ByteArray {
                                return loginBody.toByteArray()
                            }

                            override fun getHeaders(): MutableMap<String, String> {
                                return mapHeadersForLogin
                            }
                        }
                        request.retryPolicy = DefaultRetryPolicy(30 * 1000,
                                1, 1.0f)

                        AppController.getInstance().addToRequestQueue(request)
                    }
                })
        AppController.getInstance().addToRequestQueue(request)
    }
}
