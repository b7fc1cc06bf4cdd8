# Stand-in for the app's own server (which can't be had here): serves the endpoints that the app
# calls from an in-memory store seeded from a data file, doing their work for real.
# Run: python3 stubs/backend/server.py --port 8080 --data stubs/backend/sample-data.json
import argparse, base64, glob, os, hashlib, hmac, json, re, sys, threading, time, uuid
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STORE = {}
LOCK = threading.Lock()
ROUTES = []


def route(method, pattern):
    """Register a handler for METHOD and a path pattern with {placeholders}."""
    rx = re.compile("^" + re.sub(r"\\\{(\w+)\\\}", r"(?P<\1>[^/]+)", re.escape(pattern)) + "$")
    def deco(fn):
        ROUTES.append((method, rx, fn))
        return fn
    return deco


class HttpError(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def error_doc(code, title, description):
    return {"responseDocType": "ERROR_RESPONSE", "errorCode": code, "errorTitle": title,
            "errorDescription": description}


def b64url(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode()


def b64url_decode(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def jwt_issue(claims):
    now = int(time.time())
    payload = {**claims, "iat": now, "exp": now + int(STORE.get("tokenLifetimeSeconds", 3600))}
    head = b64url(json.dumps({"alg": "HS256", "typ": "JWT"}, separators=(",", ":")).encode())
    body = b64url(json.dumps(payload, separators=(",", ":")).encode())
    sig = hmac.new(STORE["jwtSecret"].encode(), f"{head}.{body}".encode(), hashlib.sha256).digest()
    return f"{head}.{body}.{b64url(sig)}"


def jwt_verify(token):
    """Claims of a token that this server issued and that has not expired, else None."""
    try:
        head, body, sig = token.split(".")
        if json.loads(b64url_decode(head)).get("alg") != "HS256":
            return None
        want = hmac.new(STORE["jwtSecret"].encode(), f"{head}.{body}".encode(), hashlib.sha256).digest()
        if not hmac.compare_digest(want, b64url_decode(sig)):
            return None
        claims = json.loads(b64url_decode(body))
        return claims if int(claims.get("exp", 0)) > time.time() else None
    except (ValueError, AttributeError, TypeError):
        return None


def hmac_hex(key, msg):
    return hmac.new(key.encode(), msg.encode(), hashlib.sha256).hexdigest()


def substitute(value, base):
    if isinstance(value, str):
        return value.replace("{base}", base)
    if isinstance(value, list):
        return [substitute(v, base) for v in value]
    if isinstance(value, dict):
        return {k: substitute(v, base) for k, v in value.items()}
    return value


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self): self.dispatch()
    def do_POST(self): self.dispatch()
    def do_PUT(self): self.dispatch()
    def do_PATCH(self): self.dispatch()
    def do_DELETE(self): self.dispatch()

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip(), 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size + 2)[:size]
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def json_body(self):
        try:
            body = json.loads(self.body or b"null")
        except ValueError:
            raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "The body is not valid JSON."))
        if not isinstance(body, dict):
            raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "A JSON object is expected."))
        return body

    def form_body(self):
        """Fields of a multipart/form-data or application/x-www-form-urlencoded body."""
        ctype = self.headers.get("Content-Type", "")
        if ctype.lower().startswith("multipart/"):
            msg = BytesParser().parsebytes(f"Content-Type: {ctype}\r\n\r\n".encode() + self.body)
            return {p.get_param("name", header="content-disposition"): p.get_payload(decode=True).decode()
                    for p in (msg.get_payload() if msg.is_multipart() else [])}
        return {k: v[0] for k, v in parse_qs(self.body.decode()).items()}

    def base_url(self):
        return "http://" + (self.headers.get("Host") or f"127.0.0.1:{self.server.server_address[1]}")

    def dispatch(self):
        self.rid = str(uuid.uuid4())
        url = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.body = self.read_body()
        status, doc = 404, error_doc("NOT_FOUND", "Not found", f"No resource at {self.command} {url.path}.")
        # The app's signed client adds a trailing slash to every path: a route matches either form.
        for method, rx, fn in ROUTES:
            m = rx.match(url.path) or rx.match(url.path.rstrip("/"))
            if m and method == self.command:
                try:
                    status, doc = fn(self, **m.groupdict())
                except HttpError as e:
                    status, doc = e.status, e.body
                break
        self.reply(status, doc)

    def reply(self, status, doc):
        data = json.dumps(doc).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.send_header("requestid", self.rid)
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code="-", size="-"):
        path, rid = getattr(self, "path", "-"), getattr(self, "rid", "-")
        sys.stderr.write(f"{time.strftime('%H:%M:%S')} {self.command} {path} -> {code} [{rid}]\n")


@route("GET", "/proxy/mob/appConfig/")
def app_config(h):
    return 200, substitute(STORE["config"], h.base_url())


@route("POST", "/auth/anonymous")
def auth_anonymous(h):
    b = h.json_body()
    want = hmac_hex(STORE["appKey"], f"{b.get('timeStamp', '')}-{b.get('requestId', '')}")
    if not hmac.compare_digest(want, str(b.get("appKeyHash") or "")):
        return 401, error_doc("INVALID_APP_KEY", "Unauthorised", "The app key hash does not match.")
    return 200, {"token": jwt_issue({"sub": b.get("deviceId"), "type": "anonymous"})}


@route("POST", "/oauth/token")
def oauth_token(h):
    auth = h.headers.get("Authorization", "")
    try:
        client_id, _, secret = base64.b64decode(auth[6:]).decode().partition(":")
    except ValueError:
        client_id = secret = None
    known = STORE["clients"].get(client_id) if auth[:6].lower() == "basic " else None
    if known is None or not hmac.compare_digest(known, secret):
        return 401, {"error": "invalid_client"}
    form = h.form_body()
    if form.get("grant_type") != "client_credentials":
        return 400, {"error": "unsupported_grant_type"}
    claims = {"sub": client_id, **({"accountId": form["accountId"]} if form.get("accountId") else {})}
    return 200, {"access_token": jwt_issue(claims), "token_type": "bearer",
                 "expires_in": int(STORE.get("tokenLifetimeSeconds", 3600))}


@route("POST", "/auth/devToken")
def dev_token(h):
    if jwt_verify(h.headers.get("Authorization", "")) is None:
        return 401, {"code": "Unauthorized", "requestId": h.rid}
    b = h.json_body()
    user, sig = str(b.get("userIdentityId") or ""), str(b.get("signature") or "")
    if not any(hmac.compare_digest(hmac_hex(k, user), sig) for k in STORE["themeKeys"]):
        return 403, {"code": "InvalidSignature"}
    identity = f"{STORE['config']['identityRegion']}:{uuid.uuid5(uuid.NAMESPACE_URL, user)}"
    return 200, {"token": jwt_issue({"sub": user}), "identityId": identity}


@route("POST", "/api/eventLog")
def event_log_add(h):
    events = h.json_body().get("events")
    if not isinstance(events, list):
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "\"events\" must be a list."))
    with LOCK:
        STORE["events"].extend(events)
    return 200, {"received": len(events)}


@route("GET", "/api/eventLog")
def event_log_list(h):
    with LOCK:
        return 200, {"events": list(STORE["events"])}


# Each feature's endpoints live in routes_<feature>.py beside this file, run in this namespace.
for _path in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), "routes_*.py"))):
    with open(_path, encoding="utf-8") as _f:
        exec(compile(_f.read(), _path, "exec"), globals())


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's server.")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--data", required=True)
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        STORE.update(json.load(f))
    STORE.setdefault("events", [])
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    sys.stderr.write(f"stand-in server on http://127.0.0.1:{args.port}\n")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
