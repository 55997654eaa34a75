/*
 * Stand-in for the app's backend state: what the local server (LocalServer) knows and answers.
 * Each area's endpoints live in their own file (AccountEndpoints, ...) and are registered from
 * start(); they share the users and sessions kept here. Every start() begins with empty state.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public final class Backend {

    private Backend() {
    }

    /** A user of the app; the fields are the JSON names of the app's userdata. */
    public static final class User {
        public int id;
        public String referral_code = "";
        public String referrer_code = "";
        public String gender = "";
        public String first_name = "";
        public String last_name = "";
        public String email = "";
        public String mobile = "";
        public String country_code = "";
        public String city_selected = "0";
        public String city_id = "";
        public String dob = "";
        public String photo = "";
        public String type_id = "1";
        public JsonArray hmo = new JsonArray();
    }

    static final SecureRandom RANDOM = new SecureRandom();

    /** Users by mobile number. */
    public static final Map<String, User> USERS = new LinkedHashMap<>();
    /** Session tokens and their users. */
    public static final Map<String, User> SESSIONS = new LinkedHashMap<>();
    /** The OTP last issued per mobile number. */
    static final Map<String, String> OTPS = new LinkedHashMap<>();

    /** The server's setting: whether a new user's location is checked before registration. */
    public static boolean checkGeofence = false;

    /** A running local server with every endpoint the jobs call, and empty state. */
    public static LocalServer start() throws IOException {
        USERS.clear();
        SESSIONS.clear();
        OTPS.clear();
        checkGeofence = false;
        LocalServer server = new LocalServer();
        AccountEndpoints.register(server);
        DiagnosticEndpoints.register(server);
        DoctorEndpoints.register(server);
        ShopEndpoints.register(server);
        TwilioEndpoints.register(server);
        RootEndpoints.register(server);
        SignInEndpoints.register(server);
        ProfileEndpoints.register(server);
        QuickTellerEndpoints.register(server);
        CdnEndpoints.register(server);
        return server.start();
    }

    /** The OTP the server last issued for this mobile number (the SMS a tester would read). */
    public static String lastOtp(String mobile) {
        return OTPS.get(mobile);
    }

    /** The user of the request's token, or null. */
    public static User user(LocalServer.Request request) {
        return SESSIONS.get(request.token);
    }

    /** A new session token for the user. */
    public static String login(User user) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(token, user);
        return token;
    }

    /** An endpoint of a signed-in user: an unknown token gets 401, as the real backend answers. */
    public static LocalServer.Route signedIn(BiFunction<LocalServer.Request, User, LocalServer.Reply> handler) {
        return request -> {
            User user = user(request);
            return user == null ? LocalServer.unauthorized() : handler.apply(request, user);
        };
    }

    /** An endpoint of a signed-in user that reads only the request. */
    public static LocalServer.Route signedInRoute(LocalServer.Route handler) {
        return signedIn((request, user) -> handler.handle(request));
    }
}
