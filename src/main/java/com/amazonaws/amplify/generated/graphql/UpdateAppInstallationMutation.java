/*
 * Describes the mutation that reports this installation to the service. Its input is built once in
 * the constructor from the installation id, app id, user id and a fixed platform of "ANDROID".
 * variables returns that same object every time, and AppSyncManager compares its JSON text to skip
 * repeat sends. Each answer becomes an UpdateAppInstallation holding the installation id and user
 * id.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.Operation;

import org.json.JSONObject;

/** mutation updateAppInstallation(input): the app installation and its user; answers the installation. */
public final class UpdateAppInstallationMutation implements Operation<UpdateAppInstallationMutation.Data> {
    public final JSONObject input;

    public UpdateAppInstallationMutation(String installationId, String appId, String userId) {
        // A null user id drops the "userId" key, so signed-out and signed-in records differ in
        // their text.
        input = Records.of("installationId", installationId, "appId", appId, "userId", userId, "platform", "ANDROID");
    }

    @Override
    public JSONObject variables() {
        return input;
    }

    @Override
    public Data wrapData(JSONObject record) {
        return new Data(record == null ? null : new UpdateAppInstallation(record));
    }

    public static final class Data {
        public final UpdateAppInstallation updateAppInstallation;

        public Data(UpdateAppInstallation updateAppInstallation) {
            this.updateAppInstallation = updateAppInstallation;
        }
    }

    public static final class UpdateAppInstallation {
        public final String installationId, userId;

        public UpdateAppInstallation(JSONObject o) {
            installationId = Records.text(o, "installationId");
            userId = Records.text(o, "userId");
        }
    }
}
