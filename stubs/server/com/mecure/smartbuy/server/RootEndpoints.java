/*
 * Stand-in for the backend's home part: the dashboard a signed-in user sees (built from the
 * user's orders and the app's sections), the user's notifications (one for each order the shop
 * holds, plus those sent by other events) with their read state, the server's popups and the
 * answers to them, the FCM token and Freshchat restore id kept per user, the health-articles
 * feed (an RSS document) that the dashboard reads, and the plain HTML pages the app opens (the web
 * host's pages, the banners' and articles' pages, offer terms) with the banners' images. Every
 * answer is computed from that state and the request.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mecure.smartbuy.server.Backend.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

public final class RootEndpoints {

    /** Notification types the "order updates" tab lists. */
    static final String[] ORDER_TYPES = {"order", "product", "prescription", "sample_collection"};
    /** The dashboard's banners: title, description and the name of their page and image. */
    static final String[][] BANNERS = {{"Free home sample collection", "Book a lab test today", "home-collection"},
            {"Talk to a doctor", "Video consultations from home", "e-clinic"}};

    /** Per user id: notifications (newest first), popups, FCM token and time zone, Freshchat restore id. */
    private final Map<Integer, List<JsonObject>> notifications = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> popups = new LinkedHashMap<>();
    private final Map<Integer, String[]> fcm = new LinkedHashMap<>();
    private final Map<Integer, String> freshChatIds = new LinkedHashMap<>();
    /** The health articles of the feed: title, link, date. */
    private final List<String[]> articles = new ArrayList<>();
    private int nextNotificationId = 1, nextPopupId = 1;

    private static RootEndpoints current;

    private RootEndpoints() {
        article("Five habits for a healthy heart", "heart-habits", "Mon, 14 Dec 2026 08:00:00 GMT");
        article("When to test your blood sugar", "blood-sugar-tests", "Fri, 11 Dec 2026 08:00:00 GMT");
        article("Malaria: signs you should not ignore", "malaria-signs", "Tue, 08 Dec 2026 08:00:00 GMT");
    }

    private void article(String title, String slug, String date) {
        articles.add(new String[]{title, slug, date});
    }

    /** Registers the endpoints on the server; the instance keeps this server's state. */
    public static RootEndpoints register(LocalServer server) {
        RootEndpoints s = new RootEndpoints();
        current = s;
        server.route("GET v1/MS_dashboard", Backend.signedIn(s::dashboard))
                .route("GET v1/MS_notificationListing", Backend.signedIn(s::notificationList))
                .route("GET v1/MS_unreadNotificationCount", Backend.signedIn(s::unreadCount))
                .route("PUT v1/MS_updateNotification", Backend.signedIn(s::updateNotification))
                .route("GET v1/MS_getPopupListing", Backend.signedIn(s::popupList))
                .route("PUT v1/MS_updatePopupStatus", Backend.signedIn(s::updatePopup))
                .route("PUT v1/MS_updateFcm", Backend.signedIn(s::updateFcm))
                .route("GET v1/MS_getFreshChatId", Backend.signedIn(s::freshChatId))
                .route("PUT v1/MS_updateFreshChatId", Backend.signedIn(s::updateFreshChatId))
                .route("GET feed/feed/example-publication", s::feed)
                .route("GET images/banners/{file}", RootEndpoints::bannerImage)
                .route("GET pages/{page}", RootEndpoints::page)
                .route("GET articles/{slug}", s::article)
                .route("GET offers/{code}/terms", r -> html("Terms of offer " + r.pathParams.get("code").toUpperCase(Locale.ROOT),
                        "Enter code " + r.pathParams.get("code").toUpperCase(Locale.ROOT) + " at checkout. One use per order."));
        return s;
    }

    /** The state of the last started server (for tests). */
    public static RootEndpoints current() {
        return current;
    }

    // ---- for tests: what other events would have sent, and what the server holds

    /** A notification to this user, as an order or appointment event sends it. */
    public synchronized JsonObject notify(User user, String title, String content, String type, String elementId, String url) {
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(nextNotificationId++));
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("added_on", ShopEndpoints.now());
        n.addProperty("image_url", "");
        n.addProperty("is_read", "0");
        n.addProperty("type", type);
        n.addProperty("url", url);
        n.addProperty("element_id", elementId);
        notificationsOf(user).add(0, n);
        return n;
    }

    /** A popup for this user: type feedback, navigate or otp. */
    public synchronized JsonObject popup(User user, String type, int elementId, String title, String message, String action, String method) {
        JsonObject p = new JsonObject();
        p.addProperty("id", nextPopupId++);
        p.addProperty("type", type);
        p.addProperty("element_id", elementId);
        p.addProperty("title", title);
        p.addProperty("message", message);
        p.addProperty("image", "");
        p.addProperty("action_button_text", action);
        p.addProperty("action_button_method", method);
        p.addProperty("show_rate_dialog", false);
        p.addProperty("user_rating", 0);
        p.addProperty("user_comment", "");
        p.addProperty("is_read", 0);
        popupsOf(user).add(p);
        return p;
    }

    public synchronized List<JsonObject> notifications(User user) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject n : notificationsOf(user)) copy.add(n.deepCopy());
        return copy;
    }

    public synchronized List<JsonObject> popups(User user) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject p : popupsOf(user)) copy.add(p.deepCopy());
        return copy;
    }

    public synchronized String freshChatId(User user) {
        return freshChatIds.get(user.id);
    }

    /** The user's FCM token and time zone, or null. */
    public synchronized String[] fcm(User user) {
        return fcm.get(user.id);
    }

    /**
     * The user's notifications: each order the shop holds for one of the user's sessions has its
     * "order placed" notification, added the first time the list is read after the order.
     */
    private List<JsonObject> notificationsOf(User user) {
        List<JsonObject> list = notifications.computeIfAbsent(user.id, k -> new ArrayList<>());
        ShopEndpoints shop = ShopEndpoints.current();
        if (shop == null) return list;
        for (JsonObject order : shop.orders()) {
            if (Backend.SESSIONS.get(order.get("token").getAsString()) != user) continue;
            String orderId = order.get("order_id").getAsString();
            boolean known = false;
            for (JsonObject n : list) {
                if ("order".equals(n.get("type").getAsString()) && orderId.equals(n.get("element_id").getAsString())) known = true;
            }
            if (known) continue;
            JsonObject n = new JsonObject();
            n.addProperty("id", String.valueOf(nextNotificationId++));
            n.addProperty("title", "Order " + orderId + " placed");
            n.addProperty("content", "Your order " + orderId + " of " + ShopEndpoints.money(order.get("payable_amount").getAsFloat())
                    + " has been placed.");
            n.addProperty("added_on", order.get("added_on").getAsString());
            n.addProperty("image_url", "");
            n.addProperty("is_read", "0");
            n.addProperty("type", "order");
            n.addProperty("url", "");
            n.addProperty("element_id", orderId);
            list.add(0, n);
        }
        return list;
    }

    private List<JsonObject> popupsOf(User user) {
        return popups.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    // ---- dashboard

    private synchronized LocalServer.Reply dashboard(LocalServer.Request r, User user) {
        String web = web();
        JsonArray sections = new JsonArray();
        int sequence = 1;

        JsonObject banners = section("banners", "", "", sequence++);
        for (String[] b : BANNERS) {
            JsonObject i = item(b[0], b[1], "onPressBanner", web + "pages/" + b[2]);
            i.addProperty("image", web + "images/banners/" + b[2] + ".png");
            items(banners).add(i);
        }
        sections.add(banners);

        JsonObject orders = section("orders", "Your current orders", "", sequence++);
        ShopEndpoints shop = ShopEndpoints.current();
        if (shop != null) {
            for (JsonObject o : shop.orders()) {
                if (Backend.SESSIONS.get(o.get("token").getAsString()) != user) continue;
                String status = o.get("order_status").getAsString();
                if ("delivered".equals(status) || "cancelled".equals(status)) continue;
                JsonObject i = item("Order " + o.get("order_id").getAsString(), status, orderMethod(status), "");
                i.addProperty("order_id", o.get("order_id").getAsString());
                i.addProperty("order_type", o.get("order_type").getAsString());
                i.addProperty("order_status", status.replace('-', ' '));
                i.addProperty("order_status_id", o.get("order_status_id").getAsString());
                i.addProperty("order_amount", ShopEndpoints.money(o.get("payable_amount").getAsFloat()));
                i.addProperty("order_date", o.get("added_on").getAsString());
                items(orders).add(i);
            }
        }
        sections.add(orders);

        JsonObject grid = section("grid1", "Buy medicines and earn healthies", "", sequence++);
        items(grid).add(item("Order Medicines", "Delivered to your door", "onPressOrderMedicine", "1"));
        items(grid).add(item("Diagnostic Tests", "Home sample collection", "onPressDiagnosticTests", ""));
        items(grid).add(item("Book Appointment", "Video consultation", "onPressBookAppointment", ""));
        items(grid).add(item("Healthcare Products", "Personal care and more", "onPressHealthcareProducts", "2"));
        sections.add(grid);

        JsonObject refer = section("singular1", "Refer and earn", "", sequence++);
        JsonObject referItem = item("Invite your friends", "Share your code " + user.referral_code + " and earn healthies",
                "onReferAndEarn", "");
        referItem.addProperty("action_title", "REFER NOW");
        items(refer).add(referItem);
        sections.add(refer);

        JsonObject help = section("image_title", "We are here for you", "", sequence++);
        items(help).add(item("Need help?", "Chat with our support team", "onPressNeedHelp", web + "pages/need-help"));
        items(help).add(item("Rate us", "Tell others about the app", "onAppStoreRating", ""));
        sections.add(help);

        JsonObject reviews = section("user_reviews", "What our users say", "", sequence);
        items(reviews).add(item("Chiamaka", "My medicines arrived the same day.", "", "5"));
        items(reviews).add(item("Tunde", "The lab came home for my test. Very easy.", "", "4"));
        sections.add(reviews);
        return ok(sections, "Dashboard");
    }

    /** The dashboard method of an order card, by the order's status. */
    static String orderMethod(String status) {
        switch (status) {
            case "payment-pending":
                return "onPressOrderTypePaymentPending";
            case "cancelled":
                return "onPressOrderTypeCanceled";
            case "delivered":
                return "onPressOrderTypeCompleted";
            default:
                return "onPressOrderTypePlaced";
        }
    }

    private static JsonObject section(String type, String title, String description, int sequence) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("title", title);
        s.addProperty("description", description);
        s.addProperty("image", "");
        s.addProperty("method", "");
        s.addProperty("is_enabled", 1);
        s.addProperty("sequence", sequence);
        s.add("dashboard_items", new JsonArray());
        return s;
    }

    private static JsonArray items(JsonObject section) {
        return section.getAsJsonArray("dashboard_items");
    }

    private static JsonObject item(String title, String description, String method, String url) {
        JsonObject i = new JsonObject();
        i.addProperty("title", title);
        i.addProperty("description", description);
        i.addProperty("image", "");
        i.addProperty("method", method);
        i.addProperty("action_title", "");
        i.addProperty("url", url);
        return i;
    }

    // ---- notifications

    private static boolean isOrderType(String type) {
        for (String t : ORDER_TYPES) if (t.equals(type)) return true;
        return false;
    }

    /** One page of the user's notifications; offset counts pages of limit items, as the app sends it. */
    private synchronized LocalServer.Reply notificationList(LocalServer.Request r, User user) {
        String type = r.param("type") == null ? "" : r.param("type");
        int limit = Math.max(1, ShopEndpoints.parse(r.param("limit"), 20));
        int page = Math.max(0, ShopEndpoints.parse(r.param("offset"), 0));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject n : notificationsOf(user)) {
            if (type.isEmpty() || ("order".equals(type) && isOrderType(n.get("type").getAsString())) || type.equals(n.get("type").getAsString())) {
                matching.add(n);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < matching.size() && i < (page + 1) * limit; i++) list.add(matching.get(i).deepCopy());
        JsonObject data = new JsonObject();
        data.add("notification_list", list);
        return ok(data, list.size() + " notifications").header("x-total-count", String.valueOf(matching.size()));
    }

    private synchronized LocalServer.Reply unreadCount(LocalServer.Request r, User user) {
        int unread = 0;
        for (JsonObject n : notificationsOf(user)) if ("0".equals(n.get("is_read").getAsString())) unread++;
        JsonObject data = new JsonObject();
        data.addProperty("unread_count", unread);
        data.addProperty("new_unread_count", unread);
        return ok(data, unread + " unread");
    }

    /** Marks one notification (update_type single) or all of them read. */
    private synchronized LocalServer.Reply updateNotification(LocalServer.Request r, User user) {
        String option = r.param("option");
        if (!"read".equals(option)) return error(200, "Unknown option " + option);
        boolean all = "all".equals(r.param("update_type"));
        String id = r.param("notification_id");
        int changed = 0;
        for (JsonObject n : notificationsOf(user)) {
            if (all || n.get("id").getAsString().equals(id)) {
                if ("0".equals(n.get("is_read").getAsString())) changed++;
                n.addProperty("is_read", "1");
            }
        }
        if (!all && changed == 0 && notificationsOf(user).stream().noneMatch(n -> n.get("id").getAsString().equals(id))) {
            return error(200, "No such notification");
        }
        return ok("", changed + " marked read");
    }

    // ---- popups

    private synchronized LocalServer.Reply popupList(LocalServer.Request r, User user) {
        JsonArray list = new JsonArray();
        for (JsonObject p : popupsOf(user)) if (p.get("is_read").getAsInt() == 0) list.add(p.deepCopy());
        JsonObject data = new JsonObject();
        data.add("popups", list);
        return ok(data, list.size() + " popups");
    }

    /** The user's answer to a popup: it is not listed again; a feedback popup keeps its rating. */
    private synchronized LocalServer.Reply updatePopup(LocalServer.Request r, User user) {
        int id = ShopEndpoints.parse(r.param("id"), -1);
        for (JsonObject p : popupsOf(user)) {
            if (p.get("id").getAsInt() != id) continue;
            if ("feedback".equals(p.get("type").getAsString())) {
                int rating = ShopEndpoints.parse(r.param("user_rating"), 0);
                if (rating < 1 || rating > 5) return error(200, "Please rate between 1 and 5 stars");
                p.addProperty("user_rating", rating);
                p.addProperty("user_comment", r.param("user_comment") == null ? "" : r.param("user_comment"));
            }
            p.addProperty("is_read", ShopEndpoints.parse(r.param("is_read"), 1));
            return ok("", "Thank you");
        }
        return error(200, "No such popup");
    }

    // ---- FCM token and Freshchat restore id

    private synchronized LocalServer.Reply updateFcm(LocalServer.Request r, User user) {
        String token = r.param("fcm");
        if (token == null || token.isEmpty()) return error(200, "FCM token missing");
        fcm.put(user.id, new String[]{token, r.param("timezone") == null ? "" : r.param("timezone")});
        return ok(new JsonObject(), "FCM token updated");
    }

    private synchronized LocalServer.Reply freshChatId(LocalServer.Request r, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("fresh_chat_id", freshChatIds.getOrDefault(user.id, ""));
        return ok(data, "Freshchat id");
    }

    private synchronized LocalServer.Reply updateFreshChatId(LocalServer.Request r, User user) {
        String id = r.param("fresh_chat_id");
        if (id == null || id.isEmpty()) return error(200, "Freshchat id missing");
        freshChatIds.put(user.id, id);
        return ok("", "Freshchat id updated");
    }

    // ---- feed

    /** The health-articles feed as RSS 2.0, its links on this server. */
    private synchronized LocalServer.Reply feed(LocalServer.Request r) {
        String web = web();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Health articles</title><link>").append(web).append("articles</link>")
                .append("<description>Health tips</description>");
        for (String[] a : articles) {
            xml.append("<item><title>").append(a[0]).append("</title><link>").append(web).append("articles/").append(a[1])
                    .append("</link><guid>").append(web).append("articles/").append(a[1]).append("</guid><pubDate>").append(a[2])
                    .append("</pubDate><description>").append(a[0]).append("</description></item>");
        }
        xml.append("</channel></rss>");
        return new LocalServer.Reply(200, xml.toString()).header("Content-Type", "application/rss+xml; charset=utf-8");
    }

    // ---- pages and banner images

    /** A banner's image: a small PNG in a colour of its own. */
    private static LocalServer.Reply bannerImage(LocalServer.Request r) {
        for (int i = 0; i < BANNERS.length; i++) {
            if ((BANNERS[i][2] + ".png").equals(r.pathParams.get("file"))) {
                return new LocalServer.Reply(200, ShopEndpoints.png(48, 16, 0x2e7d32 + i * 0x503010), "image/png");
            }
        }
        return error(404, "no such image");
    }

    /** A page of the web host: a banner's page shows the banner, any other its name as its title. */
    private static LocalServer.Reply page(LocalServer.Request r) {
        String name = r.pathParams.get("page");
        for (String[] b : BANNERS) if (b[2].equals(name)) return html(b[0], b[1]);
        return html(Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('-', ' '), "");
    }

    private synchronized LocalServer.Reply article(LocalServer.Request r) {
        for (String[] a : articles) if (a[1].equals(r.pathParams.get("slug"))) return html(a[0], a[2]);
        return error(404, "no such article");
    }

    private static LocalServer.Reply html(String title, String text) {
        return new LocalServer.Reply(200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").type("text/html; charset=utf-8");
    }

    /** This server's URL, for links to pages on it. */
    private static String web() {
        return System.getProperty("smartbuy.server.url", "http://127.0.0.1/");
    }
}
