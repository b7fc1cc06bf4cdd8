/*
 * Builds the login call to the Legend endpoint as a POST carrying the username and password.
 */
package api;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;

/**
 * Signs a user in to the Legend provider; the payload is the answer (username, ContactIdentifier
 * and the session token).
 */
public class LegendLoginRequest extends LegendApiManager {

    public LegendLoginRequest(String apiBaseUrl, String username, String password, BaseApiClient.Listener listener) {
        super(apiBaseUrl, "/legend/login", listener);
        // There is no parse override, so the answer reaches the listener in whatever form the
        // parent class delivers it.
        method = POST;
        addParameter("username", username);
        addParameter("password", password);
    }
}
