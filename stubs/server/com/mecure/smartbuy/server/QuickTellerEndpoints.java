/*
 * Stand-in for Interswitch QuickTeller (an outside host, served under the "quickteller/" prefix):
 * the billers of a category and the payment items of a biller, each request checked for the
 * client's signed headers (InterswitchAuth) and answered in QuickTeller's own shapes
 * ({billers:[...]}, {paymentitems:[...]}, {error:{code,message}} on a refusal). Also the backend's
 * bill payment from the naira wallet (v1/MS_quicktellerRecharge): it debits the wallet that
 * ProfileEndpoints keeps and is refused when the balance is short. The dashboard gets its
 * "spend your naira" section with the bill tiles from here.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

/**
 * Builds a fixed set of billers and payment items in the constructor, each item's paymentCode
 * being its biller id followed by a two-digit index (biller "201", second item: "20102"). The
 * quickteller/ routes are wrapped by signed, which recomputes the SHA-1 signature from the
 * request's headers and answers a mismatch with an error body. The recharge route maps a
 * paymentCode to its item, checks the kobo amount against any fixed price, rounds it up to whole
 * naira (50050 kobo gives 501) and debits that from the ProfileEndpoints.current() naira ledger
 * only when the balance covers it, logging each payment for recharges(). register also wraps any
 * dashboard route registered before it, so a 200 dashboard reply gets a "Spend your Naira" section
 * after the last grid1 section, or first if there is none, and every section renumbered.
 */
public final class QuickTellerEndpoints {

    /** The clients QuickTeller has registered: client id -> secret (the app's sandbox client). */
    static final Map<String, String> CLIENTS = java.util.Collections.singletonMap("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
    static final String TERMINAL_ID = "YOUR_TERMINAL_ID";
    /** QuickTeller's categories: id -> name. */
    static final String[] CATEGORIES = {"", "Utility Bills", "Cable TV Bills", "Mobile Recharge", "Postpaid Bills",
            "Internet Services"};

    private final LocalServer server;
    /** Billers by id, and each biller's payment items. */
    private final Map<String, JsonObject> billers = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> items = new LinkedHashMap<>();
    /** The payments made, as the backend logged them. */
    private final List<JsonObject> recharges = new ArrayList<>();

    private static QuickTellerEndpoints current;

    private QuickTellerEndpoints(LocalServer server) {
        this.server = server;
        biller("101", 1, "Ikeja Electric", "Prepaid meter tokens", "Meter Number");
        item("101", "Electricity token", "0");
        biller("201", 2, "DStv", "DStv subscriptions", "Smart Card Number");
        item("201", "DStv Padi", "250000");
        item("201", "DStv Compact", "790000");
        biller("301", 3, "MTN", "MTN airtime top-up", "Mobile Number");
        item("301", "MTN 500 Airtime", "50000");
        item("301", "MTN 1000 Airtime", "100000");
        biller("302", 3, "Airtel", "Airtel airtime top-up", "Mobile Number");
        item("302", "Airtel 500 Airtime", "50000");
        biller("401", 4, "Glo Postpaid", "Glo postpaid bills", "Mobile Number");
        item("401", "Glo bill payment", "0");
        biller("501", 5, "Smile", "Smile internet bundles", "Account Number");
        item("501", "Smile 5GB", "300000");
    }

    public static QuickTellerEndpoints register(LocalServer server) {
        QuickTellerEndpoints q = new QuickTellerEndpoints(server);
        current = q;
        LocalServer.Route dashboard = server.routeOf("GET v1/MS_dashboard");
        server.route("GET quickteller/categorys/{id}/billers", q.signed(q::categoryBillers))
                .route("GET quickteller/billers/{billerId}/paymentitems", q.signed(q::paymentItems))
                .route("POST v1/MS_quicktellerRecharge", Backend.signedIn(q::recharge));
        if (dashboard != null) server.route("GET v1/MS_dashboard", r -> q.withBillTiles(r, dashboard.handle(r)));
        return q;
    }

    /** The state of the last started server (for tests). */
    public static QuickTellerEndpoints current() {
        return current;
    }

    /** The payments made so far: paymentCode, naira (kobo), type, customerId, biller, debited. */
    public synchronized List<JsonObject> recharges() {
        return new ArrayList<>(recharges);
    }

    // ---- catalog

    private void biller(String id, int category, String name, String narration, String customerField) {
        JsonObject b = new JsonObject();
        b.addProperty("billerid", id);
        b.addProperty("billername", name);
        b.addProperty("shortName", name.toUpperCase().replace(" ", ""));
        b.addProperty("narration", narration);
        b.addProperty("categoryid", String.valueOf(category));
        b.addProperty("categoryname", CATEGORIES[category]);
        b.addProperty("categorydescription", CATEGORIES[category]);
        b.addProperty("currencyCode", "566");
        b.addProperty("currencySymbol", "NGN");
        b.addProperty("customerfield1", customerField);
        b.addProperty("customerfield2", "");
        b.addProperty("amountType", "0");
        b.addProperty("surcharge", "10000");
        b.addProperty("type", "PHC");
        JsonObject flow = new JsonObject();
        flow.addProperty("usesPaymentItems", true);
        flow.addProperty("performInquiry", false);
        flow.addProperty("allowRetry", true);
        flow.addProperty("startPage", "PaymentItems");
        flow.addProperty("finishButtonName", "Finish");
        b.add("pageFlowInfo", flow);
        billers.put(id, b);
    }

    /** A payment item; amount in kobo, "0" when the customer names the amount. */
    private void item(String billerId, String name, String amount) {
        List<JsonObject> list = items.computeIfAbsent(billerId, k -> new ArrayList<>());
        JsonObject biller = billers.get(billerId);
        JsonObject i = new JsonObject();
        i.addProperty("paymentitemid", String.format("%02d", list.size() + 1));
        i.addProperty("paymentitemname", name);
        i.addProperty("paymentCode", billerId + String.format("%02d", list.size() + 1));
        i.addProperty("billerid", billerId);
        i.addProperty("categoryid", biller.get("categoryid").getAsString());
        i.addProperty("amount", amount);
        i.addProperty("isAmountFixed", !"0".equals(amount));
        i.addProperty("itemFee", "0");
        i.addProperty("currencyCode", "566");
        i.addProperty("currencySymbol", "NGN");
        i.addProperty("itemCurrencySymbol", "NGN");
        i.addProperty("sortOrder", String.valueOf(list.size()));
        i.addProperty("code", String.format("%02d", list.size() + 1));
        list.add(i);
    }

    private JsonObject itemOfCode(String paymentCode) {
        for (List<JsonObject> list : items.values())
            for (JsonObject i : list) if (i.get("paymentCode").getAsString().equals(paymentCode)) return i;
        return null;
    }

    // ---- QuickTeller (signed requests)

    /** Refuses a request whose signed headers are missing or whose signature does not verify. */
    private LocalServer.Route signed(LocalServer.Route handler) {
        return r -> {
            String authorization = r.header("Authorization"), signature = r.header("Signature");
            String timestamp = r.header("Timestamp"), nonce = r.header("Nonce");
            if (authorization == null || signature == null || timestamp == null || nonce == null
                    || !"SHA1".equals(r.header("SignatureMethod")) || !authorization.startsWith("InterswitchAuth "))
                return quickTellerError(400, "E18", "Missing authentication headers");
            if (!TERMINAL_ID.equals(r.header("terminalId"))) return quickTellerError(400, "E43", "Unknown terminal");
            String clientId;
            try {
                clientId = new String(Base64.getUrlDecoder().decode(authorization.substring(16).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return quickTellerError(400, "E18", "Malformed authorization");
            }
            String secret = CLIENTS.get(clientId);
            String url = server.baseUrl() + r.path.substring(1);
            if (secret == null || !signature.equals(sign(r.method, url, timestamp, nonce, clientId, secret)))
                return quickTellerError(400, "E18", "Invalid signature");
            return handler.handle(r);
        };
    }

    /** base64(SHA1(method&encode(url)&timestamp&nonce&clientId&secret)), as InterswitchAuth signs. */
    static String sign(String method, String url, String timestamp, String nonce, String clientId, String secret) {
        try {
            String base = method + "&" + encode(url) + "&" + timestamp + "&" + nonce + "&" + clientId + "&" + secret;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(base.getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encodes all but letters, digits and _-!.~'()* (the URI component encoding). */
    private static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (Character.isLetterOrDigit(c) && c < 128 || "_-!.~'()*".indexOf(c) >= 0) out.append(c);
            else out.append('%').append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }

    private static LocalServer.Reply quickTellerError(int status, String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", e);
        JsonArray errors = new JsonArray();
        errors.add(e);
        body.add("errors", errors);
        return new LocalServer.Reply(status, LocalServer.GSON.toJson(body));
    }

    private synchronized LocalServer.Reply categoryBillers(LocalServer.Request r) {
        String id = r.pathParams.get("id");
        JsonArray list = new JsonArray();
        for (JsonObject b : billers.values()) if (b.get("categoryid").getAsString().equals(id)) list.add(b);
        if (list.size() == 0) return quickTellerError(404, "E40", "No billers in category " + id);
        JsonObject body = new JsonObject();
        body.add("billers", list);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(body));
    }

    private synchronized LocalServer.Reply paymentItems(LocalServer.Request r) {
        String billerId = r.pathParams.get("billerId");
        if (!billers.containsKey(billerId)) return quickTellerError(404, "E41", "Unknown biller " + billerId);
        JsonArray list = new JsonArray();
        for (JsonObject i : items.get(billerId)) list.add(i);
        JsonObject body = new JsonObject();
        body.add("paymentitems", list);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(body));
    }

    // ---- the backend's bill payment from the naira wallet

    private synchronized LocalServer.Reply recharge(LocalServer.Request r, Backend.User user) {
        String code = r.param("paymentCode"), customer = r.param("customerId");
        JsonObject item = code == null ? null : itemOfCode(code);
        if (item == null) return error(200, "Unknown payment item");
        if (customer == null || customer.trim().isEmpty())
            return error(200, billers.get(item.get("billerid").getAsString()).get("customerfield1").getAsString() + " is required");
        long kobo = ShopEndpoints.parse(r.param("naira"), 0);
        String fixed = item.get("amount").getAsString();
        if (kobo <= 0 || !"0".equals(fixed) && kobo != Long.parseLong(fixed)) return error(200, "Enter a valid amount for this plan");
        long naira = (kobo + 99) / 100;
        ProfileEndpoints wallet = ProfileEndpoints.current();
        if (wallet.balance(r.token, "naira") < naira) return error(200, "You do not have enough naira for this payment");
        JsonObject biller = billers.get(item.get("billerid").getAsString());
        String description = biller.get("billername").getAsString() + " " + item.get("paymentitemname").getAsString()
                + " for " + customer;
        wallet.credit(r.token, "naira", "dr", naira, description, 0);
        JsonObject logged = new JsonObject();
        logged.addProperty("paymentCode", code);
        logged.addProperty("naira", String.valueOf(kobo));
        logged.addProperty("type", r.param("type"));
        logged.addProperty("customerId", customer);
        logged.addProperty("biller", biller.get("billername").getAsString());
        logged.addProperty("debited", naira);
        logged.addProperty("user_id", user.id);
        recharges.add(logged);
        return ok(logged, "Your payment of " + naira + " naira to " + biller.get("billername").getAsString() + " has been sent");
    }

    // ---- the dashboard's bill tiles

    /** The dashboard with its "Spend your Naira" section: the naira balance and a tile per bill category. */
    private LocalServer.Reply withBillTiles(LocalServer.Request r, LocalServer.Reply reply) {
        if (reply.code != 200) return reply;
        JsonObject body = JsonParser.parseString(reply.body).getAsJsonObject();
        if (!body.has("data") || !body.get("data").isJsonArray()) return reply;
        JsonArray sections = body.getAsJsonArray("data");
        JsonObject spend = new JsonObject();
        spend.addProperty("type", "grid2");
        spend.addProperty("title", "Spend your Naira");
        spend.addProperty("description", String.valueOf(ProfileEndpoints.current().balance(r.token, "naira")));
        spend.addProperty("image", "");
        spend.addProperty("method", "onPressSpendNaira");
        spend.addProperty("is_enabled", 1);
        JsonArray tiles = new JsonArray();
        String[][] bills = {{"Airtime", "onPressPrepaid"}, {"Postpaid", "onPressPostpaid"}, {"Cable TV", "onPressCableTV"},
                {"Internet", "onPressInternet"}, {"Electricity", "onPressUtilities"}};
        for (String[] bill : bills) {
            JsonObject t = new JsonObject();
            t.addProperty("title", bill[0]);
            t.addProperty("description", "Pay from your wallet");
            t.addProperty("image", "");
            t.addProperty("method", bill[1]);
            t.addProperty("action_title", "");
            t.addProperty("url", "");
            tiles.add(t);
        }
        spend.add("dashboard_items", tiles);
        // after the first grid, numbered in order with the rest
        int at = 0;
        for (int i = 0; i < sections.size(); i++) if ("grid1".equals(type(sections.get(i)))) at = i + 1;
        JsonArray ordered = new JsonArray();
        for (int i = 0; i <= sections.size(); i++) {
            JsonObject s = i == at ? spend : sections.get(i < at ? i : i - 1).getAsJsonObject();
            s.addProperty("sequence", i + 1);
            ordered.add(s);
        }
        body.add("data", ordered);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(body));
    }

    private static String type(JsonElement section) {
        JsonObject s = section.getAsJsonObject();
        return s.has("type") ? s.get("type").getAsString() : "";
    }
}
