/*
 * Reads a conversation sync answer into final fields once, in the constructor, and exposes them
 * through plain getters. Scalar values are null when their key is missing or JSON null. The
 * deleted ids stay null when missing, while the updated and added lists are always built, empty
 * when missing, by the shared conversations helper, which turns each array object into a
 * PCConversation.
 */
package responses;

import com.albelix.utils.PCConversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The conversation sync answer: counts, the unread count and the changed conversations. */
public class ConversationSyncResponse {
    /**
     * Kept as Integer so a missing count stays distinct from zero.
     */
    public final Integer unreadCount;
    public final String messageCount;
    public final String conversationCount;
    public final String paginationConversationId;
    /** Null when the answer names none. */
    public final List<String> deletedConversations;
    public final List<PCConversation> updatedConversations;
    public final List<PCConversation> addedConversations;

    /** An answer whose conversation lists hold something other than objects throws. */
    public ConversationSyncResponse(JSONObject json) throws JSONException {
        // isNull is true for a missing key as well as an explicit null, so either case yields null
        // instead of making getInt throw.
        unreadCount = json.isNull("unreadCount") ? null : json.getInt("unreadCount");
        messageCount = json.isNull("messageCount") ? null : json.getString("messageCount");
        conversationCount = json.isNull("conversationCount") ? null : json.getString("conversationCount");
        paginationConversationId = json.isNull("paginationConversationId") ? null : json.getString("paginationConversationId");
        JSONArray deleted = json.optJSONArray("deletedConversations");
        if (deleted != null) {
            deletedConversations = new ArrayList<>();
            for (int i = 0; i < deleted.length(); i++) {
                // Each entry is read as a string id, in the answer's order.
                deletedConversations.add(deleted.getString(i));
            }
        } else {
            deletedConversations = null;
        }
        // Unlike deletedConversations, these are empty lists rather than null when the key is
        // missing.
        updatedConversations = conversations(json.optJSONArray("updatedConversations"));
        addedConversations = conversations(json.optJSONArray("addedConversations"));
    }

    private static List<PCConversation> conversations(JSONArray array) throws JSONException {
        List<PCConversation> list = new ArrayList<>();
        // A null array makes the loop condition false at once, so the method returns an empty
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new PCConversation(array.getJSONObject(i)));
        }
        return list;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getConversationCount() {
        return conversationCount;
    }

    public String getPaginationConversationId() {
        return paginationConversationId;
    }

    public List<String> getDeletedConversations() {
        return deletedConversations;
    }

    public List<PCConversation> getUpdatedConversations() {
        return updatedConversations;
    }

    public List<PCConversation> getAddedConversations() {
        return addedConversations;
    }
}
