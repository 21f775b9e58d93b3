/*
 * Static helpers that send requests through the Ion library and deliver each response
 * asynchronously to the caller's FutureCallback. Most backend URLs are the "host" configuration
 * property, then the api_version string, then "/" and a method name. Every backend call sends the
 * app_key header read from the manifest, and the secure variants also send the stored user_token.
 * POST bodies are JSON written by Gson, and some variants keep null fields. The two MDG methods
 * register or remove a device on a notification server using an MD5 code, and then post or delete
 * the same device on the backend without waiting for or using that reply.
 */
package it.mediaset.android.fantasportmediaset.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.http.request.Params;

import java.io.File;
import java.io.Serializable;

import org.calderel.mobile.android.utils.CodeUtils;

public class HttpClientRequest {

    private static final String TAG = HttpClientRequest.class.getName();


    public static interface FileCallback {
        void onUnZipStart( File unzipFolder, String archivePath, int fileListSizeUnzipped );
    }

    /**
     * Invocazione Async POST Call
     * @param context
     * @param method
     * @param clazz
     * @param callback
     */
    public static void executeAsyncCall( Context context, String method, Serializable clazz, FutureCallback callback) {
        // Host and api_version are joined exactly as stored, with no separator added between them.
        // Only the method name is preceded by "/".
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/" + method;

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // A default Gson leaves out null fields, so unset fields of the object are simply absent
        // from the body. executeAsyncSecureCall differs here because it calls serializeNulls.
        final Gson gson = gsonBuilder.create();
        final String jsonString = gson.toJson(clazz);

        // The response must parse as a JSON object. Otherwise the callback receives an exception
        // instead of a result.
        Ion.with(context)
                .load("POST", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .setStringBody(jsonString)
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Invocazione Async GET Call
     * @param context
     * @param method
     * @param callback
     */
    public static void executeAsyncCallWithoutParam( Context context, String method, FutureCallback<JsonObject> callback) {
        // Perform the GET request
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/" + method;

        // A GET that carries neither user_token nor date_refresh. The Content-Type header is still
        // sent even though there is no body.
        Ion.with(context)
                .load("GET", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context,"it.mediaset.fantasportmediaset.app_key"))
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Invocazione Async POST Call
     * @param context
     * @param method
     * @param clazz
     * @param callback
     */
    public static void executeAsyncSecureCall( Context context, String method, Serializable clazz, FutureCallback callback) {
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/" + method;

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // With serializeNulls, every null field is written as JSON null instead of being left out.
        gsonBuilder.serializeNulls();
        final Gson gson = gsonBuilder.create();
        final String jsonString = gson.toJson(clazz);
        Ion.with(context)
                .load("POST", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                .setStringBody(jsonString)
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Invocazione Async GET Call
     * @param context
     * @param method
     * @param callback
     */
    public static void executeAsyncSecureCallWithoutParam( Context context, String method, FutureCallback callback) {
        // Perform the GET request
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        // The method name is trimmed, so trailing spaces or newlines in it do not end up in the
        // path.
        url += context.getResources().getString(R.string.api_version) + "/" + method.trim();

        Ion.with(context)
                .load("GET", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                .addHeader("date_refresh", "0")
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Invocazione Async GET Call
     * @param context
     * @param method
     * @param callback
     */
    public static void executeAsyncSecureCallWithoutParamWithDate( Context context, String method, FutureCallback callback, Long date_refresh ) {
        // Perform the GET request
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/"  + method.trim();

        Ion.with(context)
                .load("GET", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                .addHeader("date_refresh", ""+date_refresh)
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Invocazione Async POST Call
     * @param context
     * @param url
     * @param json
     * @param callback
     */
    public static void executeAsyncCall( Context context, String url, JsonObject json, FutureCallback<JsonObject> callback) {

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        final Gson gson = gsonBuilder.create();
        // The JsonObject is written through Gson with serializeNulls, so members holding JsonNull
        // stay in the body as null.
        final String jsonString = gson.toJson(json);
        String _url = url;

        try {
            if (!_url.startsWith("http://") && !_url.startsWith("https://")) {
                _url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
                _url += context.getResources().getString(R.string.api_version) + "/" + url;
            }

            Ion.with(context)
                    .load("POST", _url)
                    .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                    .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .setStringBody(jsonString)
                    .asJsonObject()
                    .setCallback(callback);

        } catch( Exception e ) { }
    }

    /**
     * Invocazione Async Call con parametri nel body
     * @param context
     * @param method
     * @param callback
     */
    public static void executeAsyncSecureCallWithArgs( Context context, String method, FutureCallback<JsonObject> callback, Params... params) {
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/" + method;

        // No HTTP method is given here, so Ion's default applies. Unlike the other secure calls,
        // no Content-Type header is set.
        Builders.Any.B ionBuilder = Ion.with(context).load(url);
        ionBuilder.setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE);
        ionBuilder.addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"));
        ionBuilder.addHeader("user_token", SharedPreferenceAdapter.getUserToken(context));
        ionBuilder.addHeader("date_refresh", "0");

        // Each Params key and value becomes a body parameter, in the order given. If no params are
        // passed, no body parameters are added.
        for (int i=0; i<params.length; i++) {
            ionBuilder.setBodyParameter(params[i].getKey(), params[i].getValue());
        }

        ionBuilder.asJsonObject().setCallback(callback);
    }

    /**
     * Invocazion Async GET Call per download di JSON object.
     * @param context
     * @param json_url
     * @param callback
     */
    public static void asyncDownloadJsonResource( Context context, String json_url, FutureCallback<String> callback ) {
        // Loads any absolute URL with no backend headers and hands the raw response text to the
        // callback.
        Ion.with(context)
                .load(json_url)
                .asString()
                .setCallback(callback);
    }

    /**
     * Invocazion Async GET Call per download di JSON array.
     * @param context
     * @param json_url
     * @param callback
     */
    public static void asyncDownloadJsonArray( Context context, String json_url, FutureCallback<JsonArray> callback ) {
        // The response must be a JSON array. Otherwise the callback receives an exception.
        Ion.with(context)
                .load(json_url)
                .asJsonArray()
                .setCallback(callback);
    }

    /*------------------------------------------------------------------------------
                                    Notification MDG
    *-----------------------------------------------------------------------------*/

    /**
     * Richiesta associazione del device_id e gcm_id al servizio di notifica MDG
     * @param context
     * @param gcm_id
     * @param deviceId
     * @param callback
     */
    public static void connectDeviceWithMdg(Context context, String gcm_id, String deviceId, FutureCallback<String> callback)  {
        try {
            // The app id is the package name of the generated R class.
            String appId = R.class.getPackage().getName();
            // The check code is the MD5 of deviceId, gcm_id, appId and a fixed suffix joined in
            // that order. Changing the order or any part gives a different code. The disconnect
            // code leaves out deviceId.
            String md5Key = CodeUtils.md5hash(deviceId + gcm_id + appId + "!ltd011!");
            // The server URL resource is joined directly to "add" or "del", so any separator must
            // already be at the end of the resource string.
            String _url = context.getString(R.string.mdg_server_url);

            // Device name, model and OS release come from Build and are sent as query parameters
            // next to the identifiers and the code.
            Ion.with(context)
                    .load("GET", _url + "add")
                    .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                    .addQuery("uid", deviceId)
                    .addQuery("token", gcm_id)
                    .addQuery("appid", appId)
                    .addQuery("name", Build.DEVICE)
                    .addQuery("model", Build.MODEL)
                    .addQuery("os", "Android")
                    .addQuery("os_ver", Build.VERSION.RELEASE)
                    .addQuery("code", md5Key)
                    .asString()
                    .setCallback(callback);


            // Save Device Identifier
            Devices d = new Devices();
            // Only device_type and device_id are set, so device_market keeps the int default of 0.
            d.device_type = Build.MODEL;
            d.device_id = deviceId;
            String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
            url += context.getResources().getString(R.string.api_version) + "/devices";

            // This backend POST starts right after the MDG request, without waiting for it. Ion
            // serialises the Devices object into the JSON body.
            Ion.with(context)
                    .load("POST", url)
                    .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                    .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                    .setJsonPojoBody(d)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        // The backend reply is ignored. Only the MDG response reaches the caller's
                        // callback.
                        @Override
                        public void onCompleted(Exception e, JsonObject result) { }
                    });

        } catch (Exception e) { }
    }

    /**
     * Richiesta di rimozione device_id e gcm_id al servizio di notifica MDG
     * @param context
     * @param gcm_id
     * @param deviceId
     * @param callback
     */
    public static void disconnectDeviceFromMdg( Context context, String gcm_id, String deviceId, FutureCallback<String> callback ) {
        try {
            String appId = R.class.getPackage().getName();
            String _url = context.getString(R.string.mdg_server_url);
            // Unlike connectDeviceWithMdg, the hash input leaves out deviceId: gcm_id, then appId,
            // then the suffix.
            String md5Key = CodeUtils.md5hash(gcm_id + appId + "!ltd011!");

            Ion.with(context)
                    .load("GET", _url + "del")
                    .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                    .addQuery("token", gcm_id)
                    .addQuery("appid", appId)
                    .addQuery("code", md5Key)
                    .asString()
                    .setCallback(callback);

            //-- Remove Device Identifier
            Devices d = new Devices();
            d.device_type = Build.MODEL;
            d.device_id = deviceId;
            // Set explicitly even though an int field already starts at 0.
            d.device_market = 0;
            String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
            url += context.getResources().getString(R.string.api_version) + "/devices";

            // A DELETE that carries the device as a JSON body to the same /devices path used for
            // registration.
            Ion.with(context)
                    .load("DELETE", url)
                    .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                    .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                    .setJsonPojoBody(d)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        // The deletion result is ignored. Only the MDG reply is passed to the
                        // caller.
                        @Override
                        public void onCompleted(Exception e, JsonObject result) { }
                    });

        } catch (Exception e) { }
    }

    /**
     * Fetches the "profilo" resource with the user token and a date_refresh of 0. No Content-Type
     * header is sent.
     */
    public static void updateProfile(Context context, FutureCallback<JsonObject> jsonObjectFutureCallback) {
        // Perform the GET request
        String url = SharedPreferenceAdapter.getConfigurationProperties(context, "host");
        url += context.getResources().getString(R.string.api_version) + "/" + "profilo";

        Ion.with(context)
                .load("GET", url)
                .setLogging(FantaPremiumApplication.LOG_TAG, Log.VERBOSE)
                .addHeader("app_key", CodeUtils.getValueFromManifest(context, "it.mediaset.fantasportmediaset.app_key"))
                .addHeader("user_token", SharedPreferenceAdapter.getUserToken(context))
                .addHeader("date_refresh","0")
                .asJsonObject()
                .setCallback(jsonObjectFutureCallback);
    }

    /**
     * JSON body for the /devices calls. Gson and Ion write the public fields under their own
     * names: device_id, device_type and device_market.
     */
    static class Devices implements Serializable {
        public String device_id;
        public String device_type;
        public int device_market;
    }

}
