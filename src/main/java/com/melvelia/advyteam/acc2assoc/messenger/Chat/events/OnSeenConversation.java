/*
 * Callback taking a message DTO for a seen conversation; ConversationsView registers one through
 * EventData that reloads its list.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat.events;

import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.MessageDTO;

public interface OnSeenConversation {
    void seenConversation(MessageDTO recentMessageDTO);
}
