# Stand-in server routes of the class schedule (BL modules): GET /proxy/bl/schedule/{module_id}?<field>=<value>... answers
# {"data": [classes]} sorted by start, keeping the classes whose field equals each query value (for a
# field holding an object, its "id"). The module must be a BL_SCHEDULE or BL_FAVOURITES config module.
# Data: "schedule": {"classes": [{"id", "title", "start": "YYYY-MM-DDTHH:MM" (local),
#   "site": {"id", "name"}, "resourceName", "capacity", "booked", "waitingListCount",
#   "bookingStatus": "BOOKED" | "WAITING", "description"}]}; the numbers and the status are optional.


def bl_field(item, key):
    value = item.get(key)
    return str(value.get("id") if isinstance(value, dict) else value)


@route("GET", "/proxy/bl/schedule/{module_id}")
def bl_schedule(h, module_id):
    if not any(str(m.get("id")) == module_id and m.get("type") in ("BL_SCHEDULE", "BL_FAVOURITES")
               for m in STORE["config"]["modules"]):
        raise HttpError(404, error_doc("NOT_FOUND", "Not found", f"No class schedule module {module_id}."))
    with LOCK:
        classes = [c for c in STORE.get("schedule", {}).get("classes", [])
                   if all(bl_field(c, k) == v for k, v in h.query.items())]
    return 200, {"data": sorted(classes, key=lambda c: c.get("start", ""))}
