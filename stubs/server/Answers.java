/*
 * Part of the stand-in for the app's own server (the maker's server cannot be had).
 * Holds the records (records.json: table name -> list of records) and the endpoint map
 * (endpoints.json: endpoint -> how to answer it), and builds the answer to one request.
 *
 * An endpoint entry may have:
 *   "from": table        records to pick from
 *   "where": {f: expr}   keep records whose field f equals the value; a condition whose value is
 *                        empty is left out. "f~" contains (case-blind; "a|b~" tries both fields),
 *                        "f@" is one of a comma-separated list or of a list (an empty list, e.g.
 *                        from {"$rows": ...}, is a value and matches nothing), "f!" differs,
 *                        "f!@" is none of such a list (an empty list: matches everything).
 *                        "like": {f: expr} is the same as "f~"
 *   "one": true          the first match is the record ($r); a condition with no value then
 *                        matches nothing. "none" answers when there is no match, or
 *                        "insertIfNone": {"into", "record"} stores a new record and goes on with it
 *   "order": f           sort the matches by the number in field f, largest first (a template
 *                        instead of f: by what it gives for each match, read as $r)
 *   "page", "size", "pageBase"   page the matches ($list, $total, $pages, $page, $size)
 *   "item": template     shape of each record in $list
 *   "insert": {"into": table, "record": template, "idField": f}, or a list of them: store a write
 *                        ($newid is one more than the largest f, default "id"); with
 *                        "each": expr one record per comma-separated value (or per element of
 *                        a JSON array), read as $each, stored in that order
 *   "remove": {"from": table, "where": {...}}   drop records
 *   "update": {"table": t, "where": {...}, "set": {f: expr}}   change records (a field set from
 *                        a parameter that was not sent is left as it is)
 *                        (for writes a condition with no value matches nothing; each write may
 *                        have "if": expr and is done only when that is non-empty)
 *   "switch": expr, "cases": {value: entry}, "default": entry   choose the entry by a value
 *   "type": "json" (default), "text" or "html"
 *   "answer": template
 *
 * Template strings: "$p.name" a request parameter; "$r.f" a field of the record (in an item: of
 * that item; "$r.a.b" a field inside, "$r.l.0" the first element of a list); "$o.f" the outer
 * record; "$list", "$total", "$pages", "$page", "$size"; "$now" (seconds), "$nowms", "$date"
 * (yyyy-MM-dd HH:mm:ss), "$today" (yyyyMMdd), "$month" (yyyyMM); "$newid", "$each"; "$t.table" a whole table;
 * "$msago.r.f" milliseconds since that time (seconds), as text; "$me" the caller's uid (the user
 * its token was last seen with, else the user the sign-in gave that token, else the userid or uid
 * parameter). "a|b" takes the first non-empty one ("" when none has a value); 'text' is a
 * literal; "${...}" puts a value inside a longer string (a list: its items one after another).
 * Template objects (a "where" condition with no value matches nothing here):
 * {"$rows": table, "where", "like", "order", "item", "limit"} a list of records ("order" as above,
 * "limit" a number or a template);
 * {"$one": table, "where", "item", "none"} one record; {"$count": table, "where"} a number;
 * {"$sum": table, "where", "field"} the total of that field; {"$each": expr, "item", "limit"} a list:
 * item once per comma-separated value of expr (or element of a JSON array), read as $each;
 * {"$join": expr, "sep": s} a
 * list joined into text; {"$use": name, ...} the template of that name (endpoints.json
 * "$templates") with the other keys added; {"$spread": expr, ...} the fields of a record plus the
 * other keys; {"$if": expr, "then": t, "else": t} ("$if" holds when non-empty and not "0" or
 * "false"; with "eq": value it holds when equal to that value); {"$calc": [a, op, b, op, c ...]}
 * a number worked out from left to right (an empty value counts as 0) with the operators + - * /
 * ("//" divides and drops the fraction) and the comparisons < <= > >= (1 when it holds, else 0).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Answers {

    /** One answer: HTTP status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, Object> endpoints;
    private final Map<String, Object> templates;

    @SuppressWarnings("unchecked")
    public Answers(String recordsJson, String endpointsJson) {
        tables = new LinkedHashMap<String, List<Map<String, Object>>>();
        Map<String, Object> t = (Map<String, Object>) Json.parse(recordsJson);
        for (Map.Entry<String, Object> e : t.entrySet()) {
            if (e.getKey().startsWith("$")) {
                continue;
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Object o : (List<Object>) e.getValue()) {
                rows.add((Map<String, Object>) o);
            }
            tables.put(e.getKey(), rows);
        }
        endpoints = (Map<String, Object>) Json.parse(endpointsJson);
        endpoints.remove("$about");
        Object t2 = endpoints.remove("$templates");
        templates = t2 == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) t2;
    }

    /**
     * Reads records.json and endpoints.json from the directory named by the system property
     * "stubserver.dir", else from stubs/server under the working directory, else from the class
     * path next to this class.
     */
    public static Answers load() throws IOException {
        return new Answers(read("records.json"), read("endpoints.json"));
    }

    private static String read(String name) throws IOException {
        String dir = System.getProperty("stubserver.dir");
        File f = new File(dir != null ? dir : "stubs/server", name);
        if (f.isFile()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = Answers.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no " + name + " in " + f.getParentFile().getAbsolutePath()
                    + " nor on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The records of one table (live list; the server's writes change it). */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    public synchronized Reply answer(String endpoint, Map<String, String> params) {
        Object spec = endpoints.get(endpoint);
        if (spec == null) {
            return null;
        }
        learnSession(params);
        Ctx c = new Ctx(null);
        c.params = params;
        Map<String, Object> s = choose((Map<String, Object>) spec, c);
        String type = s.containsKey("type") ? (String) s.get("type") : "json";

        if (s.containsKey("remove")) {
            for (Object r : asList(s.get("remove"))) {
                Map<String, Object> rm = (Map<String, Object>) r;
                if (!wanted(rm, c)) {
                    continue;
                }
                List<Map<String, Object>> rows = table((String) rm.get("from"));
                rows.removeAll(select(rows, (Map<String, Object>) rm.get("where"), null, c, true));
            }
        }
        if (s.containsKey("update")) {
            for (Object u : asList(s.get("update"))) {
                Map<String, Object> up = (Map<String, Object>) u;
                if (!wanted(up, c)) {
                    continue;
                }
                List<Map<String, Object>> rows = select(table((String) up.get("table")),
                        (Map<String, Object>) up.get("where"), null, c, true);
                for (Map<String, Object> row : rows) {
                    Ctx rc = new Ctx(c);
                    rc.record = row;
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) up.get("set")).entrySet()) {
                        Object t = e.getValue();
                        if (t instanceof String && ((String) t).startsWith("$p.")
                                && ((String) t).indexOf('|') < 0
                                && !params.containsKey(((String) t).substring(3))) {
                            continue;
                        }
                        row.put(e.getKey(), eval(t, rc));
                    }
                }
            }
        }
        Object answer;
        List<Map<String, Object>> found = null;
        boolean one = Boolean.TRUE.equals(s.get("one"));
        if (s.containsKey("from")) {
            found = select(table((String) s.get("from")), (Map<String, Object>) s.get("where"),
                    (Map<String, Object>) s.get("like"), c, one);
            order(found, s.get("order"), c);
        }
        if (one) {
            if (found == null || found.isEmpty()) {
                if (!s.containsKey("insertIfNone")) {
                    answer = eval(s.get("none"), c);
                    return reply(type, answer);
                }
                insert((Map<String, Object>) s.get("insertIfNone"), c);
            } else {
                c.record = found.get(0);
            }
        } else if (found != null) {
            int total = found.size();
            int size = toInt(eval(s.get("size"), c), total);
            int base = toInt(s.get("pageBase"), 1);
            int page = toInt(eval(s.get("page"), c), base);
            if (size <= 0) {
                size = Math.max(total, 1);
            }
            int from = Math.max(0, (page - base) * size);
            List<Map<String, Object>> slice = from >= total ? new ArrayList<Map<String, Object>>()
                    : new ArrayList<Map<String, Object>>(found.subList(from, Math.min(total, from + size)));
            c.total = total;
            c.page = page;
            c.size = size;
            c.pages = (total + size - 1) / size;
            c.list = new ArrayList<Object>();
            for (Map<String, Object> row : slice) {
                Ctx ic = new Ctx(c);
                ic.record = row;
                c.list.add(s.containsKey("item") ? eval(s.get("item"), ic) : row);
            }
        }
        if (s.containsKey("insert")) {
            for (Object ins : asList(s.get("insert"))) {
                Map<String, Object> in = (Map<String, Object>) ins;
                if (!wanted(in, c)) {
                    continue;
                }
                if (in.containsKey("each")) {
                    List<String> values = values(eval(in.get("each"), c));
                    for (int k = values.size() - 1; k >= 0; k--) {
                        c.each = values.get(k);
                        insert(in, c);
                    }
                } else {
                    insert(in, c);
                }
            }
        }
        answer = eval(s.get("answer"), c);
        return reply(type, answer);
    }

    /**
     * A request that carries a token together with a userid or uid tells which user the token
     * belongs to; requests that carry only the token are then answered for that user ($me).
     */
    private void learnSession(Map<String, String> params) {
        String token = params.get("token");
        String uid = params.get("userid");
        if (uid == null || uid.isEmpty()) {
            uid = params.get("uid");
        }
        if (token == null || token.isEmpty() || uid == null || uid.isEmpty() || "0".equals(uid)) {
            return;
        }
        List<Map<String, Object>> sessions = table("sessions");
        for (Map<String, Object> row : sessions) {
            if (token.equals(str(row.get("token")))) {
                row.put("uid", uid);
                return;
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("token", token);
        row.put("uid", uid);
        sessions.add(row);
    }

    private String me(Map<String, String> params) {
        String token = params.get("token");
        if (token != null && !token.isEmpty()) {
            for (Map<String, Object> row : table("sessions")) {
                if (token.equals(str(row.get("token")))) {
                    return str(row.get("uid"));
                }
            }
            // A token the sign-in handed out belongs to its user from the start.
            for (Map<String, Object> row : table("users")) {
                if (token.equals(str(row.get("token")))) {
                    return str(row.get("uid"));
                }
            }
        }
        String uid = params.get("userid");
        if (uid == null || uid.isEmpty()) {
            uid = params.get("uid");
        }
        return uid;
    }

    @SuppressWarnings("unchecked")
    private void insert(Map<String, Object> in, Ctx c) {
        List<Map<String, Object>> rows = table((String) in.get("into"));
        c.newid = nextId(rows, in.containsKey("idField") ? (String) in.get("idField") : "id");
        Map<String, Object> rec = (Map<String, Object>) eval(in.get("record"), c);
        rows.add(0, rec);
        if (c.record == null) {
            c.record = rec;
        }
    }

    /** Sorts the matches by "order" f, largest first (none: as they are). */
    private void order(List<Map<String, Object>> found, Object f, Ctx c) {
        if (f != null) {
            Map<Map<String, Object>, BigDecimal> keys = new IdentityHashMap<Map<String, Object>, BigDecimal>();
            for (Map<String, Object> row : found) {
                keys.put(row, orderKey(f, row, c));
            }
            found.sort((a, b) -> keys.get(b).compareTo(keys.get(a)));
        }
    }

    /** What a match is sorted by: the number in its field f, or what the template f gives for it. */
    private BigDecimal orderKey(Object f, Map<String, Object> row, Ctx c) {
        if (f instanceof String) {
            return number(row.get(f));
        }
        Ctx rc = new Ctx(c);
        rc.record = row;
        return number(eval(f, rc));
    }

    /** A write's "if": done when the value is non-empty (no "if": always). */
    private boolean wanted(Map<String, Object> write, Ctx c) {
        if (!write.containsKey("if")) {
            return true;
        }
        Object v = eval(write.get("if"), c);
        return v != null && !"".equals(str(v));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> choose(Map<String, Object> s, Ctx c) {
        while (s.containsKey("switch")) {
            Object v = eval(s.get("switch"), c);
            Map<String, Object> cases = (Map<String, Object>) s.get("cases");
            Object next = v == null ? null : cases.get(str(v));
            if (next == null) {
                next = s.get("default");
            }
            if (next == null) {
                throw new IllegalStateException("no case for " + v);
            }
            s = (Map<String, Object>) next;
        }
        return s;
    }

    private static Reply reply(String type, Object answer) {
        String ct;
        String text;
        if ("text".equals(type)) {
            ct = "text/plain; charset=utf-8";
            text = answer == null ? "" : str(answer);
        } else if ("html".equals(type)) {
            ct = "text/html; charset=utf-8";
            text = answer == null ? "" : str(answer);
        } else {
            ct = "application/json; charset=utf-8";
            text = Json.write(answer);
        }
        return new Reply(200, ct, text.getBytes(StandardCharsets.UTF_8));
    }

    private static long nextId(List<Map<String, Object>> rows, String field) {
        long max = 0;
        for (Map<String, Object> r : rows) {
            Object id = r.get(field);
            if (id != null) {
                try {
                    max = Math.max(max, Long.parseLong(str(id)));
                } catch (NumberFormatException e) {
                    // ids that are not numbers do not count
                }
            }
        }
        return max + 1;
    }

    // ---------------------------------------------------------------- selection

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> select(List<Map<String, Object>> rows, Map<String, Object> where,
            Map<String, Object> like, Ctx c) {
        return select(rows, where, like, c, false);
    }

    /** strict: a condition with no value matches nothing (for writes), else it is left out. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> select(List<Map<String, Object>> rows, Map<String, Object> where,
            Map<String, Object> like, Ctx c, boolean strict) {
        Map<String, Object> conds = new LinkedHashMap<String, Object>();
        if (where != null) {
            for (Map.Entry<String, Object> e : where.entrySet()) {
                Object v = eval(e.getValue(), c);
                if (v != null && !"".equals(str(v))) {
                    conds.put(e.getKey(), v);
                } else if (strict) {
                    return new ArrayList<Map<String, Object>>();
                }
            }
        }
        if (like != null) {
            for (Map.Entry<String, Object> e : like.entrySet()) {
                Object v = eval(e.getValue(), c);
                if (v != null && !"".equals(str(v))) {
                    conds.put(e.getKey() + "~", v);
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            boolean ok = true;
            for (Map.Entry<String, Object> e : conds.entrySet()) {
                if (!holds(row, e.getKey(), e.getValue())) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    private static boolean holds(Map<String, Object> row, String field, Object expected) {
        String value = str(expected);
        if (field.endsWith("~")) {
            String want = value.toLowerCase(Locale.ROOT);
            for (String f : field.substring(0, field.length() - 1).split("\\|")) {
                Object v = row.get(f);
                if (v != null && str(v).toLowerCase(Locale.ROOT).contains(want)) {
                    return true;
                }
            }
            return false;
        }
        if (field.endsWith("!@")) {
            return !holds(row, field.substring(0, field.length() - 2) + "@", expected);
        }
        if (field.endsWith("@")) {
            Object v = row.get(field.substring(0, field.length() - 1));
            if (v == null) {
                return false;
            }
            for (Object one : expected instanceof List ? (List<?>) expected : Arrays.asList(value.split(","))) {
                if (str(one).trim().equals(str(v))) {
                    return true;
                }
            }
            return false;
        }
        if (field.endsWith("!")) {
            Object v = row.get(field.substring(0, field.length() - 1));
            return v == null || !str(v).equals(value);
        }
        Object v = row.get(field);
        return v != null && str(v).equals(value);
    }

    // ---------------------------------------------------------------- templates

    private static final class Ctx {
        final Ctx outer;
        Map<String, String> params;
        Map<String, Object> record;
        List<Object> list;
        int total;
        int page;
        int pages;
        int size;
        long newid;
        String each;

        Ctx(Ctx outer) {
            this.outer = outer;
            if (outer != null) {
                params = outer.params;
                list = outer.list;
                total = outer.total;
                page = outer.page;
                pages = outer.pages;
                size = outer.size;
                newid = outer.newid;
                each = outer.each;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object eval(Object t, Ctx c) {
        if (t instanceof String) {
            String s = (String) t;
            if (s.startsWith("$") && !s.startsWith("${")) {
                return expr(s.substring(1), c);
            }
            if (s.contains("${")) {
                StringBuilder b = new StringBuilder();
                int k = 0;
                while (true) {
                    int a = s.indexOf("${", k);
                    if (a < 0) {
                        b.append(s.substring(k));
                        break;
                    }
                    int z = s.indexOf('}', a);
                    b.append(s, k, a);
                    Object v = expr(s.substring(a + 2, z), c);
                    for (Object o : asList(v)) {
                        b.append(str(o));
                    }
                    k = z + 1;
                }
                return b.toString();
            }
            return s;
        }
        if (t instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<Object>) t) {
                out.add(eval(o, c));
            }
            return out;
        }
        if (t instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) t;
            if (m.containsKey("$rows") || m.containsKey("$one") || m.containsKey("$count") || m.containsKey("$sum")) {
                return rows(m, c);
            }
            if (m.containsKey("$join")) {
                Object l = eval(m.get("$join"), c);
                String sep = m.containsKey("sep") ? (String) m.get("sep") : "";
                StringBuilder b = new StringBuilder();
                if (l instanceof List) {
                    for (Object o : (List<Object>) l) {
                        if (b.length() > 0) {
                            b.append(sep);
                        }
                        b.append(str(o));
                    }
                }
                return b.toString();
            }
            if (m.containsKey("$each")) {
                List<Object> out = new ArrayList<Object>();
                int limit = toInt(eval(m.get("limit"), c), Integer.MAX_VALUE);
                for (String v : values(eval(m.get("$each"), c))) {
                    if (out.size() >= limit) {
                        break;
                    }
                    Ctx ic = new Ctx(c);
                    ic.record = c.record;
                    ic.each = v;
                    out.add(eval(m.get("item"), ic));
                }
                return out;
            }
            if (m.containsKey("$calc")) {
                return calc((List<Object>) m.get("$calc"), c);
            }
            if (m.containsKey("$if")) {
                Object v = eval(m.get("$if"), c);
                boolean yes;
                if (m.containsKey("eq")) {
                    yes = v != null && str(v).equals(str(eval(m.get("eq"), c)));
                } else {
                    yes = v != null && !"".equals(str(v)) && !"0".equals(str(v))
                            && !"false".equals(str(v));
                }
                return eval(yes ? m.get("then") : m.get("else"), c);
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            if (m.containsKey("$use")) {
                Object named = templates.get(m.get("$use"));
                if (named == null) {
                    throw new IllegalArgumentException("no template " + m.get("$use"));
                }
                Object base = eval(named, c);
                if (!(base instanceof Map) || m.size() == 1) {
                    return base;
                }
                out.putAll((Map<String, Object>) base);
            }
            if (m.containsKey("$spread")) {
                Object base = eval(m.get("$spread"), c);
                if (base instanceof Map) {
                    out.putAll((Map<String, Object>) base);
                }
            }
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (!"$spread".equals(e.getKey()) && !"$use".equals(e.getKey())) {
                    out.put(e.getKey(), eval(e.getValue(), c));
                }
            }
            return out;
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private Object rows(Map<String, Object> m, Ctx c) {
        String name = (String) (m.containsKey("$rows") ? m.get("$rows") : m.containsKey("$one") ? m.get("$one")
                : m.containsKey("$sum") ? m.get("$sum") : m.get("$count"));
        List<Map<String, Object>> found = select(table(name), (Map<String, Object>) m.get("where"),
                (Map<String, Object>) m.get("like"), c, true);
        order(found, m.get("order"), c);
        if (m.containsKey("$count")) {
            return Long.valueOf(found.size());
        }
        if (m.containsKey("$sum")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> row : found) {
                sum = sum.add(number(row.get(m.get("field"))));
            }
            return sum.stripTrailingZeros().toPlainString();
        }
        if (m.containsKey("$one")) {
            if (found.isEmpty()) {
                return m.containsKey("none") ? eval(m.get("none"), c) : null;
            }
            Ctx ic = new Ctx(c);
            ic.record = found.get(0);
            return m.containsKey("item") ? eval(m.get("item"), ic) : found.get(0);
        }
        int limit = toInt(eval(m.get("limit"), c), Integer.MAX_VALUE);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> row : found) {
            if (out.size() >= limit) {
                break;
            }
            Ctx ic = new Ctx(c);
            ic.record = row;
            out.add(m.containsKey("item") ? eval(m.get("item"), ic) : row);
        }
        return out;
    }

    /** A "$calc" list: numbers and operators, worked out from left to right. */
    private String calc(List<Object> terms, Ctx c) {
        BigDecimal acc = number(eval(terms.get(0), c));
        for (int k = 1; k + 1 < terms.size(); k += 2) {
            String op = (String) terms.get(k);
            BigDecimal b = number(eval(terms.get(k + 1), c));
            if ("+".equals(op)) {
                acc = acc.add(b);
            } else if ("-".equals(op)) {
                acc = acc.subtract(b);
            } else if ("*".equals(op)) {
                acc = acc.multiply(b);
            } else if ("/".equals(op)) {
                acc = acc.divide(b, 2, RoundingMode.HALF_UP);
            } else if ("//".equals(op)) {
                acc = acc.divide(b, 0, RoundingMode.FLOOR);
            } else if ("<".equals(op)) {
                acc = acc.compareTo(b) < 0 ? BigDecimal.ONE : BigDecimal.ZERO;
            } else if ("<=".equals(op)) {
                acc = acc.compareTo(b) <= 0 ? BigDecimal.ONE : BigDecimal.ZERO;
            } else if (">".equals(op)) {
                acc = acc.compareTo(b) > 0 ? BigDecimal.ONE : BigDecimal.ZERO;
            } else if (">=".equals(op)) {
                acc = acc.compareTo(b) >= 0 ? BigDecimal.ONE : BigDecimal.ZERO;
            } else {
                throw new IllegalArgumentException("unknown $calc operator " + op);
            }
        }
        acc = acc.stripTrailingZeros();
        return acc.scale() < 0 ? acc.setScale(0).toPlainString() : acc.toPlainString();
    }

    private static BigDecimal number(Object v) {
        String t = v == null ? "" : str(v).trim();
        try {
            return t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The first non-empty alternative; "" when none has a value (so no JSON null is sent). */
    private Object expr(String e, Ctx c) {
        for (String alt : e.split("\\|")) {
            Object v = path(alt.trim(), c);
            if (v != null && !"".equals(v)) {
                return v;
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private Object path(String p, Ctx c) {
        if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
            return p.substring(1, p.length() - 1);
        }
        if (p.startsWith("p.")) {
            return c.params.get(p.substring(2));
        }
        if (p.equals("r") || p.startsWith("r.")) {
            return field(c.record, p.length() == 1 ? "" : p.substring(2));
        }
        if (p.equals("o") || p.startsWith("o.")) {
            Ctx o = c.outer;
            while (o != null && o.record == c.record) {
                o = o.outer;
            }
            return o == null ? null : field(o.record, p.length() == 1 ? "" : p.substring(2));
        }
        if (p.startsWith("msago.")) {
            Object t = path(p.substring(6), c);
            try {
                long sec = Long.parseLong(str(t).trim());
                return Long.toString(Math.max(0, System.currentTimeMillis() - sec * 1000));
            } catch (NumberFormatException e) {
                return "";
            }
        }
        if (p.startsWith("t.")) {
            return table(p.substring(2));
        }
        if (p.equals("each")) {
            return c.each;
        }
        if (p.equals("month")) {
            return new SimpleDateFormat("yyyyMM", Locale.ROOT).format(new Date());
        }
        if (p.equals("today")) {
            return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        }
        if (p.equals("me")) {
            return me(c.params);
        }
        if (p.equals("list")) {
            return c.list;
        }
        if (p.equals("total")) {
            return Long.valueOf(c.total);
        }
        if (p.equals("pages")) {
            return Long.valueOf(c.pages);
        }
        if (p.equals("page")) {
            return Long.valueOf(c.page);
        }
        if (p.equals("size")) {
            return Long.valueOf(c.size);
        }
        if (p.equals("newid")) {
            return Long.valueOf(c.newid);
        }
        if (p.equals("now")) {
            return Long.valueOf(System.currentTimeMillis() / 1000);
        }
        if (p.equals("nowms")) {
            return Long.valueOf(System.currentTimeMillis());
        }
        if (p.equals("date")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        }
        throw new IllegalArgumentException("unknown template value $" + p);
    }

    @SuppressWarnings("unchecked")
    private static Object field(Map<String, Object> rec, String path) {
        if (rec == null) {
            return null;
        }
        if (path.isEmpty()) {
            return rec;
        }
        Object v = rec;
        for (String part : path.split("\\.")) {
            if (v instanceof List && part.matches("\\d+")) {
                List<Object> l = (List<Object>) v;
                int k = Integer.parseInt(part);
                v = k < l.size() ? l.get(k) : null;
            } else if (v instanceof Map) {
                v = ((Map<String, Object>) v).get(part);
            } else {
                return null;
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        if (o instanceof List) {
            return (List<Object>) o;
        }
        List<Object> l = new ArrayList<Object>();
        l.add(o);
        return l;
    }

    /** The non-empty values of a comma-separated text or a JSON array, trimmed. */
    private static List<String> values(Object o) {
        String t = str(o);
        List<String> out = new ArrayList<String>();
        for (Object v : t.startsWith("[") ? asList(Json.parse(t)) : Arrays.<Object>asList(t.split(","))) {
            if (!str(v).trim().isEmpty()) {
                out.add(str(v).trim());
            }
        }
        return out;
    }

    private static int toInt(Object o, int dflt) {
        if (o == null) {
            return dflt;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof Double) {
            double d = (Double) o;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        }
        if (o instanceof Map || o instanceof List) {
            return Json.write(o);
        }
        return o.toString();
    }
}
