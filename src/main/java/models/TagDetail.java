/*
 * Built from a tag answer. sections and items are never null; each is empty when its array is
 * missing.
 */
package models;

import com.albelix.bradaLor.modal.TagGroupSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A tag: its title, the filter sections of its screen and its items. */
public class TagDetail {
    public String title;
    public ArrayList<TagGroupSection> sections = new ArrayList<>();
    public ArrayList<ShopFrontItem> items;

    public TagDetail(JSONObject json) {
        title = json.optString("title", null);
        JSONArray list = json.optJSONArray("sections");
        for (int i = 0; list != null && i < list.length(); i++) {
            sections.add(new TagGroupSection(list.optJSONObject(i)));
        }
        // ShopFrontItem.list turns a missing array into an empty list.
        items = ShopFrontItem.list(json.optJSONArray("items"));
    }
}
