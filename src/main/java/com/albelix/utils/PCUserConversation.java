/*
 * Copies a last-message update into plain fields and parses its time text into a Date with
 * DateFormatter. PCConversation.update compares that Date with the stored row to skip older
 * updates.
 */
package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation;

import helpers.DateFormatter;

import java.util.Date;

/** A user's conversation as a last-message update tells of it. */
public class PCUserConversation {
    public String conversationId;
    public String userId;
    public String title;
    public String lastMessage;
    public Date lastMessageAt;

    public PCUserConversation(OnUpdateLastMessageInUserConversation update) {
        conversationId = update.conversationId;
        userId = update.userId;
        title = update.title;
        lastMessage = update.lastMessage;
        lastMessageAt = DateFormatter.parse(update.lastMessageAt);
    }
}
