/*
 * Exercises account, push-subscription and sign-in requests against the test server, checking both
 * the app's stored state and the server's record of accounts and subscriptions. setUp restores the
 * seeded server, signs the app out and empties the tables. The first test uses the session-cookie
 * API and must share the request client's cookie manager before anything else. The last test
 * drives an authorization-code sign-in through AppAuth by hand, then shows a token refresh working
 * before logout and failing after it.
 */
package com.dalsanex.mpmservices.webservice;

import static com.dalsanex.mpmservices.webservice.StandIn.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.dalsanex.mpmservices.provider.user.UserCursor;
import com.dalsanex.mpmservices.provider.user.UserSelection;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.bean.User;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.keycloakauth.Configuration;
import com.dalsanex.mpmservices.webservice.request.RequestAuthenticationOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestCreateAccountOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestGetAccountOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestLogOutOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestNotificationOKHttp;
import com.dalsanex.mpmservices.webservice.request.RequestTagReport;
import com.dalsanex.mpmservices.webservice.request.RequestUnAuthenticationOkHttp;
import com.dalsanex.mpmservices.webservice.request.RequestUpdateAccountOkhttp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.ResponseTypeValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.clearDatabase(mContext.getContentResolver());
    }

    /**
     * Reads the server state afresh on each call and returns the account with this email, or null
     * when no account has that address.
     */
    private JsonObject account(String email) throws Exception {
        for (com.google.gson.JsonElement e : StandIn.state().getAsJsonArray("comptes")) {
            if (e.getAsJsonObject().get("email").getAsString().equals(email)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void accountCallsOfTheOldApi() throws Exception {
        // Points MPMServicesApplication.cookieManager at the cookie store the request client
        // really uses, since that client is built once per JVM with the first test's manager.
        StandIn.shareRequestCookies();
        Gson gson = new Gson();
        User user = gson.fromJson("{\"email\":\"lea@mail.example\",\"prenom\":\"Léa\",\"nom\":\"Durand\",\"civilite\":\"Mme\",\"password\":\"Motdepasse1\"}", User.class);
        // Creating the same account twice: the first call succeeds and the second fails with the
        // server's message in the exception.
        assertNull(run(l -> new RequestCreateAccountOkHttp(mContext, l, user)).exception);
        assertEquals("Un compte existe déjà pour cette adresse e-mail.",
                run(l -> new RequestCreateAccountOkHttp(mContext, l, user)).exception.getMessage());
        assertEquals("Identifiant ou mot de passe incorrect.",
                run(l -> new RequestAuthenticationOkHttp(mContext, l, "lea@mail.example", "autre")).exception.getMessage());
        // On success, data holds the server's message string and a session id is stored in the
        // preferences.
        assertEquals("Authentification réussie.", run(l -> new RequestAuthenticationOkHttp(mContext, l, "lea@mail.example", "Motdepasse1")).data);
        assertNotNull(MPMServicesPreference.getInstance(mContext).getPHPSessId());

        assertNull(run(l -> new RequestGetAccountOkHttp(mContext, l)).exception);
        try (UserCursor c = new UserSelection().query(mContext.getContentResolver())) {
            assertTrue(c.moveToFirst());
            // The account fetch stores the account as one user row with id 1.
            assertEquals(Integer.valueOf(1), c.getUserid());
            assertEquals("Durand", c.getNom());
        }

        // The stored password is set to the account's current one before the update, which changes
        // phone and password; the server record then holds both new values.
        MPMServicesPreference.getInstance(mContext).setPassword("Motdepasse1");
        User change = gson.fromJson("{\"email\":\"lea@mail.example\",\"tel\":\"0600000000\",\"password\":\"Nouveau2\"}", User.class);
        assertNull(run(l -> new RequestUpdateAccountOkhttp(mContext, l, change)).exception);
        assertEquals("0600000000", account("lea@mail.example").get("tel").getAsString());
        assertEquals("Nouveau2", account("lea@mail.example").get("password").getAsString());
        assertNull(run(l -> new RequestUnAuthenticationOkHttp(mContext, l)).exception);
    }

    @Test
    public void pushTokenIsSubscribedThenUnsubscribed() throws Exception {
        // With true the token is subscribed; the server keys it by token, with provider Android
        // and the phone ID the app reports through Utils.getUserID.
        assertNull(run(l -> new RequestNotificationOKHttp(mContext, l, true, "jeton-1")).exception);
        JsonObject subscription = StandIn.state().getAsJsonObject("abonnements").getAsJsonObject("jeton-1");
        assertEquals("Android", subscription.get("provider").getAsString());
        assertEquals(Utils.getUserID(mContext), subscription.get("phone_id").getAsString());
        // With false the token is unsubscribed and its entry leaves the server's abonnements.
        assertNull(run(l -> new RequestNotificationOKHttp(mContext, l, false, "jeton-1")).exception);
        assertFalse(StandIn.state().getAsJsonObject("abonnements").has("jeton-1"));
    }

    @Test
    public void reconnectRefreshesTheTokensAndLogoutRevokesThem() throws Exception {
        // signed in as the login screens do: authorization code, then its exchange for tokens
        Configuration config = Configuration.getInstance(mContext);
        // Endpoints, client id, secret and redirect come from the app's Configuration, so the
        // sign-in uses the same client as the login screens.
        AuthorizationServiceConfiguration service = new AuthorizationServiceConfiguration(config.getAuthEndpointUri(), config.getTokenEndpointUri());
        AuthorizationRequest request = new AuthorizationRequest.Builder(service, config.getClientId(), ResponseTypeValues.CODE,
                config.getRedirectUri()).setScope("openid email").build();
        // With redirects not followed, the reply to the authorization URL is read as is, and its
        // Location header gives the redirect that carries the code.
        HttpURLConnection redirect = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        redirect.setInstanceFollowRedirects(false);
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .fromUri(Uri.parse(redirect.getHeaderField("Location"))).build();
        AuthStateManager manager = AuthStateManager.getInstance(mContext);
        // A fresh AuthState replaces any kept one before the authorization response is recorded;
        // the token exchange then sends the client secret in the POST body and stores the tokens
        // through updateAfterTokenResponse.
        manager.replace(new AuthState(service));
        manager.updateAfterAuthorization(response, null);
        AuthorizationService authService = new AuthorizationService(mContext,
                new AppAuthConfiguration.Builder().setConnectionBuilder(config.getConnectionBuilder()).build());
        authService.performTokenRequest(response.createTokenExchangeRequest(), new ClientSecretPost(config.getClientSecret()),
                manager::updateAfterTokenResponse);
        // The token callback arrives on the main looper, which waitFor idles until the state
        // counts as authorized.
        StandIn.waitFor(() -> manager.getCurrent().isAuthorized());
        String firstToken = manager.getCurrent().getAccessToken();

        // One flag per reconnect: the first is set by the success callback, the second by the
        // error callback after logout.
        boolean[] done = new boolean[2];
        // Reconnecting must refresh the tokens: the access token afterwards differs, and a tag
        // request sent with it succeeds.
        Utils.reconnectAndPerformBlock(mContext, () -> done[0] = true, error -> fail());
        StandIn.waitFor(() -> done[0]);
        assertNotEquals(firstToken, manager.getCurrent().getAccessToken());
        assertNull(run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CONFIRM)).exception);

        // After logout, a tag request gets 401 and reconnecting fails, so no usable tokens are
        // left.
        assertNull(run(l -> new RequestLogOutOkHttp(mContext, l)).exception);
        assertEquals(401, run(l -> new RequestTagReport(mContext, l, "1001", RequestTagReport.TAG_TYPE_CONFIRM)).resultCode);
        Utils.reconnectAndPerformBlock(mContext, () -> fail(), error -> done[1] = true);
        StandIn.waitFor(() -> done[1]);
    }
}
