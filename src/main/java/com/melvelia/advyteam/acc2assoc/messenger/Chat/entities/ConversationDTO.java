package com.melvelia.advyteam.acc2assoc.messenger.Chat.entities;

/**
 * A chat message pushed on the user's STOMP topic; the same fields as the REST MessageDTO.
 */
public class ConversationDTO extends MessageDTO {
}
