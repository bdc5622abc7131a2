// Stand-in for the OpenID Connect sign-in service (auth.example): needs a host this machine lacks.
package standin;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * Stands in for the OpenID Connect sign-in service the app reaches through AppAuth and its Configuration
 * (res/raw/auth_config.json gives the client and the endpoint paths): authorization (signs in the account named by
 * login_hint, else the first seeded one, and redirects with a code), token (authorization_code with PKCE,
 * refresh_token), userinfo (Bearer) and logout (revokes a refresh token). Tokens are random and checked.
 */
final class SignIn {
    private static final long ACCESS_SECONDS = 300;

    private record Grant(String sub, String link, String challenge, long expires) {
    }

    private final String clientId, clientSecret, redirectUri, authPath, tokenPath, userInfoPath, logoutPath;
    private final CityReports reports;
    /** Codes (link: redirect URI), access tokens (link: their refresh token), refresh tokens to subjects. */
    private final Map<String, Grant> codes = new HashMap<>(), access = new HashMap<>();
    private final Map<String, String> refresh = new HashMap<>();

    SignIn(JsonObject config, CityReports reports) {
        this.reports = reports;
        clientId = config.get("client_id").getAsString();
        clientSecret = config.get("client_secret").getAsString();
        redirectUri = config.get("redirect_uri").getAsString();
        authPath = URI.create(config.get("authorization_endpoint_uri").getAsString()).getPath();
        tokenPath = URI.create(config.get("token_endpoint_uri").getAsString()).getPath();
        userInfoPath = URI.create(config.get("user_info_endpoint_uri").getAsString()).getPath();
        logoutPath = URI.create(config.get("logout_uri").getAsString()).getPath();
    }

    /** The account of a valid access token ("Bearer " prefix optional), else null. */
    JsonObject account(String token) {
        Grant g = access.get(token.startsWith("Bearer ") ? token.substring(7) : token);
        if (g == null || g.expires < System.currentTimeMillis()) return null;
        return reports.comptes.stream().filter(a -> a.get("sub").getAsString().equals(g.sub)).findFirst().orElse(null);
    }

    /** Answers the sign-in endpoints; null for any other path. */
    Reply handle(Call c) {
        Map<String, String> p = c.params;
        if (c.is("GET", authPath)) {
            if (!clientId.equals(p.get("client_id")) || !redirectUri.equals(p.get("redirect_uri"))) {
                return Reply.html(400, "Connexion impossible", "<p>Client ou adresse de retour inconnus.</p>");
            }
            // The account is signed in without any credentials or user interaction: it is the one
            // whose email equals login_hint, else the first seeded one, and a hint that matches no
            // email gives access_denied. An OpenID Connect provider would authenticate the user
            // here.
            String hint = p.get("login_hint");
            JsonObject a = reports.comptes.stream()
                    .filter(x -> hint == null || hint.equals(x.get("email").getAsString())).findFirst().orElse(null);
            String query;
            if (!"code".equals(p.get("response_type"))) {
                query = "error=unsupported_response_type";
            } else if (a == null) {
                query = "error=access_denied";
            } else {
                String code = StandInServer.randomToken();
                String challenge = p.get("code_challenge") == null ? null : p.getOrDefault("code_challenge_method", "plain") + ":" + p.get("code_challenge");
                codes.put(code, new Grant(a.get("sub").getAsString(), redirectUri, challenge, System.currentTimeMillis() + 60_000));
                query = "code=" + code;
            }
            if (p.get("state") != null) query += "&state=" + URLEncoder.encode(p.get("state"), StandardCharsets.UTF_8);
            return new Reply(302, null, null).header("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + query);
        }
        if (c.is("POST", tokenPath)) return token(c, p);
        if (c.path.equals(userInfoPath)) {
            String bearer = c.header("Authorization");
            JsonObject a = bearer == null || !bearer.startsWith("Bearer ") ? null : account(bearer);
            if (a == null) return error(401, "invalid_token", "Token not valid").header("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            JsonObject o = new JsonObject();
            o.add("sub", a.get("sub"));
            o.add("email", a.get("email"));
            o.add("family_name", a.get("nom"));
            o.add("given_name", a.get("prenom"));
            return Reply.json(200, o);
        }
        if (c.is("POST", logoutPath)) {
            if (!clientId.equals(p.get("client_id")) || !clientSecret.equals(p.get("client_secret"))) {
                return error(401, "unauthorized_client", "Invalid client credentials");
            }
            String rt = p.get("refresh_token");
            if (rt == null || refresh.remove(rt) == null) return error(400, "invalid_grant", "Invalid refresh token");
            access.values().removeIf(g -> g.link.equals(rt));
            return new Reply(204, null, null);
        }
        return null;
    }

    private Reply token(Call c, Map<String, String> p) {
        String id = p.get("client_id"), secret = p.get("client_secret"), basic = c.header("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            id = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            secret = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : null;
        }
        if (!clientId.equals(id) || !clientSecret.equals(secret)) return error(401, "invalid_client", "Invalid client credentials");
        String sub;
        if ("authorization_code".equals(p.get("grant_type"))) {
            Grant g = p.get("code") == null ? null : codes.remove(p.get("code"));
            if (g == null || g.expires < System.currentTimeMillis() || !g.link.equals(p.get("redirect_uri"))
                    || !verifierMatches(g.challenge, p.get("code_verifier"))) {
                return error(400, "invalid_grant", "Code not valid");
            }
            sub = g.sub;
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            String rt = p.get("refresh_token");
            sub = rt == null ? null : refresh.remove(rt);
            if (sub == null) return error(400, "invalid_grant", "Invalid refresh token");
            access.values().removeIf(g -> g.link.equals(rt));
        } else {
            return error(400, "unsupported_grant_type", "Unsupported grant type");
        }
        String at = StandInServer.randomToken(), rt = StandInServer.randomToken();
        access.put(at, new Grant(sub, rt, null, System.currentTimeMillis() + ACCESS_SECONDS * 1000));
        refresh.put(rt, sub);
        // The token response carries no id_token and always names the same fixed scope, whatever
        // was requested. An OpenID Connect provider returns an ID token for the authorization code
        // grant and reports the scope it actually granted.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", at);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", ACCESS_SECONDS);
        o.addProperty("refresh_token", rt);
        o.addProperty("scope", "openid email profile");
        return Reply.json(200, o);
    }

    /** PKCE: the verifier must match the challenge sent with the authorization request (S256 or plain). */
    private static boolean verifierMatches(String challenge, String verifier) {
        // Without a challenge at authorization, any verifier, or none, is accepted. A challenge
        // method other than plain is only checked here as S256 and then fails, whereas PKCE has
        // the server reject an unsupported method at the authorization request.
        if (challenge == null) return true;
        if (verifier == null) return false;
        if (challenge.startsWith("plain:")) return challenge.equals("plain:" + verifier);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256", "SUN").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals("S256:" + Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply error(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(status, o);
    }
}
