/*
 * Builds and runs HTTP requests on one shared OkHttpClient and turns each reply into a
 * ResponseObject that carries the status code, the parsed data or an exception. Subclasses give
 * the URL through getUrl and add method, headers or body through setField. They can change how a
 * success body is parsed through processResponse, and can take over a reply entirely through
 * processTotalyOnRequest. executeRequest runs the call on an AsyncTask with the current access
 * token and hands the result to the listener on the main thread. executerequestSync blocks the
 * caller and returns the result directly, and error bodies are searched for a server message.
 */
package com.dalsanex.mpmservices.webservice.okhttp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalsanex.mpmservices.MPMServicesApplication;
import com.dalsanex.mpmservices.utils.Utils;
import com.dalsanex.mpmservices.webservice.RequestListener;
import com.dalsanex.mpmservices.webservice.ResponseObject;
import com.dalsanex.mpmservices.webservice.bean.BaseResponse;
import com.dalsanex.mpmservices.webservice.keycloakauth.AuthStateManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class OkHttpBaseRequest {
    protected final static String TAG = "OKHTTP";
    public Context context;
    /**
     * Holds the last response of the async path so a subclass can read it after the call;
     * executerequestSync does not set it.
     */
    public Response mOkHttpResponse = null;
    private AuthStateManager mStateManager;
    private final RequestListener listener;


    /**
     * Built once in the static block and shared by every instance, so all requests use the same
     * connection pool, cookie jar and 50-second timeouts.
     */
    private static OkHttpClient client = null;

    static {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Cookies go through the application's cookie manager, so cookies set by one response are
        // sent on later requests from any subclass.
        client = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(MPMServicesApplication.cookieManager))
                .addInterceptor(logging)
                .build();
    }


    public OkHttpBaseRequest(Context context, RequestListener listener) {
        this.listener = listener;
        this.context = context;
        // Resolved at construction, but the token itself is read only when executeRequest runs, so
        // it is whatever is current at that moment.
        mStateManager = AuthStateManager.getInstance(context);
    }


    // Asynchrone
    public void executeRequest() {
        HttpAsync task = new HttpAsync();
        // The token is read on the calling thread and passed as the task argument; a null token
        // becomes an empty Authorization header in doInBackground.
        task.execute(mStateManager.getCurrent().getAccessToken());
    }

    // Synchrone
    public ResponseObject executerequestSync() {
        // Unlike the async task, no X-Phone-Id or Authorization header is added here, so any
        // header this call needs must come from setField.
        ResponseObject obj = new ResponseObject();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(getUrl());
        setField(requestBuilder);
        Request request = requestBuilder.build();
        Response response = null;

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // When the call fails, response stays null and the method returns with only exception
            // set and resultCode left at its default.
            obj.exception = e;
        }

        if (response != null) {
            String result = null;
            obj.resultCode = response.code();
            try {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A success status whose body could not be read goes to the error branch here, not to
            // the success branch.
            if (response.isSuccessful() && result != null) {  //  Si success
                obj.exception = null;
                Log.d("OkHttpClient", "-> [OK] mOkHttpResponse =" + result);
                if (result != null) {
                    Object data = null;
                    try {
                        data = processResponse(result);                             // Processer la reponse
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj.exception = e;
                    }
                    // A null result from processResponse leaves data unset and sets no exception.
                    if (data != null) obj.data = data;
                } else {
                    obj.exception = new Exception("Impossibilité de traiter la réponse serveur.");
                }
            } else {
                if (result != null) {
                    Gson gson = new Gson();
                    try {
                        // If the error body is not JSON, the JsonSyntaxException is ignored and
                        // the generic fallback below builds the exception.
                        BaseResponse errorResponse = gson.fromJson(result, BaseResponse.class);
                        // On error, data holds the integer HTTP status instead of a parsed object.
                        obj.data = response.code();
                        if (errorResponse != null && errorResponse.getMessage() != null) {
                            obj.exception = new Exception(processError(result, errorResponse.getMessage()));
                        }
                    } catch (JsonSyntaxException e) {

                    }
                }

                // Reached when the body was absent, not JSON or had no message; processError still
                // scans the raw body for an errors array before falling back to the HTTP reason
                // phrase.
                if (obj.exception == null) {
                    obj.exception = new Exception(processError(result, response.message()));  // Processe l'erreur
                }
            }
        }

        return obj;
    }


    /**
     * Returns the body as a BaseResponse, or null when Gson gives null (for example on an empty
     * body); any exception an override throws becomes the ResponseObject's exception.
     */
    protected Object processResponse(String result) throws Exception {
        Gson gson = new Gson();
        BaseResponse o = gson.fromJson(result, BaseResponse.class);
        if(o != null) return o;
        else return null;
    }

    /**
     * Splits the body on "errors": and, from the first piece where it matches, takes the text
     * between [" and the next "]. For {"errors":["Bad date"]} the first piece has no match and the
     * second gives Bad date. For ["a","b"] the lazy group captures a","b.
     */
    private String processError(String result, String message) {
        Log.d("OkHttpClient", "-> [ERROR] mOkHttpResponse =" + (result != null ? result : message));
        if (result != null) {
            String[] jsonError = result.split("\"errors\":");
            if (jsonError.length > 0) {
                String patternErrors = "\\[\"(.*?)\"\\]";
                Pattern pErrors = Pattern.compile(patternErrors);

                for (String s : jsonError) {
                    Matcher mErrors = pErrors.matcher(s);
                    if (mErrors.find()) {
                        if (mErrors.group(1) != null) {
                            try {
                                Log.d("OkHttpClient", mErrors.group(1));
                                message = unescapeJavaString(mErrors.group(1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Stops at the first piece that matches, even if unescaping threw, in
                        // which case the message passed in is returned.
                        break;
                    }
                }
            }
        }
        return message;
    }

    /**
     * Turns Java-style escapes into characters: a backslash before b, f, n, r, t, a double quote,
     * a single quote or a backslash, up to three octal digits, or u plus four hex digits; a
     * trailing lone backslash stays a backslash.
     */
    public static String unescapeJavaString(String st) {
        StringBuilder sb = new StringBuilder(st.length());

        for (int i = 0; i < st.length(); i++) {
            char ch = st.charAt(i);
            if (ch == '\\') {
                char nextChar = (i == st.length() - 1) ? '\\' : st
                        .charAt(i + 1);
                // Octal escape?
                if (nextChar >= '0' && nextChar <= '7') {
                    String code = "" + nextChar;
                    i++;
                    if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                            && st.charAt(i + 1) <= '7') {
                        code += st.charAt(i + 1);
                        i++;
                        if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                                && st.charAt(i + 1) <= '7') {
                            code += st.charAt(i + 1);
                            i++;
                        }
                    }
                    sb.append((char) Integer.parseInt(code, 8));
                    continue;
                }
                switch (nextChar) {
                    case '\\':
                        ch = '\\';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case '\"':
                        ch = '\"';
                        break;
                    case '\'':
                        ch = '\'';
                        break;
                    // Hex Unicode: u????
                    case 'u':
                        // Needs four characters after the u; with fewer, the backslash is dropped
                        // and a literal u is kept. A non-hex character among the four makes
                        // parseInt throw NumberFormatException out of this method.
                        if (i >= st.length() - 5) {
                            ch = 'u';
                            break;
                        }
                        int code = Integer.parseInt(
                                "" + st.charAt(i + 2) + st.charAt(i + 3)
                                        + st.charAt(i + 4) + st.charAt(i + 5), 16);
                        sb.append(Character.toChars(code));
                        // Leaves i on the last hex digit; the loop increment then steps past it.
                        i += 5;
                        continue;
                }
                // Skips the escape letter; an unknown letter matches no case and ch is still a
                // backslash, so \x becomes a lone backslash and the x is dropped.
                i++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Runs the call off the main thread; its single String argument is the access token.
     */
    class HttpAsync extends AsyncTask<String, Integer, ResponseObject> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }


        @Override
        protected ResponseObject doInBackground(String... accessToken) {
            String token = "";
            if (accessToken.length > 0 && accessToken[0] != null) token = accessToken[0];
            ResponseObject obj = new ResponseObject();
            Request.Builder requestBuilder = new Request.Builder();
            // Both headers go on every async request, and the Authorization value is the token
            // exactly as passed in.
            requestBuilder.addHeader("X-Phone-Id", Utils.getUserID(context));
            requestBuilder.addHeader("Authorization", token);
            requestBuilder.url(getUrl());
            setField(requestBuilder);
            Request request = requestBuilder.build();
            try {
                mOkHttpResponse = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
                obj.exception = e;
            }

            // Lets a subclass consume the reply itself and return obj early; when the call threw,
            // it may receive a null response.
            if (processTotalyOnRequest(obj, mOkHttpResponse)) return obj;
            if (mOkHttpResponse != null) {
                String result = null;
                obj.resultCode = mOkHttpResponse.code();
                try {
                    result = mOkHttpResponse.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Success is judged by status alone here; if the body could not be read, the
                // server-response exception is set instead of data.
                if (mOkHttpResponse.isSuccessful()) {  //  Si success
                    obj.exception = null;
                    Log.d("OkHttpClient", "-> [OK] mOkHttpResponse =" + result);
                    if (result != null) {
                        Object data = null;
                        try {
                            data = processResponse(result);                             // Processer la reponse
                        } catch (Exception e) {
                            e.printStackTrace();
                            obj.exception = e;
                        }
                        if (data != null) obj.data = data;
                    } else {
                        obj.exception = new Exception("Impossibilité de traiter la réponse serveur.");
                    }
                } else {
                    if (result != null) {
                        Gson gson = new Gson();
                        try {
                            obj.data = mOkHttpResponse.code();
                            BaseResponse errorResponse = gson.fromJson(result, BaseResponse.class);
                            if (errorResponse != null && errorResponse.getMessage() != null) {
                                obj.exception = new Exception(processError(result, errorResponse.getMessage()));
                            } else {
                                // A message-less or non-JSON error body gets a message with the
                                // status code here, so the processError fallback below only runs
                                // when the body itself could not be read.
                                obj.exception = new Exception("Impossibilité de traiter la réponse serveur : " + mOkHttpResponse.code());
                            }
                        } catch (JsonSyntaxException e) {
                            obj.exception = new Exception("Impossibilité de traiter la réponse serveur : " + mOkHttpResponse.code());
                        }
                    }

                    if (obj.exception == null) {
                        obj.exception = new Exception(processError(result, mOkHttpResponse.message()));  // Processe l'erreur
                    }
                }
            }

            return obj;
        }

        @Override
        protected void onPostExecute(ResponseObject responseObject) {
            // Runs on the main thread; doInBackground always returns an object, so only a null
            // listener skips the callback.
            if (listener != null && responseObject != null) listener.onRequestCompleted(responseObject);
        }
    }

    /**
     * The default declines to handle the reply, so the generic parsing in doInBackground always
     * runs unless a subclass overrides this.
     */
    public boolean processTotalyOnRequest(ResponseObject obj, Response response) {
        return false;
    }

    /**
     * Hook for method, headers or body; left as is, the builder sends a GET to getUrl.
     */
    public void setField(Request.Builder requestBuilder){
    }

    /**
     * Endpoint used when a subclass does not override it.
     */
    public String getUrl() { return "https://api.example/web/mobile/"; };

    protected class PaginatedObject {

    }
}
