// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
// Answers from the defaults the app sets; fetchAndActivate() reads a JSON object {key: value} from the
// URL in the system property "remoteconfig.url" (set by the local test server) and activates it;
// without that property nothing is fetched and the defaults stay. Values fetched win over defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    /** The system property naming the URL that fetches read. */
    public static final String URL_PROPERTY = "remoteconfig.url";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final ExecutorService fetchExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "remoteconfig-fetch");
        t.setDaemon(true);
        return t;
    });

    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> activated = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults; each value is kept as its text (true → "true"). */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        Map<String, String> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : defaultValues.entrySet()) {
            if (e.getValue() != null) {
                copy.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        defaults = Collections.unmodifiableMap(copy);
        return Tasks.forResult(null);
    }

    /**
     * Fetches and activates in the background. The result is true when the fetched values differ from
     * those active before; false when nothing was fetched (no URL set) or nothing changed. A failed
     * fetch fails the task and keeps the active values.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            source.setResult(false);
            return source.getTask();
        }
        final FirebaseRemoteConfigSettings s = settings;
        fetchExecutor.execute(() -> {
            try {
                Map<String, String> fetched = fetch(url, s.getFetchTimeoutInSeconds());
                boolean changed = !fetched.equals(activated);
                activated = fetched;
                source.setResult(changed);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value == null) {
            return false;
        }
        if (TRUE.matcher(value).matches()) {
            return true;
        }
        if (FALSE.matcher(value).matches()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    private String value(String key) {
        String v = activated.get(key);
        return v != null ? v : defaults.get(key);
    }

    private static Map<String, String> fetch(String url, long timeoutSeconds) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int timeoutMs = (int) Math.min(Integer.MAX_VALUE, Math.max(1, timeoutSeconds) * 1000L);
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config fetch: HTTP " + code + " from " + url);
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) {
                throw new IOException("remote config fetch: not a JSON object");
            }
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) root).entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    continue;
                }
                // a string or number or boolean as its text; an object or array as its JSON text
                values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return Collections.unmodifiableMap(values);
        } finally {
            conn.disconnect();
        }
    }
}
