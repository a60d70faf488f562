/*
 * Hosts the main screen: a pager of five child pages (TimelineView, NewsView, AnnuaireView,
 * NotificationsView, MenuView) joined to a tab bar whose fourth tab carries an
 * unread-notifications badge. onCreateView builds the pager and then the tabs, installs the tab
 * listener, registers an EventData callback that raises the badge, and asks the presenter for the
 * server's unseen count, which comes back through setNumberNotificationUnseen. Selecting a tab
 * records its index in the shared MainFragmentData, tints its icon and updates MainViewData;
 * selecting the notifications tab also asks the presenter to mark notifications seen. Reselecting
 * a tab scrolls the timeline or the notifications list back to the top.
 */
package com.melvelia.advyteam.acc2assoc.main;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.annuaire.AnnuaireView;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.menu.MenuView;
import com.melvelia.advyteam.acc2assoc.news.NewsView;
import com.melvelia.advyteam.acc2assoc.notification.NotificationsView;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class MainFragment extends Fragment implements MainFragmentMvpView {

  /**
   * Set by the setter and by each onCreateView, so it names the fragment whose views were made
   * last; cleared when that fragment is destroyed.
   */
  private static MainFragment mainFragmentInstance;
  private ViewPager viewPager;
  private TabLayout tabLayout;

  private ViewPagerAdapter viewPagerAdapter;

  private boolean timeline;
  // app data
  private ApplicationData appData = ApplicationData.getInstance();
  /**
   * Both are taken from the ApplicationData singleton when the fragment is constructed, so they
   * are the same objects that other screens read.
   */
  private MainViewData mainViewData = appData.getMainViewData();
  private MainFragmentData mainFragmentData = appData.getMainFragmentData();

  private EventData eventData;

  /**
   * Set in onAttach; the notification callback uses it to post badge updates to the UI thread.
   */
  private FragmentActivity mActivity;

  private MainFragmentPresenter presenter;

  private LayoutInflater inflater;
  /**
   * Badge number counted up by live notification events, while unreadCount holds the last value
   * from the server; both return to 0 once notifications are marked seen.
   */
  private int notifNumber ;
  private TextView tvCount;
  private ImageView iv_number;
  private int unreadCount = 0;
  private NotificationInfo notificationInfo;


  public ViewPager getViewPager() {
    return viewPager;
  }

  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  public boolean isTimeline() {
    return timeline;
  }

  public void setTimeline(boolean timeline) {
    this.timeline = timeline;
  }

  public static MainFragment getMainFragmentInstance() {
    return mainFragmentInstance;
  }

  public static void setMainFragmentInstance(MainFragment mainFragmentInstance) {
    MainFragment.mainFragmentInstance = mainFragmentInstance;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Casts the context, so the host must be a FragmentActivity or this throws ClassCastException.
    mActivity = (FragmentActivity) context;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    this.inflater = inflater;
    View rootView = inflater.inflate(R.layout.main_fragment, container, false);

    // singleton
    mainFragmentInstance = this;
    eventData = EventData.getInstance();
    // Cleared so that opening the notifications tab sends nothing until the server's count has
    // arrived.
    notificationInfo = null;

    // init mvp
    presenter = new MainFragmentPresenter();
    // The view must be attached before the request below, because the presenter reaches the
    // AppController and the current user through it.
    presenter.attachView(this);

    // init view
    setupView(rootView);

    // activate tab selection
    activateTabSelection();

    // Each new notification adds one to the badge and shows it if it was GONE; an INVISIBLE badge
    // is left untouched. The update is always posted to the UI thread.
    eventData.setOnNewNotification(() -> mActivity.runOnUiThread(() -> {
      // For example, a visible badge showing 3 becomes 4, and a GONE badge becomes visible with
      // the incremented count.
      if (tvCount.getVisibility() == View.VISIBLE) {
        notifNumber = notifNumber + 1;
        tvCount.setText(String.valueOf(notifNumber));

      } else if (tvCount.getVisibility() == View.GONE) {
        notifNumber = notifNumber + 1;
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText(String.valueOf(notifNumber));

      }
    }));

    // Runs after setupView so that tvCount already exists when the asynchronous reply updates it.
    presenter.getUnseenNotificationNumber();

    return rootView;
  }

  /**
   * Switching pages on a tap comes from the listener that setupWithViewPager installs; the
   * overridden methods here add tinting, state updates and scrolling.
   */
  private void activateTabSelection() {
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        clickonTabSelected(tab);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        // getContext is null once the fragment is detached, so tinting is skipped then.
        if (getContext() != null) {
          int color = ContextCompat.getColor(getContext(), R.color.feed_item_border2);
          if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
          }
          // The notifications tab uses a custom view rather than a tab icon, so its ImageView is
          // tinted directly.
          if (tab.getPosition() == 3) {
            iv_number.setColorFilter(color, PorterDuff.Mode.SRC_IN);
          }
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        scrollTimeLineToTop(tab);
      }
    });
  }

  private void setupView(View view) {
    // Find the view pager that will allow the user to swipe between fragments
    viewPager = view.findViewById(R.id.viewpagerMain);
    // The adapter is set before setupWithViewPager, so the tab bar builds its five tabs from the
    // adapter's pages and setupTabIcons can address positions 0 to 4.
    setupViewPager(viewPager);

    // init tab Layout
    tabLayout = view.findViewById(R.id.tabsMain);
    tabLayout.setupWithViewPager(viewPager);

    setupTabIcons();
  }

  private void setupTabIcons() {
    tabLayout.getTabAt(0).setIcon(R.drawable.ic_timeline);
    tabLayout.getTabAt(1).setIcon(R.drawable.ic_news);
    tabLayout.getTabAt(2).setIcon(R.drawable.ic_whos_who);
    // setNotifIcon also assigns iv_number and tvCount, which the listeners and badge callbacks use
    // afterwards.
    tabLayout.getTabAt(3).setCustomView(setNotifIcon());
    tabLayout.getTabAt(4).setIcon(R.drawable.ic_menu);




  }

  private void setupViewPager(ViewPager viewPager) {
    viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
    // Forwards an optional postId from this fragment's arguments to the timeline page; it is null
    // when no arguments were given.
    String postId =
      (getArguments() == null) ? null : getArguments().getString("postId", null);
    TimelineView timelineView = new TimelineView();
    Bundle post_id = new Bundle();
    post_id.putString("postId", postId);
    timelineView.setArguments(post_id);
    viewPagerAdapter.addFrag(timelineView, "first");
    viewPagerAdapter.addFrag(new NewsView(), "second");
    viewPagerAdapter.addFrag(new AnnuaireView(), "third");
    viewPagerAdapter.addFrag(new NotificationsView(), "fourth");
    viewPagerAdapter.addFrag(new MenuView(), "fourth");

    // A limit of 5 covers all four other pages, so none of the child fragments is destroyed while
    // the user swipes between them.
    viewPager.setOffscreenPageLimit(5);

    viewPager.setAdapter(viewPagerAdapter);
    viewPager.setCurrentItem(0);
    mainFragmentData.setTabIndex(0);
  }

  private void clickonTabSelected(TabLayout.Tab tab) {
    if (getContext() != null) {
      // The index is recorded only while the fragment has a context, in the same check as the
      // tinting.
      mainFragmentData.setTabIndex(tab.getPosition());
      int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
      if (tab.getIcon() != null) {
        tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
      }
      // Only the first tab sets the accueil flag to true; every other position clears it.
      if (tab.getPosition() == 0) {
        mainViewData.setAccueilSelected(true);

      } else if (tab.getPosition() == 1) {
        mainViewData.setAccueilSelected(false);
      } else if (tab.getPosition() == 2) {
        mainViewData.setAccueilSelected(false);
      } else if (tab.getPosition() == 3) {
        // Marks notifications seen and tints the badge icon, which has no tab icon to receive the
        // color filter.
        setNotificationsSeen();
        iv_number.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mainViewData.setAccueilSelected(false);
      } else {
        mainViewData.setAccueilSelected(false);
      }
    }
  }

  private void setNotificationsSeen(){
    // notificationInfo stays null until the server's count has been received.
    if(notificationInfo!=null){
      presenter.setNotificationsSeen(notificationInfo);
    }
  }

  private void scrollTimeLineToTop(TabLayout.Tab tab) {
    // Takes the page from the adapter by tab position and casts it by that position: 0 is the
    // timeline and 3 is the notifications list.
    Fragment item = viewPagerAdapter.getItem(tab.getPosition());
    if (item != null && tab.getPosition() == 0) {
      ((TimelineView) item).scrollListFeedsToTop();
    }
    else if(item != null && tab.getPosition() == 3){
      ((NotificationsView) item).scrollToTopNotificationsList();
    }
  }

  @Override
  public void onDestroy() {
    // Clears the static reference only if it still points to this fragment, so a newer fragment
    // that registered later keeps its reference.
    if (mainFragmentInstance == this) {
      mainFragmentInstance = null;
    }
    super.onDestroy();
  }

  @Override
  public AppController getAppController() {
    return AppController.getInstance();
  }

  @Override
  public void setNumberNotificationUnseen(NotificationInfo notificationInfo) {
    this.notificationInfo = notificationInfo;
    // For example, 2 unseen notifications show the badge with "2", while 0 hides it with GONE.
    String notifCount = String.valueOf(notificationInfo.getNotSeenNotifs());
    notifNumber = Integer.valueOf(notifCount);
    unreadCount = Integer.parseInt(notifCount);
    if (unreadCount > 0) {
      tvCount.setVisibility(View.VISIBLE);
      tvCount.setText(String.valueOf(unreadCount));
    } else {
      tvCount.setVisibility(View.GONE);
    }
  }

  @Override
  public void setNotificationsSeenSuccess(boolean success) {
    // On failure the badge and both counts are left unchanged.
    if(success){
      unreadCount = 0;
      notifNumber = 0;
      tvCount.setVisibility(View.GONE);
    }
  }

  private View setNotifIcon() {

    // Inflated with no parent because the view becomes the tab's custom view; it uses the inflater
    // saved in onCreateView.
    View notification = inflater.inflate(R.layout.custom_tab_with_number, null);
    iv_number = notification.findViewById(R.id.iv_number);
    tvCount = notification.findViewById(R.id.tv_count);
    iv_number.setImageResource(R.drawable.ic_notification_main);
    // unreadCount is still 0 when the tabs are first built, so the badge starts hidden until the
    // server's count arrives.
    if (unreadCount > 0) {

      tvCount.setVisibility(View.VISIBLE);
      tvCount.setText(String.valueOf(unreadCount));

    }
    else{
      tvCount.setVisibility(View.GONE);
    }

    return notification;
  }


}
