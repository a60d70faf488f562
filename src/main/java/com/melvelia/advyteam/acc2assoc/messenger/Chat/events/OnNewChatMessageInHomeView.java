/*
 * Callback of the same one-method shape, also taking a new message DTO.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat.events;

import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;

public interface OnNewChatMessageInHomeView {
    void addNewMessage(MessageDTO messageDto);
}
