/*
 * Declares the server endpoints as a Retrofit interface; ApiClient creates its implementation, and
 * each method returns a Single that emits the Gson-parsed body or an error. Relative paths resolve
 * against the remote-configured base URL. Because Gson is the only converter, a @Body String is
 * sent as a quoted JSON string literal. ResponseBody results are handed over unparsed.
 */
package com.galtedor.ninenine.restApi;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.Discovery;
import com.galtedor.ninenine.model.Instagram;
import com.galtedor.ninenine.model.Twitter;
import com.galtedor.ninenine.model.User;

import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

  @POST("users/{userId}/pinpoint")
  Single<ResponseBody> sendEndpointId(
      @Path("userId") String userId,
      @Body String endpointId);

  @POST("users/{userId}/messages")
  Single<ChatMessage> sendMessage(
      @Path("userId") String userId,
      @Body String message);

  @GET("discoveries")
  Single<List<Discovery>> getDiscoveryResult(
        @Query("latitude") double latitude,
        @Query("longitude") double longitude);

  /**
   * Two overloads share this path. This one sends no start parameter, while the next adds it as a
   * query value; for example, start 20 appends ?start=20.
   */
  @GET("users/{userId}/messages")
  Single<List<ChatMessage>> getMessages(@Path("userId") String userId);

  @GET("users/{userId}/messages")
  Single<List<ChatMessage>> getMessages(
        @Path("userId") String userId,
        @Query("start") int start);

  @GET("users/{userId}")
  Single<User> getUser(@Path("userId") String userId);

  @POST("users")
  Single<User> verifyUser(@Body String idToken);

  @PUT("users/{userId}/about")
  Single<User> updateUserAbout(@Path("userId") String userId, @Body String about);

  @POST("users/{userId}/socials/instagram")
  Single<Instagram> verifyInstagramToken(@Path("userId") String userId, @Body String accessToken);

  @POST("users/{userId}/socials/twitter")
  Single<Twitter> verifyTwitterToken(
      @Path("userId") String userId,
      @Body com.twitter.sdk.android.core.TwitterAuthToken accessToken);

  @POST("users/{userId}/socials/{visitSocial}/visit")
  Single<ResponseBody> sendVisitSocial(
      @Path("userId") String userId,
      @Path("visitSocial") String visitSocial);
}
