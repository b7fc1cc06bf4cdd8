/*
 * Models a group of filter tags read from JSON, together with the user's choice in it. copy lets a
 * selection be edited apart from the original, and selectedTags flattens the choices of many
 * groups into one list.
 */
package com.albelix.bradaLor.modal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One group of filter tags (e.g. "Level") and the tags chosen in it. */
public class TagGroupSection {
    public String title;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> selected = new ArrayList<>();

    public TagGroupSection() {
    }

    public TagGroupSection(JSONObject json) {
        title = json.optString("title");
        JSONArray list = json.optJSONArray("tags");
        // A missing tags array leaves the group with no tags rather than failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            tags.add(list.optString(i));
        }
    }

    /** A copy whose selection changes apart from this one's. */
    public TagGroupSection copy() {
        TagGroupSection copy = new TagGroupSection();
        copy.title = title;
        // The tag list is shared between the copy and the original; only selected is a new list.
        copy.tags = tags;
        copy.selected = new ArrayList<>(selected);
        return copy;
    }

    /** The tags chosen in all the sections (none for null). */
    public static ArrayList<String> selectedTags(List<TagGroupSection> sections) {
        ArrayList<String> all = new ArrayList<>();
        if (sections != null) {
            // Tags come in section order, then in each section's selected order, and a tag chosen
            // in two sections appears twice.
            for (TagGroupSection section : sections) all.addAll(section.selected);
        }
        return all;
    }
}
