package com.welvanor.salavatzekr.Network;

import com.welvanor.salavatzekr.DirectPayment.Product;
import com.welvanor.salavatzekr.DirectPayment.Register;
import com.welvanor.salavatzekr.DirectPayment.TransactionsResponse;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.Entities.DeviceIdResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Requests to the ad server and the payment server. Every url is absolute. The maps go as a JSON
 * body, so a null value (an unknown country or advertising id) is left out instead of throwing,
 * and a null header is not sent.
 */
public interface APIInterface {

    @POST
    Call<Ad> getAdInfo(@Url String url, @Body Map<String, String> body,
                       @Header("package") String packageName, @Header("country") String country);

    @GET
    Call<ResponseBody> requestView(@Url String url);

    @GET
    Call<ResponseBody> requestClick(@Url String url);

    @POST
    Call<Register> requestRegisterDevice(@Url String url, @Header("api_key") String apiKey, @Body Map<String, String> body);

    @POST
    Call<ArrayList<Product>> requestGetProducts(@Url String url, @Header("api_key") String apiKey, @Body Map<String, String> body);

    @POST
    Call<TransactionsResponse> requestGetPayments(@Url String url, @Header("api_key") String apiKey, @Body Map<String, String> body);

    @POST
    Call<DeviceIdResponse> requestPostDeviceID(@Url String url, @Header("api_key") String apiKey, @Body Map<String, String> body);
}
