/*
 * Chat screen for one conversation, opened with the other person's registration number in the
 * intent extras. On create it asks the presenter for the contact and the first page, plays a
 * loading animation and registers for live messages on the shared EventData. The two flags
 * loadedList and finishedAnimationOnce decide who swaps the loading animation for either the
 * message list or the say-hello panel: whichever comes last, the animation's end or the first
 * page, makes the switch. Messages are kept oldest first in currentMessages. Back-to-back messages
 * from one sender less than 10 seconds apart merge into one bubble, at either end of the list.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.events.OnNewChatMessage;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.transitionseverywhere.extra.Scale;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class ChatView extends AppCompatActivity implements ChatMvpView {
    private LottieAnimationView animationView;
    private String otherRegistrationNumber;
    private Toolbar toolbar;
    private TextView sayHelloText;
    private Button sayHelloButton;
    RecyclerView rvChat;
    private ViewGroup transitionContainer;
    private RelativeLayout helloContainer;
    private ConstraintLayout sendTextLayout;
    private ConstraintLayout rcReplacerLayout;
    EditText edReciverMsg;
    EditText edSenderMsg;
    private RecyclerView.LayoutManager mLayoutManager;
    MessageAdapter adapter;
    /**
     * Backing list shared with the adapter, oldest at index 0. It is changed in place and never
     * replaced, so the adapter keeps seeing the same list.
     */
    ArrayList<Message> currentMessages = new ArrayList<>();
    ImageView send;
    EditText messageET;
    Employee reciver;
    Employee sender;
    private ChatPresenter chatPresenter;
    private EventData eventData =EventData.getInstance();
    /**
     * Set once the first page has arrived. Until then the loading animation replays each time it
     * ends.
     */
    private Boolean loadedList =false;
    /**
     * Set after the loading animation has ended once. Until then incoming messages are stored, but
     * the content views are not revealed.
     */
    private Boolean finishedAnimationOnce = false;
    private Boolean listAnimated = false;
    private Employee otherEmploye = new Employee();
    /**
     * page is the next page to request and lastPage is the page just loaded. They differ only
     * after a full page, and that difference is what lets scrolling ask for more.
     */
    private int page,lastPage;
    /** This screen's listener on the shared EventData, cleared there when the screen is destroyed. */
    private OnNewChatMessage onNewChatMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_view);
        // Throws if the activity was started without extras. The registration number itself can
        // still come back null.
        otherRegistrationNumber = Objects.requireNonNull(getIntent().getExtras()).getString("registrationNumber");
        rvChat = findViewById(R.id.rvChat);
        animationView= findViewById(R.id.loading_animation);
        edReciverMsg = findViewById(R.id.edMessageReciver);
        edSenderMsg = findViewById(R.id.edMessageSender);
        chatPresenter = new ChatPresenter();
        chatPresenter.attachView(this);
        send = findViewById(R.id.iv_send);
         messageET = findViewById(R.id.et_message);
         helloContainer= findViewById(R.id.rl_hello_container);
         adapter= new MessageAdapter(currentMessages,this);
         sayHelloText= findViewById(R.id.sayHelloText);
        sayHelloButton= findViewById(R.id.sayHelloButton);
        mLayoutManager= new LinearLayoutManager(getApplicationContext());
        // Starts the contact lookup. refreshEmploye sets the greeting text when it returns.
        chatPresenter.getEmployee(otherRegistrationNumber);

        rvChat.setLayoutManager(mLayoutManager);
        transitionContainer= findViewById(R.id.transitionContainer);
        rvChat.setItemAnimator(new SlideUpItemAnimator());
        rvChat.setAdapter(adapter);
        rcReplacerLayout= findViewById(R.id.rcreplacerContainer);
        sender= AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
        reciver= AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
        reciver.setRegistrationNumber(reciver.getRegistrationNumber()+"x");
        // Plays frames up to 70 only. onAnimationEnd then either replays it or reveals the
        // content.
        animationView.setMaxFrame(70);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This mirrors the check in showMessagesList. If the list is already loaded, this
                // end is the later event and makes the switch. Otherwise the animation replays
                // until the data arrives.
                finishedAnimationOnce=true;
                if(loadedList){
                    if (currentMessages.size()>0){

                            rcReplacerLayout.setVisibility(View.GONE);
                            animationView.setVisibility(View.GONE);
                            rvChat.setVisibility(View.VISIBLE);
                            showTransitionContainer();
                        if(!listAnimated) {
                            runLayoutAnimation(rvChat);
                            listAnimated=true;}
                    }else {
                            animationView.setVisibility(View.GONE);
                            helloContainer.setVisibility(View.VISIBLE);
                            rcReplacerLayout.setVisibility(View.VISIBLE);
                            rvChat.setVisibility(View.GONE);
                           showTransitionContainer();

                    }

                }else  animationView.playAnimation();
                System.out.println("onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                System.out.println("onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {     System.out.println("repeated once");
            }
        });

        sayHelloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hello button sends a fixed greeting through the same path as a typed
                // message.
                Message newMessage = new Message(sender,new Date(),"Coucou","Not Seen");
                chatPresenter.sendMessage(newMessage,otherRegistrationNumber);

            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or whitespace-only text is not sent, but accepted text goes out untrimmed.
                // The field is cleared only once sendMessageResult reports success.
                if (messageET.getText() != null && messageET.getText().toString().trim().length() > 0) {
                    Message newMessage = new Message(sender,new Date(),messageET.getText().toString(),"Not Seen");
                    chatPresenter.sendMessage(newMessage,otherRegistrationNumber);
                }
            }
        });

        // Loads page 0, the newest 20 messages.
        chatPresenter.getMessagesList(0,otherRegistrationNumber);
        // Sets the listener on the shared EventData, replacing any earlier one, until onDestroy.
        // Work is posted to the UI thread because it touches the adapter and the views.
        eventData.setOnNewChatMessage(onNewChatMessage = new OnNewChatMessage() {
            @Override
            public void addNewMessage(MessageDTO messageDTO) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message =new Message();
                        message.setMessage(messageDTO.getContent());
                        message.setSender(messageDTO.getSender());
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));

                        try {
                            message.setDate(df.parse(messageDTO.getDate()));  }
                        catch (ParseException e){
                            message.setDate(new Date());
                        }
                        message.setStatus("seen");

                        // Only messages where the other person is sender or receiver belong to
                        // this chat, and any other is ignored. A matching message is appended, the
                        // list scrolls to the end, and the conversation is marked seen on the
                        // server.
                        if(messageDTO.getSender().getRegistrationNumber().equals(otherRegistrationNumber)|| messageDTO.getReceiver().getRegistrationNumber().equals(otherRegistrationNumber)){
                            showMessage(message);
                            mLayoutManager.scrollToPosition(currentMessages.size()-1);
                            chatPresenter.SeenConveration(messageDTO);
                        }

                    }
                });


            }
        });

        messageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mLayoutManager.scrollToPosition(currentMessages.size()-1);
                }
            }
        });
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener(){
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen){
                    mLayoutManager.scrollToPosition(currentMessages.size()-1);
                }
            }});


    }


    @Override
    public void showMessagesList(Boolean success, ArrayList<Message> messagesList, ArrayList<MessageDTO> messageDTOS) {
            if(success){
            // Only the first page triggers a seen update. It uses messageDTOS.get(0), the newest
            // message, because the DTOs keep the server's order.
            if (messageDTOS.size()>0&&page==0) chatPresenter.SeenConveration(messageDTOS.get(0));
            lastPage=page;
            // A page of exactly 20 means more may exist, so page advances. A shorter page leaves
            // page equal to lastPage, which blocks further loads. Example: on the first load
            // lastPage becomes 0, and 20 messages make page 1.
            if(messagesList.size()==20)  page= page+ 1;

            // A new scroll listener is added for each loaded page. When the second item is the
            // first visible one while scrolling up, it asks for the next page, then removes all
            // scroll listeners so that page's result can add a fresh one.
            rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    System.out.println("kkk "+layoutManager.findFirstVisibleItemPosition()+" yyy "+dy);
                    if (layoutManager.findFirstVisibleItemPosition() == 1&&dy<0&&page!=0&&lastPage!=page) {
                        chatPresenter.getMessagesList(page, otherRegistrationNumber);
                        rvChat.clearOnScrollListeners();
                    }

                }
            });

                loadedList=true;

                // The same switch as in onAnimationEnd. Here the page is the later event, so it
                // makes the switch.
                if(finishedAnimationOnce){

                        if (currentMessages.size()>0){

                            rcReplacerLayout.setVisibility(View.GONE);
                            animationView.setVisibility(View.GONE);
                            rvChat.setVisibility(View.VISIBLE);
                            showTransitionContainer();
                            if(!listAnimated) {
                                runLayoutAnimation(rvChat);
                                listAnimated=true;}
                        }else {
                            animationView.setVisibility(View.GONE);
                            helloContainer.setVisibility(View.VISIBLE);
                            rcReplacerLayout.setVisibility(View.VISIBLE);
                            rvChat.setVisibility(View.GONE);
                           showTransitionContainer();


                        }

                    }

                List<Message> reverseMessage = new ArrayList<>(messagesList);
                // messagesList arrives oldest first, and reversing turns it newest first.
                // Prepending each message in that order leaves the oldest at index 0, with the
                // page placed ahead of what is already shown. The reverse also changes the list
                // the presenter passed in.
                Collections.reverse(messagesList);

                for (Message message : messagesList) showPreviousMessage(message);
            // The jump to the newest message happens whenever page is 1 after this load, as after
            // a full first page. Other loads keep the user's scroll position.
            if (page==1)  mLayoutManager.scrollToPosition(currentMessages.size()-1);


            }
    }
    @Override
    public  AppController getAppController(){
        return AppController.getInstance();
    }

    /**
     * Prepends an older message. If it has the same sender as the current first bubble and is less
     * than 10 s older, its text goes above that bubble's text instead. Example: first bubble at
     * 12:00:08, new message at 12:00:00, diff 8000 ms, 8 < 10, so they merge. Integer division
     * lets up to 9,999 ms merge, and a negative diff also merges.
     */
    public void showPreviousMessage(Message newMessage){
        if(currentMessages.size()>0){
            if(currentMessages.get(0).getSender().getRegistrationNumber().equals(newMessage.getSender().getRegistrationNumber())){
                long diff = currentMessages.get(0).getDate().getTime() -  newMessage.getDate().getTime();
                if((diff/1000)<10){
                    currentMessages.get(0).setMessage(newMessage.getMessage()+'\n'+currentMessages.get(0).getMessage());
                    adapter.notifyDataSetChanged();
                }else  currentMessages.add(0,newMessage);
            }else  currentMessages.add(0,newMessage);
        }else {currentMessages.add(0,newMessage);}

        // Once the loading animation has finished, the content views are shown here. Before that,
        // the animation's end handler does it.
        if(finishedAnimationOnce){

            rcReplacerLayout.setVisibility(View.GONE);
            helloContainer.setVisibility(View.GONE);
            rvChat.setVisibility(View.VISIBLE);
            showTransitionContainer();
        }
        // A merged message adds no row; notifyDataSetChanged has redrawn it.
        if (currentMessages.get(0) == newMessage) adapter.notifyItemInserted(0);


    }
    @Override
    public void showMessage(Message newMessage){
        if(currentMessages.size()>0){
            if(currentMessages.get(currentMessages.size()-1).getSender().getRegistrationNumber().equals(newMessage.getSender().getRegistrationNumber())){
                long diff = newMessage.getDate().getTime() - currentMessages.get(currentMessages.size()-1).getDate().getTime();
                if((diff/1000)<10){
                    currentMessages.get(currentMessages.size()-1).setMessage(currentMessages.get(currentMessages.size()-1).getMessage()+'\n'+newMessage.getMessage());
                    adapter.notifyDataSetChanged();
                }else  currentMessages.add(newMessage);
            }else  currentMessages.add(newMessage);
        }else  currentMessages.add(newMessage);

        if(finishedAnimationOnce){

            rcReplacerLayout.setVisibility(View.GONE);
            helloContainer.setVisibility(View.GONE);
            rvChat.setVisibility(View.VISIBLE);
            showTransitionContainer();
        }

        // Identity check: only an object that was actually appended is announced as an insertion.
        // A merge has already been redrawn.
        if (currentMessages.get(currentMessages.size()-1) == newMessage) adapter.notifyItemInserted(currentMessages.size()-1);



    }

    @Override
    public void sendMessageResult(boolean success, Message sendmessage, String newMessage){
        if(success){
            messageET.setText("");
            // The server's reply is forwarded to the chat topic for the other person. subscribe()
            // starts the send and does nothing with its result.
            AppController.getInstance().sendMessageToTopic("/app/chatMessages",newMessage,otherRegistrationNumber).subscribe();
         }else {
            Toast.makeText(this, "message non enovoyé , veuillez réessayer .", Toast.LENGTH_SHORT).show();
            System.out.println("send message error");
        }
    }
    @Override
    public void refreshEmploye(boolean success,Employee employee){
        if(success){
            // Kept so setupToolBar can use the contact's first name as the title.
            otherEmploye=employee;
            sayHelloText.setText("Faites un petit coucou à "+employee.getFirstName());
        }else {
            sayHelloText.setText("Dites coucou ");

        }
    }

    /**
     * Acts only when listAnimated is already true. It then reloads the adapter and schedules the
     * fall-down layout animation.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        if (listAnimated) {
            rvChat.setVisibility(View.VISIBLE);
            showTransitionContainer();
            final Context context = recyclerView.getContext();
            final LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

            recyclerView.setLayoutAnimation(controller);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity. onPause and onDestroy clear it only
        // if it still points here.
        getAppController().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        // A chat opened since then keeps its own listener.
        if (eventData.getOnNewChatMessage() == onNewChatMessage) eventData.setOnNewChatMessage(null);
        super.onDestroy();
    }

    /**
     * Clears the app's current activity only when it is this screen, so a screen resumed in the
     * meantime keeps its registration.
     */
    private void clearReferences() {
        Activity currActivity = getAppController().getCurrentActivity();
        if (this.equals(currActivity))
            getAppController().setCurrentActivity(null);
    }


    public String getOtherRegistrationNumber() {
        return otherRegistrationNumber;
    }

    public void setOtherRegistrationNumber(String otherRegistrationNumber) {
        this.otherRegistrationNumber = otherRegistrationNumber;
    }

    /**
     * Shows the app bar titled with the contact's first name and makes the navigation icon act as
     * back. It runs on every showTransitionContainer call, so the title reflects otherEmploye at
     * that moment.
     */
    private  void setupToolBar(){
        AppBarLayout appBarLayout = findViewById(R.id.chat_app_bar);
        appBarLayout.setVisibility(View.VISIBLE);
        toolbar = this.findViewById(R.id.chat_toolbar);
        toolbar.setTitle(otherEmploye.getFirstName());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        toolbar.setNavigationOnClickListener((v) -> {
            onBackPressed();
        });
    }
    /**
     * beginDelayedTransition animates the changes made after it inside the container, so the
     * message field and send button scale and fade in. The container is made visible before the
     * transition starts.
     */
    private void showTransitionContainer(){
        setupToolBar();
        transitionContainer.setVisibility(View.VISIBLE);
        TransitionSet set = new TransitionSet().addTransition(new Scale(0.7f)).
                addTransition(new Fade()).setInterpolator(new FastOutLinearInInterpolator());
        TransitionManager.beginDelayedTransition(transitionContainer, set);
        messageET.setVisibility(View.VISIBLE);
        send.setVisibility(View.VISIBLE);


    }
}
