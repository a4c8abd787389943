// A stand-in for the app's API server, for tests and local runs. It answers the app's JSON API
// (paths under /gc/api/) from the seed in stubs/api-server/seed.json and keeps what the app posts
// in memory; every total it reports is computed from the seeded and the added entries.
package apistub;

import com.android.metallic.bp2017.util.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private static final String API = "/gc/api/";
    private static final String PHOTO = "/gc/photo.png";
    private static final int ROWS_PER_PAGE = 3;
    private static final List<String> SIGNED = Arrays.asList("signin", "getuserdetail",
            "getteamdetail", "addUserSportDetail", "listcountries", "getleaderboardteam");

    /** One logged activity: units (minutes) of a sport by a user on a day. */
    private static final class Entry {
        final int id;
        final String userId, sportId;
        final int units;
        final LocalDate date;

        Entry(int id, String userId, String sportId, int units, LocalDate date) {
            this.id = id; this.userId = userId; this.sportId = sportId; this.units = units; this.date = date;
        }
    }

    /** One leaderboard row: a name, its total and (team board only) the team's country id. */
    private static final class Row {
        final String name, countryId;
        final int total;

        Row(String name, int total, String countryId) {
            this.name = name; this.total = total; this.countryId = countryId;
        }
    }

    private final Map<String, String> countries = new LinkedHashMap<>(); // country_id -> name
    private final Map<String, String> sports = new LinkedHashMap<>();    // sport_id -> name
    private final Map<String, JSONObject> teams = new LinkedHashMap<>(); // team name -> team
    private final List<JSONObject> users = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();      // token -> user
    private final byte[] photo;
    private HttpServer server;
    private int nextEntryId = 1;

    private ApiServer(Path seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        for (JSONObject c : objects(seed.getJSONArray("countries")))
            countries.put(c.getString("country_id"), c.getString("name"));
        for (JSONObject s : objects(seed.getJSONArray("sports")))
            sports.put(s.getString("sport_id"), s.getString("name"));
        for (JSONObject t : objects(seed.getJSONArray("teams")))
            teams.put(t.getString("name"), t);
        users.addAll(objects(seed.getJSONArray("users")));
        for (JSONObject e : objects(seed.getJSONArray("entries")))
            entries.add(new Entry(nextEntryId++, e.getString("user"), e.getString("sport_id"), e.getInt("units"),
                    LocalDate.of(e.getInt("year"), e.getInt("month") + 1, e.getInt("day"))));
        photo = Files.readAllBytes(seedFile.resolveSibling("photo.png"));
    }

    /** Starts a server on 127.0.0.1 and the given port (0: any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer api = new ApiServer(Paths.get(System.getProperty("api.seed", "stubs/api-server/seed.json")));
            api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            api.server.createContext("/", api::handle);
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad seed file", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's host, e.g. "http://127.0.0.1:8080/". */
    public String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in running at " + api.host() + " (API under " + api.host() + "gc/api/)");
    }

    /** Returns a new token for the user with this email and password, or null. */
    public synchronized String signIn(String email, String password) {
        for (JSONObject u : users) {
            if (u.optString("email").equalsIgnoreCase(email) && u.optString("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return token;
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(PHOTO)) {
                send(ex, 200, "image/png", photo);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String photoUrl = "http://" + (host != null ? host : "127.0.0.1:" + port()) + PHOTO;
            JSONObject answer;
            try {
                Map<String, String> params = params(ex);
                synchronized (this) {
                    answer = path.startsWith(API) ? answer(path.substring(API.length()), params, photoUrl) : null;
                }
            } catch (JSONException | RuntimeException e) {
                answer = fail("Invalid request: " + e);
            }
            if (answer == null) send(ex, 404, "application/json; charset=utf-8", bytes(fail("Not found")));
            else send(ex, 200, "application/json; charset=utf-8", bytes(answer));
        } finally {
            ex.close();
        }
    }

    /** The JSON object in the request body, as strings (JSON nulls are left out). */
    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) return params;
        JSONObject json = new JSONObject(body);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!json.isNull(key)) params.put(key, json.get(key).toString());
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The answer to one API call, or null for an unknown name. */
    private JSONObject answer(String name, Map<String, String> p, String photoUrl) throws JSONException {
        if (name.equals("listsports")) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> s : sports.entrySet())
                data.put(obj("sport_id", s.getKey(), "sport_name", s.getValue()));
            return ok(data);
        }
        if (!SIGNED.contains(name)) return null;
        if (!signed(p)) return fail("Invalid signature");
        switch (name) {
            case "signin": {
                String token = signIn(p.get("user_name"), p.get("password"));
                return token == null ? fail("Invalid email or password") : ok(obj("token", token));
            }
            case "listcountries": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> c : countries.entrySet())
                    data.put(obj("country_id", c.getKey(), "country_name", c.getValue()));
                return ok(data);
            }
            case "getleaderboardteam":
                return leaderboard(p);
        }
        JSONObject user = tokens.get(p.get("token"));
        if (user == null) return fail("Invalid token, please sign in again");
        switch (name) {
            case "getuserdetail": return userDetail(user, photoUrl);
            case "getteamdetail": return teamDetail(user, photoUrl);
            default: return addEntry(user, p);
        }
    }

    private static boolean signed(Map<String, String> p) {
        try {
            return AppUtils.shortHash(Long.parseLong(p.get("timestamp"))).equals(p.get("signature"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- API calls ----

    private JSONObject userDetail(JSONObject user, String photoUrl) throws JSONException {
        String id = user.getString("id");
        List<Entry> own = new ArrayList<>();
        for (Entry e : entries) if (e.userId.equals(id)) own.add(e);
        own.sort(Comparator.comparing((Entry e) -> e.date).thenComparingInt(e -> e.id).reversed());
        JSONArray list = new JSONArray();
        for (Entry e : own)
            list.put(obj("user_sport_id", e.id, "sport_id", e.sportId, "subunit", e.units, "subunit_name", "mins",
                    "sport_name", sports.get(e.sportId), "date", e.date.toString()));
        return ok(obj("id", id, "fname", user.getString("fname"), "full_photo_url", photoUrl,
                "team_name", user.getString("team"), "user_sports_units", userTotal(id), "user_sports_list", list));
    }

    private JSONObject teamDetail(JSONObject user, String photoUrl) throws JSONException {
        JSONObject team = teams.get(user.getString("team"));
        List<JSONObject> members = members(team.getString("name"));
        members.sort(Comparator.comparingInt((JSONObject m) -> -userTotal(m.optString("id")))
                .thenComparing(m -> m.optString("fname") + " " + m.optString("lname")));
        JSONArray list = new JSONArray();
        for (JSONObject m : members)
            list.put(obj("total_unit", userTotal(m.getString("id")), "fname", m.getString("fname"),
                    "player_name", m.getString("fname") + " " + m.getString("lname"), "subunit_name", "mins"));
        return ok(obj("user_id", user.getString("id"), "fname", user.getString("fname"),
                "lname", user.getString("lname"), "full_photo_url", photoUrl, "team_name", team.getString("name"),
                "country_name", countries.get(team.getString("country_id")),
                "challenge_name", team.getString("challenge"), "business_unit", team.getString("business_unit"),
                "bonus", team.getString("bonus"), "user_sports_units", teamTotal(team.getString("name")),
                "user_sports_list", list));
    }

    private JSONObject addEntry(JSONObject user, Map<String, String> p) throws JSONException {
        String sportId = p.get("sport_id");
        if (sportId == null || !sports.containsKey(sportId)) return fail("Please choose a sport");
        int units;
        try {
            units = Integer.parseInt(p.get("total_unit").trim());
        } catch (RuntimeException e) {
            units = 0;
        }
        if (units <= 0) return fail("Please enter a valid number of minutes");
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) + 1,
                    Integer.parseInt(p.get("day")));
        } catch (RuntimeException e) {
            return fail("Please choose a valid date");
        }
        entries.add(new Entry(nextEntryId++, user.getString("id"), sportId, units, date));
        return ok(obj("message", "Activity saved"));
    }

    private JSONObject leaderboard(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("board_type", "team");
        String country = p.get("country");
        boolean allCountries = country == null || country.isEmpty() || country.equals("0");
        String wanted = p.get("teamname"); // the row whose page is answered, if any
        List<Row> rows = new ArrayList<>();
        if (type.equals("team")) {
            for (JSONObject t : teams.values())
                if (allCountries || country.equals(t.getString("country_id")))
                    rows.add(new Row(t.getString("name"), teamTotal(t.getString("name")), t.getString("country_id")));
        } else if (type.equals("businessunit") || type.equals("country")) {
            Map<String, Integer> sums = new LinkedHashMap<>();
            for (JSONObject t : teams.values())
                sums.merge(groupOf(t, type), teamTotal(t.getString("name")), Integer::sum);
            for (Map.Entry<String, Integer> s : sums.entrySet()) rows.add(new Row(s.getKey(), s.getValue(), null));
            if (wanted != null && teams.containsKey(wanted)) wanted = groupOf(teams.get(wanted), type);
        } else {
            return fail("Unknown board type");
        }
        rows.sort(Comparator.comparingInt((Row r) -> -r.total).thenComparing(r -> r.name));

        int totalPage = Math.max(1, (rows.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        int page;
        try {
            page = Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).name.equals(wanted)) page = i / ROWS_PER_PAGE + 1;
        page = Math.min(Math.max(page, 1), totalPage);

        JSONArray data = new JSONArray();
        for (Row r : rows.subList((page - 1) * ROWS_PER_PAGE, Math.min(rows.size(), page * ROWS_PER_PAGE))) {
            data.put(type.equals("team") ? obj("total_unit", r.total, "team_name", r.name, "country_id", r.countryId)
                    : obj("total_unit", r.total, "type_name", r.name));
        }
        JSONObject answer = ok(data);
        answer.put("params", new JSONArray().put(
                obj("total_page", totalPage, "leaderrows", ROWS_PER_PAGE, "page_num", page)));
        return answer;
    }

    // ---- Totals, computed from the entries ----

    private int userTotal(String userId) {
        int total = 0;
        for (Entry e : entries) if (e.userId.equals(userId)) total += e.units;
        return total;
    }

    private int teamTotal(String teamName) {
        int total = 0;
        for (JSONObject m : members(teamName)) total += userTotal(m.optString("id"));
        return total;
    }

    private List<JSONObject> members(String teamName) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject u : users) if (u.optString("team").equals(teamName)) members.add(u);
        return members;
    }

    /** The name of the team's business unit or country. */
    private String groupOf(JSONObject team, String type) {
        return type.equals("country") ? countries.get(team.optString("country_id")) : team.optString("business_unit");
    }

    // ---- JSON helpers ----

    /** An object of the given keys and values; every value but an array is sent as a string. */
    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.put((String) keysAndValues[i], v instanceof JSONArray ? v : String.valueOf(v));
        }
        return o;
    }

    private static JSONObject ok(JSONObject row) throws JSONException {
        return ok(new JSONArray().put(row));
    }

    private static JSONObject ok(JSONArray data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject fail(String error) {
        try {
            return new JSONObject().put("status", false).put("data", new JSONArray().put(new JSONObject().put("error", error)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }
}
