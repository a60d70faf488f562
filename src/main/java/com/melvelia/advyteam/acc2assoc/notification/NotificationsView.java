/*
 * Fragment that shows a paginated list of notifications, fills each row with a translation and its
 * sender, and routes taps. onCreateView wires the presenter and an adapter over the shared
 * notificationList, shows a spinner and requests page 0. setNonTranslatedNotifications appends
 * each page, advances page, and for every new row requests the sender and applies the translation;
 * setEmployeeNotification attaches senders by registration number. Reaching the end of the list
 * loads the next page, pull-to-refresh starts again from page 0, and pushed notifications arrive
 * through EventData. A tap marks the notification as seen on the server and navigates right away,
 * without waiting for the reply.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.main.MainFragment;
import com.melvelia.advyteam.acc2assoc.main.MainFragmentData;
import com.melvelia.advyteam.acc2assoc.main.MainViewData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsView extends Fragment implements NotificationsMvpView,AbsListView.OnScrollListener {

    private static final String MAIN_FRAGMENT = "main_fragment";
    public static final String MES_ABSENCES_FRAGMENT = "mes_absences_fragment";
    public static final String ESPACE_MANAGER_FRAGMENT = "espace_manager_fragment";
    public static final String ESPACE_MANAGER_MOBILITE_INTERNE = "espace_manager_mobilite";
    public static final String MES_NOTES_DE_FRAIS = "mes_notes_de_frais_fragment";
    private static final String IDEATION_FRAGMENT = "ideation_fragment";
    public static final String MOBILITE_COLLAB = "mobilite_collab";

    private TextView tvEmptyNotif;

    private ListView lvNotifications;
    /**
     * Static handle to the fragment; getInstance creates one lazily, and onCreateView replaces it
     * with whichever instance currently has a view.
     */
    public static NotificationsView notificationsViewInstance;
    private SwipeRefreshLayout srlNotifications;

    /**
     * The next page to request; it is set from the page echoed back by the server, not counted
     * locally.
     */
    private int page = 0;

    private NotificationsListAdapter notificationsListAdapter;
    private NotificationsPresenter notificationsPresenter;
    private List<Notification> notificationList;
    /**
     * The visible-end count that last triggered a page load, so repeated onScroll calls at the
     * same bottom send only one request.
     */
    private int preLast;
    private EventData eventData = EventData.getInstance();
    private FragmentActivity mActivity;
    private ApplicationData appData = ApplicationData.getInstance();
    private MainFragmentData mainFragmentData = appData.getMainFragmentData();
    private MelveliaProgress melveliaProgress;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; this reference is later used to post pushed
        // notifications onto the UI thread.
        mActivity = (FragmentActivity) activity;
    }


    public static NotificationsView getInstance() {
        if (notificationsViewInstance == null) {
            notificationsViewInstance = new NotificationsView();
        }
        return notificationsViewInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_fragment, container, false);
        notificationsViewInstance = this;

        notificationsPresenter = new NotificationsPresenter();
        notificationsPresenter.attachView(this);

        notificationList = new ArrayList<>();

        tvEmptyNotif = rootView.findViewById(R.id.tv_emptyNotif);
        lvNotifications = rootView.findViewById(R.id.lv_notifications);
        srlNotifications = rootView.findViewById(R.id.notificationRefresh);
        srlNotifications.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.light_blue));
        tvEmptyNotif = rootView.findViewById(R.id.tv_emptyNotif);

        lvNotifications.setOnScrollListener(NotificationsView.this);
        notificationsListAdapter = new NotificationsListAdapter(notificationList, getActivity());
        lvNotifications.setAdapter(notificationsListAdapter);
        page = 0;

        // The spinner is shown before the first request and is dismissed by the first list or
        // employee callback.
        melveliaProgress =
                MelveliaProgress.create(getContext())
                        .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                        .setSize(75, 75)
                        .setDimAmount(0.5f)
                        .show();
        notificationsPresenter.showNotificationsList(page);

        setUpRefresh();

        // A pushed notification is inserted at index 0, which shifts every existing row down by
        // one. The insert is always posted to the UI thread.
        // The listener is cleared in onDestroyView.
        eventData.setOnReloadNotificationsList(currentNotification->mActivity.runOnUiThread(()->{
            notificationList.add(0,currentNotification);
            notificationsListAdapter.notifyDataSetChanged();
            setTranslatedBody(0);
            notificationsPresenter.getEmployee(0,currentNotification.getFromEmployee());
        }));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventData.setOnReloadNotificationsList(null);
        notificationsPresenter.detachView();
        // The answers that would dismiss the spinner are dropped once detached.
        melveliaProgress.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, which replaces the previous listener rather than adding
        // another. The seen request and the navigation both start at once, so navigation never
        // waits on the server.
        lvNotifications.setOnItemClickListener((parent, view, position, id) -> {
            notificationsPresenter.setNotificationSeen(notificationList.get(position).getId(),position);
            redirectToView(notificationList.get(position));
        });
    }

    private void redirectToView(Notification notificationEntity) {
        MainViewData mainViewData = appData.getMainViewData();
        // Dispatches on the untranslated body key; any key not listed here makes the tap only mark
        // the notification as seen.
        switch (notificationEntity.getBody()) {

            case "publishedNewPost":

                Fragment accueilFragment = new MainFragment();
                Bundle argumentsAccueil = new Bundle();
                if (notificationEntity.getTargetId() == null) {
                    // A missing target is passed on as the literal string "null", not as a null
                    // extra.
                    argumentsAccueil.putString("postId","null");
                } else {
                    argumentsAccueil.putString("postId", notificationEntity.getTargetId());
                }
                accueilFragment.setArguments(argumentsAccueil);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, accueilFragment, MAIN_FRAGMENT).commit();
                mainFragmentData.setTabIndex(0);
                MainFragment.getMainFragmentInstance().getViewPager().setCurrentItem(0);
                mainViewData.setAccueilSelected(true);
                break;

            case "commentedYourPost":

                Fragment accueilFragment2 = new MainFragment();
                Bundle argumentsAccueil2 = new Bundle();
                argumentsAccueil2.putString("postId", notificationEntity.getTargetId());
                accueilFragment2.setArguments(argumentsAccueil2);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, accueilFragment2, MAIN_FRAGMENT).commit();
                MainFragment.getMainFragmentInstance().getViewPager().setCurrentItem(0);
                mainFragmentData.setTabIndex(0);
                mainViewData.setAccueilSelected(true);
                break;

            case "likeYourPost":

                Fragment accueilFragment3 = new MainFragment();
                Bundle argumentsAccueil3 = new Bundle();
                argumentsAccueil3.putString("postId", notificationEntity.getTargetId());
                accueilFragment3.setArguments(argumentsAccueil3);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, accueilFragment3, MAIN_FRAGMENT).commit();
                MainFragment.getMainFragmentInstance().getViewPager().setCurrentItem(0);
                mainFragmentData.setTabIndex(0);
                mainViewData.setAccueilSelected(true);
                break;

            case "commentedYourIdea":
                mainViewData.setAccueilSelected(false);
                // Ideas open in their own activity with the target id as "ideaId", so the fragment
                // container is left as it is.
                Intent intent = new Intent(getActivity(), IdeaView.class);
                intent.putExtra("ideaId", notificationEntity.getTargetId());
                startActivity(intent);
                break;

            case "newsPublished":
                // Unlike the post cases, this reuses the existing MainFragment instance and
                // selects pager tab 1.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MainFragment.getMainFragmentInstance(), MAIN_FRAGMENT).commit();
                MainFragment.getMainFragmentInstance().getViewPager().setCurrentItem(1);
                mainFragmentData.setTabIndex(1);
                mainViewData.setAccueilSelected(false);
                break;
        }
    }

    public void scrollToTopNotificationsList() {
        lvNotifications.smoothScrollToPosition(0);
    }

    private void setUpRefresh() {

        srlNotifications.setOnRefreshListener(() -> {
            // The swipe spinner stops at once; preLast and page must both reset, otherwise the
            // scroll guard or a stale page number would skip page 0 after the list is cleared.
            srlNotifications.setRefreshing(false);
            preLast = 0;
            page = 0;
            notificationList.clear();
            notificationsListAdapter.notifyDataSetChanged();
            notificationsPresenter.showNotificationsList(NotificationsView.this.page);
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    /**
     * Looks up the row's body key in the stored JSON map of keys to translations and stores the
     * match on the notification; a row with no matching key keeps whatever translatedBody it had.
     */
    public void setTranslatedBody(int position) {
        Notification notification = notificationList.get(position);
        String modelJSON = getAppController().getDataManager().getNotificationModel();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // The model is parsed again on every call, which means once per new row; when the stored
        // value parses to null, the row is left unchanged.
        HashMap<String, String> translations = new Gson().fromJson(modelJSON, type);
        if (translations != null) {
            for (Map.Entry<String, String> translation : translations.entrySet()) {
                String bodyKey = translation.getKey();
                String translatedBody = translation.getValue();

                if (notification.getBody().equals(bodyKey)) {
                    notification.setTranslatedBody(translatedBody);
                    notificationsListAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void setNonTranslatedNotifications(boolean success,int page, List<Notification> notificationList) {
        // Dismissed on both success and failure so the spinner cannot remain after an error.
        melveliaProgress.dismiss();
        if(success){
            // Marks the first appended row, so only the new page gets sender requests and
            // translations.
            int initialSize = this.notificationList.size();
            this.notificationList.addAll(notificationList);
            // Emptiness is tested on the whole list after appending, so a page that returns
            // nothing while rows already exist still advances page.
            if (this.notificationList.isEmpty()) {
                lvNotifications.setVisibility(View.GONE);
                tvEmptyNotif.setVisibility(View.VISIBLE);
            } else {
                lvNotifications.setVisibility(View.VISIBLE);
                tvEmptyNotif.setVisibility(View.GONE);
                // For example, a reply to page 2 sets the next request to page 3.
                this.page = page + 1;

                for(int i=initialSize;i<this.notificationList.size();i++){
                    // The spinner is shown again for each new row, and each
                    // setEmployeeNotification reply dismisses it.
                    melveliaProgress.show();
                    notificationsPresenter.getEmployee(i,this.notificationList.get(i).getFromEmployee());
                    setTranslatedBody(i);
                }
            }
        }if(!success){
            // On failure the list and page are left unchanged, so the next scroll or refresh asks
            // for the same page again.
            Toast.makeText(getContext(),getString(R.string.erreur_reessayer),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setEmployeeNotification(boolean success,int position, Employee employee) {
        // Dismissed even on failure, so the spinner from the loop in setNonTranslatedNotifications
        // cannot get stuck.
        melveliaProgress.dismiss();

        // Ignores employee replies that arrive after a refresh has emptied the list. Rows shift
        // when a push is inserted or a refresh reloads, so the employee goes to the rows it sent.
        if(!this.notificationList.isEmpty() && success){
            for (Notification notification : this.notificationList) {
                // Matching is by registration number, so one reply fills every row from that
                // sender, including rows loaded on other pages.
                if (employee.getRegistrationNumber().equals(notification.getFromEmployee())) notification.setEmployeeEntity(employee);
            }
            notificationsListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void redirectToView(boolean success, int position) {

        if(success){
            // The row index is the one passed back from the tap, so the seen flag lands on
            // whatever row is at that index when the reply arrives.
            notificationList.get(position).setSeen(true);
            Notification notification = notificationList.get(position);

            // The "seen" socket event is sent only after the server has confirmed, carrying the
            // target employee and the notification id, on the socket a log-in in this process made.
            if (getAppController().getmSocket() != null)
                getAppController().getmSocket().emit("seen",notification.getTargetEmployee(),notification.getId());
            notificationsListAdapter.notifyDataSetChanged();
        }
        if(!success){
            // Uses the application context so the toast does not depend on this fragment's
            // context.
            Toast.makeText(getAppController().getApplicationContext(),getString(R.string.erreur_reessayer),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.lv_notifications) {

            // Pull-to-refresh is enabled only when the first row is fully at the top, so pulling
            // down inside the list scrolls it instead of refreshing.
            int topRowVerticalPosition = (lvNotifications == null || lvNotifications.getChildCount() == 0) ? 0 : lvNotifications.getChildAt(0).getTop();
            srlNotifications.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));

            // lastItem equals totalItemCount when the bottom is reached: first 3, visible 4 and
            // total 7 gives 7 == 7.
            final int lastItem = firstVisibleItem + visibleItemCount;

            if (lastItem == totalItemCount) {
                // On the initial empty list all counts are 0 and preLast is 0, so no load starts
                // here; once page 0 fills 6 rows, reaching the bottom gives lastItem 6 and
                // requests the next page once.
                if (preLast != lastItem) {
                    preLast = lastItem;

                    notificationsPresenter.showNotificationsList(page);

                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
