/*
 * Stand-in for the app's backend state: what the local server (LocalServer) knows and answers.
 * Each job's endpoints are added here, computed from this state and the request.
 */
package com.mecure.smartbuy.server;

import java.io.IOException;

public final class Backend {

    private Backend() {
    }

    /** A running local server with every endpoint the jobs call. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer();
        DiagnosticEndpoints.register(server);
        DoctorEndpoints.register(server);
        ShopEndpoints.register(server);
        ProfileEndpoints.register(server);
        return server.start();
    }
}
