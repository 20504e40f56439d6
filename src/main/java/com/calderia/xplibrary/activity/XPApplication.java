package com.calderia.xplibrary.activity;

import android.app.Application;
import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

/**
 * Application base: a static handle on the application and the one OkHttp client that Volley
 * (RequestManager's OkHttpStack) and Fresco's image pipeline share.
 */
public class XPApplication extends Application {

    private static XPApplication application;
    private static OkHttpClient httpClient;

    public XPApplication() {
        // Set in the constructor, so getContext() is non-null as soon as the framework creates
        // the application object.
        application = this;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Client for Fresco's OkHttp image pipeline.
     */
    public OkHttpClient getPipelineOption() {
        return getHttpClient();
    }
}
