/*
 * Stand-in for the backend's account endpoints: OTP sign-in, registration, the user's profile,
 * logout and the app constants. Users and sessions are Backend's.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mecure.smartbuy.server.Backend.User;

import java.util.Arrays;

final class AccountEndpoints {

    /** The app version the store offers, and the oldest version code still allowed to run. */
    static final String ANDROID_VERSION = "1.30";
    static final int ANDROID_MIN_VERSION_CODE = 30;
    static final String IOS_VERSION = "1.30";
    static final int MAX_CART_QUANTITY = 10;

    private AccountEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("GET v1/MS_getOtp", AccountEndpoints::sendOtp)
                .route("POST v1/MS_verifyOtp", AccountEndpoints::verifyOtp)
                .route("POST v1/MS_userRegistration", AccountEndpoints::registerUser)
                .route("GET v1/MS_getUserProfile", Backend.signedIn((request, user) -> session(request.token, user, "Profile")))
                .route("PUT v1/MS_updateProfile", Backend.signedIn(AccountEndpoints::updateProfile))
                .route("DELETE v1/MS_logout", Backend.signedIn((request, user) -> {
                    Backend.SESSIONS.remove(request.token);
                    return LocalServer.ok("", "Logged out");
                }))
                .route("GET v1/MS_getAppConstants", AccountEndpoints::appConstants);
    }

    /** Issues a new 4-digit OTP for the mobile number and says whether its user exists. */
    static LocalServer.Reply sendOtp(LocalServer.Request request) {
        String mobile = mobile(request);
        if (mobile == null || !mobile.matches("\\d{7,15}")) return LocalServer.error(200, "Please enter a valid mobile number");
        Backend.OTPS.put(mobile, String.format("%04d", Backend.RANDOM.nextInt(10000)));
        JsonObject data = new JsonObject();
        data.addProperty("user_exist", Backend.USERS.containsKey(mobile) ? "1" : "0");
        return LocalServer.ok(data, "OTP sent to " + mobile);
    }

    /** A right OTP signs a known user in; a new user is sent on to registration (keeping the OTP). */
    static LocalServer.Reply verifyOtp(LocalServer.Request request) {
        String mobile = mobile(request);
        if (!otpMatches(mobile, request.param("otp"))) return LocalServer.error(200, "Invalid OTP");
        User user = Backend.USERS.get(mobile);
        if (user != null) {
            Backend.OTPS.remove(mobile);
            return session(Backend.login(user), user, "Verified");
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_exist", "0");
        data.addProperty("check_geofence", Backend.checkGeofence ? "1" : "0");
        data.add("supported_cities", Backend.checkGeofence ? supportedCities() : new JsonArray());
        return LocalServer.ok(data, "Verified");
    }

    /** Creates the user of a verified new number and signs it in. */
    static LocalServer.Reply registerUser(LocalServer.Request request) {
        JsonObject body = request.json();
        String mobile = mobile(request);
        if (!otpMatches(mobile, request.param("otp"))) return LocalServer.error(200, "Invalid OTP");
        if (Backend.USERS.containsKey(mobile)) return LocalServer.error(200, "This number is already registered");
        String firstName = request.param("first_name");
        if (firstName == null || firstName.trim().isEmpty()) return LocalServer.error(200, "Please enter your first name");
        User user = new User();
        user.id = Backend.USERS.size() + 1;
        user.mobile = mobile;
        user.country_code = orEmpty(request.param("country_code"));
        user.referral_code = "SB" + (1000 + user.id);
        user.referrer_code = orEmpty(request.param("invite_code"));
        copyProfile(body, user);
        Backend.USERS.put(mobile, user);
        Backend.OTPS.remove(mobile);
        return session(Backend.login(user), user, "Welcome " + user.first_name);
    }

    /** Changes the profile fields sent and answers with the session and the new profile. */
    static LocalServer.Reply updateProfile(LocalServer.Request request, User user) {
        copyProfile(request.json(), user);
        return session(request.token, user, "Profile updated");
    }

    /** The constants of the app; the update flags follow the version and platform the app sends. */
    static LocalServer.Reply appConstants(LocalServer.Request request) {
        int versionCode;
        try {
            versionCode = Integer.parseInt(orEmpty(request.header("app_version_code")));
        } catch (NumberFormatException e) {
            versionCode = 0;
        }
        boolean ios = "ios".equalsIgnoreCase(request.header("os"));
        boolean outdated = versionCode < ANDROID_MIN_VERSION_CODE;
        JsonObject constants = new JsonObject();
        constants.addProperty("ios_version", IOS_VERSION);
        constants.addProperty("android_version", ANDROID_VERSION);
        constants.addProperty("ios_mandatory", ios && outdated ? "1" : "0");
        constants.addProperty("android_mandatory", !ios && outdated ? "1" : "0");
        constants.addProperty("check_geofence", Backend.checkGeofence ? "1" : "0");
        constants.addProperty("max_cart_quantity", MAX_CART_QUANTITY);
        JsonObject data = new JsonObject();
        data.add("constants", constants);
        return LocalServer.ok(data, "App constants");
    }

    /** The mobile number sent, its national leading 0 dropped: 0803... and 803... are one number. */
    static String mobile(LocalServer.Request request) {
        String mobile = request.param("mobile");
        return mobile == null ? null : mobile.replaceFirst("^0", "");
    }

    private static boolean otpMatches(String mobile, String otp) {
        return mobile != null && (otp != null && otp.equals(Backend.OTPS.get(mobile)) || SignInEndpoints.verifiedByCall(mobile));
    }

    /** {user_exist: "1", token, userdata}: what the app saves after signing in. */
    static LocalServer.Reply session(String token, User user, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("user_exist", "1");
        data.addProperty("token", token);
        data.addProperty("check_geofence", "0");
        data.add("userdata", LocalServer.GSON.toJsonTree(user));
        return LocalServer.ok(data, msg);
    }

    private static void copyProfile(JsonObject body, User user) {
        for (String field : Arrays.asList("first_name", "last_name", "email", "gender", "dob", "photo")) {
            JsonElement value = body.get(field);
            if (value == null || value.isJsonNull()) continue;
            try {
                User.class.getField(field).set(user, value.getAsString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (body.has("hmo") && body.get("hmo").isJsonArray()) user.hmo = body.getAsJsonArray("hmo");
    }

    /** The one city served when the location check is on: Lagos, as a polygon of [lat, lng]. */
    private static JsonArray supportedCities() {
        JsonObject lagos = new JsonObject();
        lagos.addProperty("city_name", "Lagos");
        lagos.add("polygon", LocalServer.GSON.toJsonTree(new double[][]{{6.40, 3.10}, {6.40, 3.70}, {6.70, 3.70}, {6.70, 3.10}}));
        JsonArray cities = new JsonArray();
        cities.add(lagos);
        return cities;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
