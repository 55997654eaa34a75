/*
 * Stand-in for the Twilio token services (voice: accessToken?identity=, video: video/?identity=,
 * both under the prefix "twilio/") and for the backend's video-call tracking. A token is a
 * JWT-shaped access token for the identity, signed with this server's own key (Twilio's cloud,
 * which would accept it, can't be had here). Tracking keeps each appointment's statuses in order.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwilioEndpoints {

    /** appointment id → the statuses the app reported for its video call, oldest first. */
    public static final Map<String, List<String>> CALL_STATUSES = new LinkedHashMap<>();

    /** the identities a token was issued for, in order, as "voice:vp5" / "video:vp5". */
    public static final List<String> TOKENS_ISSUED = new ArrayList<>();

    private static final byte[] KEY = Long.toHexString(Backend.RANDOM.nextLong()).getBytes(StandardCharsets.UTF_8);

    private TwilioEndpoints() {
    }

    static void register(LocalServer server) {
        CALL_STATUSES.clear();
        TOKENS_ISSUED.clear();
        server.route("GET twilio/accessToken", request -> token(request, "voice"))
                .route("GET twilio/video/", request -> token(request, "video"))
                .route("POST v1/MS_twilioVideoCallTracking", Backend.signedIn((request, user) -> {
                    String appointment = request.param("appointment_id");
                    String status = request.param("status");
                    if (appointment == null || appointment.isEmpty() || status == null || status.isEmpty()) {
                        return LocalServer.error(400, "appointment_id and status are required");
                    }
                    CALL_STATUSES.computeIfAbsent(appointment, a -> new ArrayList<>()).add(status);
                    return LocalServer.ok(null, "Call status saved");
                }));
    }

    private static LocalServer.Reply token(LocalServer.Request request, String grant) {
        String identity = request.param("identity");
        if (identity == null || identity.isEmpty()) {
            return new LocalServer.Reply(400, "identity is required").type("text/plain; charset=utf-8");
        }
        TOKENS_ISSUED.add(grant + ":" + identity);
        long now = System.currentTimeMillis() / 1000;
        JsonObject grants = new JsonObject();
        grants.addProperty("identity", identity);
        grants.add(grant, new JsonObject());
        JsonObject payload = new JsonObject();
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 3600);
        payload.add("grants", grants);
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\",\"cty\":\"twilio-fpa;v=1\"}") + "." + base64(payload.toString());
        return new LocalServer.Reply(200, unsigned + "." + sign(unsigned)).type("text/plain; charset=utf-8");
    }

    private static String base64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
