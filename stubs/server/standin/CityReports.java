// Stand-in for the city-reports web API (".../web/mobile/..." on the *.example hosts): needs a host this machine lacks.
package standin;

import static standin.StandInServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * Stands in for the city-reports web API (".../web/mobile/..."): types, localities, additional fields, reports
 * (search, own reports, duplicate check, creation with photos, confirm / revive / close), push subscriptions,
 * the old login / account API, photos and the terms and delete-account pages. State in memory, seeded from standin.json.
 */
final class CityReports {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final double DUPLICATE_METERS = 100;
    private static final String PHOTO_URL = "https://reports.example/web/mobile/photos/";
    /** A 1x1 PNG: the seeded photos and the type icons. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final JsonArray localites, types;
    private final JsonObject champs, abonnements = new JsonObject();
    private final List<JsonObject> sollicitations = new ArrayList<>();
    final List<JsonObject> comptes = new ArrayList<>();
    private final Map<String, List<byte[]>> photos = new HashMap<>();
    /** PHP-style sessions: cookie value to the e-mail of the signed-in account ("" when anonymous). */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final long typesModified = System.currentTimeMillis() / 1000;
    private long nextId = 1001;
    SignIn signIn;

    CityReports(JsonObject seed) {
        localites = seed.getAsJsonArray("localites");
        types = seed.getAsJsonArray("types");
        champs = seed.getAsJsonObject("champs_complementaires");
        for (JsonElement e : seed.getAsJsonArray("comptes")) comptes.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sollicitations")) {
            JsonObject r = e.getAsJsonObject();
            sollicitations.add(r);
            nextId = Math.max(nextId, r.get("id").getAsLong() + 1);
            List<byte[]> list = new ArrayList<>();
            for (int i = 0; i < r.get("_photos").getAsInt(); i++) list.add(PNG);
            photos.put(r.get("id").getAsString(), list);
        }
    }

    JsonObject state() {
        JsonObject o = new JsonObject();
        o.add("sollicitations", GSON.toJsonTree(sollicitations));
        o.add("abonnements", abonnements);
        o.add("comptes", GSON.toJsonTree(comptes));
        o.add("sessions", GSON.toJsonTree(sessions));
        return o;
    }

    Reply handle(Call c) {
        String token = c.header("Authorization");
        if (token != null && !token.isEmpty() && signIn.account(token) == null) {
            return Reply.message(401, "Votre session a expiré, veuillez vous reconnecter.");
        }
        String cookie = null;
        // the session sent that is signed in, else any known one
        c.session = c.sessions.stream().filter(id -> !sessions.getOrDefault(id, "").isEmpty()).findFirst()
                .orElse(c.sessions.stream().filter(sessions::containsKey).findFirst().orElse(null));
        if (c.session == null) {
            c.session = StandInServer.randomToken();
            sessions.put(c.session, "");
            cookie = "PHPSESSID=" + c.session + "; Path=/";
        }
        Reply reply = route(c, c.header("X-Phone-Id"));
        return cookie == null ? reply : reply.header("Set-Cookie", cookie);
    }

    private Reply route(Call c, String phoneId) {
        String w = "/web/mobile/";
        if (c.is("GET", w + "parametrage/sollicitations/types")) return types(c);
        if (c.is("GET", w + "parametrage/localites")) return Reply.json(200, wrap("localites", localites));
        if (c.is("GET", w + "sollicitations/localites/(\\d+)/search/sollicitations")) {
            long id = Long.parseLong(c.match.group(1));
            if (find(localites, "id", id) == null) return Reply.message(404, "Localité inconnue.");
            JsonArray out = new JsonArray();
            for (JsonElement t : types) {
                if (t.getAsJsonObject().getAsJsonArray("localites").contains(GSON.toJsonTree(id))) {
                    JsonObject o = new JsonObject();
                    o.add("id", t.getAsJsonObject().get("id_type"));
                    o.add("libelle", t.getAsJsonObject().get("libelle"));
                    out.add(o);
                }
            }
            return Reply.json(200, out);
        }
        if (c.is("GET", w + "parametrage/typesollicitation/(\\d+)/champComplementaires")) {
            String id = c.match.group(1);
            if (find(types, "id_type", Long.parseLong(id)) == null) return Reply.message(404, "Type de sollicitation inconnu.");
            return Reply.json(200, wrap("champs_complementaires", champs.has(id) ? champs.get(id) : new JsonArray()));
        }
        if (c.is("GET", w + "sollicitations/search")) return search(c, phoneId);
        if (c.is("GET", w + "getsollicitations/([^/]+)")) {
            String user = c.match.group(1);
            return list(sollicitations.stream().filter(r -> user.equals(r.get("_auteur").getAsString())), user);
        }
        if (c.is("GET", w + "sollicitations/doublon")) return duplicate(c, phoneId);
        if (c.is("POST", w + "sollicitations/create")) return create(c);
        if (c.is("POST", w + "sollicitations/(\\d+)/(confirme|relance|cloture)")) return tag(c, phoneId);
        if (c.path.equals(w + "notifications/subscribe")) return subscription(c, phoneId);
        if (c.path.equals(w + "auth") || c.path.startsWith(w + "account/")) return account(c);
        if (c.is("GET", w + "photos/(\\d+)/(\\d+)\\.png")) {
            List<byte[]> list = photos.get(c.match.group(1));
            int n = Integer.parseInt(c.match.group(2));
            if (list == null || n >= list.size()) return Reply.message(404, "Photo introuvable.");
            return new Reply(200, "image/png", list.get(n));
        }
        if (c.is("GET", w + "images/[\\w-]+\\.png")) return new Reply(200, "image/png", PNG);
        if (c.is("GET", w + "mentions-legales")) {
            return Reply.html(200, "Mentions légales", "<p>Ce service permet de signaler un problème dans l'espace public "
                    + "(propreté, voirie, circulation) et d'en suivre le traitement.</p><p>Les données transmises (position, "
                    + "photos, description, coordonnées) servent uniquement au traitement des signalements.</p>");
        }
        if (c.is("GET", w + "suppression-compte")) {
            return Reply.html(200, "Suppression de votre compte", "<p>Pour supprimer votre compte et les données qui y sont "
                    + "associées, envoyez votre demande depuis l'adresse e-mail de votre compte. Vos signalements restent "
                    + "visibles sans vos coordonnées.</p>");
        }
        return Reply.message(404, "Ressource introuvable : " + c.path);
    }

    /** Every type, or no "types" key at all when none changed since updatedSince. */
    private Reply types(Call c) {
        if (!"mobile".equals(c.params.get("support"))) return Reply.message(400, "Paramètre support manquant ou inconnu.");
        String since = c.params.get("updatedSince");
        if (since != null) {
            try {
                if (OffsetDateTime.parse(since, DATE).toEpochSecond() >= typesModified) return Reply.json(200, new JsonObject());
            } catch (DateTimeParseException e) {
                return Reply.message(400, "Date updatedSince invalide : " + since);
            }
        }
        return Reply.json(200, wrap("types", types));
    }

    private Reply search(Call c, String phoneId) {
        Double lat = c.number("latitude"), lon = c.number("longitude"), distance = c.number("distance");
        Double type = c.number("id_sollicitation_type"), limit = c.number("resultats");
        Double top = c.number("topLeftLat"), left = c.number("topLeftLon");
        Double bottom = c.number("bottomRightLat"), right = c.number("bottomRightLon");
        boolean point = lat != null && lon != null, box = top != null && left != null && bottom != null && right != null;
        Stream<JsonObject> s = sollicitations.stream()
                .filter(r -> type == null || r.get("id_type").getAsLong() == type.longValue())
                .filter(r -> distance == null || !point || meters(lat, lon, r) <= distance)
                .filter(r -> !box || (lat(r) <= top && lat(r) >= bottom && lon(r) >= left && lon(r) <= right))
                .sorted(point ? Comparator.comparingDouble(r -> meters(lat, lon, r))
                        : Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed());
        return list(s.limit(limit == null ? Long.MAX_VALUE : limit.longValue()), phoneId);
    }

    /** The requester's nearest open report of the same type within DUPLICATE_METERS, as {"id_sollicitation"}, or {}. */
    private Reply duplicate(Call c, String phoneId) {
        Double type = c.number("sollicitation[id_type]"), lat = c.number("sollicitation[latitude]");
        Double lon = c.number("sollicitation[longitude]");
        if (type == null || lat == null || lon == null) return Reply.message(400, "Type ou position manquants.");
        JsonObject o = new JsonObject();
        sollicitations.stream()
                .filter(r -> r.get("id_type").getAsLong() == type.longValue() && !closed(r) && meters(lat, lon, r) <= DUPLICATE_METERS)
                .filter(r -> r.get("_auteur").getAsString().equals(phoneId))
                .min(Comparator.comparingDouble(r -> meters(lat, lon, r)))
                .ifPresent(r -> o.addProperty("id_sollicitation", r.get("id").getAsString()));
        return Reply.json(200, o);
    }

    private Reply create(Call c) {
        Map<String, String> p = c.params;
        Double typeId = c.number("sollicitation[id_type]"), lat = c.number("sollicitation[latitude]");
        Double lon = c.number("sollicitation[longitude]"), localite = c.number("sollicitation[id_localite]");
        JsonObject type = typeId == null ? null : find(types, "id_type", typeId.longValue());
        if (type == null) return Reply.message(400, "Type de sollicitation inconnu.");
        if (lat == null || lon == null) return Reply.message(400, "Position manquante.");
        if (localite == null || !type.getAsJsonArray("localites").contains(GSON.toJsonTree(localite.longValue()))) {
            return Reply.message(400, "Ce type de sollicitation n'est pas proposé dans cette localité.");
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; p.containsKey("sollicitation[champs][" + i + "][id_champ]"); i++) {
            values.put(p.get("sollicitation[champs][" + i + "][id_champ]"), p.get("sollicitation[champs][" + i + "][valeur]"));
        }
        for (JsonElement e : champs.has(type.get("id_type").getAsString())
                ? champs.getAsJsonArray(type.get("id_type").getAsString()) : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            String v = values.get(f.get("id").getAsString());
            if (f.get("requis").getAsBoolean() && (v == null || v.isEmpty())) {
                return Reply.message(400, "Le champ « " + f.get("libelle").getAsString() + " » est obligatoire.");
            }
        }
        String id = Long.toString(nextId++);
        JsonObject r = new JsonObject();
        r.addProperty("id", Long.parseLong(id));
        r.add("id_type", type.get("id_type"));
        r.addProperty("adresse", p.get("sollicitation[adresse]"));
        r.addProperty("description", p.get("sollicitation[description]"));
        r.addProperty("latitude", lat);
        r.addProperty("longitude", lon);
        r.addProperty("statut", "Créé");
        r.addProperty("creation", OffsetDateTime.now(ZoneId.of("Europe/Paris")).format(DATE));
        r.addProperty("id_localite", localite.longValue());
        r.addProperty("confirmations", 0);
        r.addProperty("relances", 0);
        r.add("commentaires", new JsonArray());
        r.addProperty("_auteur", p.getOrDefault("userData[id]", ""));
        r.add("_demandeur", GSON.toJsonTree(p.entrySet().stream().filter(e -> e.getKey().startsWith("sollicitation[demandeur]"))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))));
        r.add("_champs", GSON.toJsonTree(values));
        r.addProperty("_photos", c.files.size());
        sollicitations.add(r);
        photos.put(id, new ArrayList<>(c.files.values()));
        return Reply.json(200, wrap("id_sollicitation", GSON.toJsonTree(id)));
    }

    private Reply tag(Call c, String phoneId) {
        JsonObject r = sollicitations.stream().filter(s -> s.get("id").getAsString().equals(c.match.group(1))).findFirst().orElse(null);
        if (r == null) return Reply.message(404, "Sollicitation introuvable.");
        String action = c.match.group(2);
        boolean author = r.get("_auteur").getAsString().equals(phoneId);
        if (closed(r)) return Reply.message(409, "Cette sollicitation est close.");
        if (action.equals("confirme")) {
            r.addProperty("confirmations", r.get("confirmations").getAsLong() + 1);
            return Reply.message(200, "Merci pour votre confirmation.");
        }
        if (!author) return Reply.message(403, "Seul l'auteur de la sollicitation peut effectuer cette action.");
        if (action.equals("relance")) {
            r.addProperty("relances", r.get("relances").getAsLong() + 1);
            return Reply.message(200, "Votre relance a été transmise.");
        }
        r.addProperty("statut", "Clos");
        return Reply.message(200, "La sollicitation a été clôturée.");
    }

    private Reply subscription(Call c, String phoneId) {
        String token = c.params.get("abonnement[token]");
        if (token == null || token.isEmpty()) return Reply.message(400, "Jeton manquant.");
        if (c.method.equals("POST")) {
            JsonObject a = new JsonObject();
            a.addProperty("provider", c.params.get("abonnement[provider]"));
            a.addProperty("phone_id", phoneId);
            abonnements.add(token, a);
            return Reply.message(200, "Abonnement enregistré.");
        }
        if (!c.method.equals("DELETE")) return Reply.message(405, "Méthode non permise.");
        if (abonnements.remove(token) == null) return Reply.message(404, "Abonnement inconnu.");
        return Reply.message(200, "Abonnement supprimé.");
    }

    /** The old API: login / logout bind the PHPSESSID session to an account; create, get and update the account. */
    private Reply account(Call c) {
        Map<String, String> p = c.params;
        JsonObject signedIn = find(comptes, "email", sessions.get(c.session));
        if (c.is("POST", "/web/mobile/auth")) {
            JsonObject a = find(comptes, "email", p.get("login"));
            if (a == null || !a.get("password").getAsString().equals(p.get("password"))) {
                return Reply.message(401, "Identifiant ou mot de passe incorrect.");
            }
            sessions.put(c.session, p.get("login"));
            return Reply.message(200, "Authentification réussie.");
        }
        if (c.is("DELETE", "/web/mobile/auth")) {
            sessions.put(c.session, "");
            return Reply.message(200, "Vous êtes déconnecté.");
        }
        if (c.is("POST", "/web/mobile/account/create")) {
            for (String k : new String[]{"email", "prenom", "nom", "password", "civilite"}) {
                if (p.get("user[" + k + "]") == null || p.get("user[" + k + "]").isEmpty()) {
                    return Reply.message(400, "Champ obligatoire manquant : " + k + ".");
                }
            }
            if (find(comptes, "email", p.get("user[email]")) != null) {
                return Reply.message(409, "Un compte existe déjà pour cette adresse e-mail.");
            }
            JsonObject a = new JsonObject();
            a.addProperty("sub", UUID.randomUUID().toString());
            for (String k : new String[]{"email", "civilite", "prenom", "nom", "tel", "password"}) {
                a.addProperty(k, p.get("user[" + k + "]"));
            }
            comptes.add(a);
            return Reply.message(200, "Votre compte a été créé.");
        }
        if (c.is("GET", "/web/mobile/account/get")) {
            if (signedIn == null) return Reply.message(401, "Vous n'êtes pas connecté.");
            JsonObject user = signedIn.deepCopy();
            user.remove("password");
            user.remove("sub");
            return Reply.json(200, wrap("user", user));
        }
        if (c.is("POST", "/web/mobile/account/update")) {
            JsonObject a = signedIn != null ? signedIn : find(comptes, "email", p.get("user[email]"));
            if (a == null) return Reply.message(404, "Compte introuvable.");
            if (!a.get("password").getAsString().equals(p.get("user[password_old]"))) {
                return Reply.message(403, "L'ancien mot de passe est incorrect.");
            }
            for (String k : new String[]{"email", "civilite", "prenom", "nom", "tel", "password"}) {
                if (p.containsKey("user[" + k + "]")) a.addProperty(k, p.get("user[" + k + "]"));
            }
            return Reply.message(200, "Votre compte a été mis à jour.");
        }
        return Reply.message(405, "Méthode non permise.");
    }

    /** {"sollicitations":[...]} as the app reads them: internal "_" keys left out, mine / photos / rights added. */
    private Reply list(Stream<JsonObject> reports, String phoneId) {
        JsonArray out = new JsonArray();
        reports.forEach(r -> {
            JsonObject o = new JsonObject();
            r.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> o.add(e.getKey(), e.getValue()));
            boolean mine = r.get("_auteur").getAsString().equals(phoneId);
            o.addProperty("mine", mine);
            JsonArray urls = new JsonArray();
            for (int i = 0; i < photos.get(r.get("id").getAsString()).size(); i++) {
                urls.add(PHOTO_URL + r.get("id").getAsString() + "/" + i + ".png");
            }
            o.add("urls_photo", urls);
            JsonArray droits = new JsonArray();
            if (mine && !closed(r)) {
                droits.add(GSON.toJsonTree(Map.of("id", 1, "code", "relance", "libelle", "Relancer")));
                droits.add(GSON.toJsonTree(Map.of("id", 2, "code", "cloture", "libelle", "Clôturer")));
            }
            o.add("droits", droits);
            out.add(o);
        });
        return Reply.json(200, wrap("sollicitations", out));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, Object value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean closed(JsonObject r) {
        return "Clos".equals(r.get("statut").getAsString());
    }

    private static double lat(JsonObject r) {
        return r.get("latitude").getAsDouble();
    }

    private static double lon(JsonObject r) {
        return r.get("longitude").getAsDouble();
    }

    /** Great-circle distance in metres (haversine). */
    static double meters(double lat, double lon, JsonObject r) {
        double dLat = Math.toRadians(lat(r) - lat), dLon = Math.toRadians(lon(r) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat(r))) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
