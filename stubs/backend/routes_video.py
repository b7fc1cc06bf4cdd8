# Stand-in server routes of the video library (run in server.py's namespace): a module's shop front,
# a tag's detail, a widget's item list, and the completed workouts and favourite videos by page
# ("pageSize" a page; an empty page ends the list). Data: STORE["video"].


def _video_items(h, entries):
    """The listed videos (an id, or an object naming one by "id" and adding fields), keeping those
    that carry every tag of the "tags" parameter and whose title holds the "query" text."""
    lib = STORE["video"]["videos"]
    tags = [t for t in h.query.get("tags", "").split(",") if t]
    query = h.query.get("query", "").lower()
    items = []
    for entry in entries:
        entry = entry if isinstance(entry, dict) else {"id": entry}
        item = {**lib[entry["id"]], **entry}
        if all(t in item.get("tags", []) for t in tags) and query in item.get("title", "").lower():
            items.append(substitute(item, h.base_url()))
    return items


def _video_page(h, key):
    try:
        page = int(h.query.get("page", "1"))
    except ValueError:
        page = 0
    if page < 1:
        raise HttpError(400, error_doc("BAD_REQUEST", "Bad request", "\"page\" must be a number from 1."))
    size = int(STORE["video"].get("pageSize", 10))
    return 200, {"items": _video_items(h, STORE["video"][key][(page - 1) * size:page * size])}


def _video_find(key, ident, what):
    found = STORE["video"][key].get(ident)
    if found is None:
        raise HttpError(404, error_doc("NOT_FOUND", "Not found", f"No {what} {ident}."))
    return found


@route("GET", "/api/bradalor/{front}/shopfront")
def video_shop_front(h, front):
    found = _video_find("shopFronts", front, "shop front")
    return 200, {"title": found["title"], "items": _video_items(h, found["items"])}


@route("GET", "/api/bradalor/tags/{tag}")
def video_tag(h, tag):
    found = _video_find("tags", tag, "tag")
    return 200, {"id": tag, "title": found["title"], "sections": found.get("sections", []),
                 "items": _video_items(h, found["items"])}


@route("GET", "/api/bradalor/widgets/{widget}/items")
def video_widget_items(h, widget):
    return 200, {"items": _video_items(h, _video_find("widgets", widget, "widget"))}


@route("GET", "/api/bradalor/completed")
def video_completed(h):
    return _video_page(h, "completed")


@route("GET", "/api/bradalor/favourites")
def video_favourites(h):
    return _video_page(h, "favourites")
