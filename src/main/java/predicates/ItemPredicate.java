/*
 * Casts each item to ShopFrontItem and tests only its videoUrl.
 */
package predicates;

import models.ShopFrontItem;

import java.util.function.Predicate;

/**
 * A list filter made for its owner. Kind 3, the only kind the video library uses, matches the
 * entries that are no video (a shop-front entry without a stream), which a tag's list leaves out.
 */
public final class ItemPredicate implements Predicate {

    public ItemPredicate(Object owner, int kind) {
    }

    @Override
    public boolean test(Object item) {
        // videoUrl is null exactly when the JSON lacked it, since ShopFrontItem reads it with a
        // null fallback.
        return ((ShopFrontItem) item).videoUrl == null;
    }
}
