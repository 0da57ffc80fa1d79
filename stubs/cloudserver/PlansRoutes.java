// Stand-in for the EiTV cloud's plans and payment paths (user groups, subscriptions, TVOD, coupons) and for the payment
// gateways the app reaches through the eitv.server setting (iugu's payment_token, vindi's public payment_profiles,
// PagSeguro's session). Billing is not rebuilt: no payment is ever made. Gateways tokenize a card, but every card
// payment is refused; a bank slip or a coupon leaves the subscription or rental pending (unpaid) with its invoice.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

class PlansRoutes implements EitvCloudServer.Routes {
    static final String REFUSED = "The card was refused: the payment was not made.";

    /** What one server keeps: per user id, the subscriptions (user groups) and rentals/purchases (TVOD) as the app
     *  reads them; the card tokens the gateways gave (token -> last digits). */
    static class State {
        final Map<String, List<JsonObject>> subscriptions = new ConcurrentHashMap<>(), tvods = new ConcurrentHashMap<>();
        final Map<String, String> cardTokens = new ConcurrentHashMap<>();
    }
    final Map<EitvCloudServer, State> states = Collections.synchronizedMap(new WeakHashMap<>());
    State st;

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        int n = s.length;
        st = states.computeIfAbsent(server, k -> {
            State state = new State(); // the subscriptions and TVODs the data file starts with
            for (JsonObject sub : server.list("subscriptions"))
                state.subscriptions.computeIfAbsent(EitvCloudServer.str(sub, "_user"), u -> new ArrayList<>()).add(sub.deepCopy());
            for (JsonObject tvod : server.list("tvods"))
                state.tvods.computeIfAbsent(EitvCloudServer.str(tvod, "_user"), u -> new ArrayList<>()).add(tvod.deepCopy());
            return state;
        });
        if (r.method.equals("POST") && r.path.equals("v1/payment_token")) return iuguToken(server, r);
        if (r.method.equals("POST") && r.path.equals("api/v1/public/payment_profiles")) return vindiToken(server, r);
        if (s[0].equals("user_groups")) {
            if (n == 1 && r.method.equals("GET")) {
                JsonArray all = new JsonArray();
                List<JsonObject> groups = server.list("user_groups");
                int p = r.page("media_page");
                for (JsonObject g : EitvCloudServer.slice(groups, p)) all.add(groupInfo(g, user));
                return server.ok(server.obj("user_groups", all, "pagination", server.pagination(groups.size(), p)));
            }
            JsonObject g = server.find("user_groups", s[1]);
            if (g == null) return server.notFound(r);
            if (n == 2 && r.method.equals("GET")) {
                JsonArray chs = new JsonArray();
                for (JsonElement id : EitvCloudServer.arr(g, "_channels")) {
                    JsonObject ch = server.find("channels", id.getAsString());
                    if (ch != null) chs.add(server.channelInfo(ch, user));
                }
                return server.ok(server.obj("user_group", groupInfo(g, user), "channels", chs, "pagination", server.pagination(chs.size(), 1)));
            }
            if (n == 3 && s[2].equals("pagseguro_session")) return server.ok(server.obj("pagseguro_session_id", UUID.randomUUID().toString()));
            if (n == 3 && s[2].equals("subscribe") && r.method.equals("POST")) {
                if (user == null) return server.status(401, false, "You need to sign in first.");
                return subscribe(server, r.host, g, body(r), user);
            }
            return server.notFound(r);
        }
        if (n >= 4 && s[0].equals("management") && s[1].equals("users") && (s[3].equals("subscriptions") || s[3].equals("tvods"))) {
            if (user == null || !EitvCloudServer.str(user.getAsJsonObject("user"), "id").equals(s[2]))
                return server.status(401, false, "You need to sign in first.");
            List<JsonObject> mine = s[3].equals("tvods") ? tvods(user) : subscriptions(user);
            if (n == 4) {
                int p = r.page(s[3].equals("tvods") ? "tvod_page" : "subscription_page");
                return server.ok(server.obj(s[3], server.cleanAll(EitvCloudServer.slice(mine, p)), "pagination", server.pagination(mine.size(), p)));
            }
            JsonObject sub = null;
            for (JsonObject o : mine) if (EitvCloudServer.str(o, "id").equals(s[4])) sub = o;
            if (sub == null) return server.notFound(r);
            if (s[3].equals("tvods")) return server.ok(server.obj("tvod", sub));
            if (n == 6 && s[5].equals("edit")) return server.ok(server.obj("subscription", sub));
            if (n == 6 && s[5].equals("reactivate") && r.method.equals("POST")) {
                if (!EitvCloudServer.str(sub, "status").equals("canceled")) return server.status(422, false, "The subscription is not canceled.");
                sub.addProperty("status", "pending");
                return server.status(200, true, "Subscription reactivated: its next invoice is pending.");
            }
            if (n == 5 && r.method.equals("DELETE")) {
                String reason = EitvCloudServer.str(body(r), "reason");
                boolean social = user.getAsJsonObject("user").get("facebook").getAsBoolean() || user.getAsJsonObject("user").get("google").getAsBoolean();
                if (!social && !reason.equals(EitvCloudServer.str(user, "_password"))) return server.status(400, false, "Wrong password.");
                sub.addProperty("status", "canceled");
                return server.status(200, true, "Subscription canceled.");
            }
            if (n == 5 && r.method.equals("PUT")) {
                String token = EitvCloudServer.str(body(r), "payment_profile_token");
                return refused(server, "base", st.cardTokens.containsKey(token) ? REFUSED : "Unknown card.");
            }
            return server.notFound(r);
        }
        if (n == 3 && s[2].equals("payment") && EitvCloudServer.MEDIA_TYPES.contains(s[0]) && r.method.equals("POST")) {
            JsonObject m = server.media.get(s[0] + "/" + s[1]);
            if (m == null) return server.notFound(r);
            if (user == null) return server.status(401, false, "You need to sign in first.");
            return pay(server, r.host, m, body(r), user);
        }
        if (n == 4 && s[2].equals("payment") && s[3].equals("pagseguro_session") && server.media.containsKey(s[0] + "/" + s[1]))
            return server.ok(server.obj("pagseguro_session_id", UUID.randomUUID().toString()));
        // the media with the user's rental or purchase of it
        if (n == 2 && EitvCloudServer.MEDIA_TYPES.contains(s[0]) && r.method.equals("GET") && user != null) {
            JsonObject m = server.media.get(s[0] + "/" + s[1]);
            JsonObject tvod = m == null ? null : tvodOf(user, m);
            if (tvod != null) {
                JsonObject g = server.generalMedia(m, null);
                g.getAsJsonObject("media").add("tvod_subscription", tvod);
                return server.ok(g);
            }
        }
        return null;
    }

    static JsonObject body(EitvCloudServer.Req r) {
        try { return JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { return new JsonObject(); }
    }

    List<JsonObject> subscriptions(JsonObject user) {
        return st.subscriptions.computeIfAbsent(EitvCloudServer.str(user.getAsJsonObject("user"), "id"), k -> new ArrayList<>());
    }

    List<JsonObject> tvods(JsonObject user) {
        return st.tvods.computeIfAbsent(EitvCloudServer.str(user.getAsJsonObject("user"), "id"), k -> new ArrayList<>());
    }

    JsonObject subscriptionOf(JsonObject user, JsonObject g) {
        if (user == null) return null;
        for (JsonObject o : subscriptions(user)) if (EitvCloudServer.str(o, "user_group_id").equals(EitvCloudServer.str(g, "id"))) return o;
        return null;
    }

    JsonObject tvodOf(JsonObject user, JsonObject m) {
        for (JsonObject o : tvods(user))
            if (EitvCloudServer.str(o, "subscriptable_id").equals(EitvCloudServer.str(m, "id"))
                    && (EitvCloudServer.str(o, "subscriptable_type").toLowerCase() + "s").equals(EitvCloudServer.str(m, "collection"))) return o;
        return null;
    }

    JsonObject groupInfo(JsonObject g, JsonObject user) {
        JsonObject info = EitvCloudServer.cleanObj(g);
        JsonObject sub = subscriptionOf(user, g);
        info.addProperty("subscribed", sub != null && !EitvCloudServer.str(sub, "status").equals("expired"));
        return info;
    }

    JsonObject coupon(EitvCloudServer server, String code, String ownerId) {
        for (JsonObject c : server.list("coupons"))
            if (EitvCloudServer.str(c, "code").equalsIgnoreCase(code.trim()) && EitvCloudServer.arr(c, "_for").contains(new com.google.gson.JsonPrimitive(ownerId)))
                return c;
        return null;
    }

    /** The payer block a bank slip needs: what is missing, keyed as the app reads the errors. */
    static JsonObject payerErrors(JsonObject data) {
        JsonObject errors = new JsonObject();
        JsonObject payer = data.has("payer") ? data.getAsJsonObject("payer") : new JsonObject();
        for (String k : new String[]{"name", "cpf_cnpj"})
            if (EitvCloudServer.str(payer, k).trim().isEmpty()) errors.add("payer." + k, blank());
        return errors;
    }

    static JsonArray blank() {
        JsonArray a = new JsonArray();
        a.add("can't be blank");
        return a;
    }

    /** A new subscription or rental, pending: its invoice waits to be paid. */
    JsonObject pending(EitvCloudServer server, String host, String name, String method, String duration, int price) {
        String id = UUID.randomUUID().toString().substring(0, 8);
        JsonObject sub = server.obj("id", id, "name", name, "status", "pending", "payment_method", method, "duration", duration,
                "price", price, "recurrent", false, "installments", 1, "trial_days", 0, "card_last_digits", "",
                "current_period_start", LocalDate.now().toString(), "current_period_end", LocalDate.now().plusDays(30).toString());
        JsonArray invoices = new JsonArray();
        if (method.equals("boleto")) {
            invoices.add(server.obj("status", "pending", "date", LocalDate.now().toString(), "value", price,
                    "expires_at", LocalDate.now().plusDays(3).toString(), "url", host + "invoices/" + id + ".pdf", "errors", new JsonArray()));
        }
        sub.add("invoices", invoices);
        return sub;
    }

    EitvCloudServer.Reply refused(EitvCloudServer server, String key, String message) {
        JsonArray msgs = new JsonArray();
        msgs.add(message);
        JsonObject errors = new JsonObject();
        errors.add(key, msgs);
        return new EitvCloudServer.Reply(422, server.obj("status", false, "errors", errors));
    }

    EitvCloudServer.Reply subscribe(EitvCloudServer server, String host, JsonObject g, JsonObject data, JsonObject user) {
        String method = EitvCloudServer.str(data, "payment_method"), code = EitvCloudServer.str(data, "coupon");
        JsonObject coupon = code.isEmpty() ? null : coupon(server, code, EitvCloudServer.str(g, "id"));
        if (!code.isEmpty() && coupon == null) return refused(server, "coupon", "Invalid coupon.");
        if (EitvCloudServer.str(data, "reload").equals("true")) // the coupon is checked (an empty one is removed), nothing is subscribed
            return server.ok(server.obj("status", true, "coupon", EitvCloudServer.clean(coupon), "user_group", groupInfo(g, user)));
        JsonObject current = subscriptionOf(user, g);
        if (current != null && !EitvCloudServer.str(current, "status").equals("expired"))
            return refused(server, "base", "You already subscribe to this plan.");
        switch (method) {
            case "card":
                return refused(server, "base", REFUSED);
            case "boleto": {
                JsonObject errors = payerErrors(data);
                if (errors.size() > 0) return new EitvCloudServer.Reply(422, server.obj("status", false, "errors", errors));
                break;
            }
            case "coupon":
                if (coupon == null) return refused(server, "coupon", "Type a coupon.");
                break;
            default:
                return refused(server, "base", "Unknown payment method.");
        }
        String duration = EitvCloudServer.str(data, "duration");
        JsonObject plan = g.getAsJsonObject("plans").getAsJsonObject(duration);
        JsonObject sub = pending(server, host, EitvCloudServer.str(g, "name"), method, duration, plan == null ? 0 : plan.get("price").getAsInt());
        sub.addProperty("user_group_id", EitvCloudServer.str(g, "id"));
        sub.addProperty("subscriptable_type", "UserGroup");
        sub.addProperty("subscriptable_id", EitvCloudServer.str(g, "id"));
        sub.addProperty("recurrent", g.has("recurrent") && g.get("recurrent").getAsBoolean());
        subscriptions(user).add(sub);
        return server.ok(server.obj("status", true, "user_group", groupInfo(g, user)));
    }

    EitvCloudServer.Reply pay(EitvCloudServer server, String host, JsonObject m, JsonObject data, JsonObject user) {
        String type = EitvCloudServer.str(data, "duration"), method = EitvCloudServer.str(data, "payment_method"), code = EitvCloudServer.str(data, "coupon");
        JsonObject price = m.has("tvod_" + type + "_price") ? m.getAsJsonObject("tvod_" + type + "_price") : null;
        if (price == null) return refused(server, "base", "This media is not for " + type + ".");
        JsonObject coupon = code.isEmpty() ? null : coupon(server, code, EitvCloudServer.str(m, "id"));
        if (!code.isEmpty() && coupon == null) return refused(server, "coupon", "Invalid coupon.");
        if (EitvCloudServer.str(data, "reload").equals("true"))
            return server.ok(server.obj("status", true, "coupon", EitvCloudServer.clean(coupon), "video", EitvCloudServer.cleanObj(m)));
        if (tvodOf(user, m) != null) return refused(server, "base", "You already bought this media.");
        if (method.equals("card")) return refused(server, "base", REFUSED);
        if (method.equals("boleto")) {
            JsonObject errors = payerErrors(data);
            if (errors.size() > 0) return new EitvCloudServer.Reply(422, server.obj("status", false, "errors", errors));
        } else if (!method.equals("coupon") || coupon == null) {
            return refused(server, "base", "Unknown payment method.");
        }
        JsonObject tvod = pending(server, host, EitvCloudServer.str(m, "title"), method, type, price.get("price").getAsInt());
        if (type.equals("rental")) tvod.addProperty("current_period_end", LocalDate.now().plusDays(price.get("duration").getAsInt()).toString());
        String collection = EitvCloudServer.str(m, "collection"); // "videos" is the type "Video", as the app reads it
        tvod.addProperty("subscriptable_type", Character.toUpperCase(collection.charAt(0)) + collection.substring(1, collection.length() - 1));
        tvod.addProperty("subscriptable_id", EitvCloudServer.str(m, "id"));
        tvods(user).add(tvod);
        return server.ok(server.obj("status", true, "video", EitvCloudServer.cleanObj(m)));
    }

    /** Luhn's check of a card number, as card gateways make it. */
    static boolean validCardNumber(String number) {
        String digits = number.replaceAll("\\s", "");
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    String token(String number) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String digits = number.replaceAll("\\s", "");
        st.cardTokens.put(token, digits.substring(digits.length() - 4));
        return token;
    }

    EitvCloudServer.Reply iuguToken(EitvCloudServer server, EitvCloudServer.Req r) {
        JsonObject card = body(r).has("data") ? body(r).getAsJsonObject("data") : new JsonObject();
        String number = EitvCloudServer.str(card, "number");
        if (!validCardNumber(number)) {
            JsonObject errors = new JsonObject();
            JsonArray msgs = new JsonArray();
            msgs.add("is not valid");
            errors.add("number", msgs);
            return new EitvCloudServer.Reply(422, server.obj("errors", errors));
        }
        return server.ok(server.obj("id", token(number), "method", "credit_card", "test", true));
    }

    EitvCloudServer.Reply vindiToken(EitvCloudServer server, EitvCloudServer.Req r) {
        String number = EitvCloudServer.str(body(r), "card_number");
        if (!validCardNumber(number)) {
            JsonArray errors = new JsonArray();
            errors.add(server.obj("id", "invalid_parameter", "parameter", "card_number", "message", "is not valid"));
            return new EitvCloudServer.Reply(422, server.obj("errors", errors));
        }
        return server.ok(server.obj("payment_profile", server.obj("gateway_token", token(number))));
    }
}
