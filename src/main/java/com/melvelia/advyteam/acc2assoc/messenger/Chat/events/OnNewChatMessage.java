/*
 * Callback that hands a newly arrived chat message DTO to a listener.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat.events;

import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;

public interface OnNewChatMessage {
    void addNewMessage(MessageDTO messageDto);
}
