# Stand-in for the app server's info endpoints (the real server can't be had here): an info
# module's sections with their items, one info page by id, and an installation's topic
# subscriptions, all from the data file's "info" entry.


def info_config(h):
    return substitute(STORE.get("info", {}).get("config", {}), h.base_url())


@route("GET", "/proxy/info/list/{module_id}")
def info_list(h, module_id):
    with LOCK:
        sections = STORE.get("info", {}).get("lists", {}).get(module_id, [])
        return 200, {"data": substitute(sections, h.base_url()), "config": info_config(h)}


@route("GET", "/proxy/info/item/{info_id}")
def info_item(h, info_id):
    with LOCK:
        item = STORE.get("info", {}).get("items", {}).get(info_id)
    if item is None:
        raise HttpError(404, error_doc("NOT_FOUND", "Not found", f"No info page {info_id}."))
    return 200, {"data": substitute(item, h.base_url()), "config": info_config(h)}


@route("GET", "/proxy/appInstallation/topicsubscriptions/{installation_id}")
def topic_subscriptions(h, installation_id):
    with LOCK:
        doc = STORE.get("info", {}).get("topicSubscriptions", {}).get(installation_id)
    if doc is None:
        raise HttpError(404, error_doc("NOT_FOUND", "Not found", f"No installation {installation_id}."))
    return 200, {"data": doc}
