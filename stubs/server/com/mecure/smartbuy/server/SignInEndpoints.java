/*
 * Stand-in for the backend's sign-in endpoints beside the OTP ones (AccountEndpoints): the
 * registration location log, the HMO list, the legacy password login and forgot password, and for
 * BradaVel's service (under "bradavel/"), which verifies a number by a missed call from it.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mecure.smartbuy.server.Backend.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SignInEndpoints {

    /** The HMOs a user can pick, by id. */
    static final List<String> HMOS = Arrays.asList("AXA Mansard", "Avon HMO", "Hygeia HMO", "Leadway Health",
            "Reliance HMO", "Total Health Trust");

    /** Each location check reported at registration: {mobile, otp, geofence_status}, in order. */
    public static final List<JsonObject> REGISTRATION_LOGS = new ArrayList<>();
    /** The password forgot password last sent to each mobile number. */
    static final Map<String, String> PASSWORDS = new LinkedHashMap<>();
    /** BradaVel's validations by id. */
    static final Map<String, Validation> VALIDATIONS = new LinkedHashMap<>();

    /** A number to verify: the user calls dialingNumber from it, which validates it. */
    static final class Validation {
        String id;
        String number;
        String dialingNumber;
        long validatedAt;
    }

    private SignInEndpoints() {
    }

    static void register(LocalServer server) {
        REGISTRATION_LOGS.clear();
        PASSWORDS.clear();
        VALIDATIONS.clear();
        server.route("POST v1/MS_registrationLog", SignInEndpoints::registrationLog)
                .route("GET v1/MS_hmoListing", SignInEndpoints::hmoListing)
                .route("POST user/login", SignInEndpoints::login)
                .route("POST user/forgotPassword", SignInEndpoints::forgotPassword)
                .route("POST bradavel/validation/request", SignInEndpoints::requestValidation)
                .route("GET bradavel/validation/status/{id}", SignInEndpoints::validationStatus);
    }

    /** Records where a new user stood: "1" inside a served region, "0" outside, "2" no permission, "3" mock app. */
    static LocalServer.Reply registrationLog(LocalServer.Request request) {
        String mobile = request.param("mobile");
        String status = request.param("geofence_status");
        if (mobile == null || mobile.isEmpty()) return LocalServer.error(200, "Please enter a valid mobile number");
        if (!Arrays.asList("0", "1", "2", "3").contains(status)) return LocalServer.error(200, "Unknown geofence status");
        JsonObject log = new JsonObject();
        log.addProperty("mobile", mobile);
        log.addProperty("otp", request.param("otp"));
        log.addProperty("geofence_status", status);
        REGISTRATION_LOGS.add(log);
        return LocalServer.ok(null, "1".equals(status) ? "Location verified" : "Location logged");
    }

    /** One page of HMOs: offset is the page number, limit its size; X-Total-Count gives them all. */
    static LocalServer.Reply hmoListing(LocalServer.Request request) {
        int limit = number(request.param("limit"), 50);
        int from = Math.min(HMOS.size(), number(request.param("offset"), 0) * limit);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(HMOS.size(), from + limit); i++) {
            JsonObject hmo = new JsonObject();
            hmo.addProperty("hmo_id", String.valueOf(i + 1));
            hmo.addProperty("hmo_name", HMOS.get(i));
            page.add(hmo);
        }
        return LocalServer.ok(page, "HMO list").header("X-Total-Count", String.valueOf(HMOS.size()));
    }

    /** Signs a known user in with the password forgot password sent. */
    static LocalServer.Reply login(LocalServer.Request request) {
        String mobile = AccountEndpoints.mobile(request);
        User user = mobile == null ? null : Backend.USERS.get(mobile.trim());
        String password = request.param("password");
        if (user == null || password == null || !password.equals(PASSWORDS.get(user.mobile))) {
            return LocalServer.error(200, "Invalid mobile number or password");
        }
        return AccountEndpoints.session(Backend.login(user), user, "Welcome back " + user.first_name);
    }

    /** Sends a known user a new password by SMS (kept here, see password()). */
    static LocalServer.Reply forgotPassword(LocalServer.Request request) {
        String mobile = AccountEndpoints.mobile(request);
        User user = mobile == null ? null : Backend.USERS.get(mobile.trim());
        if (user == null) return LocalServer.error(200, "This mobile number is not registered");
        PASSWORDS.put(user.mobile, String.format("%06d", Backend.RANDOM.nextInt(1000000)));
        return LocalServer.ok(null, "A new password has been sent to " + user.country_code + " " + user.mobile);
    }

    /** The password last sent to this mobile number (the SMS a tester would read). */
    public static String password(String mobile) {
        return PASSWORDS.get(mobile);
    }

    /** BradaVel: a number to call from the given one to verify it. */
    static LocalServer.Reply requestValidation(LocalServer.Request request) {
        String number = request.param("number");
        if (number == null || !number.matches("\\+\\d{8,16}") || !"cli".equals(request.param("type"))) {
            return new LocalServer.Reply(422, "{\"message\":\"invalid number or type\"}");
        }
        Validation validation = new Validation();
        validation.id = Long.toHexString(Backend.RANDOM.nextLong() & Long.MAX_VALUE);
        validation.number = number;
        validation.dialingNumber = String.format("+23417%06d", Backend.RANDOM.nextInt(1000000));
        VALIDATIONS.put(validation.id, validation);
        JsonObject info = new JsonObject();
        info.addProperty("country_code", 234);
        info.addProperty("country_iso_code", "NG");
        info.addProperty("carrier", "");
        info.addProperty("is_mobile", true);
        info.addProperty("e164_format", number);
        info.addProperty("formatting", number);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", validation.id);
        answer.addProperty("type", "cli");
        answer.addProperty("dialing_number", validation.dialingNumber);
        answer.add("validation_info", info);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(answer));
    }

    /** BradaVel: whether the call that validates the number has come. */
    static LocalServer.Reply validationStatus(LocalServer.Request request) {
        Validation validation = VALIDATIONS.get(request.pathParams.get("id"));
        if (validation == null) return new LocalServer.Reply(404, "{\"message\":\"no such validation\"}");
        JsonObject answer = new JsonObject();
        answer.addProperty("number", validation.number);
        answer.addProperty("validated", validation.validatedAt > 0);
        answer.addProperty("validation_date", validation.validatedAt);
        answer.addProperty("charged_amount", 0.0);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(answer));
    }

    /**
     * The phone network: a call from one number to another. A call from a number under validation
     * to its dialing number validates it. Returns whether one was validated.
     */
    public static boolean call(String from, String to) {
        boolean validated = false;
        for (Validation validation : VALIDATIONS.values()) {
            if (validation.number.equals(from) && validation.dialingNumber.equals(to) && validation.validatedAt == 0) {
                validation.validatedAt = System.currentTimeMillis() / 1000;
                validated = true;
            }
        }
        return validated;
    }

    /** Whether BradaVel validated a number ending in this mobile number by its call. */
    static boolean verifiedByCall(String mobile) {
        if (mobile == null || mobile.isEmpty()) return false;
        for (Validation validation : VALIDATIONS.values()) {
            if (validation.validatedAt > 0 && validation.number.endsWith(mobile)) return true;
        }
        return false;
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
