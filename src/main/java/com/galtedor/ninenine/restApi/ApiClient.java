/*
 * Builds, once per process, the Retrofit implementation of ApiService used for server calls. The
 * constructor takes the base URL from Firebase Remote Config and passes each request through
 * SigningInterceptor with the Cognito provider. It then adds UserAgentInterceptor with the app
 * name and maps JSON with Gson's underscore naming. The remote config value and HyperApplication
 * must both be usable when getInstance is first called.
 */
package com.galtedor.ninenine.restApi;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.galtedor.ninenine.HyperApplication;
import com.galtedor.ninenine.R;
import com.galtedor.ninenine.cloud.CognitoManager;
import com.galtedor.ninenine.cloud.SigningInterceptor;
import com.galtedor.ninenine.helper.UserAgentInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

  private ApiService apiService;

  public static ApiClient getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * The holder is initialised only on the first getInstance call, and JVM class initialisation
   * makes that creation happen once even across threads.
   */
  private static class SingletonHolder {
    private static ApiClient instance = new ApiClient();
  }

  private ApiClient() {

    // Read only once, so a later remote config change does not move this instance's base URL;
    // Retrofit requires the value to end in "/".
    String serverAddress = FirebaseRemoteConfig.getInstance().getString("server_address");
    CognitoManager cognitoManager = CognitoManager.getInstance();
    final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
        .addInterceptor(
            new SigningInterceptor(cognitoManager.getCognitoProvider())
        );

    String appName = HyperApplication.getInstance().getString(R.string.app_name);
    // Added as a network interceptor, so it runs after the application-level SigningInterceptor
    // has handled the request.
    httpClientBuilder.addNetworkInterceptor(new UserAgentInterceptor(appName, 2));

    // RxJava2CallAdapterFactory.create() makes each Single run its HTTP call on the thread that
    // subscribes, so callers choose the thread with subscribeOn.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(serverAddress)
        .addConverterFactory(
            GsonConverterFactory.create(
                new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
            )
        )
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(httpClientBuilder.build())
        .build();

    apiService = retrofit.create(ApiService.class);
  }

  public ApiService getApiService() {
    return apiService;
  }
}
