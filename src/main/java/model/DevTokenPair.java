/*
 * Only names the two Pair slots and adds no behaviour.
 */
package model;

import android.util.Pair;

/**
 * A developer token (first) and its Cognito identity id (second).
 */
public class DevTokenPair extends Pair<String, String> {

    public DevTokenPair(String token, String identityId) {
        super(token, identityId);
    }
}
