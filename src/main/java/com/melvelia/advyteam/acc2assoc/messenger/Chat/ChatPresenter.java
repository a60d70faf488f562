/*
 * Runs the chat's server calls for one screen. Each method builds a Volley request with the shared
 * headers from Utils, queues it, and reports the outcome through the attached view, so attachView
 * must have run before any response arrives. Conversation pages come from the server newest first
 * as DTOs. They are turned into Message objects with their UTC dates parsed and are handed over in
 * oldest-first order along with the untouched DTO list. A successful seen update goes to the
 * listener held on the shared EventData, not to the view.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter implements Presenter<ChatMvpView> {
    private ChatMvpView view;
    private ApplicationData applicationData;
    private Employee currentEmployee;
    private EventData eventData;
    /**
     * Added after the page number: it asks for 20 items per page, newest first. ChatView takes a
     * full page of 20 as the sign that another page may follow.
     */
    private  String getConversationSuffix ="&size=20&sort=date,desc";

    public  ChatPresenter(){
        applicationData = ApplicationData.getInstance();
        // The sender identity is read once here, so the data manager must already hold a current
        // user when the presenter is built.
        this.currentEmployee = AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
        eventData = EventData.getInstance();
     }

    @Override
    public void attachView(ChatMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Fetches one page of the conversation between the current user and receiver. For page 2 the
     * URL is GET_CONVERSATION + "2" + the suffix. The POST body is a JSON array of the two
     * registration numbers, current user first.
     */
    void getMessagesList(int page,String receiver){
        String url = Api.GET_CONVERSATION+page+getConversationSuffix;
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(currentEmployee.getRegistrationNumber());
        jsonArray.put(receiver);

        // Declared outside the callback so the same DTOs can be both converted and passed on to
        // the view unchanged.
        final ArrayList<MessageDTO> messageDTOS = new ArrayList<>();
        JsonArrayRequest gsonRequest = new JsonArrayRequest(Request.Method.POST, url,jsonArray,
                response -> {
                    Type listType = new TypeToken<List<MessageDTO>>() {}.getType();

                    messageDTOS.addAll(new Gson().fromJson(response.toString(), listType));
                    ArrayList<Message> messagesList = new ArrayList<>();
                    for (MessageDTO messageDTO : messageDTOS) {
                        Message message = new Message();
                        message.setMessage(messageDTO.getContent());
                        message.setSender(messageDTO.getSender());
                        // The pattern reads timestamps with milliseconds and a literal Z. df2 only
                        // formats the time for the log line below.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        DateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                        // The pattern's Z is a literal, so without GMT here the time would be read
                        // in the device's own zone.
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                             message.setDate(df.parse(messageDTO.getDate()));  }
                        catch (ParseException e){
                            // A date that fails to parse becomes the current time, so the message
                            // is kept rather than dropped.
                            message.setDate(new Date());
                        }
                        System.out.println("message ( "+message.getMessage()+" ) date : "+df2.format(message.getDate()));
                        // Every message loaded from history is marked seen.
                        message.setStatus("seen");
                        messagesList.add(message);
                    }
                    // Reversing gives oldest-first order for display. messageDTOS stays newest
                    // first, and the view relies on that to pick the latest message for the seen
                    // call.
                    Collections.reverse(messagesList);
                    // The two lists are in opposite orders: messagesList is oldest first,
                    // messageDTOS is newest first.
                    view.showMessagesList(true, messagesList, messageDTOS);
                }, error -> {
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
            view.showMessagesList(false, null, null);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        // 30-second initial timeout with Volley's default retry count.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,1));
        AppController.getInstance().addToRequestQueue(gsonRequest,"GET_CONV");
    }

    /**
     * Posts sender, receiver and content as a JSON object. If a put throws, the request still goes
     * out with the fields set so far. On success the view receives the server's reply as a string,
     * and ChatView forwards that string to the chat topic.
     */
    void sendMessage(Message newMessage,String receiver){

        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("sender",currentEmployee.getRegistrationNumber());
            jsonObject.put("receiver",receiver);
            jsonObject.put("content",newMessage.getMessage());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Api.CHAT_MESSAGE, jsonObject,
                response -> view.sendMessageResult(true,newMessage,response.toString()), error -> {
            Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error);
            view.sendMessageResult(false,newMessage,"");

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Marks the conversation as seen by sending the message id as the raw PUT body. On success the
     * shared seen listener, when a screen has set one, gets the same DTO; errors are only printed.
     */
    public void SeenConveration(MessageDTO messageDTO){
        StringRequest gsonRequest = new StringRequest(Request.Method.PUT, Api.SEEN_CHAT_MESSAGE,
                response -> {
                    if (eventData.getOnSeenConversation() != null)
                        eventData.getOnSeenConversation().seenConversation(messageDTO);
                }, error -> {
           System.out.println(error);
            System.out.println("seen message error");

        }) {
            @Override
            public byte[] getBody() {
                // The id string is turned into bytes with the platform default charset.
                return messageDTO.getId().getBytes();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(gsonRequest);

    }

    /**
     * Hands a message straight to the view with no network call.
     */
    void presentNewMessage(Message newMessage){
        view.showMessage(newMessage);
    }
    /**
     * Loads the contact's profile by appending the registration number to the lookup URL. Gson
     * maps the reply to an Employee, and the view gets it, or false and null on error.
     */
    public void getEmployee(String registrationNumber){
        Type type = new TypeToken<Employee>() {}.getType();
        GsonRequest<Employee> people = new GsonRequest<>( Api.GET_EMPLOYEE_BY_REGISTRATION_NUMBER+registrationNumber, type,
                Utils.getMapHeaders(),
                employee -> view.refreshEmploye(true,employee),
                error -> {
                    view.refreshEmploye(false,null);
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });
        // Queued through the view's AppController, so the view must still be attached when this is
        // called.
        view.getAppController().addToRequestQueue(people);

    }

}
