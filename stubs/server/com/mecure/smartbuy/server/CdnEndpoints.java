/*
 * Stand-in for the CDN's upload side (CdnUploader): the Cognito identity pool that hands out
 * credentials (GetId, GetCredentialsForIdentity under "cognito/") and the S3 bucket the SDK PUTs
 * into, path-style under "s3/" (/bucket/dir/dir/id/name); the stored file is served at the CDN URL
 * the app then sends on ("cdn" + /dir/dir/id/name).
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CdnEndpoints {

    private static final String BUCKET = "s3/cdn.shop.example";

    private final Set<String> identities = new HashSet<>();
    private final Map<String, LocalServer.Reply> files = new LinkedHashMap<>();

    private CdnEndpoints() {
    }

    static void register(LocalServer server) {
        CdnEndpoints c = new CdnEndpoints();
        server.route("POST cognito/", c::cognito)
                .route("PUT " + BUCKET + "/{a}/{b}/{id}/{name}", c::put)
                .route("GET cdn/{a}/{b}/{id}/{name}", c::get);
    }

    synchronized LocalServer.Reply cognito(LocalServer.Request r) {
        String target = String.valueOf(r.header("X-Amz-Target")), pool = String.valueOf(r.param("IdentityPoolId"));
        JsonObject out = new JsonObject();
        // GetId hands out an identity for any pool id that contains a colon. Amazon Cognito does
        // not: it answers ResourceNotFoundException when the identity pool does not exist.
        if (target.endsWith(".GetId") && pool.contains(":")) {
            String id = pool.substring(0, pool.indexOf(':')) + ":" + UUID.randomUUID();
            identities.add(id);
            out.addProperty("IdentityId", id);
        } else if (target.endsWith(".GetCredentialsForIdentity") && identities.contains(r.param("IdentityId"))) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "AK" + identities.size());
            credentials.addProperty("SecretKey", UUID.randomUUID().toString());
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            out.addProperty("IdentityId", r.param("IdentityId"));
            out.add("Credentials", credentials);
        } else {
            out.addProperty("__type", "ResourceNotFoundException");
            out.addProperty("message", "Unknown identity pool or identity");
            return new LocalServer.Reply(400, out.toString()).type("application/x-amz-json-1.1");
        }
        return new LocalServer.Reply(200, out.toString()).type("application/x-amz-json-1.1");
    }

    /** Stores the object (its aws-chunked body decoded) and answers its MD5 as the ETag, which the SDK checks. */
    synchronized LocalServer.Reply put(LocalServer.Request r) {
        // Neither the request's SigV4 signature nor the signature of each aws-chunked chunk is
        // checked here. Amazon S3 rejects a PUT whose signatures do not match.
        byte[] data = String.valueOf(r.header("x-amz-content-sha256")).startsWith("STREAMING-") ? unchunk(r.bytes) : r.bytes;
        files.put(r.path.substring(BUCKET.length() + 1), new LocalServer.Reply(200, data, String.valueOf(r.header("Content-Type"))));
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
            return new LocalServer.Reply(200, "").header("ETag", "\"" + md5 + "\"");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized LocalServer.Reply get(LocalServer.Request r) {
        LocalServer.Reply file = files.get(r.path.substring("/cdn".length()));
        return file != null ? file : LocalServer.error(404, "no file " + r.path);
    }

    /** The payload of "size;chunk-signature=...\r\ndata\r\n" chunks, up to the empty one. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0, size = -1; size != 0; ) {
            int eol = i;
            while (in[eol] != '\r') eol++;
            size = Integer.parseInt(new String(in, i, eol - i, StandardCharsets.US_ASCII).split(";")[0], 16);
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
