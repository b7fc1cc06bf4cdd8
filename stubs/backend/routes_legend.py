# Stand-in for the Legend booking provider's part of the app's server (which can't be had here):
# sign-in, the cart, the saved cards, payment by card or on the provider's web page, the booked
# sessions and their links, from STORE["legend"]. A request names its provider in the "providerId"
# header and its signed-in user with "Authorization: Bearer <token from the sign-in>".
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
    cart = L["carts"].setdefault(user, {"id": f"cart-{user}", "currency": "GBP", "items": []})
    return cart, round(sum(float(i["price"]) for i in cart["items"]), 4)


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
        return 200, {**cart, "total": total}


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
