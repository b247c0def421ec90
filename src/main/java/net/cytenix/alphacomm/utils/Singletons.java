/*
 * Static holders filled by init, which MainActivity calls in onCreate; the getters return null
 * before that. init builds the RestApi with a Gson converter and has Retrofit deliver callbacks on
 * the main thread. As a result, listeners can touch views directly.
 */
package net.cytenix.alphacomm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.login.AuthManager;
import net.cytenix.alphacomm.network.RestApi;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-wide AuthManager and RestApi, made by init. The base URL comes from the system
 * property "alphacomm.base_url" and defaults to BuildConfig.BASE_URL.
 */
public class Singletons {

    private static AuthManager sAuthManager;
    private static RestApi sRestApi;

    public static void init(Context context) {
        // Each call replaces both instances and reloads the stored user from the preferences.
        sAuthManager = new AuthManager(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        sRestApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("alphacomm.base_url", BuildConfig.BASE_URL) +
                        BuildConfig.API_VERSION_SUFFIX)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper is what puts RequestExecutor's callbacks on
                        // the UI thread.
                        handler.post(command);
                    }
                })
                .build()
                .create(RestApi.class);
    }

    public static AuthManager getAuthManager() {
        return sAuthManager;
    }

    public static RestApi getRestApi() {
        return sRestApi;
    }
}
