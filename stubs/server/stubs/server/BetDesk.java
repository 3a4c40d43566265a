package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import static stubs.server.StandInState.arr;
import static stubs.server.StandInState.money;
import static stubs.server.StandInState.num;
import static stubs.server.StandInState.obj;
import static stubs.server.StandInState.str;

/**
 * Stands in for the bookmaker backend's bet desk: stake limits, placement of single, batch single,
 * express, system (Combo) and freebet bets, settlement, and the bet history the app reads.
 *
 * The bet requests are those of ru/talvinex/cart/LSCartManagerBase: POST JSON to the paymentApi
 * base, {"token":"<access token>","request":{...}}. A refusal is HTTP 400 (401 for a bad token)
 * with the URL-encoded message in the "StatusDescription" header, which the cart shows.
 *
 *   <paymentApi>/Bets.json/GetMinMax     request {"OutcomeIDs":[id,...]}
 *     -> [<BetAmount>,...], the single-bet limits of each outcome still offered (closed ones are left out):
 *        {"OutcomeID":id,"MinAmount":10.0,"MaxAmount":476.19,"MinAmountLocalizedString":"10 RUB",
 *         "MaxAmountLocalizedString":"476,19 RUB","Currency":{"Alpha3EngName":"RUB"}}
 *   <paymentApi>/Bets.json/Place         request {"BetType":"Single"|"Express"|"Combo","Amount":100.0,
 *                                         "Dimension":k (Combo only),"OutcomeIDs":[id,...]}
 *     -> {"OrderID":n}; a Combo's Amount is the total over its C(n,k) variants
 *   <paymentApi>/Bets.json/PlaceBatch    request {"BetType":"Single","Amount":100.0,"OutcomeIDs":[id,...]}
 *     -> one single per outcome: [{"OutcomeID":id,"OrderID":n} | {"OutcomeID":id,"Error":"..."},...]
 *   <paymentApi>/Bets.json/PlaceLottery  request {"BetType":"Single"|"Express","LotteryNumber":n,"OutcomeIDs":[id,...]}
 *     -> the same array; the freebet's Amount is the stake (a Single on several outcomes: one
 *        bet per outcome, which the first uses up); an Express failing fails each of its outcomes
 *
 * Rules: the outcome must still be offered (present in the line or live state) and express and
 * system outcomes must be of different events; a cash stake must lie within the limits (single:
 * maxStake and maxPayout / coefficient; express also maxPayout / product; system per variant) and
 * be covered by the bookmaker account's balance, which it lowers; a freebet must belong to the
 * client and fit its BetTypeVal ("SINGLE", "EXPRESS", "ANY") and factor conditions, and is used up.
 * Every placed bet appears in Orders.json/GetHistory (from/to as yyyyMMdd, UTC days),
 * OrderTracking.json/ShowOrder and Orders.json/GetCountForPeriod. settleOutcome(...) calculates bets.
 */
public final class BetDesk {

    private final StandInState s;

    BetDesk(StandInState state) {
        this.s = state;
    }

    // ---- limits ------------------------------------------------------------------------------

    private double coef(long outcome) {
        List<JsonObject> p = s.outcomePath(outcome);
        if (p == null) throw new StandInState.Refusal(400, "Ставки на исход " + outcome + " больше не принимаются");
        return num(p.get(p.size() - 1), "Value", 1);
    }

    private static double floor2(double v) {
        return Math.floor(v * 100) / 100;
    }

    private double singleMax(long outcome) {
        return Math.min(num(s.limits, "maxStake", 50000), floor2(num(s.limits, "maxPayout", 1e6) / coef(outcome)));
    }

    private double product(List<Long> outcomes) {
        double p = 1;
        for (long o : outcomes) p *= coef(o);
        return p;
    }

    private double expressMax(List<Long> outcomes) {
        double max = num(s.limits, "maxPayout", 1e6) / product(outcomes);
        for (long o : outcomes) max = Math.min(max, singleMax(o));
        return floor2(max);
    }

    /** Most a combo variant may win per unit: the product of the k largest coefficients. */
    private double comboVariantMax(List<Long> outcomes, int k) {
        List<Double> c = new ArrayList<>();
        for (long o : outcomes) c.add(coef(o));
        c.sort(null);
        double p = 1;
        for (int i = c.size() - k; i < c.size(); i++) p *= c.get(i);
        return floor2(Math.min(num(s.limits, "maxStake", 50000), num(s.limits, "maxPayout", 1e6) / p));
    }

    static long variants(int n, int k) {
        long r = 1;
        for (int i = 1; i <= k; i++) r = r * (n - k + i) / i;
        return r;
    }

    private JsonObject amount(long outcomeId, double min, double max, String cur) {
        return obj("OutcomeID", outcomeId, "MinAmount", min, "MaxAmount", max, "MinAmountLocalizedString", money(min, cur),
                "MaxAmountLocalizedString", money(max, cur), "Currency", obj("Alpha3EngName", cur));
    }

    private boolean distinctEvents(List<Long> outcomes) {
        Set<String> events = new HashSet<>();
        for (long o : outcomes) {
            List<JsonObject> p = s.outcomePath(o);
            if (p == null || !events.add(str(p.get(3), "nid", ""))) return false;
        }
        return true;
    }

    synchronized JsonArray minMax(JsonObject body) {
        JsonObject client = s.clientByToken(str(body, "token", null));
        String cur = str(client, "currency", "RUB");
        double min = num(s.limits, "minStake", 10);
        JsonArray single = new JsonArray();
        for (long o : ids(arr(body.getAsJsonObject("request"), "OutcomeIDs"))) {
            if (s.outcomePath(o) != null) single.add(amount(o, min, singleMax(o), cur));
        }
        return single;
    }

    private static List<Long> ids(JsonArray a) {
        List<Long> r = new ArrayList<>();
        for (JsonElement e : a) r.add(e.getAsLong());
        return r;
    }

    // ---- placement ---------------------------------------------------------------------------

    synchronized JsonObject place(JsonObject body) {
        JsonObject client = s.clientByToken(str(body, "token", null));
        JsonObject r = body.getAsJsonObject("request");
        JsonObject order = placeFor(client, str(r, "BetType", ""), ids(arr(r, "OutcomeIDs")),
                (int) num(r, "Dimension", 0), str(r, "Amount", null), null);
        return obj("OrderID", Long.parseLong(str(order, "Barcode", "")));
    }

    /** PlaceBatch (singles of Amount) and PlaceLottery (a freebet bet): one entry per outcome. */
    synchronized JsonArray placeBatch(JsonObject body, boolean lottery) {
        JsonObject client = s.clientByToken(str(body, "token", null));
        JsonObject r = body.getAsJsonObject("request");
        String type = str(r, "BetType", ""), number = lottery ? str(r, "LotteryNumber", "") : null;
        List<Long> outcomes = ids(arr(r, "OutcomeIDs"));
        JsonArray answer = new JsonArray();
        if (lottery && "Express".equals(type)) {
            try {
                String id = str(placeFor(client, type, outcomes, 0, null, number), "Barcode", "");
                for (long o : outcomes) answer.add(obj("OutcomeID", o, "OrderID", Long.parseLong(id)));
            } catch (StandInState.Refusal e) {
                for (long o : outcomes) answer.add(obj("OutcomeID", o, "Error", e.getMessage()));
            }
            return answer;
        }
        if (!"Single".equals(type)) throw new StandInState.Refusal(400, "Неверный тип ставки или число исходов");
        for (long o : outcomes) {
            try {
                JsonObject order = placeFor(client, type, List.of(o), 0, lottery ? null : str(r, "Amount", null), number);
                answer.add(obj("OutcomeID", o, "OrderID", Long.parseLong(str(order, "Barcode", ""))));
            } catch (StandInState.Refusal e) {
                answer.add(obj("OutcomeID", o, "Error", e.getMessage()));
            }
        }
        return answer;
    }

    private JsonObject placeFor(JsonObject client, String type, List<Long> outcomes, int k, String amountText, String freebetNumber) {
        int n = outcomes.size();
        boolean ok = "Single".equals(type) ? n == 1 : "Express".equals(type) ? n >= 2 : "Combo".equals(type) && n >= 3 && k >= 2 && k < n;
        if (!ok) throw new StandInState.Refusal(400, "Неверный тип ставки или число исходов");
        for (long o : outcomes) coef(o);
        if (n > 1 && !distinctEvents(outcomes)) throw new StandInState.Refusal(400, "Исходы одного события нельзя объединять в одну ставку");
        String cur = str(client, "currency", "RUB");
        JsonObject freebet = null;
        double stake;
        if (freebetNumber != null) {
            for (JsonElement f : arr(client, "freebets")) if (freebetNumber.equals(str(f.getAsJsonObject(), "Number", ""))) freebet = f.getAsJsonObject();
            if (freebet == null) throw new StandInState.Refusal(400, "Фрибет не найден или уже использован");
            String betType = str(freebet, "BetTypeVal", "");
            if (!betType.isEmpty() && !"ANY".equalsIgnoreCase(betType) && !betType.equalsIgnoreCase(type)) throw new StandInState.Refusal(400, "Фрибет не подходит для этого типа ставки");
            double factor = "Single".equals(type) ? coef(outcomes.get(0)) : product(outcomes);
            String op = str(freebet, "Single".equals(type) ? "FactorOp" : "ExpressFactorOp", "");
            double val = num(freebet, "Single".equals(type) ? "FactorVal" : "ExpressFactorVal", 0);
            if (op.startsWith(">") && (op.endsWith("=") ? factor < val : factor <= val)) {
                throw new StandInState.Refusal(400, "Коэффициент ставки меньше допустимого для фрибета");
            }
            stake = num(freebet, "Amount", 0);
        } else {
            try {
                stake = Double.parseDouble(amountText.replace(',', '.').replace(" ", ""));
            } catch (RuntimeException e) {
                throw new StandInState.Refusal(400, "Неверная сумма ставки");
            }
            double min = num(s.limits, "minStake", 10), max;
            if ("Single".equals(type)) max = singleMax(outcomes.get(0));
            else if ("Express".equals(type)) max = expressMax(outcomes);
            else {
                long v = variants(n, k);
                min *= v;
                max = floor2(comboVariantMax(outcomes, k) * v);
            }
            if (stake < min || stake > max) {
                throw new StandInState.Refusal(400, "Сумма ставки должна быть от " + money(min, cur) + " до " + money(max, cur));
            }
            JsonObject account = StandInState.account(client, "Bookmaker");
            if (num(account, "Balance", 0) < stake) throw new StandInState.Refusal(400, "Недостаточно средств на счёте");
            account.addProperty("Balance", num(account, "Balance", 0) - stake);
        }
        JsonArray items = new JsonArray();
        for (long o : outcomes) {
            List<JsonObject> p = s.outcomePath(o);
            JsonObject out = p.get(p.size() - 1), event = p.get(3);
            items.add(obj("outcome", o, "Value", str(out, "Value", ""), "Title", str(out, "Title", ""), "AdValue", str(out, "AdValue", ""),
                    "Group", str(p.get(p.size() - 2), "Title", ""), "GroupType", historyType(str(p.get(p.size() - 2), "Type", "")),
                    "Block", str(p.get(p.size() - 3), "Title", ""), "Sport", str(p.get(1), "Title", ""), "Team1", str(event, "Team1", ""),
                    "Team2", str(event, "Team2", ""), "FinishBetDate", str(event, "FinBetDate", str(event, "DateOfMatch", "")), "CalcState", "Waiting"));
        }
        JsonObject order = obj("Barcode", s.nextNumber(), "login", str(client, "login", ""),
                "created", System.currentTimeMillis(), "BetType", type, "stake", stake, "currency", cur, "k", "Combo".equals(type) ? k : n,
                "items", items, "IsCalculated", false, "win", 0, "FreebetId", freebet == null ? "" : freebetNumber);
        if (freebet != null) arr(client, "freebets").remove(freebet);
        s.orders.add(order);
        return order;
    }

    /** The line's group types as the history names them (BetGroup: "Handicap", "Total"). */
    private static String historyType(String lineType) {
        return "HAN".equals(lineType) ? "Handicap" : "TTL".equals(lineType) ? "Total" : lineType;
    }

    // ---- settlement --------------------------------------------------------------------------

    /** Calculates the outcome in every bet holding it; a bet whose outcomes are all calculated is paid. */
    public synchronized void settleOutcome(long outcomeId, boolean won) {
        for (JsonObject order : s.orders) {
            if (order.get("IsCalculated").getAsBoolean()) continue;
            boolean touched = false, open = false;
            for (JsonElement e : arr(order, "items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("outcome").getAsLong() == outcomeId) {
                    item.addProperty("CalcState", won ? "Won" : "Lose");
                    touched = true;
                }
                open |= "Waiting".equals(str(item, "CalcState", ""));
            }
            if (touched && !open) calculate(order);
        }
    }

    private void calculate(JsonObject order) {
        List<Double> won = new ArrayList<>();
        JsonArray items = arr(order, "items");
        for (JsonElement e : items) {
            if ("Won".equals(str(e.getAsJsonObject(), "CalcState", ""))) won.add(num(e.getAsJsonObject(), "Value", 1));
        }
        int n = items.size(), k = order.get("k").getAsInt();
        double stake = num(order, "stake", 0), win = 0;
        if (won.size() >= k) {
            if ("Combo".equals(str(order, "BetType", ""))) win = stake / variants(n, k) * combos(won, k, 0);
            else {
                win = stake;
                for (double c : won) win *= c;
            }
        }
        boolean freebet = !str(order, "FreebetId", "").isEmpty();
        if (freebet && win > 0) win -= stake;
        win = floor2(win);
        order.addProperty("win", win);
        order.addProperty("IsCalculated", true);
        JsonObject account = StandInState.account(s.clientByLogin(str(order, "login", "")), "Bookmaker");
        account.addProperty("Balance", num(account, "Balance", 0) + win);
    }

    /** Sum over the k-sized combinations of the products of their coefficients. */
    private static double combos(List<Double> c, int k, int from) {
        if (k == 0) return 1;
        double sum = 0;
        for (int i = from; i <= c.size() - k; i++) sum += c.get(i) * combos(c, k - 1, i + 1);
        return sum;
    }

    // ---- history -----------------------------------------------------------------------------

    /** An order in the form BetOrder reads. */
    JsonObject orderJson(JsonObject o) {
        String cur = str(o, "currency", "RUB");
        boolean freebet = !str(o, "FreebetId", "").isEmpty();
        double stake = num(o, "stake", 0), win = num(o, "win", 0);
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(o, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject outcome = obj("FactorPrfLclzValue", str(it, "Value", ""), "LclzFactorTitle", str(it, "Title", ""),
                    "CalcState", str(it, "CalcState", ""), "FactorPrfLclzAdditionalValue", str(it, "AdValue", ""));
            JsonObject group = obj("LclzName", str(it, "Group", ""), "Type", str(it, "GroupType", ""), "Outcomes", one(outcome));
            JsonObject block = obj("LclzName", str(it, "Block", ""), "OutcomeGroups", one(group));
            JsonObject event = obj("Team1", str(it, "Team1", ""), "Team2", str(it, "Team2", ""),
                    "FinishBetDate", str(it, "FinishBetDate", "") + ".000", "Score", "", "OutcomeBlocks", one(block));
            items.add(obj("SportType", obj("Name", str(it, "Sport", ""), "Topics", one(obj("SportEvents", one(event))))));
        }
        JsonObject bet = obj("BetType", str(o, "BetType", ""), "SystemDimension", o.get("k").getAsInt(), "SystemSize", items.size(),
                "Items", items, "BonusAmount", obj("Amount", 0, "AmountLclzStr", money(0, cur)));
        return obj("Barcode", str(o, "Barcode", ""), "OrderAmount", obj("Amount", freebet ? 0 : stake, "AmountLclzStr", money(stake, cur)),
                "WinningAmount", obj("Amount", win, "AmountLclzStr", money(win, cur)), "IsCalculated", o.get("IsCalculated").getAsBoolean(),
                "DateTimeCreated", StandInState.time(o.get("created").getAsLong()), "Points", 0, "FreebetId", str(o, "FreebetId", ""),
                "Bets", one(bet));
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Orders.json/GetHistory: the client's bets, newest first, by calculation state, period and page. */
    synchronized JsonObject history(JsonObject body) {
        JsonObject client = s.clientByToken(str(body, "token", null));
        String state = str(body.getAsJsonObject("filter"), "CalculationState", "");
        long from = day(str(body, "from", null), 0), to = day(str(body, "to", null), 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.orders) {
            if (!str(o, "login", "").equals(str(client, "login", ""))) continue;
            long t = o.get("created").getAsLong();
            if (t < from || t >= to || !matches(o, state)) continue;
            list.add(0, o);
        }
        int start = (int) num(body, "startRowIndex", 0), max = (int) num(body, "maximumRow", 20);
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + max); i++) page.add(orderJson(list.get(i)));
        return obj("Orders", page, "TotalRows", list.size());
    }

    private static boolean matches(JsonObject o, String state) {
        boolean calculated = o.get("IsCalculated").getAsBoolean();
        switch (state) {
            case "NotCalculated": return !calculated;
            case "AllCalculated": return calculated;
            case "Won": return calculated && num(o, "win", 0) > 0;
            case "Lose": return calculated && num(o, "win", 0) == 0;
            default: return true;
        }
    }

    /** Start (plus "days" days) of the UTC day a "yyyyMMdd" date names; open ends without one. */
    private static long day(String date, int days) {
        if (date == null || date.isEmpty()) return days == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(date).getTime() + days * 86_400_000L;
        } catch (ParseException e) {
            throw new StandInState.Refusal(400, "Неверная дата: " + date);
        }
    }

    synchronized JsonObject countForPeriod(JsonObject body) {
        JsonObject client = s.clientByToken(str(body, "token", null));
        long from = day(str(body, "from", null), 0), to = day(str(body, "to", null), 1);
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject o : s.orders) {
            long t = o.get("created").getAsLong();
            if (str(o, "login", "").equals(str(client, "login", "")) && t >= from && t < to) {
                counts.merge(StandInState.time(t - t % 86_400_000L), 1, Integer::sum);
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) a.add(obj("Key", e.getKey(), "Value", e.getValue()));
        return obj("OrderCountForPeriod", a);
    }

    synchronized JsonObject showOrder(String barcode) {
        for (JsonObject o : s.orders) if (str(o, "Barcode", "").equals(barcode)) return orderJson(o);
        throw new StandInState.Refusal(404, "Ставка " + barcode + " не найдена");
    }
}
