/*
 * Contract the conversations presenter calls on its screen: getAppController supplies strings for
 * logging, and showConversationsList receives the loaded list along with whether the request
 * succeeded.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import com.melvelia.advyteam.acc2assoc.entities.messengerentities.OneToOneListConversations;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ConversationsMvpView {

    AppController getAppController();

    void showConversationsList(Boolean success, OneToOneListConversations listConversations);
}
