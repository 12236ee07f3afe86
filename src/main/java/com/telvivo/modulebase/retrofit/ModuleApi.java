/*
 * Caches one Retrofit service built with Gson and RxJava2 adapters, and rebuilds it whenever the
 * configured base URL differs from the one it was built for.
 */
package com.telvivo.modulebase.retrofit;

import com.gartatia.base.Gsons;
import com.telvivo.modulebase.common.utils.CompatAppVote3;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the module's service against the app's server: the setting gartatia.base.url, or
 * CompatAppVote3.BASE_URL.
 */
public final class ModuleApi {

    private static final String BASE_URL_PROPERTY = "gartatia.base.url";

    private static ModuleService sService;
    private static String sServiceUrl;

    private ModuleApi() {
    }

    public static synchronized ModuleService get() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, CompatAppVote3.BASE_URL);
        // The property is read on every call, so a changed setting takes effect on the next get;
        // synchronized keeps concurrent callers from building twice.
        if (sService == null || !baseUrl.equals(sServiceUrl)) {
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(Gsons.get()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ModuleService.class);
            // Set only after build succeeds, so a rejected URL leaves the old service and URL
            // paired.
            sServiceUrl = baseUrl;
        }
        return sService;
    }
}
