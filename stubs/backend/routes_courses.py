# Stand-in for the server's course list of a club (the app's own server can't be had here): the
# club's courses, its day banners and the share details, from STORE["courses"]. A club without an
# entry has no courses.


@route("GET", "/proxy/json/courseItems/{club_id}")
def course_items(h, club_id):
    with LOCK:
        courses = STORE.get("courses", {})
        club = courses.get("clubs", {}).get(club_id, {})
        doc = {"courseItemJSONDTOList": club.get("items", []), "banners": club.get("banners", [])}
        if "shareDetails" in courses:
            doc["shareDetails"] = courses["shareDetails"]
    return 200, substitute(doc, h.base_url())
