/*
 * Stand-in for the backend's pharmacy part: medicine categories and products (seed data), and per
 * user (token) the cart, delivery addresses and lockers, product orders with their payments, and
 * uploaded prescriptions. Every answer is computed from that state and the request.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

public final class ShopEndpoints {

    /** A medicine category; parent 1 is the medicine catalog the app opens. Listed by name, as the app groups them by initial. */
    static final class Category {
        final String id, parent, name, description;

        Category(String id, String parent, String name, String description) {
            this.id = id;
            this.parent = parent;
            this.name = name;
            this.description = description;
        }
    }

    static final class Product {
        final int id, stock, max, otc;
        final String category, name, manufacturer, unit, packing, subTitle;
        final float price, discounted, naira, healthies, content;

        Product(int id, String category, String name, String manufacturer, String unit, String packing, float price,
                float discounted, int stock, int max, int otc, float naira, float healthies, float content) {
            this.id = id;
            this.category = category;
            this.name = name;
            this.manufacturer = manufacturer;
            this.unit = unit;
            this.packing = packing;
            this.subTitle = packing + " " + unit;
            this.price = price;
            this.discounted = discounted;
            this.stock = stock;
            this.max = max;
            this.otc = otc;
            this.naira = naira;
            this.healthies = healthies;
            this.content = content;
        }
    }

    /** Shipping below this cart value; lockers cost less. */
    static final float FREE_SHIPPING_FROM = 10000, ADDRESS_SHIPPING = 1000, LOCKER_SHIPPING = 500;
    static final String[] ZONES = {"Ikeja", "Lekki", "Surulere", "Victoria Island", "Yaba"};

    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final List<JsonObject> lockers = new ArrayList<>();
    /** Per token: product id -> quantity, in the order added. */
    private final Map<String, Map<Integer, Integer>> carts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, List<JsonObject>> prescriptions = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> stockAlerts = new LinkedHashMap<>();
    /** Per token: the user's return requests, the newest last. */
    private final Map<String, List<JsonObject>> returns = new LinkedHashMap<>();
    private int nextAddressId = 1, nextPrescriptionId = 1;

    private static ShopEndpoints current;

    private ShopEndpoints() {
        category("11", "1", "Allergy", "Antihistamines and allergy relief");
        category("14", "1", "Antibiotics", "Prescription antibiotics");
        category("12", "1", "Pain Relief", "Analgesics for pain and fever");
        category("13", "1", "Vitamins", "Vitamins and supplements");
        // the healthcare-product catalog (the dashboard's "Healthcare Products", category 2)
        category("21", "2", "Baby Care", "Lotions, wipes and diapers");
        category("22", "2", "Skin Care", "");
        product(new Product(101, "11", "Loratadine 10mg", "Emzor", "tablets", "10", 900, 800, 40, 5, 1, 10, 2, 10));
        product(new Product(102, "11", "Cetirizine 10mg", "Fidson", "tablets", "10", 700, 700, 25, 5, 1, 5, 1, 10));
        product(new Product(201, "12", "Paracetamol 500mg", "Emzor", "tablets", "12", 400, 350, 100, 10, 1, 5, 1, 12));
        product(new Product(202, "12", "Ibuprofen 400mg", "May & Baker", "tablets", "24", 1200, 1000, 30, 6, 1, 10, 2, 24));
        product(new Product(203, "12", "Diclofenac Gel", "Fidson", "tube", "50g", 2500, 2500, 0, 3, 1, 20, 5, 50));
        product(new Product(301, "13", "Vitamin C 1000mg", "Swiss Pharma", "tablets", "30", 3000, 2700, 20, 4, 1, 30, 6, 30));
        product(new Product(401, "14", "Amoxicillin 500mg", "May & Baker", "capsules", "21", 1800, 1800, 15, 2, 0, 0, 0, 21));
        product(new Product(501, "21", "Baby Lotion 200ml", "Johnson's", "bottle", "200ml", 2200, 2000, 12, 5, 1, 20, 4, 200));
        product(new Product(502, "21", "Baby Wipes", "Huggies", "pack", "64", 1500, 1500, 30, 5, 1, 10, 2, 64));
        product(new Product(601, "22", "Sunscreen SPF 50", "Nivea", "tube", "75ml", 4500, 4000, 8, 3, 1, 40, 8, 75));
        locker(1, "Ikeja City Mall Locker", "Ikeja", "Obafemi Awolowo Way", "6.6138", "3.3581", 1, "Ikeja");
        locker(2, "Lekki Phase 1 Locker", "Lekki", "Admiralty Way", "6.4474", "3.4723", 2, "Lekki");
        locker(3, "Yaba Tech Hub Locker", "Yaba", "Herbert Macaulay Way", "6.5095", "3.3711", 5, "Yaba");
    }

    private void category(String id, String parent, String name, String description) {
        categories.put(id, new Category(id, parent, name, description));
    }

    private void product(Product p) {
        products.put(p.id, p);
    }

    private void locker(int id, String name, String city, String street, String lat, String lng, int zoneId, String zone) {
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("name", name);
        l.addProperty("city", city);
        l.addProperty("street", street);
        l.addProperty("location", street + ", " + city);
        l.addProperty("postcode", "1000" + id);
        l.addProperty("country", "Nigeria");
        l.addProperty("latitude", lat);
        l.addProperty("longitude", lng);
        l.addProperty("operation_hours", "08:00 - 20:00");
        l.addProperty("working_days", "Mon - Sat");
        l.addProperty("status", "active");
        l.addProperty("cod_status", 1);
        l.addProperty("zone_id", String.valueOf(zoneId));
        l.addProperty("zone_name", zone);
        lockers.add(l);
    }

    /** Registers the endpoints on the server; the instance keeps this server's state. */
    public static ShopEndpoints register(LocalServer server) {
        ShopEndpoints s = new ShopEndpoints();
        current = s;
        server.route("GET v1/MS_categoryListing", signedIn(s::categoryList))
                .route("GET v1/MS_productListing", signedIn(s::productList))
                .route("GET v1/MS_productDetail", signedIn(s::productDetail))
                .route("GET v1/MS_getProductSubstitue", signedIn(s::substitutes))
                .route("POST v1/MS_notifyProductInStock", signedIn(s::notifyInStock))
                .route("GET v1/MS_getCartCount", signedIn(s::cartCount))
                .route("GET v1/MS_cartList", signedIn(s::cartList))
                .route("POST v1/MS_addToCart", signedIn(s::addToCart))
                .route("DELETE v1/MS_removeItemFromCart", signedIn(s::removeFromCart))
                .route("GET v1/MS_cartSummary", signedIn(s::cartSummary))
                .route("GET v1/MS_zoneList", signedIn(s::zones))
                .route("GET v1/MS_addressListing", signedIn(s::addressList))
                .route("POST v1/MS_addAddress", signedIn(s::addAddress))
                .route("PUT v1/MS_updateAddress", signedIn(s::updateAddress))
                .route("DELETE v1/MS_deleteAddress", signedIn(s::deleteAddress))
                .route("GET v1/MS_getLockers", signedIn(r -> ok(lockersCopy(s), s.lockers.size() + " lockers")))
                .route("POST v1/MS_addLocker", signedIn(s::addLocker))
                .route("GET v1/MS_getPaymentMethod", signedIn(s::paymentMethodList))
                .route("POST v1/MS_createProductOrder", signedIn(s::createOrder))
                .route("POST v1/MS_initiatePayment", signedIn(s::initiatePayment))
                .route("PUT v1/MS_updatePayment", signedIn(s::updatePayment))
                .route("GET v1/MS_orderListing", signedIn(s::orderList))
                .route("GET v1/MS_orderDetails", signedIn(s::orderDetails))
                .route("GET v1/MS_getReasons", signedIn(s::reasons))
                .route("POST v1/MS_orderCancel", signedIn(s::cancelOrder))
                .route("POST v1/MS_orderReorder", signedIn(s::reorder))
                .route("DELETE v1/MS_deleteProductItem", signedIn(s::editOrderProduct))
                .route("PUT v1/MS_confirmOrder", signedIn(s::confirmOrder))
                .route("POST v1/MS_returnProducts", signedIn(s::returnProducts))
                .route("GET v1/MS_userReturnList", signedIn(s::returnList))
                .route("POST v1/MS_uploadPrescription", signedIn(s::uploadPrescription))
                .route("POST v1/MS_savePrescription", signedIn(s::savePrescription))
                .route("GET v1/MS_getPrescriptions", signedIn(s::prescriptionList))
                .route("PUT v1/MS_deletePrescription", signedIn(s::deletePrescription))
                .route("GET images/products/{product}/{file}", s::productImage)
                .route("GET invoices/{orderId}", s::invoicePdf);
        return s;
    }

    /** Every pharmacy endpoint is a signed-in user's: an unknown token gets 401. */
    private static LocalServer.Route signedIn(LocalServer.Route handler) {
        return Backend.signedIn((r, user) -> handler.handle(r));
    }

    private static JsonArray lockersCopy(ShopEndpoints s) {
        JsonArray a = new JsonArray();
        for (JsonObject l : s.lockers) a.add(l.deepCopy());
        return a;
    }

    /** The state of the last started server (for tests). */
    public static ShopEndpoints current() {
        return current;
    }

    /** This user's cart: product id -> quantity. */
    public synchronized Map<Integer, Integer> cart(String token) {
        return new LinkedHashMap<>(cartOf(token));
    }

    public synchronized List<JsonObject> orders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : orders) copy.add(o.deepCopy());
        return copy;
    }

    /** The catalog's products, in catalog order (the global search reads it). */
    synchronized List<Product> catalog() {
        return new ArrayList<>(products.values());
    }

    /** The products of this user's orders, each once (the search's "previously bought"). */
    synchronized List<Product> boughtBy(String token) {
        Set<Product> bought = new LinkedHashSet<>();
        for (JsonObject o : orders) {
            if (!String.valueOf(token).equals(o.get("token").getAsString())) continue;
            for (JsonElement item : o.getAsJsonArray("products")) bought.add(products.get(item.getAsJsonObject().get("id").getAsInt()));
        }
        return new ArrayList<>(bought);
    }

    public synchronized List<JsonObject> addresses(String token) {
        return new ArrayList<>(addressesOf(token));
    }

    public synchronized List<JsonObject> prescriptions(String token) {
        return new ArrayList<>(prescriptionsOf(token));
    }

    /** Seeds a delivery address for this user, as one added earlier (for tests). */
    public synchronized JsonObject seedAddress(String token, String firstName, String lastName, String line1, int zoneId) {
        JsonObject body = new JsonObject();
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("address_line_1", line1);
        body.addProperty("landmark", line1);
        body.addProperty("mobile", "8031234567");
        body.addProperty("type", "home");
        body.addProperty("zone_id", String.valueOf(zoneId));
        JsonObject a = newAddress(token, "address");
        fill(a, body);
        addressesOf(token).add(a);
        return a;
    }

    /** Seeds an earlier prescription upload of this user (for tests). */
    public synchronized JsonObject seedPrescription(String token, String url, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextPrescriptionId++));
        p.addProperty("image_url", url);
        p.addProperty("added_on", now());
        p.addProperty("isSelected", 0);
        p.addProperty("type", type);
        p.addProperty("address_id", "");
        prescriptionsOf(token).add(p);
        return p;
    }

    /** Seeds an order of this product, placed earlier to this address with this payment method (for tests). */
    public synchronized String seedOrder(String token, int productId, int quantity, JsonObject address, String method) {
        cartOf(token).put(productId, quantity);
        return place(token, addressOf(token, address.get("id").getAsString()), method, deliveryDate(2)).get("order_id").getAsString();
    }

    /**
     * Seeds an order our pharmacist prepared from this user's prescription (product id, quantity
     * pairs), waiting for the user to review and accept it (for tests).
     */
    public synchronized String seedPreparedOrder(String token, JsonObject address, int... productQuantities) {
        for (int i = 0; i < productQuantities.length; i += 2) cartOf(token).put(productQuantities[i], productQuantities[i + 1]);
        JsonObject order = place(token, addressOf(token, address.get("id").getAsString()), "", deliveryDate(2));
        order.add("history", new JsonArray());
        setStatus(order, REVIEW, "Prepared by our pharmacist from your prescription");
        return order.get("order_id").getAsString();
    }

    /** Puts a product in this user's cart, as added earlier (for tests). */
    public synchronized void seedCart(String token, int productId, int quantity) {
        cartOf(token).put(productId, quantity);
    }

    /** Marks an order delivered, as the courier reports it (for tests). */
    public synchronized void deliver(String orderId) {
        for (JsonObject o : orders) if (o.get("order_id").getAsString().equals(orderId)) setStatus(o, DELIVERED, "Delivered");
    }

    /** This user's return requests. */
    public synchronized List<JsonObject> returns(String token) {
        return new ArrayList<>(returns.getOrDefault(String.valueOf(token), new ArrayList<>()));
    }

    private Map<Integer, Integer> cartOf(String token) {
        return carts.computeIfAbsent(String.valueOf(token), k -> new LinkedHashMap<>());
    }

    private List<JsonObject> addressesOf(String token) {
        return addresses.computeIfAbsent(String.valueOf(token), k -> new ArrayList<>());
    }

    private List<JsonObject> prescriptionsOf(String token) {
        return prescriptions.computeIfAbsent(String.valueOf(token), k -> new ArrayList<>());
    }

    // ---- catalog

    /** Each product's photos, the front and the pack, as comma-separated URLs of this server. */
    static final String[] PHOTOS = {"front.png", "pack.png"};

    private static String imagesOf(Product p) {
        StringBuilder urls = new StringBuilder();
        for (String f : PHOTOS) urls.append(urls.length() == 0 ? "" : ",")
                .append(System.getProperty("smartbuy.server.url")).append("images/products/").append(p.id).append('/').append(f);
        return urls.toString();
    }

    /** A product photo: a small PNG in a colour of its own (the product id and the photo pick it). */
    private LocalServer.Reply productImage(LocalServer.Request r) {
        Product p = products.get(parse(r.pathParams.get("product"), 0));
        int photo = java.util.Arrays.asList(PHOTOS).indexOf(r.pathParams.get("file"));
        if (p == null || photo < 0) return error(404, "no such image");
        return new LocalServer.Reply(200, png(16, 16, p.id * 2654435 + photo * 0x3f7f00), "image/png");
    }

    /** A valid size x size RGB PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typed = new byte[4 + data.length];
        System.arraycopy(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(data, 0, typed, 4, data.length);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typed);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(typed).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    private synchronized LocalServer.Reply categoryList(LocalServer.Request r) {
        String parent = r.param("category_id") == null || r.param("category_id").isEmpty() ? "1" : r.param("category_id");
        JsonArray list = new JsonArray();
        for (Category c : categories.values()) {
            if (!c.parent.equals(parent)) continue;
            int count = 0, subs = 0;
            for (Product p : products.values()) if (p.category.equals(c.id)) count++;
            for (Category s : categories.values()) if (s.parent.equals(c.id)) subs++;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("category_name", c.name);
            o.addProperty("image", "");
            o.addProperty("description", c.description);
            o.addProperty("product_count", count);
            o.addProperty("sub_category_count", subs);
            o.addProperty("has_subcategory", subs > 0 ? 1 : 0);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("categories", list);
        return ok(data, list.size() + " categories");
    }

    private JsonObject productJson(Product p, String token) {
        Integer inCart = cartOf(token).get(p.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("product_id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("otc", p.otc);
        o.addProperty("unit", p.unit);
        o.addProperty("packing_quantity", p.packing);
        o.addProperty("image", imagesOf(p));
        o.addProperty("sub_title", p.subTitle);
        o.addProperty("original_price", p.price);
        o.addProperty("discount_percentage", percentOff(p) + "%");
        o.addProperty("discounted_price", p.discounted);
        o.addProperty("naira_amount", p.naira);
        o.addProperty("healthies_amount", p.healthies);
        o.addProperty("manufacturer", p.manufacturer);
        o.addProperty("stock", p.stock);
        o.addProperty("cart_quantity", inCart == null ? 0 : inCart);
        o.addProperty("max_cart_quantity", p.max);
        o.addProperty("category_id", Integer.parseInt(p.category));
        o.addProperty("category_name", categories.get(p.category).name);
        o.addProperty("is_price_estimated", 0);
        o.addProperty("content", p.content);
        return o;
    }

    private static int percentOff(Product p) {
        return Math.round(100 - p.discounted * 100 / p.price);
    }

    private synchronized LocalServer.Reply productList(LocalServer.Request r) {
        String category = r.param("catid");
        Set<String> brands = new LinkedHashSet<>();
        Set<String> chosen = new LinkedHashSet<>();
        String filter = r.param("filter_brand");
        if (filter != null && !filter.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(filter).getAsJsonArray()) chosen.add(e.getAsString());
        }
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (category != null && !category.isEmpty() && !p.category.equals(category)) continue;
            brands.add(p.manufacturer);
            if (chosen.isEmpty() || chosen.contains(p.manufacturer)) found.add(p);
        }
        if ("price".equalsIgnoreCase(r.param("sort"))) {
            Comparator<Product> byPrice = Comparator.comparing(p -> p.discounted);
            found.sort("high".equalsIgnoreCase(r.param("order")) ? byPrice.reversed() : byPrice);
        } else if ("name".equalsIgnoreCase(r.param("sort"))) {
            Comparator<Product> byName = Comparator.comparing(p -> p.name);
            found.sort("high".equalsIgnoreCase(r.param("order")) ? byName.reversed() : byName);
        } else if ("value_for_money".equalsIgnoreCase(r.param("sort"))) {
            found.sort(Comparator.comparing(p -> p.discounted / p.content));
        }
        int offset = parse(r.param("offset"), 0), limit = parse(r.param("limit"), 20);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) list.add(productJson(found.get(i), r.token));
        JsonArray values = new JsonArray();
        for (String b : brands) {
            JsonObject v = new JsonObject();
            v.addProperty("name", b);
            v.addProperty("is_selected", chosen.contains(b) ? 1 : 0);
            values.add(v);
        }
        JsonObject brand = new JsonObject();
        brand.addProperty("filter_name", "Brand");
        brand.add("filter_array", values);
        brand.addProperty("is_selected", chosen.isEmpty() ? 0 : 1);
        JsonArray filters = new JsonArray();
        filters.add(brand);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("filters", filters);
        return ok(data, found.size() + " products").header("X-Total-Count", String.valueOf(found.size()));
    }

    private Product productOf(LocalServer.Request r) {
        return products.get(parse(r.param("product_id"), -1));
    }

    private synchronized LocalServer.Reply productDetail(LocalServer.Request r) {
        Product p = productOf(r);
        if (p == null) return error(200, "This product is not available");
        JsonObject o = productJson(p, r.token);
        o.addProperty("prod_id", String.valueOf(p.id));
        o.addProperty("description", p.name + " by " + p.manufacturer + ", " + p.subTitle + ".");
        o.addProperty("form", p.unit);
        o.addProperty("formula", p.name);
        o.addProperty("discount", p.price - p.discounted);
        o.addProperty("discount_percentage", (float) percentOff(p));
        JsonObject company = new JsonObject();
        company.addProperty("name", p.manufacturer);
        company.addProperty("address", "Lagos, Nigeria");
        company.addProperty("license", "NAFDAC " + (40000 + p.id));
        o.add("company", company);
        return ok(o, p.name);
    }

    /** Other products of the same category, the better value first. */
    private synchronized LocalServer.Reply substitutes(LocalServer.Request r) {
        Product p = productOf(r);
        if (p == null) return error(200, "This product is not available");
        List<Product> same = new ArrayList<>();
        for (Product q : products.values()) if (q.id != p.id && q.category.equals(p.category)) same.add(q);
        same.sort(Comparator.comparing(q -> q.discounted / q.content));
        JsonArray list = new JsonArray();
        for (Product q : same) list.add(productJson(q, r.token));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, list.size() + " substitutes");
    }

    private synchronized LocalServer.Reply notifyInStock(LocalServer.Request r) {
        Product p = productOf(r);
        if (p == null) return error(200, "This product is not available");
        if (p.stock > 0) return error(200, p.name + " is in stock");
        stockAlerts.computeIfAbsent(String.valueOf(r.token), k -> new LinkedHashSet<>()).add(p.id);
        return ok("We will let you know when " + p.name + " is back in stock", "We will let you know when " + p.name + " is back in stock");
    }

    // ---- cart

    private float subTotal(String token) {
        float sum = 0;
        for (Map.Entry<Integer, Integer> e : cartOf(token).entrySet()) sum += products.get(e.getKey()).discounted * e.getValue();
        return sum;
    }

    private synchronized LocalServer.Reply cartCount(LocalServer.Request r) {
        int count = 0;
        for (int q : cartOf(r.token).values()) count += q;
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("total_amount", subTotal(r.token));
        return ok(data, count + " items");
    }

    private JsonArray cartProducts(String token) {
        JsonArray list = new JsonArray();
        for (Integer id : cartOf(token).keySet()) list.add(productJson(products.get(id), token));
        return list;
    }

    private synchronized LocalServer.Reply cartList(LocalServer.Request r) {
        float sub = subTotal(r.token), total = 0;
        for (Map.Entry<Integer, Integer> e : cartOf(r.token).entrySet()) total += products.get(e.getKey()).price * e.getValue();
        JsonObject data = new JsonObject();
        data.add("products", cartProducts(r.token));
        data.addProperty("count", String.valueOf(cartOf(r.token).size()));
        data.addProperty("sub_total", money(sub));
        data.addProperty("total", money(total));
        data.addProperty("discounted_amount", money(total - sub));
        data.addProperty("discount_percentage", total > 0 ? Math.round((total - sub) * 100 / total) + "% off" : "");
        data.addProperty("yb_wallet_balance", "0.00");
        data.addProperty("yb_wallet_used", "0.00");
        data.addProperty("wallet_balance", "0.00");
        data.addProperty("wallet_used", "0.00");
        data.addProperty("payable_amount", money(sub));
        return ok(data, cartOf(r.token).size() + " products in your cart");
    }

    /** Sets a product's quantity in the cart; 0 removes it. */
    private synchronized LocalServer.Reply addToCart(LocalServer.Request r) {
        Product p = productOf(r);
        int quantity = parse(r.param("quantity"), -1);
        if (p == null) return error(200, "This product is not available");
        if (quantity < 0) return error(200, "Invalid quantity");
        if (quantity == 0) {
            cartOf(r.token).remove(p.id);
            return ok("Removed from cart", p.name + " removed from your cart");
        }
        if (p.stock < quantity) return error(200, p.stock == 0 ? p.name + " is out of stock" : "Only " + p.stock + " in stock");
        if (quantity > p.max) return error(200, "You can order at most " + p.max + " of " + p.name);
        cartOf(r.token).put(p.id, quantity);
        return ok("Cart updated", p.name + " x" + quantity + " in your cart");
    }

    private synchronized LocalServer.Reply removeFromCart(LocalServer.Request r) {
        Product p = productOf(r);
        if (p == null || cartOf(r.token).remove(p.id) == null) return error(200, "This product is not in your cart");
        return ok("Removed from cart", p.name + " removed from your cart");
    }

    private JsonObject addressOf(String token, String id) {
        for (JsonObject a : addressesOf(token)) if (a.get("id").getAsString().equals(id)) return a;
        return null;
    }

    private float shipping(JsonObject address, float sub) {
        if (sub >= FREE_SHIPPING_FROM) return 0;
        return "locker".equals(address.get("address_type").getAsString()) ? LOCKER_SHIPPING : ADDRESS_SHIPPING;
    }

    private static JsonArray paymentMethods(boolean cashAllowed) {
        JsonArray methods = new JsonArray();
        methods.add(paymentMethod(1, "cash", "Cash on Delivery", "Pay when your order arrives", cashAllowed ? 1 : 0, cashAllowed ? "" : "Not available for this order"));
        methods.add(paymentMethod(2, "card", "Card / Bank", "Pay online with Flutterwave", 1, ""));
        return methods;
    }

    private static JsonObject paymentMethod(int id, String name, String display, String description, int available, String comment) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("image_url", "");
        m.addProperty("name", name);
        m.addProperty("display_name", display);
        m.addProperty("description", description);
        m.addProperty("available", available);
        m.addProperty("comment", comment);
        m.addProperty("isSelected", 0);
        return m;
    }

    private synchronized LocalServer.Reply cartSummary(LocalServer.Request r) {
        JsonObject address = addressOf(r.token, String.valueOf(r.param("address_id")));
        if (address == null) return error(200, "Select a delivery address");
        if (cartOf(r.token).isEmpty()) return error(200, "Your cart is empty");
        float sub = subTotal(r.token), ship = shipping(address, sub), naira = 0, healthies = 0;
        for (Map.Entry<Integer, Integer> e : cartOf(r.token).entrySet()) {
            naira += products.get(e.getKey()).naira * e.getValue();
            healthies += products.get(e.getKey()).healthies * e.getValue();
        }
        boolean locker = "locker".equals(address.get("address_type").getAsString());
        JsonObject coupon = DiagnosticEndpoints.current() == null ? new JsonObject() : DiagnosticEndpoints.current().productCoupon(r.token, sub, false);
        float off = coupon.has("discount_amount") ? coupon.get("discount_amount").getAsFloat() : 0;
        JsonObject data = new JsonObject();
        data.addProperty("sub_total", money(sub));
        data.addProperty("shipping_charge", money(ship));
        data.addProperty("discounted_amount", money(off));
        data.addProperty("discount_percentage", off > 0 ? "Coupon " + coupon.get("code").getAsString() : "");
        data.addProperty("payable_amount", money(sub + ship - off));
        data.addProperty("yb_wallet_used", "0.00");
        data.addProperty("is_price_estimated", 0);
        data.add("products", cartProducts(r.token));
        data.add("payment_methods", paymentMethods(address.get("cod_status").getAsInt() == 1));
        data.addProperty("earn_message", "You will earn on this order");
        data.addProperty("naira_earned", naira);
        data.addProperty("healthies_earned", healthies);
        data.addProperty("estimated_delivery", deliveryDate(locker ? 3 : 2));
        data.add("coupon", coupon);
        return ok(data, "Order summary");
    }

    // ---- addresses and lockers

    private LocalServer.Reply zones(LocalServer.Request r) {
        String search = r.param("search") == null ? "" : r.param("search").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (int i = 0; i < ZONES.length; i++) {
            if (!ZONES[i].toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject z = new JsonObject();
            z.addProperty("id", i + 1);
            z.addProperty("title", ZONES[i]);
            list.add(z);
        }
        return ok(list, list.size() + " zones");
    }

    private static JsonObject zone(String id) {
        int i = parse(id, 0);
        JsonObject z = new JsonObject();
        z.addProperty("id", i >= 1 && i <= ZONES.length ? i : 0);
        z.addProperty("title", i >= 1 && i <= ZONES.length ? ZONES[i - 1] : "");
        return z;
    }

    private synchronized LocalServer.Reply addressList(LocalServer.Request r) {
        String type = r.param("address_type");
        JsonArray list = new JsonArray();
        for (JsonObject a : addressesOf(r.token)) {
            if (type == null || type.isEmpty() || type.equals(a.get("address_type").getAsString())) list.add(a.deepCopy());
        }
        return ok(list, list.size() + " addresses");
    }

    private JsonObject newAddress(String token, String type) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextAddressId++);
        a.addProperty("user_id", 0);
        a.addProperty("address_type", type);
        a.addProperty("is_default", addressesOf(token).isEmpty() ? 1 : 0);
        a.addProperty("isSelected", 0);
        // cash on delivery, as the checkout offers it (a locker keeps its own)
        a.addProperty("cod_status", 1);
        return a;
    }

    private static void fill(JsonObject a, JsonObject body) {
        String[][] map = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"address_1", "address_line_1"},
                {"address_2", "address_line_2"}, {"landmark", "landmark"}, {"mobile", "mobile"}, {"type", "type"},
                {"postcode", "postcode"}};
        for (String[] m : map) a.addProperty(m[0], body.has(m[1]) && !body.get(m[1]).isJsonNull() ? body.get(m[1]).getAsString() : "");
        JsonObject zone = zone(body.has("zone_id") ? body.get("zone_id").getAsString() : "");
        a.add("zone", zone);
        a.addProperty("city", zone.get("title").getAsString());
    }

    private static String missing(JsonObject body, String... names) {
        for (String n : names) if (!body.has(n) || body.get(n).isJsonNull() || body.get(n).getAsString().trim().isEmpty()) return n;
        return null;
    }

    private synchronized LocalServer.Reply addAddress(LocalServer.Request r) {
        JsonObject body = r.json();
        String m = missing(body, "first_name", "address_line_1", "mobile", "zone_id");
        if (m != null) return error(200, "Please enter " + m.replace('_', ' '));
        if (zone(body.get("zone_id").getAsString()).get("id").getAsInt() == 0) return error(200, "We do not deliver to this zone");
        JsonObject a = newAddress(r.token, "address");
        fill(a, body);
        addressesOf(r.token).add(a);
        return ok(a.deepCopy(), "Address added");
    }

    private synchronized LocalServer.Reply updateAddress(LocalServer.Request r) {
        JsonObject body = r.json();
        JsonObject a = addressOf(r.token, String.valueOf(r.param("address_id")));
        if (a == null || !"address".equals(a.get("address_type").getAsString())) return error(200, "This address does not exist");
        String m = missing(body, "first_name", "address_line_1", "mobile", "zone_id");
        if (m != null) return error(200, "Please enter " + m.replace('_', ' '));
        fill(a, body);
        return ok(null, "Address updated");
    }

    private synchronized LocalServer.Reply deleteAddress(LocalServer.Request r) {
        JsonObject a = addressOf(r.token, String.valueOf(r.param("address_id")));
        if (a == null) return error(200, "This address does not exist");
        addressesOf(r.token).remove(a);
        return ok("Address deleted", "Address deleted");
    }

    private synchronized LocalServer.Reply addLocker(LocalServer.Request r) {
        JsonObject locker = null;
        for (JsonObject l : lockers) if (l.get("id").getAsString().equals(r.param("locker_id"))) locker = l;
        if (locker == null) return error(200, "Select a locker");
        for (JsonObject a : addressesOf(r.token)) {
            if (a.has("locker_id") && a.get("locker_id").getAsString().equals(locker.get("id").getAsString())) return ok(a.deepCopy(), "Locker already saved");
        }
        JsonObject a = newAddress(r.token, "locker");
        for (String k : new String[]{"name", "city", "street", "location", "postcode", "country", "latitude", "longitude", "operation_hours", "working_days", "cod_status"}) {
            a.add(k, locker.get(k));
        }
        a.addProperty("locker_id", locker.get("id").getAsString());
        a.addProperty("locker_available", 1);
        a.add("zone", zone(locker.get("zone_id").getAsString()));
        addressesOf(r.token).add(a);
        return ok(a.deepCopy(), "Locker added");
    }

    // ---- orders and payments

    private JsonObject orderOf(String token, String id) {
        for (JsonObject o : orders) {
            if (o.get("order_id").getAsString().equals(id) && o.get("token").getAsString().equals(String.valueOf(token))) return o;
        }
        return null;
    }

    private synchronized LocalServer.Reply paymentMethodList(LocalServer.Request r) {
        JsonObject order = orderOf(r.token, String.valueOf(r.param("order_id")));
        // an empty order id is an order not placed yet (a diagnostic booking from its summary)
        if (order == null && !"".equals(r.param("order_id"))) return error(200, "This order does not exist");
        JsonObject data = new JsonObject();
        data.add("payment_methods", paymentMethods(order == null || !"paid".equals(order.get("payment_status").getAsString())));
        return ok(data, "Payment methods");
    }

    /** Places the cart as an order to the chosen address and empties the cart. */
    private synchronized LocalServer.Reply createOrder(LocalServer.Request r) {
        JsonObject body = r.json();
        JsonObject address = addressOf(r.token, String.valueOf(r.param("address_id")));
        if (address == null) return error(200, "Select a delivery address");
        Map<Integer, Integer> cart = cartOf(r.token);
        if (cart.isEmpty()) return error(200, "Your cart is empty");
        for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
            Product p = products.get(e.getKey());
            if (p.stock < e.getValue()) return error(200, p.name + " is out of stock");
        }
        String method = body.has("payment_method") && !body.get("payment_method").isJsonNull() ? body.get("payment_method").getAsString() : "";
        if (!"cash".equals(method) && !"card".equals(method)) return error(200, "Select payment method and continue");
        JsonObject order = place(r.token, address, method, String.valueOf(r.param("estimated_delivery")));
        String id = order.get("order_id").getAsString();
        // the coupon applied to the cart is taken by the order
        JsonObject coupon = DiagnosticEndpoints.current() == null ? new JsonObject() : DiagnosticEndpoints.current().productCoupon(r.token, order.get("sub_total").getAsFloat(), true);
        float off = coupon.has("discount_amount") ? coupon.get("discount_amount").getAsFloat() : 0;
        order.addProperty("coupon_code", off > 0 ? coupon.get("code").getAsString() : "");
        if (off > 0) order.add("coupon", coupon);
        order.addProperty("payable_amount", order.get("payable_amount").getAsFloat() - off);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.addProperty("transaction_id", "");
        data.addProperty("payable_amount", order.get("payable_amount").getAsFloat());
        data.addProperty("payment_method", method);
        data.addProperty("visit_code", "");
        data.add("bullet_messages", bullets(order));
        return ok(data, "Your order " + id + " is created");
    }

    /** Turns the user's cart into an order to this address and empties the cart. */
    private JsonObject place(String token, JsonObject address, String method, String estimated) {
        Map<Integer, Integer> cart = cartOf(token);
        float sub = subTotal(token), ship = shipping(address, sub);
        String id = String.valueOf(1001 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("token", String.valueOf(token));
        order.addProperty("order_type", "product");
        order.add("address", address.deepCopy());
        JsonArray items = new JsonArray();
        for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
            JsonObject item = productJson(products.get(e.getKey()), token);
            item.addProperty("cart_quantity", e.getValue());
            items.add(item);
        }
        order.add("products", items);
        order.addProperty("sub_total", sub);
        order.addProperty("shipping_charge", ship);
        order.addProperty("payable_amount", sub + ship);
        order.addProperty("payment_method", method);
        order.addProperty("payment_status", "unpaid");
        order.addProperty("estimated_delivery", estimated);
        order.addProperty("added_on", now());
        order.add("prescriptions", new JsonArray());
        order.add("history", new JsonArray());
        setStatus(order, "cash".equals(method) ? PLACED : PAYMENT_PENDING, "cash".equals(method) ? "Pay on delivery" : "Awaiting your payment");
        orders.add(order);
        cart.clear();
        return order;
    }

    static final int PAYMENT_PENDING = 1, PLACED = 2, DISPATCHED = 3, DELIVERED = 4, CANCELLED = 5, REVIEW = 6;
    static final String[] STATUS = {"", "payment-pending", "placed", "dispatched", "delivered", "cancelled", "review-pending"};

    private static void setStatus(JsonObject order, int status, String comment) {
        order.addProperty("order_status_id", status);
        order.addProperty("order_status", STATUS[status]);
        JsonObject h = new JsonObject();
        h.addProperty("title", "Order " + STATUS[status].replace('-', ' '));
        h.addProperty("comment", comment);
        h.addProperty("added_on", now());
        h.addProperty("status", String.valueOf(status));
        order.getAsJsonArray("history").add(h);
    }

    private static JsonArray bullets(JsonObject order) {
        JsonArray b = new JsonArray();
        b.add("Order " + order.get("order_id").getAsString() + ": " + money(order.get("payable_amount").getAsFloat()));
        b.add(order.get("payment_status").getAsString().equals("paid") ? "Payment received"
                : "cash".equals(order.get("payment_method").getAsString()) ? "Pay on delivery" : "Payment pending");
        return b;
    }

    /** Starts paying an order: cash confirms it for payment on delivery, card opens a transaction. */
    private synchronized LocalServer.Reply initiatePayment(LocalServer.Request r) {
        JsonObject order = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (order == null) return error(200, "This order does not exist");
        if ("paid".equals(order.get("payment_status").getAsString())) return error(200, "This order is already paid");
        if (order.get("order_status_id").getAsInt() == CANCELLED) return error(200, "This order is cancelled");
        String method = String.valueOf(r.param("payment_method"));
        if (!"cash".equals(method) && !"card".equals(method)) return error(200, "Select payment method and continue");
        order.addProperty("payment_method", method);
        String tx = "";
        if ("cash".equals(method)) {
            if (order.get("order_status_id").getAsInt() == PAYMENT_PENDING) setStatus(order, PLACED, "Pay on delivery");
        } else {
            int attempt = order.has("attempts") ? order.get("attempts").getAsInt() + 1 : 1;
            order.addProperty("attempts", attempt);
            tx = "TXP" + order.get("order_id").getAsString() + "-" + attempt;
            if (!order.has("transactions")) order.add("transactions", new JsonArray());
            order.getAsJsonArray("transactions").add(tx);
        }
        JsonObject data = new JsonObject();
        data.addProperty("transaction_id", tx);
        data.addProperty("payable_amount", plain(order.get("payable_amount").getAsFloat()));
        data.addProperty("referral_message", "Refer a friend and earn healthies on their first order");
        data.add("bullet_messages", bullets(order));
        return ok(data, "cash".equals(method) ? "Your order is placed" : "Complete the payment");
    }

    /** The payment provider's result for a transaction: only "success" pays the order. */
    private synchronized LocalServer.Reply updatePayment(LocalServer.Request r) {
        String tx = String.valueOf(r.param("transaction_id"));
        JsonObject order = null;
        for (JsonObject o : orders) {
            if (o.has("transactions") && o.getAsJsonArray("transactions").contains(new JsonPrimitive(tx)) && o.get("token").getAsString().equals(String.valueOf(r.token))) order = o;
        }
        LocalServer.Reply diagnostic = order == null && DiagnosticEndpoints.current() != null ? DiagnosticEndpoints.current().updatePayment(r) : null;
        if (diagnostic != null) return diagnostic;
        if (order == null) return error(200, "Unknown transaction");
        boolean paid = "success".equals(r.param("status"));
        order.addProperty("last_payment_report", String.valueOf(r.param("status")));
        if (paid && !"paid".equals(order.get("payment_status").getAsString())) {
            order.addProperty("payment_status", "paid");
            setStatus(order, PLACED, "Payment received");
        } else if (!paid) {
            order.addProperty("payment_status", "unpaid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("visit_code", "");
        data.addProperty("referral_message", "Refer a friend and earn healthies on their first order");
        data.add("bullet_messages", bullets(order));
        return ok(data, paid ? "Payment received, your order is placed" : "Payment not completed, you can pay from the order details");
    }

    private static JsonObject action(JsonObject order) {
        JsonObject a = new JsonObject();
        int status = order.get("order_status_id").getAsInt();
        boolean pending = status == PAYMENT_PENDING;
        a.addProperty("title", pending ? "Pay Now" : status == DELIVERED ? "Reorder" : status == REVIEW ? "Review & Accept" : "");
        a.addProperty("method", pending ? "onPressPayNow" : status == DELIVERED ? "onPressReorder" : status == REVIEW ? "onPressConfirm" : "");
        return a;
    }

    private synchronized LocalServer.Reply orderList(LocalServer.Request r) {
        String type = r.param("type") == null || r.param("type").isEmpty() ? "product" : r.param("type");
        // diagnostic orders are the diagnostics part's
        if ("diagnostic".equals(type) && DiagnosticEndpoints.current() != null) return DiagnosticEndpoints.current().orderList(r);
        String status = r.param("order_status");
        List<JsonObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (!o.get("token").getAsString().equals(String.valueOf(r.token)) || !type.equals(o.get("order_type").getAsString())) continue;
            if (status != null && !status.isEmpty() && !status.equals(o.get("order_status").getAsString())) continue;
            found.add(o);
        }
        int offset = parse(r.param("offset"), 0), limit = parse(r.param("limit"), 10);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JsonObject o = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("order_id", o.get("order_id").getAsInt());
            item.addProperty("order_type", o.get("order_type").getAsString());
            item.addProperty("customer", o.getAsJsonObject("address").get("first_name").getAsString());
            item.addProperty("order_status_id", o.get("order_status_id").getAsInt());
            item.addProperty("name", o.get("order_status").getAsString());
            item.addProperty("payable_amount", money(o.get("payable_amount").getAsFloat()));
            item.addProperty("added_on", o.get("added_on").getAsString());
            item.addProperty("action_title", action(o).get("title").getAsString());
            item.addProperty("action_method", action(o).get("method").getAsString());
            item.addProperty("is_price_estimated", 0);
            list.add(item);
        }
        JsonArray statuses = new JsonArray();
        for (int i = 0; i < STATUS.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("id", i == 0 ? -1 : i);
            s.addProperty("name", i == 0 ? "all-orders" : STATUS[i]);
            statuses.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("order_listing", list);
        data.add("order_statuses", statuses);
        return ok(data, found.size() + " orders").header("X-Total-Count", String.valueOf(found.size()));
    }

    private synchronized LocalServer.Reply orderDetails(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        LocalServer.Reply diagnostic = o == null && DiagnosticEndpoints.current() != null ? DiagnosticEndpoints.current().orderDetails(r) : null;
        if (diagnostic != null) return diagnostic;
        if (o == null) return error(200, "This order does not exist");
        JsonObject a = o.getAsJsonObject("address");
        JsonObject address = new JsonObject();
        address.addProperty("id", a.get("id").getAsString());
        for (String k : new String[]{"first_name", "last_name", "landmark", "mobile", "type", "postcode", "address_type", "address_1", "address_2"}) {
            address.addProperty(k, a.has(k) ? a.get(k).getAsString() : "");
        }
        if (!a.has("address_1")) address.addProperty("address_1", a.get("location").getAsString());
        address.addProperty("city_name", a.has("city") ? a.get("city").getAsString() : "");
        address.add("zone", a.get("zone"));
        int status = o.get("order_status_id").getAsInt();
        JsonArray listing = new JsonArray();
        for (int i = PAYMENT_PENDING; i <= DELIVERED; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("id", i);
            s.addProperty("name", STATUS[i]);
            listing.add(s);
        }
        // the bill is the prices paid, less the coupon the order took, plus shipping
        float sub = o.get("sub_total").getAsFloat(), ship = o.get("shipping_charge").getAsFloat(), off = sub + ship - o.get("payable_amount").getAsFloat(), total = 0;
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            total += p.get("original_price").getAsFloat() * p.get("cart_quantity").getAsInt();
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.get("order_id").getAsInt());
        d.addProperty("order_status", o.get("order_status").getAsString());
        d.addProperty("order_status_id", status);
        d.addProperty("status_id", status);
        d.addProperty("order_type", "product");
        d.addProperty("description", o.getAsJsonArray("products").size() + " products");
        d.addProperty("order_date", o.get("added_on").getAsString());
        d.addProperty("city_name", address.get("city_name").getAsString());
        d.addProperty("shipping_charge", money(o.get("shipping_charge").getAsFloat()));
        d.addProperty("payment_mode", o.get("payment_method").getAsString());
        d.add("selected_address", address);
        JsonArray items = o.getAsJsonArray("products").deepCopy();
        boolean returnable = false, prescribed = false;
        for (JsonElement e : items) {
            JsonObject p = e.getAsJsonObject();
            prescribed |= p.get("otc").getAsInt() == 0;
            int returned = p.has("returned_quantity") ? p.get("returned_quantity").getAsInt() : 0;
            boolean can = status == DELIVERED && returned < p.get("cart_quantity").getAsInt();
            p.addProperty("returned_quantity", returned);
            p.addProperty("can_return", can ? 1 : 0);
            returnable |= can;
        }
        d.add("products", items);
        JsonArray prescription = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("prescriptions")) {
            JsonObject p = new JsonObject();
            p.add("prescription", e);
            prescription.add(p);
        }
        d.add("prescription", prescription);
        d.add("invoice", invoices(o));
        d.add("diagnostics", new JsonArray());
        d.addProperty("sub_total", money(sub));
        d.addProperty("total", money(total));
        d.addProperty("discounted_amount", money(off));
        d.addProperty("discount_percentage", off > 0 && o.has("coupon") ? "Coupon " + o.get("coupon_code").getAsString() : "");
        d.addProperty("payable_amount", money(o.get("payable_amount").getAsFloat()));
        d.add("order_status_listing", listing);
        JsonArray history = o.getAsJsonArray("history").deepCopy();
        d.add("tracking_history", history);
        d.addProperty("action_title", action(o).get("title").getAsString());
        d.addProperty("action_method", action(o).get("method").getAsString());
        d.addProperty("can_cancel", status == PAYMENT_PENDING || status == PLACED || status == REVIEW ? 1 : 0);
        d.addProperty("can_return", returnable ? 1 : 0);
        d.addProperty("patient_name", a.has("first_name") ? a.get("first_name").getAsString() : "");
        d.addProperty("patient_gender", "");
        d.addProperty("is_price_estimated", 0);
        d.addProperty("estimated_delivery", o.get("estimated_delivery").getAsString());
        d.addProperty("estimated_delivery_message", "Estimated delivery");
        d.addProperty("prescription_required", "0");
        // the coupon the order took, as its summary showed it
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", "");
        d.add("coupon", o.has("coupon") ? o.get("coupon") : coupon);
        d.add("instruction", new JsonArray());
        JsonObject shipping = new JsonObject();
        shipping.addProperty("title", "Shipping Charges");
        shipping.addProperty("value", money(ship));
        JsonArray charges = new JsonArray();
        charges.add(shipping);
        d.add("additional_charges", charges);
        // a prescription medicine needs a prescription with the order
        d.addProperty("upload_prescription_to_order", status != CANCELLED && prescribed && o.getAsJsonArray("prescriptions").size() == 0 ? "1" : "0");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 1);
        envelope.addProperty("msg", "Order " + o.get("order_id").getAsString());
        envelope.addProperty("mobile_msg", "Order " + o.get("order_id").getAsString());
        envelope.add("data", d);
        return new LocalServer.Reply(200, LocalServer.GSON.toJson(envelope));
    }

    /** The order's invoice, issued once it is paid or delivered. */
    private static JsonArray invoices(JsonObject o) {
        JsonArray list = new JsonArray();
        int status = o.get("order_status_id").getAsInt();
        if (status == CANCELLED || status != DELIVERED && !"paid".equals(o.get("payment_status").getAsString())) return list;
        JsonObject i = new JsonObject();
        i.addProperty("invoice_number", "INV" + o.get("order_id").getAsString());
        i.addProperty("invoice_pdf", System.getProperty("smartbuy.server.url") + "invoices/" + o.get("order_id").getAsString());
        i.addProperty("invoice_otp", "");
        i.addProperty("invoice_amount", money(o.get("payable_amount").getAsFloat()));
        i.addProperty("invoice_comment", "");
        i.addProperty("invoice_status_id", status);
        i.addProperty("invoice_status", STATUS[status]);
        list.add(i);
        return list;
    }

    /** An order's invoice as a PDF: its products, shipping and the amount. */
    private synchronized LocalServer.Reply invoicePdf(LocalServer.Request r) {
        JsonObject o = null;
        for (JsonObject each : orders) if (each.get("order_id").getAsString().equals(r.pathParams.get("orderId"))) o = each;
        if (o == null || invoices(o).size() == 0) return error(404, "No invoice for this order");
        List<String> lines = new ArrayList<>();
        lines.add("Invoice INV" + o.get("order_id").getAsString() + " of order " + o.get("order_id").getAsString());
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            lines.add(p.get("name").getAsString() + " x" + p.get("cart_quantity").getAsInt() + ": " + money(p.get("discounted_price").getAsFloat() * p.get("cart_quantity").getAsInt()));
        }
        lines.add("Shipping: " + money(o.get("shipping_charge").getAsFloat()));
        lines.add("Total: " + money(o.get("payable_amount").getAsFloat()));
        return DiagnosticEndpoints.pdf(lines);
    }

    static final String[] REASONS = {"Ordered by mistake", "Found a better price", "Delivery takes too long", "Other"};
    static final String[] RETURN_REASONS = {"Damaged product", "Wrong product delivered", "Expired product", "Other"};

    private synchronized LocalServer.Reply reasons(LocalServer.Request r) {
        String action = r.param("action") == null ? "cancel" : r.param("action");
        boolean lab = DiagnosticEndpoints.current() != null && DiagnosticEndpoints.current().hasOrder(r.token, r.param("order_id"));
        String[] reasons = "return".equals(action) ? RETURN_REASONS : lab ? DiagnosticEndpoints.REASONS : REASONS;
        JsonArray list = new JsonArray();
        for (int i = 0; i < reasons.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("reason", reasons[i]);
            o.addProperty("type", action);
            list.add(o);
        }
        return ok(list, list.size() + " reasons");
    }

    private synchronized LocalServer.Reply cancelOrder(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("orderId")));
        LocalServer.Reply diagnostic = o == null && DiagnosticEndpoints.current() != null ? DiagnosticEndpoints.current().cancelOrder(r) : null;
        if (diagnostic != null) return diagnostic;
        if (o == null) return error(200, "This order does not exist");
        int reason = parse(r.param("cancel_reason_id"), 0);
        if (reason < 1 || reason > REASONS.length) return error(200, "Please select one reason");
        int status = o.get("order_status_id").getAsInt();
        if (status != PAYMENT_PENDING && status != PLACED && status != REVIEW) return error(200, "This order can no longer be cancelled");
        String comment = r.param("comment") == null ? "" : r.param("comment");
        setStatus(o, CANCELLED, REASONS[reason - 1] + (comment.isEmpty() ? "" : ": " + comment));
        return ok(null, "Your order " + o.get("order_id").getAsString() + " is cancelled");
    }

    /** Puts the order's products back into the cart, as far as they are in stock. */
    private synchronized LocalServer.Reply reorder(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (o == null) return error(200, "This order does not exist");
        int added = 0;
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject item = e.getAsJsonObject();
            Product p = products.get(item.get("product_id").getAsInt());
            int quantity = Math.min(Math.min(item.get("cart_quantity").getAsInt(), p.stock), p.max);
            if (quantity > 0) {
                cartOf(r.token).put(p.id, quantity);
                added++;
            }
        }
        if (added == 0) return error(200, "None of these products are in stock");
        return ok(null, added + " products added to your cart");
    }

    // ---- orders our pharmacist prepared, and returns

    /** The order's totals again from its products' quantities, shipping by its address. */
    private void reprice(JsonObject o) {
        float sub = 0;
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            sub += p.get("discounted_price").getAsFloat() * p.get("cart_quantity").getAsInt();
        }
        float ship = shipping(o.getAsJsonObject("address"), sub);
        o.addProperty("sub_total", sub);
        o.addProperty("shipping_charge", ship);
        o.addProperty("payable_amount", sub + ship);
    }

    /** Sets a product's quantity in an order under review; -1 takes it out. */
    private synchronized LocalServer.Reply editOrderProduct(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (o == null) return error(200, "This order does not exist");
        if (o.get("order_status_id").getAsInt() != REVIEW) return error(200, "This order can no longer be changed");
        Product p = productOf(r);
        JsonObject item = null;
        for (JsonElement e : o.getAsJsonArray("products")) {
            if (p != null && e.getAsJsonObject().get("product_id").getAsInt() == p.id) item = e.getAsJsonObject();
        }
        if (item == null) return error(200, "This product is not in the order");
        int quantity = parse(r.param("quantity"), 0);
        if (quantity == -1) {
            if (o.getAsJsonArray("products").size() == 1) return error(200, "An order needs at least one product, cancel the order instead");
            o.getAsJsonArray("products").remove(item);
            reprice(o);
            return ok(null, p.name + " removed from the order");
        }
        if (quantity < 1) return error(200, "Invalid quantity");
        if (quantity > p.stock) return error(200, "Only " + p.stock + " in stock");
        if (quantity > p.max) return error(200, "You can order at most " + p.max + " of " + p.name);
        item.addProperty("cart_quantity", quantity);
        reprice(o);
        return ok(null, p.name + " x" + quantity + " in the order");
    }

    /** The user accepts the order as prepared: it waits for payment. */
    private synchronized LocalServer.Reply confirmOrder(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (o == null) return error(200, "This order does not exist");
        if (o.get("order_status_id").getAsInt() != REVIEW) return error(200, "This order is already confirmed");
        String estimated = r.param("estimated_delivery");
        if (estimated != null && !estimated.isEmpty()) o.addProperty("estimated_delivery", estimated);
        setStatus(o, PAYMENT_PENDING, "Accepted by you, awaiting your payment");
        return ok(null, "Order " + o.get("order_id").getAsString() + " confirmed");
    }

    /** A return request for some of a delivered order's products; the refund is their price paid. */
    private synchronized LocalServer.Reply returnProducts(LocalServer.Request r) {
        JsonObject body = r.json();
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (o == null) return error(200, "This order does not exist");
        if (o.get("order_status_id").getAsInt() != DELIVERED) return error(200, "Only delivered orders can be returned");
        int reason = parse(r.param("return_reason_id"), 0);
        if (reason < 1 || reason > RETURN_REASONS.length) return error(200, "Please select one reason");
        JsonArray chosen = body.has("returned_products") && body.get("returned_products").isJsonArray() ? body.getAsJsonArray("returned_products") : new JsonArray();
        if (chosen.size() == 0) return error(200, "Please select Items to Return");
        Map<JsonObject, Integer> taken = new LinkedHashMap<>();
        for (JsonElement e : chosen) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = null;
            for (JsonElement i : o.getAsJsonArray("products")) {
                if (i.getAsJsonObject().get("product_id").getAsString().equals(c.get("product_id").getAsString())) item = i.getAsJsonObject();
            }
            if (item == null) return error(200, "This product is not in the order");
            int quantity = parse(c.get("quantity").getAsString(), 0);
            int returned = item.has("returned_quantity") ? item.get("returned_quantity").getAsInt() : 0;
            if (quantity < 1 || returned + quantity > item.get("cart_quantity").getAsInt()) return error(200, "Invalid quantity for " + item.get("name").getAsString());
            taken.put(item, quantity);
        }
        float refund = 0, naira = 0, healthies = 0;
        JsonArray products = new JsonArray();
        for (Map.Entry<JsonObject, Integer> e : taken.entrySet()) {
            JsonObject item = e.getKey();
            int quantity = e.getValue();
            item.addProperty("returned_quantity", (item.has("returned_quantity") ? item.get("returned_quantity").getAsInt() : 0) + quantity);
            refund += item.get("discounted_price").getAsFloat() * quantity;
            naira += item.get("naira_amount").getAsFloat() * quantity;
            healthies += item.get("healthies_amount").getAsFloat() * quantity;
            JsonObject p = new JsonObject();
            p.addProperty("name", item.get("name").getAsString());
            p.addProperty("returned_quantity", quantity);
            p.addProperty("discounted_price", Math.round(item.get("discounted_price").getAsFloat()));
            products.add(p);
        }
        List<JsonObject> mine = returns.computeIfAbsent(String.valueOf(r.token), k -> new ArrayList<>());
        JsonObject ret = new JsonObject();
        ret.addProperty("invoice_number", 5001 + mine.size());
        ret.addProperty("order_id", o.get("order_id").getAsInt());
        ret.addProperty("request_date", now());
        ret.addProperty("return_status", "Requested");
        ret.addProperty("color_code", "#F5A623");
        ret.addProperty("paid_amount", Math.round(o.get("payable_amount").getAsFloat()));
        ret.addProperty("return_amount", Math.round(refund));
        ret.addProperty("return_naira", Math.round(naira));
        ret.addProperty("return_healthies", Math.round(healthies));
        ret.addProperty("reason", RETURN_REASONS[reason - 1]);
        ret.addProperty("comment", r.param("comment") == null ? "" : r.param("comment"));
        ret.add("product", products);
        mine.add(ret);
        return ok(null, "Your return request for order " + o.get("order_id").getAsString() + " is placed");
    }

    /** The user's return requests, the newest first; offset is the page number the app counts. */
    private synchronized LocalServer.Reply returnList(LocalServer.Request r) {
        List<JsonObject> mine = returns.getOrDefault(String.valueOf(r.token), new ArrayList<>());
        int limit = Math.max(1, parse(r.param("limit"), 50)), from = parse(r.param("offset"), 0) * limit;
        // the refund goes to the bank account the user keeps on the profile
        ProfileEndpoints profile = ProfileEndpoints.current();
        JsonObject account = profile == null ? null : profile.bankAccount(r.token);
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1 - from; i >= 0 && i > mine.size() - 1 - from - limit; i--) {
            JsonObject ret = mine.get(i).deepCopy();
            JsonObject o = orderOf(r.token, ret.get("order_id").getAsString());
            float naira = 0, healthies = 0;
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                naira += p.get("naira_amount").getAsFloat() * p.get("cart_quantity").getAsInt();
                healthies += p.get("healthies_amount").getAsFloat() * p.get("cart_quantity").getAsInt();
            }
            ret.addProperty("earn_naira", Math.round(naira));
            ret.addProperty("earn_healthies", Math.round(healthies));
            JsonObject bank = new JsonObject();
            for (String k : new String[]{"account_name", "account_number", "bank_name"}) {
                bank.addProperty(k, account != null && account.has(k) ? account.get(k).getAsString() : "");
            }
            ret.add("bank_details", bank);
            list.add(ret);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, mine.size() + " return requests").header("X-Total-Count", String.valueOf(mine.size()));
    }

    // ---- prescriptions

    /** Stores the uploaded images (comma-separated URLs) as the user's prescriptions. */
    private synchronized LocalServer.Reply uploadPrescription(LocalServer.Request r) {
        String urls = r.param("url");
        if (urls == null || urls.trim().isEmpty()) return error(200, "Please add a prescription");
        String addressId = r.param("address_id");
        if (addressId != null && !addressId.isEmpty() && addressOf(r.token, addressId) == null) return error(200, "Select a delivery address");
        JsonArray bullets = new JsonArray();
        String date = now();
        for (String url : urls.split(",")) {
            if (url.trim().isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(nextPrescriptionId++));
            p.addProperty("image_url", url.trim());
            p.addProperty("added_on", date);
            p.addProperty("isSelected", 0);
            p.addProperty("type", String.valueOf(r.param("type")));
            p.addProperty("address_id", addressId == null ? "" : addressId);
            prescriptionsOf(r.token).add(p);
        }
        bullets.add("Our pharmacist will review your prescription");
        bullets.add("You will get a quote for the medicines to confirm");
        JsonObject data = new JsonObject();
        data.add("bullet_messages", bullets);
        return ok(data, "Prescription uploaded");
    }

    private synchronized LocalServer.Reply savePrescription(LocalServer.Request r) {
        JsonObject o = orderOf(r.token, String.valueOf(r.param("order_id")));
        if (o == null) return error(200, "This order does not exist");
        String urls = r.param("prescriptions");
        if (urls == null || urls.trim().isEmpty()) return error(200, "Please add a prescription");
        for (String url : urls.split(",")) if (!url.trim().isEmpty()) o.getAsJsonArray("prescriptions").add(url.trim());
        JsonObject data = new JsonObject();
        JsonArray bullets = new JsonArray();
        bullets.add("Prescription added to order " + o.get("order_id").getAsString());
        data.add("bullet_messages", bullets);
        return ok(data, "Prescription uploaded");
    }

    /** The user's prescriptions (of one type, if given) grouped by upload date, the newest first. */
    private synchronized LocalServer.Reply prescriptionList(LocalServer.Request r) {
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        String type = r.param("type");
        List<JsonObject> mine = prescriptionsOf(r.token);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject p = mine.get(i);
            if (type != null && !type.isEmpty() && !type.equals(p.get("type").getAsString())) continue;
            byDate.computeIfAbsent(p.get("added_on").getAsString().substring(0, 10), k -> new JsonArray()).add(p.deepCopy());
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("added_on", e.getKey());
            d.add("pres_list", e.getValue());
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, mine.size() + " prescriptions");
    }

    private synchronized LocalServer.Reply deletePrescription(LocalServer.Request r) {
        JsonArray chosen = r.json().has("prescriptions") ? r.json().getAsJsonArray("prescriptions") : new JsonArray();
        int removed = 0;
        for (JsonElement e : chosen) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (prescriptionsOf(r.token).removeIf(p -> p.get("id").getAsString().equals(id))) removed++;
        }
        if (removed == 0) return error(200, "Select prescriptions to delete");
        return ok(null, removed + " prescriptions deleted");
    }

    // ---- helpers

    static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String money(float amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** 3500 for 3500.0, 3500.5 otherwise. */
    static String plain(float amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String deliveryDate(int days) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
