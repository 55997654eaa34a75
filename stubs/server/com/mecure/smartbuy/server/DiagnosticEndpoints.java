/*
 * Stand-in for the backend's diagnostics part (lab tests, health packages, diagnostic centres and
 * their rates, department instructions, the diagnostic cart summary, discount coupons, offers and
 * diagnostic orders with their visits, home-collection slots, and the lab's (LIMS) patient reports
 * with their PDFs). Seed data plus per-user state (applied coupons, orders, visits); every answer is
 * computed from that state and the request.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

public final class DiagnosticEndpoints {

    /** A lab test, a profile (a group of tests) or a health package. */
    static final class Item {
        final int id;
        final String type, name, description, department, gender;
        final int rate, discountedRate, home, fasting, resultHours;
        final int[] testIds;
        final String[] investigations;

        Item(int id, String type, String name, String department, String gender, int rate, int discountedRate,
             int home, int fasting, int resultHours, int[] testIds, String... investigations) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.description = name + " (" + department + ")";
            this.department = department;
            this.gender = gender;
            this.rate = rate;
            this.discountedRate = discountedRate;
            this.home = home;
            this.fasting = fasting;
            this.resultHours = resultHours;
            this.testIds = testIds;
            this.investigations = investigations;
        }
    }

    /** A centre; the home-collection "centre" has home = 1 and no address. */
    static final class Centre {
        final int id, home, percent;
        final String name, address, lat, lng, contact;
        final List<Integer> missing;

        Centre(int id, String name, String address, String lat, String lng, String contact, int home, int percent,
               Integer... missing) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.contact = contact;
            this.home = home;
            this.percent = percent;
            this.missing = Arrays.asList(missing);
        }

        int price(Item item) {
            return Math.round(item.discountedRate * percent / 100f);
        }
    }

    /** A discount coupon for "diagnostic" or "product" carts. */
    static final class Coupon {
        final int id, amount, maximum, minimum;
        final String code, type, discountType, title;

        Coupon(int id, String code, String type, String discountType, int amount, int maximum, int minimum, String title) {
            this.id = id;
            this.code = code;
            this.type = type;
            this.discountType = discountType;
            this.amount = amount;
            this.maximum = maximum;
            this.minimum = minimum;
            this.title = title;
        }

        /** The discount on a cart of this amount: a percentage (capped) or a flat amount. */
        float discount(float cart) {
            float d = "percent".equals(discountType) ? cart * amount / 100f : amount;
            if (maximum > 0) d = Math.min(d, maximum);
            return Math.min(d, cart);
        }
    }

    static final int HOME_MIN_CHARGES = 10000, HOME_CHARGES = 1500;

    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final List<Centre> centres = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    /** Applied coupon per user token and cart type ("diagnostic" / "product"). */
    private final Map<String, Coupon> applied = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Sample-collection visits of the orders (the lab's records): one per booking, more per order. */
    private final List<JsonObject> visits = new ArrayList<>();

    private static DiagnosticEndpoints current;

    private DiagnosticEndpoints() {
        add(new Item(1, "test", "Complete Blood Count", "Haematology", "All", 2500, 2000, 1, 0, 24, null,
                "Haemoglobin", "White Cell Count", "Platelets"));
        add(new Item(2, "test", "Fasting Blood Sugar", "Biochemistry", "All", 1500, 1500, 1, 1, 6, null, "Glucose"));
        add(new Item(3, "test", "Total Cholesterol", "Biochemistry", "All", 2000, 1800, 1, 1, 12, null, "Cholesterol"));
        add(new Item(4, "test", "Urinalysis", "Pathology", "All", 1200, 1000, 0, 0, 4, null, "pH", "Protein", "Glucose"));
        add(new Item(5, "test", "Pregnancy Test (hCG)", "Endocrinology", "Female", 3000, 2500, 1, 0, 2, null, "beta-hCG"));
        add(new Item(6, "test", "Prostate Specific Antigen", "Endocrinology", "Male", 8000, 7000, 1, 0, 48, null, "PSA"));
        add(new Item(7, "profile", "Lipid Profile", "Biochemistry", "All", 6000, 5000, 1, 1, 24, new int[]{3},
                "Cholesterol", "Triglycerides", "HDL", "LDL"));
        add(new Item(101, "package", "Basic Health Check", "Haematology,Biochemistry,Pathology", "All", 5200, 4200, 0, 1, 24,
                new int[]{1, 2, 4}));
        add(new Item(102, "package", "Women's Wellness", "Haematology,Endocrinology", "Female", 5500, 4800, 1, 0, 24,
                new int[]{1, 5}));
        centres.add(new Centre(1, "Home Sample Collection", "", "", "", "", 1, 100));
        centres.add(new Centre(11, "Lekki Diagnostics Centre", "12 Admiralty Way, Lekki", "6.4474", "3.4723",
                "+2348012345678,+2348098765432", 0, 100));
        centres.add(new Centre(12, "Ikeja Medical Lab", "5 Allen Avenue, Ikeja", "6.6018", "3.3515",
                "+2348023456789", 0, 90, 6));
        coupons.add(new Coupon(1, "LAB10", "diagnostic", "percent", 10, 2000, 3000, "10% off lab tests"));
        coupons.add(new Coupon(2, "HEALTH500", "diagnostic", "flat", 500, 0, 5000, "N500 off health checks"));
        coupons.add(new Coupon(3, "SAVE5", "product", "percent", 5, 1000, 2000, "5% off medicines"));
    }

    private void add(Item item) {
        items.put(item.id, item);
    }

    /** Registers the endpoints on the server; the instance keeps this server's state. */
    public static DiagnosticEndpoints register(LocalServer server) {
        DiagnosticEndpoints d = new DiagnosticEndpoints();
        current = d;
        server.route("GET v1/MS_testProfileList", Backend.signedInRoute(d::list))
                .route("GET v1/MS_testDetailById", Backend.signedInRoute(r -> d.detail(r, false)))
                .route("GET v1/MS_profileDetailById", Backend.signedInRoute(r -> d.detail(r, true)))
                .route("GET v1/MS_recommendedTestList", Backend.signedInRoute(d::recommended))
                .route("GET v1/MS_testProfileRateCenterWise", Backend.signedInRoute(d::centres))
                .route("GET v1/MS_getInstructionsByDept", Backend.signedInRoute(d::instructions))
                .route("GET v1/MS_diagnosticCartSummary", Backend.signedInRoute(d::summary))
                .route("GET v1/MS_couponListing", Backend.signedInRoute(d::couponList))
                .route("POST v1/MS_applyCoupon", Backend.signedInRoute(d::apply))
                .route("DELETE v1/MS_cancelCoupon", Backend.signedInRoute(d::cancel))
                .route("GET v1/MS_offerListing", Backend.signedInRoute(d::offers))
                .route("POST v1/MS_createDiagnosticOrder", Backend.signedInRoute(d::createOrder))
                .route("POST v1/MS_createOrderVisit", Backend.signedInRoute(d::createVisit))
                .route("PUT v1/MS_updateOrderTest", Backend.signedIn(d::updateOrderTest))
                .route("GET v1/MS_availableSlotsBooking", Backend.signedInRoute(d::slots))
                .route("GET v1/MS_deliveryDetails", Backend.signedInRoute(d::deliveryDetails))
                .route("GET v1/MS_limsPatientDetail", Backend.signedIn(d::reports))
                .route("GET v1/MS_limsVisitDetails", Backend.signedIn(d::visitDetails))
                .route("GET staging/lims/report/{visitId}", d::reportPdf)
                .route("GET maps/api/distancematrix/json", d::distances);
        return d;
    }

    /** The state of the last started server (for tests). */
    public static DiagnosticEndpoints current() {
        return current;
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /** Books these tests at this centre for the user, as a visit done this many days ago (for tests). */
    public synchronized String seedOrder(String token, int centreId, int daysAgo, int... testIds) {
        JsonObject body = new JsonObject();
        JsonArray details = new JsonArray();
        for (int id : testIds) {
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            details.add(t);
        }
        body.add("diagnostics_details", details);
        body.addProperty("lims_center_id", String.valueOf(centreId));
        body.addProperty("payment_method", "cash");
        book(token, body, null);
        JsonObject visit = visits.get(visits.size() - 1);
        visit.addProperty("visit_time", System.currentTimeMillis() - daysAgo * 86_400_000L);
        return visit.get("order_id").getAsString();
    }

    /**
     * Seeds a diagnostic order the lab prepared for this user from a prescription (these tests),
     * waiting for the user to review and accept it (for tests).
     */
    public synchronized String seedReviewOrder(String token, int... testIds) {
        JsonObject order = new JsonObject();
        String orderId = String.valueOf(5001 + orders.size());
        order.addProperty("order_id", orderId);
        order.addProperty("order_type", "diagnostic");
        order.addProperty("token", token);
        order.addProperty("order_status", "Review Pending");
        order.addProperty("added_on", ShopEndpoints.now());
        JsonArray tests = new JsonArray();
        for (int id : testIds) {
            JsonObject t = testJson(items.get(id), null);
            t.addProperty("is_deleted", 0);
            tests.add(t);
        }
        order.add("diagnostics", tests);
        order.addProperty("coupon_code", "");
        reprice(order);
        orders.add(order);
        return orderId;
    }

    /** An order's totals from its tests that are not removed. */
    private static void reprice(JsonObject order) {
        float sub = 0, total = 0;
        for (JsonElement e : order.getAsJsonArray("diagnostics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("is_deleted").getAsInt() == 1) continue;
            sub += t.get("discounted_rate").getAsFloat();
            total += t.get("rate").getAsFloat();
        }
        order.addProperty("sub_total", sub);
        order.addProperty("total", total);
        order.addProperty("payable_amount", sub);
    }

    private static boolean inReview(JsonObject order) {
        return "Review Pending".equals(order.get("order_status").getAsString());
    }

    private JsonObject orderOf(String token, String id) {
        for (JsonObject o : orders) if (o.get("token").getAsString().equals(token) && o.get("order_id").getAsString().equals(id)) return o;
        return null;
    }

    /** This user's diagnostic orders, newest first, as the orders screen lists them. */
    synchronized LocalServer.Reply orderList(LocalServer.Request r) {
        String status = r.param("order_status");
        List<JsonObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (!o.get("token").getAsString().equals(String.valueOf(r.token))) continue;
            if (status != null && !status.isEmpty() && !status.equalsIgnoreCase(o.get("order_status").getAsString().replace(' ', '-'))) continue;
            found.add(o);
        }
        int offset = parse(r.param("offset"), 0), limit = parse(r.param("limit"), 10);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject o = found.get(i);
            Backend.User user = Backend.SESSIONS.get(r.token);
            JsonObject item = new JsonObject();
            item.addProperty("order_id", o.get("order_id").getAsInt());
            item.addProperty("order_type", "diagnostic");
            item.addProperty("customer", user == null ? "" : user.first_name);
            item.addProperty("name", o.get("order_status").getAsString());
            item.addProperty("payable_amount", String.valueOf(o.get("payable_amount").getAsFloat()));
            item.addProperty("added_on", o.has("added_on") ? o.get("added_on").getAsString() : "");
            item.addProperty("action_title", inReview(o) ? "Review & Accept" : "");
            item.addProperty("action_method", inReview(o) ? "onPressConfirm" : "");
            item.addProperty("is_price_estimated", 0);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("order_listing", list);
        data.add("order_statuses", new JsonArray());
        return ok(data, found.size() + " orders").header("X-Total-Count", String.valueOf(found.size()));
    }

    /** A diagnostic order's details, with its tests (removed ones marked is_deleted), or null if not this user's. */
    synchronized LocalServer.Reply orderDetails(LocalServer.Request r) {
        JsonObject o = orderOf(String.valueOf(r.token), String.valueOf(r.param("order_id")));
        if (o == null) return null;
        Backend.User user = Backend.SESSIONS.get(r.token);
        // the bill is the tests' list prices, less their saving and any coupon, plus a home collection
        float sub = o.get("sub_total").getAsFloat(), total = o.has("total") ? o.get("total").getAsFloat() : sub;
        float home = o.has("home_charges") ? o.get("home_charges").getAsFloat() : 0;
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.get("order_id").getAsInt());
        d.addProperty("order_type", "diagnostic");
        d.addProperty("order_status", o.get("order_status").getAsString());
        d.addProperty("order_date", o.has("added_on") ? o.get("added_on").getAsString() : ShopEndpoints.now());
        // tests are taken at a centre or at home, chosen on accepting: no address yet
        JsonObject address = new JsonObject();
        for (String k : new String[]{"id", "first_name", "last_name", "landmark", "mobile", "type", "postcode", "address_type", "address_1", "address_2", "city_name"}) address.addProperty(k, "");
        address.add("zone", new JsonObject());
        d.add("selected_address", address);
        d.addProperty("patient_name", user == null ? "" : (user.first_name + " " + user.last_name).trim());
        d.addProperty("patient_gender", user == null || user.gender == null ? "" : user.gender);
        d.add("diagnostics", o.getAsJsonArray("diagnostics").deepCopy());
        d.add("products", new JsonArray());
        d.add("prescription", new JsonArray());
        d.add("instruction", new JsonArray());
        JsonArray charges = new JsonArray();
        if (home > 0) {
            JsonObject charge = new JsonObject();
            charge.addProperty("title", "Home collection charges");
            charge.addProperty("value", String.format(Locale.ENGLISH, "%.2f", home));
            charges.add(charge);
        }
        d.add("additional_charges", charges);
        d.add("tracking_history", new JsonArray());
        d.addProperty("sub_total", String.format(Locale.ENGLISH, "%.2f", total));
        d.addProperty("total", String.format(Locale.ENGLISH, "%.2f", total));
        d.addProperty("discounted_amount", String.format(Locale.ENGLISH, "%.2f", total + home - o.get("payable_amount").getAsFloat()));
        d.addProperty("discount_percentage", "");
        d.addProperty("payable_amount", String.format(Locale.ENGLISH, "%.2f", o.get("payable_amount").getAsFloat()));
        d.addProperty("estimated_delivery", "");
        d.addProperty("estimated_delivery_message", "");
        d.addProperty("shipping_charge_message", "");
        d.addProperty("prescription_required", "0");
        d.addProperty("upload_prescription_to_order", "0");
        d.addProperty("action_title", inReview(o) ? "Review & Accept" : "");
        d.addProperty("action_method", inReview(o) ? "onPressConfirm" : "");
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", o.get("coupon_code").getAsString());
        coupon.addProperty("text", "");
        d.add("coupon", coupon);
        return ok(d, "Order " + o.get("order_id").getAsString());
    }

    /** Removes a test from an order in review, or adds a removed one back; an order keeps at least one test. */
    private synchronized LocalServer.Reply updateOrderTest(LocalServer.Request r, Backend.User user) {
        JsonObject body = r.json();
        JsonObject order = orderOf(String.valueOf(r.token), param(body, "order_id"));
        if (order == null) return error(200, "This order does not exist");
        if (!inReview(order)) return error(200, "This order can no longer be changed");
        JsonObject test = null;
        int active = 0;
        for (JsonElement e : order.getAsJsonArray("diagnostics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("is_deleted").getAsInt() == 0) active++;
            if (t.get("id").getAsString().equals(param(body, "lims_test_id"))) test = t;
        }
        if (test == null) return error(200, "This test is not in the order");
        boolean remove = "1".equals(param(body, "is_removed"));
        if (remove && test.get("is_deleted").getAsInt() == 0 && active == 1) return error(200, "An order needs at least one test");
        test.addProperty("is_deleted", remove ? 1 : 0);
        reprice(order);
        return ok(new JsonObject(), remove ? "The test is removed" : "The test is added back");
    }

    static final String[] REASONS = {"Booked by mistake", "Found a better price", "I can't make the visit", "Other"};

    /** Whether this is one of the user's diagnostic orders. */
    synchronized boolean hasOrder(String token, String orderId) {
        return orderOf(String.valueOf(token), String.valueOf(orderId)) != null;
    }

    /** Cancels a diagnostic order in review, awaiting payment or placed; null if not this user's. */
    synchronized LocalServer.Reply cancelOrder(LocalServer.Request r) {
        JsonObject o = orderOf(String.valueOf(r.token), String.valueOf(r.param("orderId")));
        if (o == null) return null;
        int reason = parse(r.param("cancel_reason_id"), 0);
        if (reason < 1 || reason > REASONS.length) return error(200, "Please select one reason");
        if (!Arrays.asList("Review Pending", "Payment Pending", "Placed").contains(o.get("order_status").getAsString())) {
            return error(200, "This order can no longer be cancelled");
        }
        String comment = r.param("comment") == null || r.param("comment").isEmpty() ? "" : ": " + r.param("comment");
        o.addProperty("order_status", "Cancelled");
        o.addProperty("cancel_reason", REASONS[reason - 1] + comment);
        return ok(null, "Your order " + o.get("order_id").getAsString() + " is cancelled");
    }

    /** The payment provider's result for a visit's transaction (TX + visit code), or null if not this user's. */
    synchronized LocalServer.Reply updatePayment(LocalServer.Request r) {
        JsonObject visit = null;
        for (JsonObject v : visits) {
            if (("TX" + param(v, "visit_code")).equals(r.param("transaction_id")) && param(v, "token").equals(r.token)) visit = v;
        }
        JsonObject order = visit == null ? null : orderOf(r.token, param(visit, "order_id"));
        if (order == null) return null;
        boolean paid = "success".equals(r.param("status"));
        order.addProperty("last_payment_report", String.valueOf(r.param("status")));
        if (paid && "Payment Pending".equals(order.get("order_status").getAsString())) order.addProperty("order_status", "Placed");
        JsonObject data = new JsonObject();
        data.addProperty("visit_code", param(visit, "visit_code"));
        data.addProperty("referral_message", "");
        JsonArray bullets = new JsonArray();
        bullets.add("Booking " + param(order, "order_id") + " at " + param(visit, "center"));
        bullets.add(paid ? "Payment received" : "Payment pending");
        data.add("bullet_messages", bullets);
        return ok(data, paid ? "Payment received, your booking is placed" : "Payment not completed, your booking awaits payment");
    }

    /**
     * The product coupon applied to this user's cart, as the order summary shows it for a cart of
     * this amount (an empty code when none); below its minimum it falls off, and an order (use) takes it.
     */
    synchronized JsonObject productCoupon(String token, float cart, boolean use) {
        Coupon c = applied.get(token + "|product");
        if (c != null && (use || cart < c.minimum)) applied.remove(token + "|product");
        return couponJson(c != null && cart >= c.minimum ? c : null, cart);
    }

    /** The code of the coupon applied to this user's cart of this type, or null. */
    public synchronized String appliedCoupon(String token, String type) {
        Coupon c = applied.get(token + "|" + type);
        return c == null ? null : c.code;
    }

    // ---- tests, profiles and packages

    private static boolean forGender(Item item, String gender) {
        return gender == null || gender.isEmpty() || "All".equalsIgnoreCase(item.gender) || item.gender.equalsIgnoreCase(gender);
    }

    private LocalServer.Reply list(LocalServer.Request r) {
        boolean packages = "package".equals(r.param("type"));
        String search = r.param("search") == null ? "" : r.param("search").trim().toLowerCase(Locale.ROOT);
        String department = r.param("department");
        List<JsonObject> found = new ArrayList<>();
        for (Item item : items.values()) {
            if (packages != "package".equals(item.type) || !forGender(item, r.param("gender"))) continue;
            if (!search.isEmpty() && !item.name.toLowerCase(Locale.ROOT).contains(search)) continue;
            if (department != null && !department.isEmpty() && !item.department.equalsIgnoreCase(department)) continue;
            found.add(packages ? packageJson(item, false) : testJson(item, null));
        }
        int limit = parse(r.param("limit"), 20), page = parse(r.param("offset"), 0);
        // offset counts pages of `limit` items, as the app sends its page index
        List<JsonObject> slice = found.subList(Math.min(found.size(), page * limit), Math.min(found.size(), (page + 1) * limit));
        JsonObject data = new JsonObject();
        data.add("list", LocalServer.GSON.toJsonTree(slice));
        return ok(data, found.size() + " found").header("X-Total-Count", String.valueOf(found.size()));
    }

    private LocalServer.Reply detail(LocalServer.Request r, boolean packageDetail) {
        Item item = items.get(parse(r.param("id"), -1));
        if (item == null || !forGender(item, r.param("gender"))) return error(200, "Test not found");
        return ok(packageDetail ? packageJson(item, true) : testJson(item, null), "Success");
    }

    private LocalServer.Reply recommended(LocalServer.Request r) {
        JsonArray list = new JsonArray();
        for (Item item : items.values()) {
            // the tests most often booked together: the routine blood tests and the gender's own test
            if (!"package".equals(item.type) && forGender(item, r.param("gender")) && (item.id <= 2 || !"All".equals(item.gender))) {
                list.add(testJson(item, null));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, "Success");
    }

    private JsonObject testJson(Item item, Centre centre) {
        JsonObject t = new JsonObject();
        t.addProperty("id", item.id);
        t.addProperty("name", item.name);
        t.addProperty("description", item.description);
        t.addProperty("home_blood_collection", item.home);
        t.addProperty("rate", String.valueOf(item.rate));
        t.addProperty("discounted_rate", String.valueOf(centre == null ? item.discountedRate : centre.price(item)));
        t.addProperty("discounted_percentage", String.valueOf(Math.round(100 - item.discountedRate * 100f / item.rate)));
        t.addProperty("type", item.type);
        t.addProperty("healthies", "0");
        t.addProperty("naira", String.valueOf(item.discountedRate / 100));
        t.addProperty("is_fasting_required", item.fasting);
        t.addProperty("department_name", item.department);
        t.addProperty("gender", item.gender);
        t.addProperty("category_name", "Diagnostics");
        t.addProperty("who_perform", "Laboratory scientist");
        t.addProperty("who_interpret", "Pathologist");
        t.addProperty("test_duration", "10 minutes");
        t.addProperty("expect_result_time", item.resultHours);
        t.addProperty("investigation_names", String.join(", ", investigations(item)));
        t.add("investigations", investigationJson(item));
        t.addProperty("investigation_count", investigations(item).size());
        t.addProperty("test_ids", item.testIds == null ? "" : join(item.testIds));
        t.addProperty("technical_instruction", item.fasting == 1 ? "Fast for 8 to 12 hours before the sample is taken." : "");
        return t;
    }

    private JsonObject packageJson(Item item, boolean full) {
        JsonObject p = new JsonObject();
        p.addProperty("id", item.id);
        p.addProperty("name", item.name);
        p.addProperty("description", item.description);
        p.addProperty("rate", String.valueOf(item.rate));
        p.addProperty("type", item.type);
        p.addProperty("home_blood_collection", item.home);
        p.addProperty("naira", String.valueOf(item.discountedRate / 100));
        p.addProperty("discounted_rate", String.valueOf(item.discountedRate));
        p.addProperty("discounted_percentage", String.valueOf(Math.round(100 - item.discountedRate * 100f / item.rate)));
        JsonArray tests = new JsonArray();
        if (full && item.testIds != null) for (int id : item.testIds) tests.add(testJson(items.get(id), null));
        p.add("test", tests);
        p.add("instruction", full ? instructionJson(item.department) : new JsonArray());
        p.add("investigations", full ? investigationJson(item) : new JsonArray());
        p.addProperty("investigation_count", investigations(item).size());
        p.addProperty("who_perform", "Laboratory scientist");
        p.addProperty("who_interpret", "Pathologist");
        p.addProperty("test_duration", "20 minutes");
        p.addProperty("expect_result_time", item.resultHours);
        p.addProperty("investigation_names", String.join(", ", investigations(item)));
        p.addProperty("category_id", 0);
        p.addProperty("category_name", "");
        p.add("products", new JsonArray());
        p.addProperty("product_count", 0);
        p.addProperty("technical_instruction", item.fasting == 1 ? "Fast for 8 to 12 hours before the sample is taken." : "");
        return p;
    }

    private List<String> investigations(Item item) {
        List<String> names = new ArrayList<>(Arrays.asList(item.investigations));
        if (item.testIds != null) for (int id : item.testIds) names.addAll(investigations(items.get(id)));
        return names;
    }

    private JsonArray investigationJson(Item item) {
        JsonArray list = new JsonArray();
        int n = 0;
        for (String name : investigations(item)) {
            JsonObject i = new JsonObject();
            i.addProperty("test_id", item.id);
            i.addProperty("id", item.id * 100 + ++n);
            i.addProperty("name", name);
            i.addProperty("print_name", name);
            list.add(i);
        }
        return list;
    }

    // ---- centres, instructions, summary

    private LocalServer.Reply centres(LocalServer.Request r) {
        List<Item> wanted = new ArrayList<>();
        JsonElement test = parseJson(r.param("test"));
        if (test == null || !test.isJsonArray() || test.getAsJsonArray().size() == 0) return error(200, "Select at least one test");
        for (JsonElement e : test.getAsJsonArray()) {
            Item item = items.get(e.getAsJsonObject().get("id").getAsInt());
            if (item == null) return error(200, "Unknown test " + e);
            wanted.add(item);
        }
        boolean homeOk = true;
        for (Item item : wanted) homeOk &= item.home == 1;
        JsonArray list = new JsonArray();
        for (Centre c : centres) {
            if (c.home == 1 && !homeOk) continue;
            boolean all = true;
            for (Item item : wanted) all &= !c.missing.contains(item.id);
            if (!all) continue;
            int total = 0, discounted = 0;
            JsonArray tests = new JsonArray();
            for (Item item : wanted) {
                total += item.rate;
                discounted += c.price(item);
                tests.add(testJson(item, c));
            }
            JsonObject o = new JsonObject();
            o.addProperty("center", c.name);
            o.addProperty("center_id", c.id);
            o.addProperty("center_address", c.address);
            o.addProperty("center_latitude", c.lat);
            o.addProperty("center_longitude", c.lng);
            o.addProperty("center_timing", c.home == 1 ? "" : "Mon-Sat 7:00 AM - 7:00 PM");
            o.addProperty("total_amount", String.valueOf(total));
            o.addProperty("total_discounted_amount", String.valueOf(discounted));
            o.add("test_list", tests);
            o.add("coupons", new JsonArray());
            o.addProperty("is_home_blood_collection", c.home);
            o.addProperty("total_naira", String.valueOf(discounted / 100));
            o.addProperty("total_healthies", "0");
            o.addProperty("contact_number", c.contact);
            o.addProperty("total_outside_lab_amount", "0");
            o.addProperty("min_charges_amount", HOME_MIN_CHARGES);
            o.addProperty("home_collection_charges", HOME_CHARGES);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return list.size() == 0 ? error(200, "No centre offers all the selected tests") : ok(data, "Success");
    }

    private static final Map<String, String> INSTRUCTIONS = new LinkedHashMap<>();

    static {
        INSTRUCTIONS.put("Haematology", "No special preparation is needed.");
        INSTRUCTIONS.put("Biochemistry", "Do not eat or drink anything but water for 8 to 12 hours before the test.");
        INSTRUCTIONS.put("Pathology", "Bring the first urine of the morning in a sterile container.");
        INSTRUCTIONS.put("Endocrinology", "Tell the lab about any hormone medicine you take.");
    }

    private JsonArray instructionJson(String departments) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String d : departments.split(",")) {
            String name = d.trim();
            if (name.isEmpty() || seen.contains(name)) continue;
            seen.add(name);
            JsonObject i = new JsonObject();
            i.addProperty("name", name);
            i.addProperty("instruction", INSTRUCTIONS.getOrDefault(name, ""));
            list.add(i);
        }
        return list;
    }

    private LocalServer.Reply instructions(LocalServer.Request r) {
        return ok(instructionJson(r.param("department") == null ? "" : r.param("department")), "Success");
    }

    private synchronized LocalServer.Reply summary(LocalServer.Request r) {
        float cart = parseFloat(r.param("cart_amount"));
        String key = r.token + "|diagnostic";
        Coupon c = applied.get(key);
        // a coupon whose minimum the cart no longer reaches falls off
        if (c != null && cart < c.minimum) {
            applied.remove(key);
            c = null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("updated_cart_amount", cart);
        data.addProperty("healthies_deducted", 0);
        data.add("healthiesDetails", null);
        data.add("coupon", couponJson(c, cart));
        return ok(data, "Success");
    }

    /** The applied coupon as the summary shows it; an empty code means none. */
    private static JsonObject couponJson(Coupon c, float cart) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c == null ? 0 : c.id);
        o.addProperty("code", c == null ? "" : c.code);
        o.addProperty("discount_amount", c == null ? 0f : c.discount(cart));
        o.addProperty("text", c == null ? "" : "You save " + Math.round(c.discount(cart)));
        o.addProperty("title", c == null ? "" : c.title);
        o.addProperty("coupon_type", c == null ? "" : c.type);
        o.addProperty("discount_type", c == null ? "" : c.discountType);
        o.addProperty("is_healthies_applicable", c == null ? 0 : 1);
        o.addProperty("is_naira_applicable", c == null ? 0 : 1);
        return o;
    }

    // ---- coupons and offers

    private LocalServer.Reply couponList(LocalServer.Request r) {
        String type = r.param("type") == null || r.param("type").isEmpty() ? "product" : r.param("type");
        JsonArray list = new JsonArray();
        for (Coupon c : coupons) {
            if (!c.type.equals(type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("coupon_id", c.id);
            o.addProperty("coupon_code", c.code);
            o.addProperty("title", c.title);
            o.addProperty("description", "Minimum order " + c.minimum + (c.maximum > 0 ? ", saves at most " + c.maximum : ""));
            o.addProperty("coupon_type", c.type);
            o.addProperty("terms", termsUrl(r, c));
            o.addProperty("discount_type", c.discountType);
            o.addProperty("discount_amount", c.amount);
            o.addProperty("maximum_discount_amount", c.maximum);
            o.addProperty("minimum_cart_value", c.minimum);
            o.addProperty("is_naira_applicable", 1);
            o.addProperty("is_healthies_applicable", 1);
            list.add(o);
        }
        return ok(list, "Success");
    }

    private static String termsUrl(LocalServer.Request r, Coupon c) {
        String base = System.getProperty("smartbuy.server.url", "http://127.0.0.1/");
        return base + "offers/" + c.code.toLowerCase(Locale.ROOT) + "/terms";
    }

    private synchronized LocalServer.Reply apply(LocalServer.Request r) {
        String code = r.param("coupon_code") == null ? "" : r.param("coupon_code").trim();
        JsonElement tests = parseJson(r.param("tests"));
        String type = tests != null && tests.isJsonArray() && tests.getAsJsonArray().size() > 0 ? "diagnostic" : "product";
        float cart = parseFloat(r.param("cart_amount"));
        for (Coupon c : coupons) {
            if (!c.code.equalsIgnoreCase(code)) continue;
            if (!c.type.equals(type)) return error(200, "This coupon is not valid for this order");
            if (cart < c.minimum) return error(200, "Add items worth " + Math.round(c.minimum - cart) + " more to use " + c.code);
            applied.put(r.token + "|" + type, c);
            return ok(null, "Coupon " + c.code + " applied");
        }
        return error(200, "Invalid coupon code");
    }

    private synchronized LocalServer.Reply cancel(LocalServer.Request r) {
        int id = parse(r.param("coupon_id"), -1);
        for (String type : new String[]{"diagnostic", "product"}) {
            Coupon c = applied.get(r.token + "|" + type);
            if (c != null && c.id == id) {
                applied.remove(r.token + "|" + type);
                return ok(null, "Coupon removed");
            }
        }
        return error(200, "No such coupon applied");
    }

    private synchronized LocalServer.Reply offers(LocalServer.Request r) {
        JsonArray list = new JsonArray();
        for (Coupon c : coupons) {
            int used = 0;
            for (JsonObject o : orders) if (c.code.equals(o.get("coupon_code").getAsString())) used++;
            JsonObject o = new JsonObject();
            o.addProperty("coupon_id", c.id);
            o.addProperty("coupon_code", c.code);
            o.addProperty("title", c.title);
            o.addProperty("description", "Use code " + c.code + " on orders from " + c.minimum);
            o.addProperty("coupon_type", c.type);
            o.addProperty("terms", termsUrl(r, c));
            o.addProperty("image_url", "");
            // "coupon" rows show the code and title; "offer" rows are image banners
            o.addProperty("type", "coupon");
            o.addProperty("min_cart_value", c.minimum);
            o.addProperty("start_date", "2026-01-01");
            o.addProperty("end_date", "2027-12-31");
            o.addProperty("redemption_count", used);
            o.addProperty("redemption_limit", 1000);
            list.add(o);
        }
        return ok(list, "Success");
    }

    // ---- orders

    private synchronized LocalServer.Reply createOrder(LocalServer.Request r) {
        return book(r.token, r.json(), null);
    }

    /** A further visit to an order placed earlier: new tests, centre or slot, paid on their own. */
    private synchronized LocalServer.Reply createVisit(LocalServer.Request r) {
        JsonObject order = null;
        for (JsonObject o : orders) if (o.get("token").getAsString().equals(r.token) && o.get("order_id").getAsString().equals(r.param("order_id"))) order = o;
        if (order == null) return error(200, "This order does not exist");
        int before = visits.size();
        LocalServer.Reply reply = book(r.token, r.json(), order);
        // the first visit of an order in review accepts it: placed (cash) or awaiting payment
        if (inReview(order) && visits.size() > before) {
            JsonObject v = visits.get(visits.size() - 1);
            order.addProperty("center", v.get("center").getAsString());
            order.addProperty("payable_amount", v.get("total_cost").getAsFloat());
            boolean cash = "1".equals(param(r.json(), "payment_method_id")) || v.get("total_cost").getAsFloat() == 0;
            order.addProperty("order_status", cash ? "Placed" : "Payment Pending");
            order.addProperty("visit_code", v.get("visit_code").getAsString());
        }
        return reply;
    }

    /** Places an order (or, with an order given, a further visit of it) from the request's body. */
    private LocalServer.Reply book(String token, JsonObject body, JsonObject existing) {
        Centre centre = null;
        for (Centre c : centres) if (String.valueOf(c.id).equals(param(body, "lims_center_id"))) centre = c;
        if (centre == null) return error(200, "Select a diagnostic centre");
        JsonArray details = body.has("diagnostics_details") && body.get("diagnostics_details").isJsonArray()
                ? body.getAsJsonArray("diagnostics_details") : new JsonArray();
        if (details.size() == 0) return error(200, "Select at least one test");
        if (centre.home == 1 && (empty(param(body, "booking_date")) || empty(param(body, "time_slot")))) {
            return error(200, "Select a date and time for the home collection");
        }
        int zone = centre.home == 1 ? zoneOf(token, param(body, "address_id")) : 0;
        if (centre.home == 1 && zone == 0) return error(200, "Select an address for the home collection");
        if (centre.home == 1 && taken(zone, param(body, "booking_date"), param(body, "time_slot"))) {
            return error(200, "This slot was just booked, please pick another");
        }
        // amounts come from this server's prices, not from the app
        float discounted = 0;
        JsonArray tests = new JsonArray();
        for (JsonElement e : details) {
            Item item = items.get(e.getAsJsonObject().get("id").getAsInt());
            if (item == null || centre.missing.contains(item.id)) return error(200, "The centre does not offer " + e.getAsJsonObject().get("name"));
            discounted += centre.price(item);
            tests.add(testJson(item, centre));
        }
        float home = centre.home == 1 && discounted < HOME_MIN_CHARGES ? HOME_CHARGES : 0;
        Coupon c = applied.get(token + "|diagnostic");
        float couponDiscount = c != null && String.valueOf(c.id).equals(param(body, "coupon_id")) && discounted >= c.minimum ? c.discount(discounted) : 0;
        float payable = Math.max(0, discounted + home - couponDiscount);
        String method = param(body, "payment_method") != null ? param(body, "payment_method")
                : "1".equals(param(body, "payment_method_id")) ? "cash" : "2".equals(param(body, "payment_method_id")) ? "card" : "";
        boolean cash = method.equalsIgnoreCase("cash") || payable == 0;
        String orderId = existing != null ? existing.get("order_id").getAsString() : String.valueOf(5001 + orders.size());
        String visitCode = "V" + (visits.size() + 7001);
        visits.add(visit(token, orderId, visitCode, centre, zone, body, tests, discounted + home - couponDiscount));
        if (couponDiscount > 0) applied.remove(token + "|diagnostic");
        if (existing != null && inReview(existing)) existing.addProperty("home_charges", home);
        if (existing != null) return ok(confirmation(orderId, cash, payable, method, visitCode, centre, body), "The visit is booked");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("added_on", ShopEndpoints.now());
        order.addProperty("order_type", "diagnostic");
        order.addProperty("token", token);
        order.addProperty("user_id", param(body, "user_id"));
        order.addProperty("is_self", param(body, "is_self"));
        order.addProperty("lims_center_id", centre.id);
        order.addProperty("center", centre.name);
        order.addProperty("booking_date", param(body, "booking_date"));
        order.addProperty("time_slot", param(body, "time_slot"));
        order.addProperty("address_id", param(body, "address_id"));
        order.add("diagnostics", tests);
        order.addProperty("coupon_code", couponDiscount > 0 ? c.code : "");
        order.addProperty("sub_total", discounted);
        order.addProperty("home_charges", home);
        order.addProperty("coupon_discount", couponDiscount);
        order.addProperty("payable_amount", payable);
        order.addProperty("payment_method", method);
        // online payments stay unpaid until the payment provider reports otherwise
        order.addProperty("order_status", cash ? "Placed" : "Payment Pending");
        order.addProperty("visit_code", visitCode);
        orders.add(order);
        return ok(confirmation(orderId, cash, payable, method, visitCode, centre, body), "Your booking is placed");
    }

    private static JsonObject confirmation(String orderId, boolean cash, float payable, String method, String visitCode,
                                           Centre centre, JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("transaction_id", cash ? "" : "TX" + visitCode);
        data.addProperty("payable_amount", payable);
        data.addProperty("payment_method", method);
        data.addProperty("visit_code", visitCode);
        JsonArray bullets = new JsonArray();
        bullets.add("Booking " + orderId + " at " + centre.name);
        if (!empty(param(body, "booking_date"))) bullets.add("Sample collection on " + param(body, "booking_date") + " " + param(body, "time_slot"));
        data.add("bullet_messages", bullets);
        return data;
    }

    /** The lab's record of one sample collection: the patient, the tests and when the sample is taken. */
    private JsonObject visit(String token, String orderId, String visitCode, Centre centre, int zone, JsonObject body,
                             JsonArray tests, float cost) {
        Backend.User user = Backend.SESSIONS.get(token);
        JsonObject v = new JsonObject();
        v.addProperty("visit_id", String.valueOf(visits.size() + 1));
        v.addProperty("visit_code", visitCode);
        v.addProperty("order_id", orderId);
        v.addProperty("token", token);
        v.addProperty("name", user == null ? "" : (user.first_name + " " + user.last_name).trim());
        v.addProperty("gender", user == null ? "" : user.gender);
        v.addProperty("dob", user == null ? "" : user.dob);
        v.addProperty("center", centre.name);
        v.addProperty("zone_id", zone);
        v.addProperty("booking_date", param(body, "booking_date"));
        v.addProperty("time_slot", param(body, "time_slot"));
        // a home collection is taken at the slot's start, a centre visit when it is booked
        long when = System.currentTimeMillis();
        if (centre.home == 1) {
            try {
                String start = param(body, "time_slot").split(" - ")[0];
                when = new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(param(body, "booking_date") + " " + start).getTime();
            } catch (java.text.ParseException | RuntimeException ignored) {
                // an unreadable slot keeps the booking time
            }
        }
        v.addProperty("visit_time", when);
        v.add("tests", tests);
        v.addProperty("total_cost", cost);
        return v;
    }

    // ---- home collection: address zone, slots, delivery details

    /** The zone of the user's address (kept by the shop's address book), or 0. */
    private static int zoneOf(String token, String addressId) {
        ShopEndpoints shop = ShopEndpoints.current();
        if (shop == null || addressId == null) return 0;
        for (JsonObject a : shop.addresses(token)) {
            if (a.get("id").getAsString().equals(addressId) && a.has("zone")) return a.getAsJsonObject("zone").get("id").getAsInt();
        }
        return 0;
    }

    /** One phlebotomist per zone: a slot holds one home collection. */
    private boolean taken(int zone, String date, String slot) {
        for (JsonObject v : visits) {
            if (v.get("zone_id").getAsInt() == zone && String.valueOf(date).equals(param(v, "booking_date"))
                    && String.valueOf(slot).equals(param(v, "time_slot"))) return true;
        }
        return false;
    }

    static final int FIRST_SLOT = 7, LAST_SLOT = 16, LAST_FASTING_SLOT = 9, SLOT_DAYS = 3;

    /** Hourly slots of the next days in the zone; fasting samples are taken in the early morning only. */
    private synchronized LocalServer.Reply slots(LocalServer.Request r) {
        int zone = parse(r.param("zone_id"), 0);
        if (zone < 1 || zone > ShopEndpoints.ZONES.length) return error(200, "Home collection is not available in this area");
        int last = "1".equals(r.param("is_fasting")) ? LAST_FASTING_SLOT : LAST_SLOT;
        java.time.LocalDate day = java.time.LocalDate.now();
        java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00.000'Z'");
        java.time.format.DateTimeFormatter booking = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");
        JsonArray list = new JsonArray();
        for (int d = 1; d <= SLOT_DAYS; d++) {
            java.time.LocalDate date = day.plusDays(d);
            JsonArray slots = new JsonArray();
            for (int h = FIRST_SLOT; h <= last; h++) {
                String label = hour(h) + " - " + hour(h + 1);
                JsonObject slot = new JsonObject();
                slot.addProperty("slot", label);
                slot.addProperty("status", taken(zone, date.format(booking), label) ? "0" : "1");
                slots.add(slot);
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", date.format(iso));
            o.add("slots", slots);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, "Success");
    }

    private static String hour(int h) {
        return String.format(Locale.ENGLISH, "%02d:00 %s", h % 12 == 0 ? 12 : h % 12, h < 12 ? "AM" : "PM");
    }

    /** The delivery and home-collection terms shown under the address list. */
    private LocalServer.Reply deliveryDetails(LocalServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("delivery_charges", String.format(Locale.ENGLISH, "- Delivery charge of %,d on orders below %,d",
                Math.round(ShopEndpoints.ADDRESS_SHIPPING), Math.round(ShopEndpoints.FREE_SHIPPING_FROM)));
        data.addProperty("delivery_time", "- Delivered within 2 days");
        data.addProperty("hbc_description", String.format(Locale.ENGLISH,
                "Our phlebotomist collects the sample at your address. Bookings below %,d pay %,d for the visit.", HOME_MIN_CHARGES, HOME_CHARGES));
        data.addProperty("healthies_cashback", 0f);
        return ok(data, "Success");
    }

    // ---- the lab's (LIMS) patient records: visits, report details, report PDFs

    private static boolean ready(JsonObject v) {
        long hours = 0;
        for (JsonElement t : v.getAsJsonArray("tests")) hours = Math.max(hours, t.getAsJsonObject().get("expect_result_time").getAsLong());
        return v.get("visit_time").getAsLong() + hours * 3_600_000L <= System.currentTimeMillis();
    }

    private static String visitDate(JsonObject v) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date(v.get("visit_time").getAsLong()));
    }

    private JsonObject visitJson(JsonObject v, Backend.User user) {
        JsonArray tests = v.getAsJsonArray("tests");
        JsonObject o = new JsonObject();
        o.addProperty("is_report_ready", ready(v) ? "1" : "0");
        o.addProperty("gender", param(v, "gender"));
        o.addProperty("total_cost", String.valueOf(Math.round(v.get("total_cost").getAsFloat())));
        o.addProperty("visit_unique_id", param(v, "visit_code"));
        o.addProperty("VisitDate", visitDate(v));
        o.addProperty("type", v.get("zone_id").getAsInt() > 0 ? "home" : "centre");
        o.addProperty("visit_from_belravel", "1");
        o.addProperty("dob", param(v, "dob"));
        o.addProperty("patient_id", String.valueOf(user.id));
        o.addProperty("totalVisitTest", String.valueOf(tests.size()));
        o.addProperty("totalVisitAuthenticatedTest", String.valueOf(ready(v) ? tests.size() : 0));
        o.addProperty("name", param(v, "name"));
        o.addProperty("visit_id", param(v, "visit_id"));
        float testCost = 0;
        for (JsonElement t : tests) testCost += parseFloat(t.getAsJsonObject().get("discounted_rate").getAsString());
        o.addProperty("test_cost", String.valueOf(Math.round(testCost)));
        o.addProperty("paidAmount", String.valueOf(Math.round(v.get("total_cost").getAsFloat())));
        return o;
    }

    /** The user's visits, newest first, found by a visit code or a test name, a page of `limit` per offset. */
    private synchronized LocalServer.Reply reports(LocalServer.Request r, Backend.User user) {
        String search = r.param("search") == null ? "" : r.param("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            JsonObject v = visits.get(i);
            if (!v.get("token").getAsString().equals(r.token)) continue;
            boolean match = search.isEmpty() || param(v, "visit_code").toLowerCase(Locale.ROOT).contains(search);
            for (JsonElement t : v.getAsJsonArray("tests")) {
                match |= t.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(search);
            }
            if (match) found.add(visitJson(v, user));
        }
        int limit = parse(r.param("limit"), 20), page = parse(r.param("offset"), 0);
        List<JsonObject> slice = found.subList(Math.min(found.size(), page * limit), Math.min(found.size(), (page + 1) * limit));
        return ok(slice, found.size() + " visits").header("X-Total-Count", String.valueOf(found.size()));
    }

    private JsonObject visitOf(String token, String visitId) {
        for (JsonObject v : visits) if (v.get("visit_id").getAsString().equals(visitId) && (token == null || v.get("token").getAsString().equals(token))) return v;
        return null;
    }

    private synchronized LocalServer.Reply visitDetails(LocalServer.Request r, Backend.User user) {
        JsonObject v = visitOf(r.token, r.param("visit_id"));
        if (v == null) return error(200, "No such visit");
        JsonObject o = visitJson(v, user);
        JsonArray tests = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("tests")) {
            JsonObject t = new JsonObject();
            t.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            t.addProperty("price", e.getAsJsonObject().get("discounted_rate").getAsString());
            t.addProperty("type", e.getAsJsonObject().get("type").getAsString());
            tests.add(t);
        }
        o.add("testDetails", tests);
        o.addProperty("reportUrl", ready(v) ? System.getProperty("smartbuy.server.url", "http://127.0.0.1/") + "staging/lims/report/" + param(v, "visit_id") : "");
        o.addProperty("descriptiveReportUrl", "");
        o.addProperty("discountAmount", "0");
        o.addProperty("otherAmount", "0");
        o.addProperty("doctor_id", "");
        o.addProperty("doctor_mobile", "");
        return ok(o, "Success");
    }

    /** The visit's report as a one-page PDF: the patient, the visit and each test's investigations. */
    private synchronized LocalServer.Reply reportPdf(LocalServer.Request r) {
        JsonObject v = visitOf(null, r.pathParams.get("visitId"));
        if (v == null || !ready(v)) return error(404, "No report for this visit");
        List<String> lines = new ArrayList<>();
        lines.add("Laboratory report " + param(v, "visit_code"));
        lines.add("Patient: " + param(v, "name"));
        lines.add("Collected: " + visitDate(v) + " at " + param(v, "center"));
        for (JsonElement e : v.getAsJsonArray("tests")) {
            JsonObject t = e.getAsJsonObject();
            lines.add(t.get("name").getAsString() + ": " + t.get("investigation_names").getAsString() + " - reported");
        }
        return pdf(lines);
    }

    /** A one-page PDF of these lines. */
    static LocalServer.Reply pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 16 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new LocalServer.Reply(200, pdf.toString()).type("application/pdf");
    }

    // ---- distance matrix (the maps host): straight-line distances from the origin

    private LocalServer.Reply distances(LocalServer.Request r) {
        // No API key is asked for here. The Google Distance Matrix API answers REQUEST_DENIED to a
        // request without a valid key.
        String[] origin = r.param("origins") == null ? new String[0] : r.param("origins").split(",");
        // Only one origin, written as latitude,longitude, is read. The Distance Matrix API also
        // takes several origins separated by | and takes place names or addresses.
        if (origin.length != 2) return new LocalServer.Reply(200, "{\"status\":\"INVALID_REQUEST\",\"rows\":[]}");
        JsonArray elements = new JsonArray();
        for (String dest : r.param("destinations").split("\\|")) {
            String[] d = dest.split(",");
            JsonObject el = new JsonObject();
            try {
                int metres = (int) Math.round(haversine(Double.parseDouble(origin[0]), Double.parseDouble(origin[1]),
                        Double.parseDouble(d[0]), Double.parseDouble(d[1])));
                JsonObject distance = new JsonObject();
                distance.addProperty("value", metres);
                distance.addProperty("text", String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
                el.add("distance", distance);
                // An OK element here carries only its distance. In the Distance Matrix API an OK
                // element also carries a duration, and the reply also lists origin_addresses and
                // destination_addresses.
                el.addProperty("status", "OK");
            } catch (RuntimeException e) {
                el.addProperty("status", "NOT_FOUND");
            }
            elements.add(el);
        }
        JsonObject row = new JsonObject();
        row.add("elements", elements);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.add("rows", rows);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(out));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers

    private static JsonElement parseJson(String s) {
        try {
            return s == null || s.isEmpty() ? null : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** A value of a JSON object as text, or null. */
    private static String param(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static String join(int[] ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() == 0 ? "" : ",").append(id);
        return b.toString();
    }
}
