/*
 * Requests one tag's detail under the bradalor path and parses the whole answer into a TagDetail
 * instead of the inherited item list.
 */
package requests;

import models.TagDetail;

import org.json.JSONObject;

/** A tag's detail (a TagDetail): its title, filter sections and items. */
public class TagDetailRequest extends ItemListRequest {

    public TagDetailRequest(ResponseCallback callback, String tagId) {
        super(callback, "bradalor/tags/" + tagId);
    }

    @Override
    public Object parse(JSONObject json) {
        return new TagDetail(json);
    }
}
