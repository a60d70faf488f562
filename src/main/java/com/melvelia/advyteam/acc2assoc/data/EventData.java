/*
 * A lazily created, process-wide registry through which otherwise unconnected components exchange
 * callback objects and a few plain values. One side stores its listener through a setter. The
 * other side later reads it back through the matching getter and invokes it directly. Each slot
 * holds at most one reference, so the most recent setter call wins, and any getter returns null
 * until something has been stored. All state lives in the single shared instance from getInstance,
 * so every caller must reach the fields through that method to see the same values.
 */
package com.melvelia.advyteam.acc2assoc.data;

import com.melvelia.advyteam.acc2assoc.idea.OnCurrentEmployeeRatingUpdate;
import com.melvelia.advyteam.acc2assoc.idea.OnFilterIdea;
import com.melvelia.advyteam.acc2assoc.idea.OnIdeaCommentsUpdated;
import com.melvelia.advyteam.acc2assoc.idea.OnIdeaListUpdated;
import com.melvelia.advyteam.acc2assoc.idea.OnUpdateIdeaRating;
import com.melvelia.advyteam.acc2assoc.idea.ideadetails.OnRatingDetailsUpdate;
import com.melvelia.advyteam.acc2assoc.idea.ideadetails.OnRatingUpdated;
import com.melvelia.advyteam.acc2assoc.idea.ideadetails.UpdateIdeaCommentsNumberListener;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.OnManageIdea;
import com.melvelia.advyteam.acc2assoc.menu.OnIdeaAdded;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.events.OnNewChatMessage;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.events.OnNewChatMessageInHomeView;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.events.OnSeenConversation;
import com.melvelia.advyteam.acc2assoc.news.addnews.NewsUpdateListener;
import com.melvelia.advyteam.acc2assoc.notification.OnNewNotification;
import com.melvelia.advyteam.acc2assoc.notification.OnReloadNotificationsList;
import com.melvelia.advyteam.acc2assoc.politiquerh.OnPolitiqueDownloadFile;
import com.melvelia.advyteam.acc2assoc.politiquerh.OnPolitiqueRhFiltred;
import com.melvelia.advyteam.acc2assoc.profile.OnUpdateProfileImage;
import com.melvelia.advyteam.acc2assoc.profile.OnUpdateProfileImageForTimeline;
import com.melvelia.advyteam.acc2assoc.profile.company.OnCompanyInfosLoaded;
import com.melvelia.advyteam.acc2assoc.profile.hobbies.OnHobbiesDataLoaded;
import com.melvelia.advyteam.acc2assoc.profile.hobbies.OnHobbiesUpdated;
import com.melvelia.advyteam.acc2assoc.profile.infos.OnEmployeeInfosLoaded;
import com.melvelia.advyteam.acc2assoc.profile.skills.OnEmployeeSkillsLoaded;
import com.melvelia.advyteam.acc2assoc.profile.widgets.OnWidgetsDataLoaded;
import com.melvelia.advyteam.acc2assoc.register.OnMemberAlreadyExist;
import com.melvelia.advyteam.acc2assoc.register.OnShowErrorFieldEmpty;
import com.melvelia.advyteam.acc2assoc.timeline.OnDownloadTimelineDocument;
import com.melvelia.advyteam.acc2assoc.timeline.OnPostCommentdNotification;
import com.melvelia.advyteam.acc2assoc.timeline.OnPostLikedNotification;
import com.melvelia.advyteam.acc2assoc.timeline.OnUpdateCommentsNumberListenerForShowImage;
import com.melvelia.advyteam.acc2assoc.timeline.OnUpdateLikeIcon;
import com.melvelia.advyteam.acc2assoc.timeline.UpdateCommentsNumberListenerForTimeline;
import com.melvelia.advyteam.acc2assoc.timeline.album.OnUpdateLikeIconAlbum;
import com.melvelia.advyteam.acc2assoc.timeline.album.UpdateAlbumLikesNumber;
import com.melvelia.advyteam.acc2assoc.timeline.album.UpdateAlbumPictureLikes;
import com.melvelia.advyteam.acc2assoc.timeline.album.UpdateCommentsNumberListenerForAlbum;
import com.melvelia.advyteam.acc2assoc.utils.OnCredentialSaved;
import com.melvelia.advyteam.acc2assoc.utils.OnNewPosts;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.UpdateCommentsNumberForNewsListener;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.UpdateCommentsNumberListener;
import com.melvelia.advyteam.acc2assoc.utils.showSnackConnectivity;

/**
 * No constructor is declared, so the implicit public no-argument one still exists. An EventData
 * built with new elsewhere would hold its own empty set of slots, separate from the one returned
 * by getInstance.
 */
public class EventData {
    /**
     * Stays null until the first getInstance call, then keeps the same object for as long as the
     * class stays loaded. Every listener stored in it therefore stays reachable until it is
     * replaced or set to null.
     */
    private static EventData instance;

    /**
     * The first call finds instance null, builds the object and stores it. Every later call skips
     * the branch and returns that same object, so a listener set through one call can be read
     * through any other.
     */
    public static EventData getInstance() {
        // This null test is the only creation point. Without it, each call would hand out a fresh
        // object whose slots are all empty, and stored listeners would never be found again.
        if (instance == null)
            instance = new EventData();
        return instance;
    }

    /**
     * These slots take listener types from the profile package and its infos, company, widgets,
     * hobbies and skills subpackages. Each holds one reference, so a second component that sets
     * the same slot silently displaces the first.
     */
    private OnUpdateProfileImage onUpdateProfileImage;
    private OnEmployeeInfosLoaded onEmployeeInfosLoaded;
    private OnCompanyInfosLoaded onCompanyInfosLoaded;
    private OnWidgetsDataLoaded onWidgetsDataLoaded;
    private OnHobbiesDataLoaded onHobbiesDataLoaded;
    private OnEmployeeSkillsLoaded onEmployeeSkillsLoaded;
    /**
     * Album-related slots, typed by interfaces from timeline.album. Like every other slot, they
     * keep only the last value set and read as null before any set.
     */
    private OnUpdateLikeIconAlbum onUpdateLikeIconAlbum;
    private UpdateAlbumLikesNumber updateAlbumLikesNumber;
    /**
     * Typed by an interface from utils.popuputils, and distinct from the plain comments-number
     * listener stored further down.
     */
    private UpdateCommentsNumberForNewsListener updateCommentsNumberForNewsListener;
    /**
     * The field has exactly the same name as its type, so the accessors below spell the type out
     * by its full package path.
     */
    private showSnackConnectivity showSnackConnectivity;
    /**
     * Slots typed by interfaces from the utils and profile packages, plus the comments-count slots
     * for album, timeline and image views. Each slot has its own getter and setter pair.
     */
    private OnCredentialSaved onCredentialSaved;
    private OnUpdateProfileImageForTimeline onUpdateProfileImageForTimeline;
    private UpdateCommentsNumberListenerForAlbum updateCommentsNumberListenerForAlbum;
    private UpdateAlbumPictureLikes updateAlbumPictureLikes;
    private UpdateCommentsNumberListenerForTimeline updateCommentsNumberListenerForTimeline;
    private OnUpdateCommentsNumberListenerForShowImage onUpdateCommentsNumberListenerForShowImage;
    private UpdateCommentsNumberListener updateCommentsNumberListener;
    /**
     * A plain value slot rather than a callback. It defaults to 0 until set, so a reader cannot
     * tell "never set" from a real position of zero.
     */
    private int feedPosition;
    /**
     * This and documentName are plain strings that default to null. Code that reads them before
     * any set receives null and must handle it.
     */
    private String attachedFile;
    private String documentName;
    /**
     * Slots typed by timeline interfaces, the one utils interface for new posts, and the news
     * listener from news.addnews.
     */
    private OnDownloadTimelineDocument onDownloadTimelineDocument;
    private OnUpdateLikeIcon onUpdateLikeIcon;
    private OnNewPosts onNewPosts;
    private NewsUpdateListener newsUpdateListener;
    /**
     * Typed by interfaces from the register package. They follow the same single-reference rule as
     * the other slots.
     */
    private OnMemberAlreadyExist onMemberAlreadyExist;
    private OnShowErrorFieldEmpty onShowErrorFieldEmpty;
    /**
     * Slots typed by interfaces from the idea, idea.ideadetails, idea.manageidea and menu
     * packages. Each still holds at most one listener at a time.
     */
    private OnManageIdea onManageIdea;
    private OnIdeaListUpdated onIdeaListUpdated ;
    private OnIdeaCommentsUpdated onIdeaCommentsUpdated ;
    private OnRatingDetailsUpdate onRatingDetailsUpdate ;
    private OnRatingUpdated onRatingUpdated;
    private OnUpdateIdeaRating onUpdateIdeaRating;
    private OnCurrentEmployeeRatingUpdate onCurrentEmployeeRatingUpdate;
    private UpdateIdeaCommentsNumberListener updateIdeaCommentsNumberListener;
    private OnFilterIdea onFilterIdea;
    private OnIdeaAdded onIdeaAdded ;
    /**
     * Slots from the notification package and the two timeline notification interfaces. Each holds
     * a single reference, and the last set wins.
     */
    private OnReloadNotificationsList onReloadNotificationsList;
    private OnNewNotification onNewNotification;
    private OnPostLikedNotification onPostLikedNotification;
    private OnPostCommentdNotification onPostCommentdNotification ;
    private OnHobbiesUpdated onHobbiesUpdated;
    /**
     * Slots typed by interfaces from the politiquerh package.
     */
    private OnPolitiqueRhFiltred onPolitiqueRhFiltred ;
    private OnPolitiqueDownloadFile onPolitiqueDownloadFile;
    /**
     * Slots typed by the three event interfaces from messenger.Chat.events.
     */
    private OnNewChatMessage onNewChatMessage ;
    private OnSeenConversation onSeenConversation ;
    private OnNewChatMessageInHomeView onNewChatMessageInHomeView ;
    /**
     * The getter pattern used throughout returns whatever reference is currently stored, which is
     * null if nothing was set or the slot was cleared. Invoking a method on that null result
     * throws NullPointerException, so callers need a null check first.
     */
    public OnUpdateProfileImage getOnUpdateProfileImage() {
        return onUpdateProfileImage;
    }

    /**
     * The setter pattern used throughout overwrites the slot with no check. Passing null clears
     * it, and the replaced listener is neither told nor returned.
     */
    public void setOnUpdateProfileImage(OnUpdateProfileImage onUpdateProfileImage) {
        this.onUpdateProfileImage = onUpdateProfileImage;
    }

    public OnEmployeeInfosLoaded getOnEmployeeInfosLoaded() {
        return onEmployeeInfosLoaded;
    }

    public void setOnEmployeeInfosLoaded(OnEmployeeInfosLoaded onEmployeeInfosLoaded) {
        this.onEmployeeInfosLoaded = onEmployeeInfosLoaded;
    }

    public OnCompanyInfosLoaded getOnCompanyInfosLoaded() {
        return onCompanyInfosLoaded;
    }

    public void setOnCompanyInfosLoaded(OnCompanyInfosLoaded onCompanyInfosLoaded) {
        this.onCompanyInfosLoaded = onCompanyInfosLoaded;
    }

    public OnWidgetsDataLoaded getOnWidgetsDataLoaded() {
        return onWidgetsDataLoaded;
    }

    public void setOnWidgetsDataLoaded(OnWidgetsDataLoaded onWidgetsDataLoaded) {
        this.onWidgetsDataLoaded = onWidgetsDataLoaded;
    }


    public OnHobbiesDataLoaded getOnHobbiesDataLoaded() {
        return onHobbiesDataLoaded;
    }

    public void setOnHobbiesDataLoaded(OnHobbiesDataLoaded onHobbiesDataLoaded) {
        this.onHobbiesDataLoaded = onHobbiesDataLoaded;
    }

    public OnEmployeeSkillsLoaded getOnEmployeeSkillsLoaded() {
        return onEmployeeSkillsLoaded;
    }

    public void setOnEmployeeSkillsLoaded(OnEmployeeSkillsLoaded onEmployeeSkillsLoaded) {
        this.onEmployeeSkillsLoaded = onEmployeeSkillsLoaded;
    }

    public OnUpdateLikeIconAlbum getOnUpdateLikeIconAlbum() {
        return onUpdateLikeIconAlbum;
    }

    public void setOnUpdateLikeIconAlbum(OnUpdateLikeIconAlbum onUpdateLikeIconAlbum) {
        this.onUpdateLikeIconAlbum = onUpdateLikeIconAlbum;
    }

    public UpdateAlbumLikesNumber getUpdateAlbumLikesNumber() {
        return updateAlbumLikesNumber;
    }

    public void setUpdateAlbumLikesNumber(UpdateAlbumLikesNumber updateAlbumLikesNumber) {
        this.updateAlbumLikesNumber = updateAlbumLikesNumber;
    }

    public UpdateCommentsNumberForNewsListener getUpdateCommentsNumberForNewsListener() {
        return updateCommentsNumberForNewsListener;
    }

    public void setUpdateCommentsNumberForNewsListener(UpdateCommentsNumberForNewsListener updateCommentsNumberForNewsListener) {
        this.updateCommentsNumberForNewsListener = updateCommentsNumberForNewsListener;
    }

    /**
     * The return type is written in fully qualified form. It names the same interface that the
     * field is declared with.
     */
    public com.melvelia.advyteam.acc2assoc.utils.showSnackConnectivity getShowSnackConnectivity() {
        return showSnackConnectivity;
    }

    /**
     * Replaces the connectivity listener. Any reader that fetches it afterward gets this object
     * or, if null was passed, nothing.
     */
    public void setShowSnackConnectivity(com.melvelia.advyteam.acc2assoc.utils.showSnackConnectivity showSnackConnectivity) {
        this.showSnackConnectivity = showSnackConnectivity;
    }

    public OnCredentialSaved getOnCredentialSaved() {
        return onCredentialSaved;
    }

    public void setOnCredentialSaved(OnCredentialSaved onCredentialSaved) {
        this.onCredentialSaved = onCredentialSaved;
    }

    public OnUpdateProfileImageForTimeline getOnUpdateProfileImageForTimeline() {
        return onUpdateProfileImageForTimeline;
    }

    public void setOnUpdateProfileImageForTimeline(OnUpdateProfileImageForTimeline onUpdateProfileImageForTimeline) {
        this.onUpdateProfileImageForTimeline = onUpdateProfileImageForTimeline;
    }

    public UpdateCommentsNumberListenerForAlbum getUpdateCommentsNumberListenerForAlbum() {
        return updateCommentsNumberListenerForAlbum;
    }

    public void setUpdateCommentsNumberListenerForAlbum(UpdateCommentsNumberListenerForAlbum updateCommentsNumberListenerForAlbum) {
        this.updateCommentsNumberListenerForAlbum = updateCommentsNumberListenerForAlbum;
    }

    public UpdateAlbumPictureLikes getUpdateAlbumPictureLikes() {
        return updateAlbumPictureLikes;
    }

    public void setUpdateAlbumPictureLikes(UpdateAlbumPictureLikes updateAlbumPictureLikes) {
        this.updateAlbumPictureLikes = updateAlbumPictureLikes;
    }

    /**
     * Kept apart from the album and image comment-count slots, so setting one of them leaves the
     * other two as they were.
     */
    public UpdateCommentsNumberListenerForTimeline getUpdateCommentsNumberListenerForTimeline() {
        return updateCommentsNumberListenerForTimeline;
    }

    public void setUpdateCommentsNumberListenerForTimeline(UpdateCommentsNumberListenerForTimeline updateCommentsNumberListenerForTimeline) {
        this.updateCommentsNumberListenerForTimeline = updateCommentsNumberListenerForTimeline;
    }

    public OnUpdateCommentsNumberListenerForShowImage getOnUpdateCommentsNumberListenerForShowImage() {
        return onUpdateCommentsNumberListenerForShowImage;
    }

    public void setOnUpdateCommentsNumberListenerForShowImage(OnUpdateCommentsNumberListenerForShowImage onUpdateCommentsNumberListenerForShowImage) {
        this.onUpdateCommentsNumberListenerForShowImage = onUpdateCommentsNumberListenerForShowImage;
    }

    public UpdateCommentsNumberListener getUpdateCommentsNumberListener() {
        return updateCommentsNumberListener;
    }

    public void setUpdateCommentsNumberListener(UpdateCommentsNumberListener updateCommentsNumberListener) {
        this.updateCommentsNumberListener = updateCommentsNumberListener;
    }

    /**
     * Returns 0 when nothing has been stored yet, because that is the default value of an int
     * field.
     */
    public int getFeedPosition() {
        return feedPosition;
    }

    /**
     * Stores any int with no range check, including negative values. Whatever reads the value must
     * validate it against its own list size.
     */
    public void setFeedPosition(int feedPosition) {
        this.feedPosition = feedPosition;
    }

    /**
     * Returns the last stored string, or null if setAttachedFile was never called or was last
     * called with null.
     */
    public String getAttachedFile() {
        return attachedFile;
    }

    /**
     * Overwrites the stored attachment string. It is independent of documentName, so setting one
     * leaves the other unchanged.
     */
    public void setAttachedFile(String attachedFile) {
        this.attachedFile = attachedFile;
    }

    /**
     * Returns null until setDocumentName has stored a value.
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Overwrites the name with no validation, so an empty string is kept as given.
     */
    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    /**
     * The returned listener may be null if no component has registered one yet.
     */
    public OnDownloadTimelineDocument getOnDownloadTimelineDocument() {
        return onDownloadTimelineDocument;
    }

    public void setOnDownloadTimelineDocument(OnDownloadTimelineDocument onDownloadTimelineDocument) {
        this.onDownloadTimelineDocument = onDownloadTimelineDocument;
    }

    /**
     * May return null. It reflects only the most recent registration, not every component that
     * ever set it.
     */
    public OnUpdateLikeIcon getOnUpdateLikeIcon() {
        return onUpdateLikeIcon;
    }

    public void setOnUpdateLikeIcon(OnUpdateLikeIcon onUpdateLikeIcon) {
        this.onUpdateLikeIcon = onUpdateLikeIcon;
    }

    public OnNewPosts getOnNewPosts() {
        return onNewPosts;
    }

    public void setOnNewPosts(OnNewPosts onNewPosts) {
        this.onNewPosts = onNewPosts;
    }

    public NewsUpdateListener getNewsUpdateListener() {
        return newsUpdateListener;
    }

    public void setNewsUpdateListener(NewsUpdateListener newsUpdateListener) {
        this.newsUpdateListener = newsUpdateListener;
    }

    public OnMemberAlreadyExist getOnMemberAlreadyExist() {
        return onMemberAlreadyExist;
    }

    public void setOnMemberAlreadyExist(OnMemberAlreadyExist onMemberAlreadyExist) {
        this.onMemberAlreadyExist = onMemberAlreadyExist;
    }

    public OnShowErrorFieldEmpty getOnShowErrorFieldEmpty() {
        return onShowErrorFieldEmpty;
    }

    public void setOnShowErrorFieldEmpty(OnShowErrorFieldEmpty onShowErrorFieldEmpty) {
        this.onShowErrorFieldEmpty = onShowErrorFieldEmpty;
    }

    /**
     * Returns the single stored idea-management listener. If two components each set it, only the
     * later one is reachable here.
     */
    public OnManageIdea getOnManageIdea() {
        return onManageIdea;
    }

    public void setOnManageIdea(OnManageIdea onManageIdea) {
        this.onManageIdea = onManageIdea;
    }

    /**
     * Read back by whichever caller needs to signal that the idea list changed. The result is null
     * before any registration.
     */
    public OnIdeaListUpdated getOnIdeaListUpdated() {
        return onIdeaListUpdated;
    }

    public void setOnIdeaListUpdated(OnIdeaListUpdated onIdeaListUpdated) {
        this.onIdeaListUpdated = onIdeaListUpdated;
    }

    public OnIdeaCommentsUpdated getOnIdeaCommentsUpdated() {
        return onIdeaCommentsUpdated;
    }

    public void setOnIdeaCommentsUpdated(OnIdeaCommentsUpdated onIdeaCommentsUpdated) {
        this.onIdeaCommentsUpdated = onIdeaCommentsUpdated;
    }

    public OnRatingDetailsUpdate getOnRatingDetailsUpdate() {
        return onRatingDetailsUpdate;
    }

    public void setOnRatingDetailsUpdate(OnRatingDetailsUpdate onRatingDetailsUpdate) {
        this.onRatingDetailsUpdate = onRatingDetailsUpdate;
    }

    public OnRatingUpdated getOnRatingUpdated() {
        return onRatingUpdated;
    }

    public void setOnRatingUpdated(OnRatingUpdated onRatingUpdated) {
        this.onRatingUpdated = onRatingUpdated;
    }

    public OnUpdateIdeaRating getOnUpdateIdeaRating() {
        return onUpdateIdeaRating;
    }

    public void setOnUpdateIdeaRating(OnUpdateIdeaRating onUpdateIdeaRating) {
        this.onUpdateIdeaRating = onUpdateIdeaRating;
    }

    public OnCurrentEmployeeRatingUpdate getOnCurrentEmployeeRatingUpdate() {
        return onCurrentEmployeeRatingUpdate;
    }

    public void setOnCurrentEmployeeRatingUpdate(OnCurrentEmployeeRatingUpdate onCurrentEmployeeRatingUpdate) {
        this.onCurrentEmployeeRatingUpdate = onCurrentEmployeeRatingUpdate;
    }

    /**
     * Unrelated to the timeline, album, news and popup comment-count slots, so each of those must
     * be set and read separately.
     */
    public UpdateIdeaCommentsNumberListener getUpdateIdeaCommentsNumberListener() {
        return updateIdeaCommentsNumberListener;
    }

    public void setUpdateIdeaCommentsNumberListener(UpdateIdeaCommentsNumberListener updateIdeaCommentsNumberListener) {
        this.updateIdeaCommentsNumberListener = updateIdeaCommentsNumberListener;
    }

    public OnFilterIdea getOnFilterIdea() {
        return onFilterIdea;
    }

    public void setOnFilterIdea(OnFilterIdea onFilterIdea) {
        this.onFilterIdea = onFilterIdea;
    }

    public OnIdeaAdded getOnIdeaAdded() {
        return onIdeaAdded;
    }

    public void setOnIdeaAdded(OnIdeaAdded onIdeaAdded) {
        this.onIdeaAdded = onIdeaAdded;
    }

    /**
     * The result is null until a listener is stored, and it is replaced whenever
     * setOnReloadNotificationsList runs again.
     */
    public OnReloadNotificationsList getOnReloadNotificationsList() {
        return onReloadNotificationsList;
    }

    public void setOnReloadNotificationsList(OnReloadNotificationsList onReloadNotificationsList) {
        this.onReloadNotificationsList = onReloadNotificationsList;
    }

    public OnNewNotification getOnNewNotification() {
        return onNewNotification;
    }

    /**
     * Stores one notification listener. A later call replaces it rather than adding a second one.
     */
    public void setOnNewNotification(OnNewNotification onNewNotification) {
        this.onNewNotification = onNewNotification;
    }

    public OnPostLikedNotification getOnPostLikedNotification() {
        return onPostLikedNotification;
    }

    public void setOnPostLikedNotification(OnPostLikedNotification onPostLikedNotification) {
        this.onPostLikedNotification = onPostLikedNotification;
    }

    public OnPostCommentdNotification getOnPostCommentdNotification() {
        return onPostCommentdNotification;
    }

    /**
     * The spelling of the type and slot name is kept as declared, so callers must use these exact
     * accessor names.
     */
    public void setOnPostCommentdNotification(OnPostCommentdNotification onPostCommentdNotification) {
        this.onPostCommentdNotification = onPostCommentdNotification;
    }

    public OnHobbiesUpdated getOnHobbiesUpdated() {
        return onHobbiesUpdated;
    }

    public void setOnHobbiesUpdated(OnHobbiesUpdated onHobbiesUpdated) {
        this.onHobbiesUpdated = onHobbiesUpdated;
    }

    /**
     * The result is null until a component stores a listener through the matching setter.
     */
    public OnPolitiqueRhFiltred getOnPolitiqueRhFiltred() {
        return onPolitiqueRhFiltred;
    }

    public void setOnPolitiqueRhFiltred(OnPolitiqueRhFiltred onPolitiqueRhFiltred) {
        this.onPolitiqueRhFiltred = onPolitiqueRhFiltred;
    }

    public OnPolitiqueDownloadFile getOnPolitiqueDownloadFile() {
        return onPolitiqueDownloadFile;
    }

    public void setOnPolitiqueDownloadFile(OnPolitiqueDownloadFile onPolitiqueDownloadFile) {
        this.onPolitiqueDownloadFile = onPolitiqueDownloadFile;
    }

    /**
     * Returns the current chat-message listener, which is separate from the home-view slot further
     * down.
     */
    public OnNewChatMessage getOnNewChatMessage() {
        return onNewChatMessage;
    }

    public void setOnNewChatMessage(OnNewChatMessage onNewChatMessage) {
        this.onNewChatMessage = onNewChatMessage;
    }

    public OnSeenConversation getOnSeenConversation() {
        return onSeenConversation;
    }

    /**
     * Overwrites the seen-conversation slot. Passing null makes later getter calls return null.
     */
    public void setOnSeenConversation(OnSeenConversation onSeenConversation) {
        this.onSeenConversation = onSeenConversation;
    }

    public OnNewChatMessageInHomeView getOnNewChatMessageInHomeView() {
        return onNewChatMessageInHomeView;
    }

    /**
     * Last setter in the class. Like the others, it keeps only the most recent value in the shared
     * instance.
     */
    public void setOnNewChatMessageInHomeView(OnNewChatMessageInHomeView onNewChatMessageInHomeView) {
        this.onNewChatMessageInHomeView = onNewChatMessageInHomeView;
    }
}
