/*
 * Retrofit declaration of the server's endpoints, turned into a live client by create(). Login
 * needs no token; user details, store token and change password send the auth token, and the
 * remaining endpoints send the store token, each placed verbatim into the Authorization header
 * with no prefix added here. No converter factory is registered, so only Retrofit's built-in
 * ResponseBody and RequestBody conversions are available, which is why every body is raw.
 * Callbacks of enqueued calls are delivered on the Android main thread.
 */
package com.app.nftstore.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The store server's API. Every call answers the raw body, which the screens parse with Gson.
 * The base URL comes from the system property "nftstore.api.url".
 */
public interface APIService {

    /**
     * Read afresh on every create(), so changing the property affects the next client built, as a
     * test does before pressing retry.
     */
    String BASE_URL_PROPERTY = "nftstore.api.url";

    @FormUrlEncoded
    @POST("api/auth/login")
    Call<ResponseBody> login(@Field("email") String email, @Field("password") String password);

    @GET("api/user/details")
    Call<ResponseBody> getUserDeatils(@Header("Authorization") String authToken);

    @FormUrlEncoded
    @POST("api/store/token")
    Call<ResponseBody> getStoreToken(@Header("Authorization") String authToken, @Field("uuid") String uuid, @Field("domain") String domain);

    @FormUrlEncoded
    @POST("api/user/change-password")
    Call<ResponseBody> changePassword(@Header("Authorization") String authToken, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @GET("api/collections")
    Call<ResponseBody> getCollectionList(@Header("Authorization") String storeToken);

    @GET("api/collections/dropdown")
    Call<ResponseBody> getCollectionDropDown(@Header("Authorization") String storeToken);

    /**
     * The slug becomes the collection query parameter; Retrofit leaves the parameter out when the
     * value is null.
     */
    @GET("api/stats")
    Call<ResponseBody> getStats(@Header("Authorization") String storeToken, @Query("collection") String slug);

    /**
     * Same query shape as getStats: the slug is sent as the collection parameter.
     */
    @GET("api/products/dropdown")
    Call<ResponseBody> getProductDropDown(@Header("Authorization") String storeToken, @Query("collection") String slug);

    /**
     * The RequestBody is sent exactly as the caller built it, including its content type.
     */
    @POST("api/products/scan")
    Call<ResponseBody> productScan(@Header("Authorization") String storeToken, @Body RequestBody body);

    /**
     * Both values are URL-encoded into the path segments; Retrofit throws when either is null.
     */
    @GET("api/products/{collection}/{tokenId}")
    Call<ResponseBody> getProductDetails(@Header("Authorization") String storeToken, @Path("collection") String collectionSlug, @Path("tokenId") String tokenId);

    @POST("api/user/profile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String storeToken, @Body MultipartBody body);

    /**
     * Builds a new Handler and a new Retrofit on every call, with nothing cached between calls.
     * Retrofit throws IllegalArgumentException when the base URL does not end in "/".
     */
    static APIService create() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(APIService.class);
    }
}
