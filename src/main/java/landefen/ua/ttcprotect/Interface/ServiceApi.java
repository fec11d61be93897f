/*
 * Retrofit interface: each method sends a GET request to an endpoint under
 * /webapp/QuikProtect/Api2, with each annotated parameter sent as a named query value. Each method
 * returns a Call that the caller must execute. login is converted to AssetInfo, and the other
 * methods return the raw JsonObject for callers to read.
 */
package landefen.ua.ttcprotect.Interface;

import com.google.gson.JsonObject;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

import landefen.ua.ttcprotect.Models.AssetInfo;

public interface ServiceApi {
    /**
     * The access code is sent as the Code query value, and the response is parsed into AssetInfo.
     */
    @GET("/webapp/QuikProtect/Api2/Login.json?")
    Call<AssetInfo> login(@Query("Code") String valueCode);

    @GET("/webapp/QuikProtect/Api2/Activation.json?")
    Call<JsonObject> activation(@Query("imei") String imei,
                                @Query("firstName") String firstName, @Query("lastName") String lastName,
                                @Query("email") String email, @Query("phone") String phone,
                                @Query("countryCode") String countryCode,
                                @Query("name") String name, @Query("make") String make,
                                @Query("model") String model,
                                @Query("color") String color, @Query("year") String year,
                                @Query("timeZone") String timeZone);

    /**
     * timeZone is an int here, while activation takes it as a String; both go out as query text.
     */
    @GET("/webapp/QuikProtect/Api2/SendPosCommand.json?")
    Call<JsonObject> getPosition(@Query("imei") String imei, @Query("timeZone") int timeZone,
                                 @Query("code") String code);

    /**
     * Takes the device imei and access code, the same pair getPosition sends.
     */
    @GET("/webapp/QuikProtect/Api2/SendStatusCommand.json?")
    Call<JsonObject> getStatus(@Query("imei") String imei, @Query("code") String code);


    /**
     * Query names here are capitalised, such as UserCode and SurName. The server matches them
     * exactly as written, so they differ in form from activation's names.
     */
    @GET("/webapp/QuikProtect/Api2/SaveUserInfo.json?")
    Call<JsonObject> updateAssetInfo(@Query("UserCode") String userCode, @Query("FirstName") String firstName,
                                    @Query("SurName") String surname, @Query("Mobile") String mobile,
                                    @Query("Email") String email, @Query("Address0") String address0,
                                    @Query("Address1") String address1, @Query("Address2") String address2,
                                    @Query("Address3") String address3, @Query("Address4") String address4);


}
