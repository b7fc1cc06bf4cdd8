/*
 * Builds stored messages from the two subscription payloads. Both go through one private
 * constructor, which stamps the received and read times with the current time and marks the
 * receipt pending. update writes a message into the default Realm, replacing any stored message
 * with the same id. The realmGet$ accessors return the field values as they stand.
 */
package com.albelix.personalComm;

import com.amazonaws.amplify.generated.graphql.OnCreateInappMessageForUserSubscription.OnCreateInappMessageForUser;
import com.amazonaws.amplify.generated.graphql.OnCreateMessageForUserSubscription.OnCreateMessageForUser;

import helpers.DateFormatter;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A message to the user. One that arrives while the app runs counts as received and read then,
 * and its receipt is pending until the service has taken those times.
 */
@Parcel
public class PCMessage extends RealmObject {
    /**
     * The key that copyToRealmOrUpdate matches on, so a later message with the same id replaces
     * the stored one.
     */
    @PrimaryKey
    public String id;
    public String conversationId;
    public String from;
    public String to;
    public String title;
    public String body;
    public String createdTimeString;
    public String receivedTimeString;
    public String readTimeString;
    public String campaignIdString;
    public String extCampaignIdString;
    public String extMessageIdString;
    public boolean receiptPending;

    /**
     * Empty constructor that Realm and Parceler need to create instances.
     */
    public PCMessage() {
    }

    public PCMessage(OnCreateMessageForUser m) {
        this(m.id, m.from, m.to, m.title, m.body, m.createdTime, m.campaignId, m.extCampaignId, m.extMessageId);
        // Only the user-message payload carries a conversation id; the in-app constructor leaves
        // it null.
        conversationId = m.conversationId;
    }

    public PCMessage(OnCreateInappMessageForUser m) {
        this(m.id, m.from, m.to, m.title, m.body, m.createdTime, m.campaignId, m.extCampaignId, m.extMessageId);
    }

    private PCMessage(String id, String from, String to, String title, String body, String createdTime,
                      String campaignId, String extCampaignId, String extMessageId) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.title = title;
        this.body = body;
        createdTimeString = createdTime;
        campaignIdString = campaignId;
        extCampaignIdString = extCampaignId;
        extMessageIdString = extMessageId;
        // Both times get the same instant, formatted by DateFormatter.
        receivedTimeString = readTimeString = DateFormatter.format(new Date());
        receiptPending = true;
    }

    /** Stores the message with its receipt pending or not. */
    public static void update(PCMessage message, boolean receiptPending) {
        // Opens the default Realm, sets the flag and copies the message in one transaction, then
        // closes the instance. The flag is set on the object passed in, so the caller's copy
        // changes too.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // Set inside the transaction, which Realm requires when the message is already a
            // managed object.
            message.receiptPending = receiptPending;
            r.copyToRealmOrUpdate(message);
        });
        realm.close();
    }

    /**
     * Each of these accessors returns its field unchanged; title and body have none.
     */
    public String realmGet$id() {
        return id;
    }

    public String realmGet$conversationId() {
        return conversationId;
    }

    public String realmGet$from() {
        return from;
    }

    public String realmGet$to() {
        return to;
    }

    public String realmGet$createdTimeString() {
        return createdTimeString;
    }

    public String realmGet$receivedTimeString() {
        return receivedTimeString;
    }

    public String realmGet$readTimeString() {
        return readTimeString;
    }

    public String realmGet$campaignIdString() {
        return campaignIdString;
    }

    public String realmGet$extCampaignIdString() {
        return extCampaignIdString;
    }

    public String realmGet$extMessageIdString() {
        return extMessageIdString;
    }
}
