package com.melvelia.advyteam.acc2assoc.entities.messengerentities;

import java.util.ArrayList;

/**
 * The signed-in employee's conversations, one entry per other employee, newest first.
 */
public class OneToOneListConversations extends ArrayList<MessageList> {
}
