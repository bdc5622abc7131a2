package com.dalsanex.mpmservices.webservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.dalsanex.mpmservices.provider.additionalfield.AdditionalfieldColumns;
import com.dalsanex.mpmservices.provider.additionalfieldvalue.AdditionalfieldvalueColumns;
import com.dalsanex.mpmservices.provider.comments.CommentsColumns;
import com.dalsanex.mpmservices.provider.localite.LocaliteColumns;
import com.dalsanex.mpmservices.provider.photo.PhotoColumns;
import com.dalsanex.mpmservices.provider.right.RightColumns;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationColumns;
import com.dalsanex.mpmservices.provider.solicitationrights.SolicitationrightsColumns;
import com.dalsanex.mpmservices.provider.type.TypeColumns;
import com.dalsanex.mpmservices.provider.typelocality.TypelocalityColumns;
import com.dalsanex.mpmservices.provider.user.UserColumns;

import com.dalsanex.mpmservices.MPMServicesApplication;
import com.dalsanex.mpmservices.utils.MPMServicesPreference;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;
import com.dalsanex.mpmservices.webservice.okhttp.OkHttpBaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/** Test access to the server stand-in (started by standin.StandInRunListener): over HTTPS only. */
public final class StandIn {
    public static final String SEED_AUTHOR = "d7c1e2a4-5b3f-4c1e-9a8d-1f2e3d4c5b6a";

    /** Back to the seeded state (reports, accounts, sign-in); the app signed out (its sign-in state outlives each test's application). */
    public static void reset() throws IOException, ReflectiveOperationException {
        Field authState = AuthStateManager.class.getDeclaredField("sInstance");
        authState.setAccessible(true);
        authState.set(null, null);
        HttpURLConnection c = (HttpURLConnection) new URL("https://city-reports.example/standin/reset").openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }

    /** Its state: sollicitations, abonnements, comptes, sessions, requetes (last requests). */
    public static JsonObject state() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                new URL("https://city-reports.example/standin/state").openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** Runs a request as the app does (executeRequest, result on the main looper) and returns its response. */
    public static ResponseObject run(Function<RequestListener, OkHttpBaseRequest> request) {
        ResponseObject[] response = new ResponseObject[1];
        request.apply(r -> response[0] = r).executeRequest();
        waitFor(() -> response[0] != null);
        return response[0];
    }

    /**
     * Points MPMServicesApplication.cookieManager at the cookies the requests use: their OkHttp client is built once
     * per JVM, with the cookie manager of the first test's Application.
     */
    public static void shareRequestCookies() throws ReflectiveOperationException {
        Field client = OkHttpBaseRequest.class.getDeclaredField("client");
        Field handler = JavaNetCookieJar.class.getDeclaredField("cookieHandler");
        client.setAccessible(true);
        handler.setAccessible(true);
        MPMServicesApplication.cookieManager = (CookieManager) handler.get(((OkHttpClient) client.get(null)).cookieJar());
    }

    /** Every new connection goes through a proxy that refuses it (or, with null, goes direct again). */
    public static void routeThrough(String proxyPort) throws ReflectiveOperationException {
        if (proxyPort == null) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("https.proxyHost", System.getProperty("standin.address"));
            System.setProperty("https.proxyPort", proxyPort);
        }
        Field client = OkHttpBaseRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
    }

    /**
     * Empties every table and forgets the types date that goes with them: the provider's database helper and the
     * preferences object are one per process, so they outlive a test. A kept date would make the next types sync
     * fetch nothing into the empty table.
     */
    public static void clearDatabase(ContentResolver resolver) {
        MPMServicesPreference.getInstance(RuntimeEnvironment.getApplication()).setLastTypesRequest(null);
        for (Uri uri : new Uri[]{AdditionalfieldColumns.CONTENT_URI, AdditionalfieldvalueColumns.CONTENT_URI,
                CommentsColumns.CONTENT_URI, LocaliteColumns.CONTENT_URI, PhotoColumns.CONTENT_URI, RightColumns.CONTENT_URI,
                SolicitationColumns.CONTENT_URI, SolicitationrightsColumns.CONTENT_URI, TypeColumns.CONTENT_URI,
                TypelocalityColumns.CONTENT_URI, UserColumns.CONTENT_URI}) {
            resolver.delete(uri, null, null);
        }
    }

    public static int count(Cursor c) {
        try (Cursor cursor = c) {
            return cursor.getCount();
        }
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
