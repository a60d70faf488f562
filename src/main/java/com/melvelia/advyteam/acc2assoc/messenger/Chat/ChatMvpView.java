/*
 * Callbacks a chat screen implements so the presenter can return a loaded page of messages, a send
 * result, a single incoming message and the fetched contact, plus the AppController used for
 * strings and request queuing.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;

public interface ChatMvpView {
    void showMessage(Message message);

    void sendMessageResult(boolean success, Message sendmessage, String newMessage);

    void showMessagesList(Boolean success, ArrayList<Message> messagesList, ArrayList<MessageDTO> messageDTOS);

    void refreshEmploye(boolean success,Employee employee);

    AppController getAppController();
}
