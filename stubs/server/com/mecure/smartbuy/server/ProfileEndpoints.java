/*
 * Stand-in for the backend's account extras: the naira / healthies wallets (balance, month list,
 * month transactions), refer and earn, the user's bank account (the bank list, resolving an account
 * number at a bank, saving it), the global product search over the shop's catalog with the user's
 * previously bought products, requests for medicines the catalog lacks, the user's family members
 * (added, edited, deleted in the one family list DoctorEndpoints keeps) with the relations offered,
 * and the cities served with the user's choice of city. State is per session token; every answer is
 * computed from it and the request.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

/**
 * Serves wallet, refer-and-earn, bank account, product search, medicine request, family and city
 * routes from in-memory maps keyed by session token; register adds them to a LocalServer and makes
 * the new instance the one current() returns. Balances and wallet summaries are never stored but
 * summed on each call from the token's ledger of "cr" and "dr" entries, which credit appends to,
 * whether called by tests, by friendJoined or by QuickTellerEndpoints' payments. Product search
 * reads ShopEndpoints.current(), and the family handlers change the lists held by
 * DoctorEndpoints.current() while holding that object's lock. The wallet, referral, bank and
 * medicine handlers are synchronized on this instance instead.
 */
public final class ProfileEndpoints {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /** What a referrer earns, in naira, for each friend who joins with the code. */
    static final int REFERRAL_REWARD = 500;
    /** Banks: code and name, as the bank list shows them. */
    /** The relations a family member may have to the user. */
    static final String[] RELATIONS = {"Spouse", "Son", "Daughter", "Father", "Mother", "Brother", "Sister", "Other"};
    /** Cities: id, name, whether the service runs there yet. */
    static final Object[][] CITIES = {{1, "Lagos", 1}, {2, "Abuja", 1}, {3, "Port Harcourt", 0}, {4, "Kano", 0}};
    static final String[][] BANKS = {{"044", "Access Bank"}, {"058", "GTBank"}, {"033", "United Bank for Africa"},
            {"057", "Zenith Bank"}};

    /** One wallet movement: "cr" adds, "dr" takes away. */
    static final class Entry {
        final String wallet, type, description;
        final long amount;
        final LocalDateTime at;

        Entry(String wallet, String type, long amount, String description, LocalDateTime at) {
            this.wallet = wallet;
            this.type = type;
            this.amount = amount;
            this.description = description;
            this.at = at;
        }
    }

    private final Map<String, List<Entry>> ledgers = new LinkedHashMap<>();
    private final Map<String, Integer> referrals = new LinkedHashMap<>();
    private final Map<String, JsonObject> bankAccounts = new LinkedHashMap<>();
    /** The bank's own records: "bankCode/accountNumber" -> holder name. */
    private final Map<String, String> bankRecords = new LinkedHashMap<>();
    private final Map<String, List<String>> medicineRequests = new LinkedHashMap<>();

    private static ProfileEndpoints current;

    private ProfileEndpoints() {
    }

    public static ProfileEndpoints register(LocalServer server) {
        ProfileEndpoints p = new ProfileEndpoints();
        current = p;
        server.route("GET v1/MS_walletBalance", p::walletBalance)
                .route("GET v1/MS_walletMonthlyTransaction", p::monthTransactions)
                .route("GET v1/MS_walletMonthlyList", p::monthList)
                .route("GET v1/MS_referAndEarn", p::referAndEarn)
                .route("GET v1/MS_fetchExistingBankDetails", p::bankDetails)
                .route("GET v1/MS_resolveBankAccountDetails", p::resolveAccount)
                .route("POST v1/MS_saveBankDetails", p::saveBankDetails)
                .route("GET v1/MS_searchProduct", p::search)
                .route("POST v1/MS_addRequestMedicine", p::requestMedicine)
                .route("GET v1/MS_userFamilyRelationList", p::relations)
                .route("POST v1/MS_addFamilyMember", Backend.signedIn(p::addFamilyMember))
                .route("PUT v1/MS_editFamilyMemberDetail", Backend.signedIn(p::editFamilyMember))
                .route("PUT v1/MS_deleteFamily", Backend.signedIn(p::deleteFamilyMember))
                .route("GET v1/MS_cityListing", Backend.signedIn(p::cities))
                .route("PUT v1/MS_selectCity", Backend.signedIn(p::selectCity));
        return p;
    }

    /** The state of the last started server (for tests). */
    public static ProfileEndpoints current() {
        return current;
    }

    // ---- what tests set up and read ----

    /** A wallet movement of this user, daysAgo days before now. */
    public synchronized void credit(String token, String wallet, String type, long amount, String description, int daysAgo) {
        ledger(token).add(new Entry(wallet, type, amount, description, LocalDateTime.now(ZoneOffset.UTC).minusDays(daysAgo)));
    }

    /** A friend joined with this user's referral code: the referrer earns the reward. */
    public synchronized void friendJoined(String token) {
        referrals.merge(token, 1, Integer::sum);
        credit(token, "naira", "cr", REFERRAL_REWARD, "Referral reward", 0);
    }

    /** An account the bank holds, which resolving finds. */
    public synchronized void bankRecord(String bankCode, String accountNumber, String holder) {
        bankRecords.put(bankCode + "/" + accountNumber, holder);
    }

    public synchronized long balance(String token, String wallet) {
        long sum = 0;
        for (Entry e : ledger(token)) if (e.wallet.equals(wallet)) sum += "cr".equals(e.type) ? e.amount : -e.amount;
        return sum;
    }

    public synchronized JsonObject bankAccount(String token) {
        return bankAccounts.get(token);
    }

    public synchronized List<String> medicineRequests(String token) {
        return new ArrayList<>(medicineRequests.getOrDefault(token, new ArrayList<>()));
    }

    // ---- wallet ----

    private List<Entry> ledger(String token) {
        return ledgers.computeIfAbsent(token, k -> new ArrayList<>());
    }

    private synchronized LocalServer.Reply walletBalance(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        JsonObject data = new JsonObject();
        data.add("nairaDetails", summary(r.token, "naira"));
        data.add("healthiesDetails", summary(r.token, "healthies"));
        JsonObject all = summary(r.token, "naira");
        all.addProperty("current_wallet_balance", balance(r.token, "naira") + balance(r.token, "healthies"));
        data.add("listDetails", all);
        return ok(data, "Wallet balance");
    }

    private JsonObject summary(String token, String wallet) {
        long earned = 0, used = 0;
        LocalDate since = LocalDate.now(ZoneOffset.UTC);
        for (Entry e : ledger(token)) {
            if (!e.wallet.equals(wallet)) continue;
            if ("cr".equals(e.type)) earned += e.amount; else used += e.amount;
            if (e.at.toLocalDate().isBefore(since)) since = e.at.toLocalDate();
        }
        JsonObject s = new JsonObject();
        s.addProperty("since_date", since.format(DAY));
        s.addProperty("current_date", LocalDate.now(ZoneOffset.UTC).format(DAY));
        s.addProperty("total_earned", earned);
        s.addProperty("total_used", used);
        s.addProperty("current_wallet_balance", earned - used);
        return s;
    }

    /** The movements of one month: transaction_type "all", "cr" or "dr". */
    private synchronized LocalServer.Reply monthTransactions(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        int month = ShopEndpoints.parse(r.param("month"), 0), year = ShopEndpoints.parse(r.param("year"), 0);
        if (month < 1 || month > 12 || year < 2000) return error(200, "Please choose a valid month");
        String type = r.param("transaction_type") == null ? "all" : r.param("transaction_type");
        String wallet = r.param("wallet_type") == null ? "naira" : r.param("wallet_type");
        JsonArray list = new JsonArray();
        for (Entry e : ledger(r.token)) {
            if (!e.wallet.equals(wallet) || e.at.getMonthValue() != month || e.at.getYear() != year) continue;
            if (!"all".equals(type) && !type.equals(e.type)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("type", "dr".equals(e.type) ? "Debit" : "Credit");
            row.addProperty("mobile", "");
            row.addProperty("transaction_type", e.type);
            row.addProperty("wallet_type", e.wallet);
            row.addProperty("description", e.description);
            row.addProperty("amount", String.valueOf(e.amount));
            row.addProperty("added_on", e.at.format(ISO));
            list.add(row);
        }
        LocalDate first = LocalDate.of(year, month, 1);
        JsonObject data = new JsonObject();
        data.addProperty("startDate", first.format(DAY));
        data.addProperty("endDate", first.plusMonths(1).minusDays(1).format(DAY));
        data.add("list", list);
        return ok(data, list.size() + " transactions");
    }

    /** Per month (newest first): count and total of the movements of one type ("cr" or "dr"). */
    private synchronized LocalServer.Reply monthList(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        String type = r.param("type") == null ? "cr" : r.param("type");
        String wallet = r.param("wallet_type") == null ? "naira" : r.param("wallet_type");
        TreeMap<String, long[]> months = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Entry e : ledger(r.token)) {
            if (!e.wallet.equals(wallet) || !type.equals(e.type)) continue;
            long[] m = months.computeIfAbsent(String.format(Locale.ROOT, "%04d-%02d", e.at.getYear(), e.at.getMonthValue()), k -> new long[2]);
            m[0]++;
            m[1] += e.amount;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, long[]> m : months.entrySet()) {
            LocalDate first = LocalDate.parse(m.getKey() + "-01");
            JsonObject row = new JsonObject();
            row.addProperty("monthName", first.getMonthValue());
            row.addProperty("yearName", first.getYear());
            row.addProperty("yearMonth", m.getKey());
            row.addProperty("totalTransactionCount", m.getValue()[0]);
            row.addProperty("totalAmount", m.getValue()[1]);
            row.addProperty("timestampDateSetting", first.atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, list.size() + " months");
    }

    // ---- refer and earn ----

    private synchronized LocalServer.Reply referAndEarn(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        int friends = referrals.getOrDefault(r.token, 0);
        JsonObject data = new JsonObject();
        data.addProperty("refer_earn_message", "Earn " + REFERRAL_REWARD + " Naira for every friend who joins with your code");
        data.addProperty("refer_earn_description", friends == 0 ? "No friend has joined with your code yet"
                : friends + (friends == 1 ? " friend has" : " friends have") + " joined: you earned " + friends * REFERRAL_REWARD + " Naira");
        return ok(data, "Refer and earn");
    }

    // ---- bank account ----

    private synchronized LocalServer.Reply bankDetails(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        JsonArray banks = new JsonArray();
        for (String[] b : BANKS) {
            JsonObject bank = new JsonObject();
            bank.addProperty("Name", b[1]);
            bank.addProperty("Code", b[0]);
            banks.add(bank);
        }
        JsonArray accounts = new JsonArray();
        if (bankAccounts.containsKey(r.token)) accounts.add(bankAccounts.get(r.token).deepCopy());
        JsonObject data = new JsonObject();
        data.add("bank_listing", banks);
        data.add("user_bank_accounts", accounts);
        return ok(data, "Bank details");
    }

    /** The holder's name of an account the bank knows, with the transfer recipient made for it. */
    private synchronized LocalServer.Reply resolveAccount(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        String number = r.param("account_number"), code = r.param("bank_code");
        if (number == null || !number.matches("\\d{10}")) return error(200, "Account number must be 10 digits");
        String holder = bankRecords.get(code + "/" + number);
        if (holder == null) return error(200, "Could not resolve account name. Check parameters or try again.");
        JsonObject data = new JsonObject();
        data.addProperty("bank_name", bankName(code));
        data.addProperty("bank_code", code);
        data.addProperty("account_number", number);
        data.addProperty("account_name", holder);
        data.addProperty("recipient_id", "RCP_" + code + number);
        data.addProperty("recipient_response", "{\"active\":true,\"type\":\"nuban\"}");
        return ok(data, "Account resolved");
    }

    /** Saves the user's account; it must be one the bank resolves to the same holder. */
    private synchronized LocalServer.Reply saveBankDetails(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        JsonObject body = r.json();
        String number = r.param("account_number"), code = r.param("bank_code"), name = r.param("account_name");
        String holder = bankRecords.get(code + "/" + number);
        if (holder == null) return error(200, "Account not found at " + bankName(code));
        if (name == null || !holder.equalsIgnoreCase(name.trim())) return error(200, "Account name does not match the bank's records");
        JsonObject account = new JsonObject();
        account.addProperty("bank_name", bankName(code));
        account.addProperty("bank_code", code);
        account.addProperty("account_number", number);
        account.addProperty("account_name", holder);
        account.addProperty("recipient_id", body.has("recipient_id") ? r.param("recipient_id") : "");
        bankAccounts.put(r.token, account);
        return ok("", "Bank details saved successfully");
    }

    private static String bankName(String code) {
        for (String[] b : BANKS) if (b[0].equals(code)) return b[1];
        return "";
    }

    // ---- global search ----

    /** history=1: the products the user bought before; otherwise one page of catalog matches for q. */
    private LocalServer.Reply search(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        ShopEndpoints shop = ShopEndpoints.current();
        JsonObject data = new JsonObject();
        if ("1".equals(r.param("history"))) {
            JsonArray bought = new JsonArray();
            for (ShopEndpoints.Product p : shop.boughtBy(r.token)) bought.add(searchRow(p));
            data.add("history", bought);
            data.add("list", new JsonArray());
            return ok(data, bought.size() + " bought before");
        }
        String q = r.param("q") == null ? "" : r.param("q").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(ShopEndpoints.parse(r.param("page"), 0), 0), limit = Math.max(ShopEndpoints.parse(r.param("limit"), 20), 1);
        List<ShopEndpoints.Product> matches = new ArrayList<>();
        for (ShopEndpoints.Product p : shop.catalog()) {
            if (!q.isEmpty() && (p.name.toLowerCase(Locale.ROOT).contains(q) || p.manufacturer.toLowerCase(Locale.ROOT).contains(q))) matches.add(p);
        }
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(matches.size(), (page + 1) * limit); i++) list.add(searchRow(matches.get(i)));
        data.add("list", list);
        data.add("history", new JsonArray());
        return ok(data, matches.size() + " products").header("x-total-count", String.valueOf(matches.size()));
    }

    private static JsonObject searchRow(ShopEndpoints.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("manufacturer", p.manufacturer);
        o.addProperty("brand_name", p.manufacturer);
        o.addProperty("unit", p.unit);
        o.addProperty("packed_size", p.packing);
        o.addProperty("sub_title", p.subTitle);
        o.addProperty("otc", p.otc);
        o.addProperty("stock", p.stock);
        o.addProperty("original_price", p.price);
        o.addProperty("discounted_price", p.discounted);
        o.addProperty("discount_percentage", p.price == 0 ? 0 : Math.round((p.price - p.discounted) * 100 / p.price));
        o.addProperty("naira_amount", Math.round(p.naira));
        o.addProperty("image", "");
        return o;
    }

    /** A request for a medicine the catalog lacks; the name is required. */
    private synchronized LocalServer.Reply requestMedicine(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) return error(200, "Please enter the medicine name");
        medicineRequests.computeIfAbsent(r.token, k -> new ArrayList<>()).add(name.trim());
        return ok("", "We have received your request for " + name.trim() + ". We will notify you once it is available.");
    }

    // ---- family members (the list is DoctorEndpoints' family state) ----

    /** The family members of this user, as the family screens list them. */
    public List<JsonObject> family(String token) {
        DoctorEndpoints d = DoctorEndpoints.current();
        synchronized (d) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject m : d.family(token)) copy.add(m.deepCopy());
            return copy;
        }
    }

    private LocalServer.Reply relations(LocalServer.Request r) {
        if (Backend.user(r) == null) return error(401, "Please sign in");
        JsonArray list = new JsonArray();
        for (int i = 0; i < RELATIONS.length; i++) {
            JsonObject relation = new JsonObject();
            relation.addProperty("id", String.valueOf(i + 1));
            relation.addProperty("name", RELATIONS[i]);
            list.add(relation);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data, list.size() + " relations");
    }

    private LocalServer.Reply addFamilyMember(LocalServer.Request r, Backend.User user) {
        DoctorEndpoints d = DoctorEndpoints.current();
        synchronized (d) {
            JsonObject m = new JsonObject();
            String invalid = fillMember(r, m);
            if (invalid != null) return error(200, invalid);
            int id = 1000;
            for (List<JsonObject> list : allFamilies(d)) for (JsonObject o : list) id = Math.max(id, o.get("id").getAsInt());
            m.addProperty("id", id + 1);
            m.addProperty("is_self", 0);
            d.family(r.token).add(m);
            return ok(m, m.get("first_name").getAsString() + " has been added to your family");
        }
    }

    private LocalServer.Reply editFamilyMember(LocalServer.Request r, Backend.User user) {
        DoctorEndpoints d = DoctorEndpoints.current();
        synchronized (d) {
            JsonObject m = member(d, r.token, r.param("family_member_id"));
            if (m == null) return error(200, "Family member not found");
            JsonObject edited = m.deepCopy();
            String invalid = fillMember(r, edited);
            if (invalid != null) return error(200, invalid);
            for (Map.Entry<String, com.google.gson.JsonElement> e : edited.entrySet()) m.add(e.getKey(), e.getValue());
            return ok(m, "Family member details updated");
        }
    }

    /** Removes a member of the user's own family; the user's own entry stays. */
    private LocalServer.Reply deleteFamilyMember(LocalServer.Request r, Backend.User user) {
        DoctorEndpoints d = DoctorEndpoints.current();
        synchronized (d) {
            JsonObject m = member(d, r.token, r.param("user_id"));
            if (m == null) return error(200, "Family member not found");
            if (m.has("is_self") && m.get("is_self").getAsInt() == 1) return error(200, "You can't delete yourself");
            d.family(r.token).remove(m);
            return ok("", "Family member deleted");
        }
    }

    private static List<List<JsonObject>> allFamilies(DoctorEndpoints d) {
        List<List<JsonObject>> all = new ArrayList<>();
        for (String token : Backend.SESSIONS.keySet()) all.add(d.family(token));
        return all;
    }

    private static JsonObject member(DoctorEndpoints d, String token, String id) {
        for (JsonObject m : d.family(token)) if (m.get("id").getAsString().equals(id)) return m;
        return null;
    }

    /** Copies the member's fields from the request into m; the reason when one is missing or wrong. */
    private static String fillMember(LocalServer.Request r, JsonObject m) {
        String first = r.param("first_name"), last = r.param("last_name"), relation = r.param("relation"),
                gender = r.param("gender"), dob = r.param("dob");
        if (first == null || first.trim().isEmpty()) return "Please enter first name";
        if (last == null || last.trim().isEmpty()) return "Please enter last name";
        String known = null;
        for (String name : RELATIONS) if (name.equalsIgnoreCase(relation == null ? "" : relation.trim())) known = name;
        if (known == null) return "Please select a valid relation";
        if (gender == null || !gender.trim().matches("(?i)male|female")) return "Please select gender";
        try {
            if (LocalDate.parse(dob == null ? "" : dob.trim(), DateTimeFormatter.ofPattern("dd-MM-yyyy")).isAfter(LocalDate.now(ZoneOffset.UTC)))
                return "Date of birth can't be in the future";
        } catch (RuntimeException e) {
            return "Please select date of birth";
        }
        JsonObject body = r.json();
        m.addProperty("first_name", first.trim());
        m.addProperty("last_name", last.trim());
        m.addProperty("relation", known.toLowerCase(Locale.ROOT));
        m.addProperty("gender", gender.trim().toLowerCase(Locale.ROOT));
        m.addProperty("dob", dob.trim());
        m.addProperty("photo", r.param("photo") == null ? "" : r.param("photo"));
        m.addProperty("mobile", r.param("mobile") == null ? "" : r.param("mobile"));
        m.add("hmo", body.has("hmo") && body.get("hmo").isJsonArray() ? body.getAsJsonArray("hmo") : new JsonArray());
        return null;
    }

    // ---- the user's city ----

    private LocalServer.Reply cities(LocalServer.Request r, Backend.User user) {
        JsonArray list = new JsonArray();
        for (Object[] c : CITIES) {
            JsonObject city = new JsonObject();
            city.addProperty("id", (Integer) c[0]);
            city.addProperty("name", (String) c[1]);
            city.addProperty("is_active", (Integer) c[2]);
            list.add(city);
        }
        JsonObject data = new JsonObject();
        data.add("city_list", list);
        return ok(data, list.size() + " cities");
    }

    /** Sets the user's city: one the service runs in. */
    private LocalServer.Reply selectCity(LocalServer.Request r, Backend.User user) {
        for (Object[] c : CITIES) {
            if (!String.valueOf(c[0]).equals(r.param("city_id"))) continue;
            if ((Integer) c[2] != 1) return error(200, c[1] + " is not served yet");
            user.city_id = String.valueOf(c[0]);
            user.city_selected = (String) c[1];
            return ok("", "City updated to " + c[1]);
        }
        return error(200, "Please choose a city");
    }
}
