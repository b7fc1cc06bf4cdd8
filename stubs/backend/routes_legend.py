# Stand-in for the Legend booking provider's part of the app's server (which can't be had here):
# sign-in, the cart, the saved cards, payment by card or on the provider's web page, the booked
# sessions and their links, vouchers, the activities by page with their slots, the user's and linked
# members' bookings of slots and their cancellation, from STORE["legend"]. A request names its
# provider in the "providerId" header and its signed-in user with "Authorization: Bearer <token>".
from urllib.parse import urlencode


def legend_store(h):
    L = STORE["legend"]
    if h.headers.get("providerId") != str(L["providerId"]):
        raise HttpError(404, error_doc("UNKNOWN_PROVIDER", "Unknown provider", "No Legend provider has this id."))
    return L


def legend_user(h):
    """The Legend data and the signed-in user's name; 401 when the session has ended."""
    L = legend_store(h)
    claims = jwt_verify(h.headers.get("Authorization", "")[7:])
    if not claims or claims.get("type") != "legend" or claims.get("sub") not in L["users"]:
        raise HttpError(401, error_doc("SESSION_EXPIRED", "Session expired", "Please sign in again."))
    return L, claims["sub"]


def legend_cart(L, user):
    """The user's cart and its total: each entry's price less its vouchers, at least 0."""
    cart = L["carts"].setdefault(user, {"id": f"cart-{user}", "currency": "GBP", "items": []})
    off = {v["id"]: float(v["discount"]) for v in L.setdefault("vouchers", {}).get(user, [])}
    return cart, round(sum(max(0.0, float(i["price"]) - sum(off[v] for v in i.get("vouchers", []))) for i in cart["items"]), 4)


def legend_used_vouchers(cart):
    return {v for i in cart["items"] for v in i.get("vouchers", [])}


def legend_checkout(h, cart_id):
    """The checked request of a payment of the whole cart: data, user, cart, total, body."""
    L, user = legend_user(h)
    cart, total = legend_cart(L, user)
    b = h.json_body()
    bad = ("This cart is not yours." if cart["id"] != cart_id else "The cart is empty." if not cart["items"]
           else "The card is not one of your cards." if b.get("identifier") not in [c["identifier"] for c in L["cards"].get(user, [])]
           else "The security code must have 3 or 4 digits." if not re.fullmatch(r"\d{3,4}", str(b.get("securityCode") or ""))
           else "The amount is not the cart's total." if not isinstance(b.get("amount"), (int, float)) or abs(b["amount"] - total) > 1e-9
           else None)
    if bad:
        raise HttpError(400, error_doc("PAYMENT_REFUSED", "Payment refused", bad))
    return L, user, cart, total, b


@route("POST", "/api/legend/login")
def legend_login(h):
    L, b = legend_store(h), h.json_body()
    u = L["users"].get(str(b.get("username")))
    if u is None or not hmac.compare_digest(str(u["password"]), str(b.get("password") or "")):
        return 400, error_doc("INVALID_CREDENTIALS", "Sign-in failed", "The user name or password is wrong.")
    return 200, {"username": b["username"], "ContactIdentifier": u["ContactIdentifier"],
                 "token": jwt_issue({"sub": b["username"], "type": "legend"})}


@route("GET", "/api/legend/cart")
def legend_cart_get(h):
    L, user = legend_user(h)
    with LOCK:
        cart, total = legend_cart(L, user)
        mine, used = L["vouchers"].get(user, []), legend_used_vouchers(cart)
        items = [{**i, "vouchers": [v for v in mine if v["id"] in i.get("vouchers", [])],
                  "availableVouchers": [v for v in mine if v["id"] not in used]} for i in cart["items"]]
        return 200, {**cart, "items": items, "total": total}


@route("GET", "/api/legend/cards")
def legend_cards(h):
    L, user = legend_user(h)
    with LOCK:
        return 200, {"cards": list(L["cards"].get(user, []))}


@route("POST", "/api/legend/cards")
def legend_card_add(h):
    L, user = legend_user(h)
    redirect = h.json_body().get("redirectUrl")
    if not redirect:
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "\"redirectUrl\" is required."))
    return 200, {"url": L["paymentPageUrl"] + "/cards/new?" + urlencode({"customer": L["users"][user]["ContactIdentifier"], "redirectUrl": redirect})}


@route("DELETE", "/api/legend/cards/{identifier}")
def legend_card_remove(h, identifier):
    L, user = legend_user(h)
    with LOCK:
        cards = L["cards"].get(user, [])
        if not any(c["identifier"] == identifier for c in cards):
            raise HttpError(404, error_doc("NOT_FOUND", "Card not found", "This card is not one of your cards."))
        L["cards"][user] = [c for c in cards if c["identifier"] != identifier]
    return 200, {"removed": identifier}


@route("POST", "/api/legend/cart/{cart_id}/payment")
def legend_pay(h, cart_id):
    with LOCK:
        L, user, cart, total, b = legend_checkout(h, cart_id)
        booked = [i["blackoutReference"] for i in cart["items"]]
        for ref in booked:
            L["bookings"][ref] = user
        used = legend_used_vouchers(cart)
        L["vouchers"][user] = [v for v in L["vouchers"].get(user, []) if v["id"] not in used]
        cart["items"] = []
    return 200, {"paymentId": str(uuid.uuid4()), "amount": total, "booked": booked}


@route("POST", "/api/legend/cart/{cart_id}/webPayment")
def legend_web_pay(h, cart_id):
    with LOCK:
        L, user, cart, total, b = legend_checkout(h, cart_id)
    if not b.get("returnUrl"):
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "\"returnUrl\" is required."))
    return 200, {"url": L["paymentPageUrl"] + "/pay?" + urlencode({"cart": cart_id, "amount": total, "returnUrl": b["returnUrl"]})}


@route("GET", "/api/legend/sessions/{ref}")
def legend_session(h, ref):
    L, user = legend_user(h)
    if ref not in L["sessions"]:
        raise HttpError(404, error_doc("NOT_FOUND", "Session not found", "No session has this reference."))
    return 200, {**L["sessions"][ref], "blackoutReference": ref, "booked": L["bookings"].get(ref) == user}


def legend_link(h, kind):
    L, user = legend_user(h)
    sid = str(h.json_body().get("id") or "")
    if sid not in [s["id"] for s in L["sessions"].values()]:
        raise HttpError(404, error_doc("NOT_FOUND", "Session not found", "No session has this id."))
    return 200, {"url": f"{h.base_url()}/legend/{kind}/{sid}"}


route("POST", "/api/legend/createDeepLink")(lambda h: legend_link(h, "sessions"))
route("POST", "/api/legend/createActivitySlotDeepLink")(lambda h: legend_link(h, "activity-slots"))



@route("POST", "/api/legend/cart/{cart_id}/items/{entry_id}/voucher")
@route("DELETE", "/api/legend/cart/{cart_id}/items/{entry_id}/voucher")
def legend_voucher(h, cart_id, entry_id):
    """POST applies the voucher "identifier", DELETE removes the entry's voucher."""
    L, user = legend_user(h)
    with LOCK:
        cart, _ = legend_cart(L, user)
        entry = next((i for i in cart["items"] if i["id"] == entry_id and cart["id"] == cart_id), None)
        code = h.json_body().get("identifier") if h.command == "POST" else None
        v = next((v for v in L["vouchers"].get(user, []) if v["identifier"] == code), None)
        bad = ("Your cart has no such entry." if entry is None
               else ("This entry has no voucher." if not entry.get("vouchers") else None) if h.command == "DELETE"
               else "This voucher is not yours." if v is None else "This voucher is in use." if v["id"] in legend_used_vouchers(cart)
               else "This entry has a voucher." if entry.get("vouchers") else None)
        if bad:
            raise HttpError(400, error_doc("VOUCHER_REFUSED", "Voucher not changed", bad))
        entry["vouchers"] = [v["id"]] if v else []
        return 200, {"total": legend_cart(L, user)[1]}


@route("GET", "/api/legend/activities")
def legend_activities(h):
    acts, q = legend_store(h)["activities"], h.query
    page, size = (int(q.get(k, "1")) if q.get(k, "1").isdigit() else 0 for k in ("page", "pageSize"))
    if page < 1 or size < 1:
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "page and pageSize must be positive."))
    return 200, {"activities": acts[(page - 1) * size:page * size], "page": page, "hasMore": page * size < len(acts)}


def legend_slots_by_id(L):
    return {s["id"]: (a, s) for a in L["activities"] for s in L["slots"].get(a["identifier"], [])}


def legend_slot_item(L, a, slot, member):
    b = next((b for b in L["slotBookings"] if b["slotId"] == slot["id"] and b["memberId"] == member), {})
    item = {**slot, "name": a["name"], "bookableItemType": "ACTIVITY", "activity": {"identifier": a["identifier"]},
            "isTicketed": bool(a.get("isTicketed")), "memberId": member, "bookingStatus": b.get("status", "AVAILABLE"),
            "ticketId": b.get("ticketId"), "cancelMessage": b.get("cancelMessage")}
    return {k: v for k, v in item.items() if v is not None}


def legend_activity_slots(L, identifier, member):
    """The activity's slots as schedule items of member, in order of start."""
    acts = [a for a in L["activities"] if a["identifier"] == identifier]
    if not acts:
        raise HttpError(404, error_doc("NOT_FOUND", "Activity not found", "No activity has this identifier."))
    return [legend_slot_item(L, acts[0], s, member) for s in sorted(L["slots"].get(identifier, []), key=lambda s: s["start"])]


@route("GET", "/api/legend/activities/{identifier}/slots")
def legend_slots(h, identifier):
    return 200, {"slots": legend_activity_slots(legend_store(h), identifier, None)}


@route("GET", "/api/legend/activities/{identifier}/schedule")
def legend_schedule(h, identifier):
    """The slot "scheduleId", else the user's booked one, else the first; the linked members' bookings."""
    L, user = legend_user(h)
    want, members = h.query.get("scheduleId"), L["linkedMembers"].get(user, [])
    with LOCK:
        slots = legend_activity_slots(L, identifier, L["users"][user]["ContactIdentifier"])
        mine = [s for s in slots if s["id"] == want or not want and s["bookingStatus"] in ("BOOKED", "RESERVED")]
        if not (mine or slots and not want):
            raise HttpError(404, error_doc("NOT_FOUND", "Slot not found", "No slot of this activity to show."))
        every = legend_slots_by_id(L)
        return 200, {"scheduleItem": (mine or slots)[0], "members": members,
                     "bookings": [legend_slot_item(L, *every[b["slotId"]], b["memberId"]) for b in L["slotBookings"]
                                  if b["memberId"] in {m["memberId"] for m in members}]}


@route("POST", "/api/legend/bookings/{slot_id}/cancel")
def legend_cancel(h, slot_id):
    L, user = legend_user(h)
    me = L["users"][user]["ContactIdentifier"]
    with LOCK:
        b = next((b for b in L["slotBookings"] if b["slotId"] == slot_id and b["memberId"] == me
                  and b["status"] in ("BOOKED", "RESERVED")), None)
        if b is None:
            raise HttpError(404, error_doc("NOT_FOUND", "Booking not found", "You have no booking on this slot."))
        a = legend_slots_by_id(L)[slot_id][0]
        b["status"], b["cancelMessage"] = "CANCELLED", a.get("cancelMessage", "Your booking is cancelled.")
        return 200, {"cancelMessage": b["cancelMessage"]}
