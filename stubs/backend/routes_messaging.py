# Stand-in for the app server's messaging endpoint (part of server.py's stand-in): the conversation
# sync. Conversations the app lacks are added; those it has that changed or went since its
# lastSyncDateTime are updated or deleted. Data under "messaging": {"conversations": {"<userId>":
# [{"conversationId", "title", "lastMessage", "lastMessageAt", "createdAt", "updatedAt", "deletedAt",
# "messageCount", "unreadCount"}]}}, times as ISO 8601 UTC with milliseconds ("2018-01-01T05:09:21.369Z").


@route("POST", "/api/users/{user_id}/conversations/sync")
def conversation_sync(h, user_id):
    b = h.json_body()
    since, known = str(b.get("lastSyncDateTime") or ""), b.get("conversationIds") or []
    if not isinstance(known, list):
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "\"conversationIds\" must be a list."))
    with LOCK:
        convs = [dict(c) for c in STORE.get("messaging", {}).get("conversations", {}).get(user_id, [])]
    live = [c for c in convs if not c.get("deletedAt")]
    live_ids = {c["conversationId"] for c in live}
    doc = lambda c: {k: c.get(k) for k in ("conversationId", "title", "lastMessage", "lastMessageAt")}
    added = [c for c in live if c["conversationId"] not in known]
    updated = [c for c in live if c["conversationId"] in known and c.get("updatedAt", "") > since]
    deleted = {c["conversationId"] for c in convs if c.get("deletedAt") and c["deletedAt"] > since}
    return 200, {"unreadCount": sum(int(c.get("unreadCount", 0)) for c in live),
                 "messageCount": str(sum(int(c.get("messageCount", 0)) for c in live)),
                 "conversationCount": str(len(live)), "paginationConversationId": None,
                 "addedConversations": [doc(c) for c in added], "updatedConversations": [doc(c) for c in updated],
                 "deletedConversations": sorted(deleted | (set(known) - live_ids))}
