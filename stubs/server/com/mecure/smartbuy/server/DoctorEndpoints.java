/*
 * Stand-in for the backend's doctors part: the call-back appointment (one per user, slots by date)
 * and the e-clinic (specialities, doctors, their half-hour slots, bookings paid through the
 * Paystack page, consultation history, cancel, reschedule, rating), plus the Paystack page itself
 * and the user's family list the doctor screens pick a patient from. Seed doctors plus per-user
 * state; every answer is computed from that state and the request. A payment succeeds only for a
 * transaction a test has approved (approvePayment); otherwise the Paystack page declines it.
 * Each consultation keeps its chat, oldest message first; the doctor replies when a test says so.
 */
package com.mecure.smartbuy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.mecure.smartbuy.server.LocalServer.error;
import static com.mecure.smartbuy.server.LocalServer.ok;

public final class DoctorEndpoints {

    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00.000'Z'");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final String[] CALLBACK_SLOTS = {"10:00 AM", "11:00 AM", "02:00 PM", "04:00 PM"};
    static final int[] ECLINIC_HOURS = {9, 10, 14, 15};

    static final class Doctor {
        final int id, charges, videoCall, videoCharges, ratingCount;
        final String first, last, speciality, degree, location, careerStart;
        final double rating;

        Doctor(int id, String first, String last, String speciality, String degree, String location,
               String careerStart, int charges, double rating, int ratingCount, int videoCall, int videoCharges) {
            this.id = id;
            this.first = first;
            this.last = last;
            this.speciality = speciality;
            this.degree = degree;
            this.location = location;
            this.careerStart = careerStart;
            this.charges = charges;
            this.rating = rating;
            this.ratingCount = ratingCount;
            this.videoCall = videoCall;
            this.videoCharges = videoCharges;
        }

        String name() {
            return first + " " + last;
        }
    }

    /** An e-clinic consultation. status: pending (unpaid), accepted, rescheduled, completed, cancelled. */
    static final class Appointment {
        int id, rating;
        String token, status = "pending", time, healthIssue, reports, callType, transaction, comment = "",
                ratingComment = "", proposed;
        Doctor doctor;
        int charges;
        JsonObject patient;
        final List<JsonObject> messages = new ArrayList<>();
    }

    /** A call-back request: one active per user; status booked or cancelled. */
    static final class CallBack {
        int id;
        String token, date, slot, slotId, description, userId, status = "booked";
    }

    private final List<Doctor> doctors = new ArrayList<>();
    private final List<Appointment> appointments = new ArrayList<>();
    private final List<CallBack> callBacks = new ArrayList<>();
    private final Map<String, Integer> transactions = new LinkedHashMap<>();
    private final Set<String> approved = new HashSet<>(), paid = new HashSet<>();
    private final Map<String, List<JsonObject>> families = new LinkedHashMap<>();
    private int nextId = 101;

    private static DoctorEndpoints current;

    private DoctorEndpoints() {
        doctors.add(new Doctor(11, "Ngozi", "Eze", "General Physician", "MBBS", "Lagos", "01-03-2012", 5000, 4.5, 12, 1, 1000));
        doctors.add(new Doctor(12, "Tunde", "Bakare", "General Physician", "MBBS, FWACP", "Abuja", "15-06-2005", 7000, 4.8, 30, 0, 0));
        doctors.add(new Doctor(13, "Amaka", "Obi", "Paediatrician", "MBBS, FMCPaed", "Lagos", "10-01-2015", 6000, 4.2, 8, 1, 1500));
        doctors.add(new Doctor(14, "Ibrahim", "Musa", "Dermatologist", "MBBS", "Kano", "20-09-2018", 8000, 0, 0, 0, 0));
    }

    /** Registers the endpoints on the server; the instance keeps this server's state. */
    public static DoctorEndpoints register(LocalServer server) {
        DoctorEndpoints d = new DoctorEndpoints();
        current = d;
        server.route("GET v1/MS_getDoctorTimeSlot", Backend.signedInRoute(d::callBackSlots))
                .route("POST v1/MS_addAppointment", Backend.signedInRoute(d::addCallBack))
                .route("PUT v1/MS_updateDrAppointment", Backend.signedInRoute(d::updateCallBack))
                .route("GET v1/MS_getDoctorSpeciality", Backend.signedInRoute(d::specialities))
                .route("GET v1/MS_eclinicGetDoctorList", Backend.signedInRoute(d::doctorList))
                .route("GET v1/MS_getDrSlots", Backend.signedInRoute(d::slots))
                .route("POST v1/MS_eclinicBookAnAppointment", Backend.signedInRoute(d::book))
                .route("PUT v1/MS_eclinicUpdatePaymentStatus", Backend.signedInRoute(d::updatePayment))
                .route("POST v1/MS_eclinicRetryPayment", Backend.signedInRoute(d::retryPayment))
                .route("GET v1/MS_eclinicAppointmentDetail", Backend.signedInRoute(d::detail))
                .route("PUT v1/MS_eclinicEditAppointmentDetail", Backend.signedInRoute(d::editDetail))
                .route("GET v1/MS_eClinicAppointmentListing", Backend.signedInRoute(d::listing))
                .route("POST v1/MS_eclinicAppointmentRating", Backend.signedInRoute(d::rate))
                .route("POST v1/MS_rescheduleAppointment", Backend.signedInRoute(d::reschedule))
                .route("POST v1/MS_acceptRejectAppointment", Backend.signedInRoute(d::acceptReject))
                .route("POST v1/MS_eclinicCancelAppointment", Backend.signedInRoute(d::cancel))
                .route("GET v1/MS_eclinicChatMessages", Backend.signedInRoute(d::chatMessages))
                .route("POST v1/MS_eclinicSendChatMessage", Backend.signedInRoute(d::sendChatMessage))
                .route("GET v1/MS_familyMemberList", Backend.signedInRoute(d::familyList))
                .route("GET paystack/initiate-transaction", d::paystackPage)
                .route("GET paystack/pay", d::paystackPay)
                .route("GET paystack/success", r -> page("Payment successful"))
                .route("GET paystack/failure", r -> page("Payment declined"))
                .route("GET paystack/cancelled", r -> page("Payment cancelled"));
        return d;
    }

    /** The state of the last started server (for tests). */
    public static DoctorEndpoints current() {
        return current;
    }

    // ---- what tests set up and read (the user's own records, the doctor's side, the card issuer) ----

    /** Adds a family member of this user (as the family screens would have). */
    public synchronized void addFamilyMember(String token, int id, String first, String last, String relation,
                                             String gender, String dob) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("first_name", first);
        m.addProperty("last_name", last);
        m.addProperty("relation", relation);
        m.addProperty("gender", gender);
        m.addProperty("dob", dob);
        m.addProperty("is_self", "self".equals(relation) ? 1 : 0);
        m.add("hmo", new JsonArray());
        families.computeIfAbsent(token, k -> new ArrayList<>()).add(m);
    }

    /** The card issuer accepts the next payment of this transaction. */
    public synchronized void approvePayment(String transactionId) {
        approved.add(transactionId);
    }

    /** A consultation booked earlier (paid unless status is pending), daysAhead days from today at time (HH:mm:ss). */
    public synchronized int seedAppointment(String token, int doctorId, int daysAhead, String time, String issue,
                                            String status) {
        Appointment a = new Appointment();
        a.id = nextId++;
        a.token = token;
        a.doctor = doctor(String.valueOf(doctorId));
        a.time = LocalDate.now(ZoneOffset.UTC).plusDays(daysAhead) + " " + time;
        a.healthIssue = issue;
        a.reports = "[]";
        a.callType = "voice";
        a.charges = a.doctor.charges;
        a.status = status;
        // the user's first family member, with the dob as the booking sends it (yyyy-MM-dd)
        a.patient = families.containsKey(token) ? families.get(token).get(0).deepCopy() : new JsonObject();
        if (a.patient.has("dob")) a.patient.addProperty("dob", LocalDate.parse(a.patient.get("dob").getAsString(), DMY).format(DAY));
        appointments.add(a);
        payment(a);
        return a.id;
    }

    /** The transaction the appointment is paid with now. */
    public synchronized String transactionOf(int appointmentId) {
        return find(appointmentId).transaction;
    }

    /** The doctor finished this consultation. */
    public synchronized void complete(int appointmentId) {
        find(appointmentId).status = "completed";
    }

    public synchronized List<JsonObject> appointments(String token) {
        List<JsonObject> list = new ArrayList<>();
        for (Appointment a : appointments) if (a.token.equals(token)) list.add(row(a));
        return list;
    }

    public synchronized List<JsonObject> callBacks(String token) {
        List<JsonObject> list = new ArrayList<>();
        for (CallBack c : callBacks) if (c.token.equals(token)) list.add(LocalServer.GSON.toJsonTree(c).getAsJsonObject());
        return list;
    }

    // ---- call-back appointment ----

    private CallBack activeCallBack(String token) {
        for (CallBack c : callBacks) if (c.token.equals(token) && c.status.equals("booked")) return c;
        return null;
    }

    private boolean callBackTaken(String date, String slot) {
        for (CallBack c : callBacks) if (c.status.equals("booked") && c.date.equals(date) && c.slot.equals(slot)) return true;
        return false;
    }

    synchronized LocalServer.Reply callBackSlots(LocalServer.Request r) {
        JsonArray dates = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int d = 1; d <= 3; d++) {
            LocalDate day = today.plusDays(d);
            JsonArray morning = new JsonArray(), afternoon = new JsonArray();
            for (int i = 0; i < CALLBACK_SLOTS.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("slot", CALLBACK_SLOTS[i]);
                t.addProperty("slot_id", i + 1);
                t.addProperty("status", callBackTaken(day.format(DMY), CALLBACK_SLOTS[i]) ? 0 : 1);
                (CALLBACK_SLOTS[i].endsWith("AM") ? morning : afternoon).add(t);
            }
            JsonArray slots = new JsonArray();
            slots.add(titled("Morning", morning));
            slots.add(titled("Afternoon", afternoon));
            JsonObject date = new JsonObject();
            date.addProperty("date", day.format(ISO));
            date.add("slots", slots);
            dates.add(date);
        }
        CallBack booked = activeCallBack(r.token);
        Doctor doctor = doctors.get(0);
        JsonObject data = new JsonObject();
        data.add("list", dates);
        data.addProperty("is_booked", booked == null ? 0 : 1);
        data.addProperty("status", booked == null ? "" : "booked");
        data.addProperty("booking_message", booked == null ? "" : "Dr. " + doctor.name() + " will call you at the booked time.");
        JsonObject b = new JsonObject();
        if (booked != null) {
            b.addProperty("date", booked.date);
            b.addProperty("slot", booked.slot);
            b.addProperty("slot_id", booked.slotId);
            b.addProperty("appointment_id", String.valueOf(booked.id));
            b.addProperty("description", booked.description);
            b.addProperty("doctor_name", "Dr. " + doctor.name());
            b.addProperty("doctor_photo", "");
            b.addProperty("doctor_description", doctor.speciality + ", " + doctor.location);
            b.addProperty("doctor_degree", doctor.degree);
        }
        data.add("booking_data", b);
        data.addProperty("call_center_number", "+2348000000001");
        return ok(data, "Time slots");
    }

    private static JsonObject titled(String title, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("list", list);
        return o;
    }

    synchronized LocalServer.Reply addCallBack(LocalServer.Request r) {
        String date;
        try {
            date = LocalDate.parse(String.valueOf(r.param("date")), DAY).format(DMY);
        } catch (RuntimeException e) {
            return refused("Please select a valid date");
        }
        String slot = r.param("time_slot"), description = r.param("description");
        if (activeCallBack(r.token) != null) return refused("You already have a doctor appointment booked");
        if (slot == null || callBackTaken(date, slot)) return refused("This slot is no longer available");
        if (description == null || description.trim().isEmpty()) return refused("Please describe your medical concern");
        CallBack c = new CallBack();
        c.id = nextId++;
        c.token = r.token;
        c.date = date;
        c.slot = slot;
        c.slotId = r.param("booking_time_slot_id");
        c.description = description.trim();
        c.userId = r.param("user_id");
        callBacks.add(c);
        return ok(null, "Your appointment is booked for " + date + " at " + slot);
    }

    synchronized LocalServer.Reply updateCallBack(LocalServer.Request r) {
        CallBack c = activeCallBack(r.token);
        if (c == null || !String.valueOf(c.id).equals(r.param("appointment_id"))) return refused("Appointment not found");
        c.status = "cancelled";
        return ok(null, "Your appointment has been cancelled");
    }

    /** A refusal the app reads from the body (status 0, HTTP 200). */
    private static LocalServer.Reply refused(String msg) {
        return new LocalServer.Reply(200, error(200, msg).body);
    }

    // ---- e-clinic: doctors and slots ----

    synchronized LocalServer.Reply specialities(LocalServer.Request r) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Doctor d : doctors) {
            if (!seen.add(d.speciality)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("speciality", d.speciality);
            list.add(o);
        }
        return ok(list, "Specialities");
    }

    synchronized LocalServer.Reply doctorList(LocalServer.Request r) {
        String speciality = nvl(r.param("speciality")), search = nvl(r.param("search")).toLowerCase(Locale.ROOT),
                sort = nvl(r.param("sort_by"));
        List<Doctor> found = new ArrayList<>();
        for (Doctor d : doctors) {
            if (!speciality.isEmpty() && !d.speciality.equalsIgnoreCase(speciality)) continue;
            if (!search.isEmpty() && !(d.name() + " " + d.speciality).toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(d);
        }
        if (sort.equals("fees_low")) found.sort(Comparator.comparingInt(d -> d.charges));
        if (sort.equals("fees_high")) found.sort((a, b) -> b.charges - a.charges);
        if (sort.equals("rating")) found.sort((a, b) -> Double.compare(b.rating, a.rating));
        if (sort.equals("experience")) found.sort(Comparator.comparing(d -> LocalDate.parse(d.careerStart, DMY)));
        int limit = number(r.param("limit"), 20), page = number(r.param("offset"), 0);
        JsonArray data = new JsonArray();
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) data.add(doctorRow(found.get(i)));
        JsonArray sorts = new JsonArray();
        String[][] options = {{"fees_low", "Fees: low to high"}, {"fees_high", "Fees: high to low"},
                {"rating", "Rating"}, {"experience", "Experience"}};
        for (String[] o : options) {
            JsonObject s = new JsonObject();
            s.addProperty("value", o[0]);
            s.addProperty("display_text", o[1]);
            s.addProperty("is_selected", o[0].equals(sort));
            sorts.add(s);
        }
        JsonObject body = LocalServer.GSON.fromJson(ok(data, "Doctors").body, JsonObject.class);
        body.add("extra_data", sorts);
        return new LocalServer.Reply(200, body.toString()).header("x-total-count", String.valueOf(found.size()));
    }

    private static JsonObject doctorRow(Doctor d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("first_name", d.first);
        o.addProperty("last_name", d.last);
        o.addProperty("country_code", "+234");
        o.addProperty("mobile", "80" + d.id + "000000");
        o.addProperty("email", d.first.toLowerCase(Locale.ROOT) + "@clinic.example");
        o.addProperty("photo", "");
        o.addProperty("speciality", d.speciality);
        o.addProperty("qualification", d.degree);
        o.addProperty("degree", d.degree);
        o.addProperty("location", d.location);
        o.addProperty("career_start_date", d.careerStart);
        o.addProperty("doc_charges", d.charges);
        o.addProperty("rating", d.rating);
        o.addProperty("rating_count", d.ratingCount);
        o.addProperty("video_call_availability", d.videoCall);
        o.addProperty("video_call_charges", d.videoCharges);
        return o;
    }

    private Doctor doctor(String id) {
        for (Doctor d : doctors) if (String.valueOf(d.id).equals(id)) return d;
        return null;
    }

    /** Another consultation than `except` holds this doctor at this time. */
    private boolean taken(Doctor d, String time, Appointment except) {
        for (Appointment a : appointments) {
            if (a != except && a.doctor == d && a.time.equals(time) && !a.status.equals("cancelled")) return true;
        }
        return false;
    }

    synchronized LocalServer.Reply slots(LocalServer.Request r) {
        Doctor d = doctor(r.param("doctor_id"));
        if (d == null) return refused("Doctor not found");
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(d.id));
        info.addProperty("first_name", d.first);
        info.addProperty("last_name", d.last);
        info.addProperty("full_name", d.name());
        info.addProperty("speciality", d.speciality);
        info.addProperty("degree", d.degree);
        info.addProperty("experience", "");
        info.addProperty("photo", "");
        info.addProperty("doc_charges", String.valueOf(d.charges));
        info.addProperty("start_date", d.careerStart);
        info.addProperty("is_available", 1);
        info.addProperty("video_call_availability", d.videoCall);
        info.addProperty("video_call_charges", d.videoCharges);
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int n = 1; n <= 3; n++) {
            LocalDate day = today.plusDays(n);
            String weekday = day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH);
            JsonObject morning = part("Morning", weekday), afternoon = part("Afternoon", weekday);
            for (int hour : ECLINIC_HOURS) {
                for (int minute = 0; minute < 60; minute += 30) {
                    LocalDateTime at = day.atTime(hour, minute);
                    JsonObject m = new JsonObject();
                    m.addProperty("time", at.format(DateTimeFormatter.ofPattern("hh:mm")));
                    m.addProperty("meridies", hour < 12 ? "AM" : "PM");
                    m.addProperty("appointment_date_time", at.format(DB));
                    m.addProperty("isTaken", taken(d, at.format(DB), null) ? 1 : 0);
                    (hour < 12 ? morning : afternoon).getAsJsonArray("minute").add(m);
                }
            }
            JsonArray parts = new JsonArray();
            parts.add(morning);
            parts.add(afternoon);
            JsonObject slot = new JsonObject();
            slot.addProperty("date", day.format(DAY));
            slot.addProperty("day", weekday);
            slot.add("time", parts);
            days.add(slot);
        }
        JsonObject data = new JsonObject();
        data.add("drInfo", info);
        data.add("slots", days);
        return ok(data, "Slots");
    }

    private static JsonObject part(String name, String weekday) {
        JsonObject o = new JsonObject();
        o.addProperty("time", name);
        o.addProperty("dayTime", name);
        o.addProperty("day", weekday);
        o.add("minute", new JsonArray());
        return o;
    }

    // ---- e-clinic: booking and payment ----

    synchronized LocalServer.Reply book(LocalServer.Request r) {
        Doctor d = doctor(r.param("doctor_id"));
        String time = nvl(r.param("appointment_date_time"));
        if (d == null) return refused("Doctor not found");
        if (!future(time)) return refused("Please select a valid slot");
        if (taken(d, time, null)) return refused("This slot is no longer available, please pick another one");
        if (nvl(r.param("health_issue")).trim().isEmpty()) return refused("Please describe your medical concern");
        Appointment a = new Appointment();
        a.id = nextId++;
        a.token = r.token;
        a.doctor = d;
        a.time = time;
        a.healthIssue = r.param("health_issue").trim();
        a.reports = nvl(r.param("reports"));
        a.callType = "video".equals(r.param("call_type")) && d.videoCall == 1 ? "video" : "voice";
        a.charges = d.charges + ("video".equals(a.callType) ? d.videoCharges : 0);
        a.patient = new JsonObject();
        a.patient.addProperty("id", number(r.param("patient_id"), 0));
        a.patient.addProperty("first_name", nvl(r.param("first_name")));
        a.patient.addProperty("last_name", nvl(r.param("last_name")));
        a.patient.addProperty("dob", nvl(r.param("dob")));
        a.patient.addProperty("gender", nvl(r.param("gender")));
        appointments.add(a);
        return ok(payment(a), "Appointment booked, please pay to confirm it");
    }

    /** A new transaction for the appointment's charges. */
    private JsonObject payment(Appointment a) {
        a.transaction = "ECL" + a.id + "-" + (transactions.size() + 1);
        transactions.put(a.transaction, a.id);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(a.id));
        data.addProperty("doc_charges", String.valueOf(a.charges));
        data.addProperty("transaction_id", a.transaction);
        return data;
    }

    synchronized LocalServer.Reply updatePayment(LocalServer.Request r) {
        String txn = nvl(r.param("transaction_id"));
        Integer id = transactions.get(txn);
        if (id == null) return refused("Transaction not found");
        if ("success".equals(r.param("status"))) {
            // the card issuer is asked, not the app: only an approved charge counts
            if (!paid.contains(txn) && !approved.remove(txn)) return refused("We have not received this payment");
            paid.add(txn);
            Appointment a = find(id);
            if (a.status.equals("pending")) a.status = "accepted";
            return ok(paidData(), "Your appointment is confirmed");
        }
        return ok(paidData(), "Payment failed, you can retry it from your consultations");
    }

    private static JsonObject paidData() {
        JsonObject data = new JsonObject();
        data.addProperty("visit_code", "");
        data.addProperty("referral_message", "");
        data.add("bullet_messages", new JsonArray());
        return data;
    }

    synchronized LocalServer.Reply retryPayment(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null) return refused("Appointment not found");
        if (!a.status.equals("pending")) return refused("This appointment is already paid");
        return ok(payment(a), "Retry payment");
    }

    synchronized LocalServer.Reply paystackPage(LocalServer.Request r) {
        String txn = nvl(r.param("transaction_id"));
        Integer id = transactions.get(txn);
        if (id == null) return page("Unknown transaction");
        return html("<h3>Pay NGN " + find(id).charges + "</h3>"
                + "<a id=\"pay\" href=\"/paystack/pay?transaction_id=" + txn + "\">Pay</a> "
                + "<a id=\"cancel\" href=\"/paystack/cancelled\">Cancel</a>");
    }

    /** The card is charged only if the issuer approved it; either way the page redirects to the result. */
    synchronized LocalServer.Reply paystackPay(LocalServer.Request r) {
        String txn = nvl(r.param("transaction_id"));
        Integer id = transactions.get(txn);
        String to;
        if (id != null && approved.remove(txn)) {
            paid.add(txn);
            Appointment a = find(id);
            if (a.status.equals("pending")) a.status = "accepted";
            to = "/paystack/success?message=Payment+successful";
        } else {
            to = "/paystack/failure?message=Payment+declined+by+the+card+issuer";
        }
        return new LocalServer.Reply(302, "").header("Location", to).header("Content-Type", "text/html");
    }

    private static LocalServer.Reply page(String text) {
        return html("<p>" + text + "</p>");
    }

    private static LocalServer.Reply html(String body) {
        return new LocalServer.Reply(200, "<html><body>" + body + "</body></html>")
                .header("Content-Type", "text/html; charset=utf-8");
    }

    // ---- e-clinic: the user's consultations ----

    private Appointment find(int id) {
        for (Appointment a : appointments) if (a.id == id) return a;
        throw new IllegalArgumentException("no appointment " + id);
    }

    /** The caller's own appointment named by appointment_id, or null. */
    private Appointment own(LocalServer.Request r) {
        int id = number(r.param("appointment_id"), -1);
        for (Appointment a : appointments) if (a.id == id && a.token.equals(r.token)) return a;
        return null;
    }

    private static boolean future(String time) {
        try {
            return LocalDateTime.parse(time, DB).isAfter(LocalDateTime.now(ZoneOffset.UTC));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean open(Appointment a) {
        return (a.status.equals("pending") || a.status.equals("accepted") || a.status.equals("rescheduled"))
                && future(a.time);
    }

    private static JsonObject row(Appointment a) {
        LocalDateTime at = LocalDateTime.parse(a.time, DB);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        // the app opens the doctor's slots with user_id (the doctor's user id) to reschedule
        o.addProperty("user_id", a.doctor.id);
        o.addProperty("doctor_id", a.doctor.id);
        o.addProperty("doctor_name", a.doctor.name());
        o.addProperty("doctor_first_name", a.doctor.first);
        o.addProperty("doctor_last_name", a.doctor.last);
        o.addProperty("doctor_degree", a.doctor.degree);
        o.addProperty("speciality", a.doctor.speciality);
        o.addProperty("doc_profile_image", "");
        o.addProperty("appointment_date", at.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
        o.addProperty("time", at.format(HM));
        o.addProperty("appointment_date_time", a.time);
        o.addProperty("status", a.status);
        o.addProperty("comment", a.comment);
        o.addProperty("call_type", a.callType);
        o.addProperty("call_charges", a.charges);
        o.addProperty("health_issue", a.healthIssue);
        o.addProperty("reports", a.reports);
        o.addProperty("allow_cancel", open(a) ? 1 : 0);
        o.addProperty("allow_reschedule", open(a) && !a.status.equals("pending") ? 1 : 0);
        o.add("patient_info", a.patient);
        return o;
    }

    synchronized LocalServer.Reply listing(LocalServer.Request r) {
        List<Appointment> mine = new ArrayList<>();
        for (Appointment a : appointments) if (a.token.equals(r.token)) mine.add(a);
        mine.sort((x, y) -> y.time.compareTo(x.time));
        int limit = number(r.param("limit"), 20), page = number(r.param("page"), 0);
        JsonArray data = new JsonArray(), requests = new JsonArray();
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) data.add(row(mine.get(i)));
        for (Appointment a : mine) {
            if (a.proposed == null) continue;
            JsonObject o = row(a);
            o.addProperty("appointment_date_time", a.proposed);
            requests.add(o);
        }
        JsonObject body = LocalServer.GSON.fromJson(ok(data, "Consultations").body, JsonObject.class);
        body.add("request", requests);
        return new LocalServer.Reply(200, body.toString()).header("x-total-count", String.valueOf(mine.size()));
    }

    synchronized LocalServer.Reply detail(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null) return refused("Appointment not found");
        JsonObject o = row(a);
        JsonObject consultation = new JsonObject();
        consultation.addProperty("consultation_id", a.status.equals("completed") ? "C" + a.id : "");
        consultation.add("diagnostics", new JsonArray());
        consultation.add("medicines", new JsonArray());
        consultation.addProperty("overall_consultation_note", "");
        consultation.add("prescriptions", new JsonArray());
        o.add("consultation", consultation);
        JsonObject rating = new JsonObject();
        rating.addProperty("star", a.rating == 0 ? "" : String.valueOf(a.rating));
        rating.addProperty("comment", a.ratingComment);
        o.add("rating", rating);
        JsonArray reports = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(a.reports).getAsJsonArray()) {
                JsonObject rep = new JsonObject();
                rep.addProperty("report_id", String.valueOf(reports.size() + 1));
                rep.addProperty("report_url", e.getAsString());
                reports.add(rep);
            }
        } catch (RuntimeException ignored) {
            // no reports sent
        }
        o.add("appointment_reports", reports);
        JsonArray previous = new JsonArray();
        for (Appointment p : appointments) {
            if (p != a && p.token.equals(a.token) && p.doctor == a.doctor && p.status.equals("completed")) previous.add(row(p));
        }
        o.add("previous_consultation", previous);
        o.addProperty("appointment_buffer_time", 15);
        return ok(o, "Appointment detail");
    }

    synchronized LocalServer.Reply editDetail(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null || !open(a)) return refused("This appointment can no longer be changed");
        if (nvl(r.param("health_issue")).trim().isEmpty()) return refused("Please describe your medical concern");
        a.healthIssue = r.param("health_issue").trim();
        a.reports = nvl(r.param("reports"));
        return ok(null, "Details updated");
    }

    synchronized LocalServer.Reply rate(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null || !a.status.equals("completed")) return refused("Only a completed consultation can be rated");
        int stars = number(r.param("rating"), 0);
        if (stars < 1 || stars > 5) return refused("Please select a rating");
        a.rating = stars;
        a.ratingComment = nvl(r.param("comment"));
        return ok(null, "Thank you for rating Dr. " + a.doctor.name());
    }

    synchronized LocalServer.Reply reschedule(LocalServer.Request r) {
        Appointment a = own(r);
        String time = nvl(r.param("appointment_date_time"));
        if (a == null || !open(a) || a.status.equals("pending")) return refused("This appointment can't be rescheduled");
        if (nvl(r.param("comment")).trim().isEmpty()) return refused("Please enter a reason for rescheduling");
        if (!future(time) || taken(a.doctor, time, a)) return refused("This slot is no longer available, please pick another one");
        a.time = time;
        a.status = "rescheduled";
        a.comment = r.param("comment").trim();
        return ok(null, "Your appointment has been rescheduled");
    }

    /** The doctor proposes another time; the user accepts or rejects it from the requests list. */
    public synchronized void proposeReschedule(int appointmentId, String time) {
        find(appointmentId).proposed = time;
    }

    synchronized LocalServer.Reply acceptReject(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null || a.proposed == null) return refused("No reschedule request for this appointment");
        if ("accepted".equals(r.param("status"))) {
            if (taken(a.doctor, a.proposed, a)) return refused("This slot is no longer available");
            a.time = a.proposed;
            a.status = "accepted";
        } else if ("rejected".equals(r.param("status"))) {
            a.status = "cancelled";
            a.comment = nvl(r.param("comment"));
        } else {
            return refused("Unknown answer");
        }
        a.proposed = null;
        return ok(null, "Your answer has been sent to the doctor");
    }

    synchronized LocalServer.Reply cancel(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null || !open(a)) return refused("This appointment can't be cancelled");
        a.status = "cancelled";
        a.comment = nvl(r.param("comment"));
        return ok(null, "Your appointment has been cancelled");
    }

    // ---- e-clinic: the chat of a consultation, oldest message first ----

    private static void addMessage(Appointment a, String sender, String name, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("sender", sender);
        m.addProperty("sender_name", name);
        m.addProperty("message", text);
        m.addProperty("created_at", LocalDateTime.now(ZoneOffset.UTC).format(DB));
        a.messages.add(m);
    }

    /** The doctor writes in this consultation's chat. */
    public synchronized void doctorReplies(int appointmentId, String text) {
        Appointment a = find(appointmentId);
        addMessage(a, "doctor", "Dr. " + a.doctor.name(), text);
    }

    public synchronized List<JsonObject> messages(int appointmentId) {
        return new ArrayList<>(find(appointmentId).messages);
    }

    synchronized LocalServer.Reply chatMessages(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null) return refused("Appointment not found");
        return ok(LocalServer.GSON.toJsonTree(a.messages), "Messages");
    }

    synchronized LocalServer.Reply sendChatMessage(LocalServer.Request r) {
        Appointment a = own(r);
        if (a == null) return refused("Appointment not found");
        String text = nvl(r.param("message")).trim();
        if (text.isEmpty()) return refused("Please type a message");
        String patient = a.patient.has("first_name")
                ? a.patient.get("first_name").getAsString() + " " + a.patient.get("last_name").getAsString() : "Patient";
        addMessage(a, "patient", patient, text);
        return ok(LocalServer.GSON.toJsonTree(a.messages), "Message sent");
    }

    synchronized LocalServer.Reply familyList(LocalServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("result", LocalServer.GSON.toJsonTree(families.getOrDefault(r.token, new ArrayList<>())));
        return ok(data, "Family members");
    }

    /** The user's family list, the one state the profile's family screens change too (ProfileEndpoints). */
    synchronized List<JsonObject> family(String token) {
        return families.computeIfAbsent(token, k -> new ArrayList<>());
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
