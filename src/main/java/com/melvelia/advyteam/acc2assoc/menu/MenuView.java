/*
 * Builds the navigation menu fragment: a header with the logged-in employee's name, job and
 * picture, and a list of six fixed entries whose codes decide where a tap leads. onCreateView
 * binds views before filling texts, builds the items before the adapter, and zeroes the idea badge
 * before asking MenuPresenter for the unseen-idea count. The answer arrives in setNotifsNumbers,
 * which sets the badge and then installs an EventData listener that adds one per new idea. Shared
 * state lives in the ApplicationData and EventData singletons and AppController's DataManager;
 * logout unregisters the push token, clears stored credentials and returns to login.
 */
package com.melvelia.advyteam.acc2assoc.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.ListData;
import com.melvelia.advyteam.acc2assoc.entities.ListItem;
import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.main.MainFragment;
import com.melvelia.advyteam.acc2assoc.main.MainFragmentData;
import com.melvelia.advyteam.acc2assoc.main.MainViewData;
import com.melvelia.advyteam.acc2assoc.politiquerh.PolitiqueRhView;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.sondage.SurveyView;
import com.melvelia.advyteam.acc2assoc.todo.TodoView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuView extends Fragment implements MenuMvpView, ListView.OnScrollListener {

    /**
     * Codes set on each ListItem and matched in setOnItemClickToRedirect; ACCUEIL also serves as
     * the home entry's visible title.
     */
    public static final String ACCUEIL = "Accueil";

    public static final String IDEATION = "Ideation";

    public static final String SURVEY = "Survey";

    public static final String HELP_DESK = "Help_desk";

    public static final String TO_DO = "To_do";
    /**
     * Tag under which MainFragment is put into frame_container when the home entry is tapped.
     */
    private static final String MAIN_FRAGMENT = "main_fragment";
    public static final String LOGOUT = "Logout";

    private ListView lvMainMenu;

    private Employee currentEmployee;

    private TextView tvEmployeeName, tvEmployeeJob;

    private LinearLayout llEmployeeInfo;

    private CircularImageView civEmployeeProfilePicture;

    /**
     * Menu entries in display order, filled by prepareContent and handed to the adapter; after an
     * item's number changes, notifyDataSetChanged redraws it.
     */
    private List<ListData> dataList = new ArrayList<>();

    /**
     * Shared event hub on which this fragment registers its profile-image and idea-added
     * callbacks.
     */
    private EventData eventData = EventData.getInstance();

    private SectionedBaseAdapter sectionedBaseAdapter;

    /**
     * Direct handles so an entry's badge can be changed without searching dataList; only
     * ideaItem's number is changed in this class.
     */
    private ListItem todoItem, ideaItem, accueilItem, helpDeskItem, logoutItem, surveyItem;

    private MainViewData mainViewData;
    private MainFragmentData mainFragmentData;
    private ApplicationData appData;

    private DataManager dataManager;

    private SwipeRefreshLayout swipeRefreshMenu;
    private AppController appController;
    private MenuPresenter presenter;

    /**
     * Shared navigation state is taken at construction so goToProfile, logout and the home entry
     * can update the tab index and home selection.
     */
    public MenuView() {
        appData = ApplicationData.getInstance();
        mainViewData = appData.getMainViewData();
        mainFragmentData = appData.getMainFragmentData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);
        presenter = new MenuPresenter();
        // attachView reads the current user's registration number immediately, so it must precede
        // presenter.getNumbers below.
        presenter.attachView(this);
        appController = AppController.getInstance();

        dataManager = appController.getDataManager();
        // Assumes a logged-in user; the header texts and the profile navigation both read this
        // employee.
        currentEmployee = dataManager.getCurrentUser().getEmployee();

        //bind views
        setUpView(view);

        llEmployeeInfo.setOnClickListener(v -> goToProfile());

        civEmployeeProfilePicture.setOnClickListener(v -> goToProfile());

        // fill data to screen
        setUpTextsAndProfilePic();

        // Reloads the header picture when another screen reports a new profile image; a false flag
        // keeps the current one.
        eventData.setOnUpdateProfileImage((fileName, isUpdated) -> {
            if (isUpdated) {
                DownloadPicture.downloadImage(appController.getImageLoader(), Api.GET_BASE_64_IMAGE_RH + fileName,
                        civEmployeeProfilePicture, appController.getOptions());
            }
        });

        //prepare content
        prepareContent();

        //bind with list view
        setAdapter();

        //clear number
        ideaItem.setNumber(0);

        // stop counting added ideas until the numbers are loaded
        eventData.setOnIdeaAdded(null);

        //get total idea to read
        presenter.getNumbers();

        //set menu list item on click
        setOnItemClickToRedirect();

        setUpRefresh();

        return view;
    }

    private void setOnItemClickToRedirect() {
        lvMainMenu.setOnItemClickListener((parent, view, position, id) -> {
            ListItem listItem = (ListItem) (lvMainMenu.getItemAtPosition(position));

            // Dispatch is by code, not position, so reordering prepareContent keeps each entry's
            // target; a code with no case does nothing.
            switch (listItem.getCode()) {
                case ACCUEIL:
                    //set main fragment selected
                    MainFragment.getMainFragmentInstance().setTimeline(true);
                    // The single MainFragment instance is reused in timeline mode and moved to its
                    // first page, and tab 0 is stored so the shared state matches the pager.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, MainFragment.getMainFragmentInstance(), MAIN_FRAGMENT)
                            .commit();
                    //set timeline fragment selected
                    MainFragment.getMainFragmentInstance().getViewPager().setCurrentItem(0);
                    mainFragmentData.setTabIndex(0);
                    mainViewData.setAccueilSelected(true);
                    break;
                case IDEATION:

                    //exécution idea view

                    Intent intent = new Intent(getContext(), IdeaView.class);
                    getContext().startActivity(intent);

                    // The server is told ideas were seen only when the badge shows some: a badge
                    // of 3 sends one update and drops to 0, a badge of 0 sends nothing.
                    if (ideaItem.getNumber() != 0) {
                        presenter.updateIdeaNotificationsNumber();
                        ideaItem.setNumber(0);
                        sectionedBaseAdapter.notifyDataSetChanged();
                    }

                    break;
                case SURVEY:
                    intent = new Intent(getContext(), SurveyView.class);
                    getContext().startActivity(intent);
                    break;
                case HELP_DESK:
                    startActivity(new Intent(getContext(), PolitiqueRhView.class));
                    break;
                case TO_DO:
                    startActivity(new Intent(getContext(), TodoView.class));
                    break;
                case LOGOUT:
                    mainViewData.setAccueilSelected(false);
                    // The unregister request is queued while DataManager still holds the token;
                    // seDeconnecter then runs at once without waiting for its result.
                    unregisterDevice();
                    seDeconnecter();
                    break;
            }

        });
    }

    private void setUpTextsAndProfilePic() {
        // Both names are trimmed and joined by one space, so " A " and "B " give "A B".
        tvEmployeeName.setText(String.format("%s %s", currentEmployee.getFirstName().trim(), currentEmployee.getLastName().trim()));

        // Every link of the affectation chain is checked, so a missing assignment or label just
        // leaves the job text as laid out.
        if (currentEmployee.getAffectation() != null && currentEmployee.getAffectation().getAffectedPosition() != null
                && currentEmployee.getAffectation().getAffectedPosition().getLabel() != null)
            tvEmployeeJob.setText(currentEmployee.getAffectation().getAffectedPosition().getLabel());

        // A stored picture name that is empty, the text "null" or null falls back to the anonymous
        // drawable; any other name is fetched from the RH image endpoint.
        if (!"".equals(currentEmployee.getProfilePicture()) && !"null".equals(currentEmployee.getProfilePicture()) && currentEmployee.getProfilePicture() != null) {
            DownloadPicture.downloadImage(appController.getImageLoader(), Api.GET_BASE_64_IMAGE_RH + currentEmployee.getProfilePicture(),
                    civEmployeeProfilePicture, appController.getOptions());
        } else {
            civEmployeeProfilePicture.setImageResource(R.drawable.anonymous);
        }
    }

    private void setUpView(View view) {
        lvMainMenu = view.findViewById(R.id.lv_main_view);
        civEmployeeProfilePicture = view.findViewById(R.id.civ_employee_profile);
        tvEmployeeName = view.findViewById(R.id.tv_employee_name);
        tvEmployeeJob = view.findViewById(R.id.tv_employee_job);
        llEmployeeInfo = view.findViewById(R.id.ll_employee_info);
        swipeRefreshMenu = view.findViewById(R.id.swipe_refresh_menu);
        swipeRefreshMenu.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.light_blue));
        // Registering this fragment as scroll listener lets onScroll gate pull-to-refresh.
        lvMainMenu.setOnScrollListener(this);
    }

    private void goToProfile() {
        //redirect to profile view
        mainViewData.setAccueilSelected(false);
        // Tab 3 is recorded in shared state before the profile screen opens with the employee id
        // passed as the extra id_employee.
        mainFragmentData.setTabIndex(3);
        Intent intent = new Intent(getActivity(), ProfileView.class);
        intent.putExtra("id_employee", currentEmployee.getId());
        startActivity(intent);
    }

    private void seDeconnecter() {
        // Overwrites the saved login, password, remember-me flag and user id in DataManager before
        // leaving.
        dataManager.saveUserLogin("");
        dataManager.saveUserPwd("");
        dataManager.saveUserRememberMe(false);
        dataManager.saveUserId(null);
        //set timeline fragment selected
        mainFragmentData.setTabIndex(0);
        // The STOMP connection held by AppController is closed; finishing the host activity after
        // starting LoginView keeps Back from returning to the menu.
        appController.getStompClient().disconnect();
        // redirect to login view
        startActivity(new Intent(getActivity(), LoginView.class));
        getActivity().finish();
    }

    /**
     * Titles are the user-facing text while codes drive navigation; the order of the adds is the
     * order shown.
     */
    private void prepareContent() {

        // item accueil
        accueilItem = new ListItem();
        accueilItem.setTitle(ACCUEIL);// title
        accueilItem.setCode(ACCUEIL);
        accueilItem.setIcon(R.drawable.ic_acceuil);
        dataList.add(accueilItem);

        // item idée
        ideaItem = new ListItem();
        ideaItem.setTitle("Boite à idées");
        ideaItem.setCode(IDEATION);
        ideaItem.setIcon(R.drawable.ic_ideation);
        dataList.add(ideaItem);

        // item sondage
        surveyItem = new ListItem();
        surveyItem.setTitle("Sondage");
        surveyItem.setCode(SURVEY);
        surveyItem.setIcon(R.drawable.ic_sondag);
        dataList.add(surveyItem);

        // item politique rh
        helpDeskItem = new ListItem();
        helpDeskItem.setTitle("Tout savoir");// title
        helpDeskItem.setCode(HELP_DESK);
        helpDeskItem.setIcon(R.drawable.swim_ring_icon);
        dataList.add(helpDeskItem);

        // item to do
        todoItem = new ListItem();
        todoItem.setTitle("Mes tâches");// title
        todoItem.setCode(TO_DO);
        todoItem.setIcon(R.drawable.ic_todo_menu);
        dataList.add(todoItem);

        logoutItem = new ListItem();
        logoutItem.setTitle("Se déconnecter");// title
        logoutItem.setCode(LOGOUT);
        logoutItem.setIcon(R.drawable.ic_deconnexion);
        dataList.add(logoutItem);
    }

    private void setAdapter() {
        // Must run after prepareContent so the adapter is built from the filled list.
        sectionedBaseAdapter = new SectionedBaseAdapter(getActivity(), dataList);
        lvMainMenu.setAdapter(sectionedBaseAdapter);
    }

    @Override
    public AppController getAppController() {
        // Returns the singleton instead of the appController field, because attachView calls this
        // before onCreateView assigns that field.
        return AppController.getInstance();
    }

    @Override
    public void setNotifsNumbers(NotificationInfo response) {
        // The badge takes the server's unseen-idea count, replacing the 0 set before the request.
        ideaItem.setNumber(response.getNotSeenIdea());
        sectionedBaseAdapter.notifyDataSetChanged();
        // The idea-added listener is only installed once the server count is in; each later event
        // adds one on the UI thread, so a count of 3 followed by two new ideas shows 5.
        eventData.setOnIdeaAdded(() -> {
            getActivity().runOnUiThread(() -> {
                ideaItem.setNumber(ideaItem.getNumber() + 1);
                sectionedBaseAdapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int i) {

    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only scrolls of the menu list affect the refresh control.
        if (listView.getId() == R.id.lv_main_view) {
            // only allow pull-to-refresh when the list is scrolled to the very top
            int topRowVerticalPosition = (lvMainMenu == null || lvMainMenu.getChildCount() == 0) ?
                    0 : lvMainMenu.getChildAt(0).getTop();
            // Refresh is enabled only when the first row is at index 0 and its top is not above
            // the list: top 0 enables it, a top of -12 after a slight scroll disables it, and an
            // empty list counts as top 0.
            swipeRefreshMenu.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
        }
    }

    private void setUpRefresh() {
        swipeRefreshMenu.setOnRefreshListener(() -> {
            // The spinner is stopped at once; the reload runs in the background and the badge is
            // set later through setNotifsNumbers.
            swipeRefreshMenu.setRefreshing(false);

            // Zeroing and redrawing first makes the badge read 0 until the new count arrives, and
            // the listener stays unset until then so new ideas are not added meanwhile.
            ideaItem.setNumber(0);
            // stop counting added ideas until the numbers are reloaded
            eventData.setOnIdeaAdded(null);

            sectionedBaseAdapter.notifyDataSetChanged();

            presenter.getNumbers();
        });
    }

    private void unregisterDevice() {

        // The token is appended to the URL and also sent as the body; on success DataManager's
        // has-new-token flag is set to true.
        final String token = dataManager.getFirebaseToken();

        StringRequest request = new StringRequest(Request.Method.DELETE, (Api.UNREGISTER_FCM_TOKEN + token),
                response -> {
                    Log.i("Firebase  ", "unregistred");
                    dataManager.saveHasNewFirebaseToken(true);
                },
                error -> Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error)) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                return token.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
