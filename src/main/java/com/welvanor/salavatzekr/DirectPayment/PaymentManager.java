/*
 * Wraps the Retrofit payment server calls: registering the device, fetching the product list,
 * reporting a purchase and fetching past payments. Each request builds a map of form fields, most
 * passed through Utils.getPaymentEncryptedData, plus the plain store code "m", the app version
 * code and a country string. It then enqueues the call against Statistics.key_payment_url plus an
 * endpoint suffix, with the encrypted API key as a separate argument. Results arrive
 * asynchronously on the listener interfaces declared at the bottom. Every request except
 * registerDevice reads device id, android id or token from PrefManager, so those must already be
 * stored there.
 */
package com.welvanor.salavatzekr.DirectPayment;

import android.content.Context;
import android.util.Log;

import com.welvanor.salavatzekr.Entities.DeviceIdResponse;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.MyketPayment.Utils;
import com.welvanor.salavatzekr.Network.APIClient;
import com.welvanor.salavatzekr.Network.APIInterface;
import com.welvanor.salavatzekr.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentManager {

    public static final String TAG = "PaymentManager";
    /**
     * Static, so every instance shares it; each constructor call replaces it with a client built
     * from APIClient.getPayClient().
     */
    static APIInterface apiInterface;
    Context context;
    PrefManager prefManager;
    /**
     * Lazily created shared instance returned by getInstance.
     */
    static PaymentManager instance;

    /**
     * The first call builds the instance with the given context; later calls return that same
     * object and ignore their context argument.
     */
    public static PaymentManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentManager(context);
        }
        return instance;
    }


    /**
     * Public, so callers can still create separate instances; each one keeps its own context and
     * PrefManager.
     */
    public PaymentManager(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
        apiInterface = APIClient.getPayClient().create(APIInterface.class);

    }

    /**
     * Registers the device and hands the server's username and token to the listener without
     * storing them here. The listener gets exactly one callback: onRegistered on a 2xx response
     * with a body, otherwise onErrorListener with the HTTP message or "onFailure: " plus the
     * exception message.
     */
    public void registerDevice(String iabToken, String androidID, RegisterDeviceListener registerDeviceListener) {

        Map<String, String> map = new HashMap<>();
        map.put(Statistics.key_device_id, Utils.getPaymentEncryptedData(androidID, context));
        map.put(Statistics.key_android_id, Utils.getPaymentEncryptedData(iabToken, context));
        map.put(Statistics.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        map.put(Statistics.key_store, "m");
        map.put("version", String.valueOf(com.welvanor.salavatzekr.Utils.getVersionCode(context)));
        map.put(Statistics.KEY_NETWORK, com.welvanor.salavatzekr.Utils.getCountryBasedOnSimCardOrNetwork(context));

        // The endpoint URL is built by concatenation, and the API key travels outside the field
        // map, encrypted with the same helper as the fields.
        Call<Register> call = apiInterface.requestRegisterDevice(Statistics.key_payment_url + Statistics.key_register_device, Utils.getPaymentEncryptedData(Statistics.key_api_key, context), map);

        Log.e(TAG, "registerDevice");
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                Log.e(TAG, "registerDevice, isSuccessful: " + response.code());
                // A 2xx response with no body is routed to the error branch, so getUsername and
                // getToken are never called on null.
                if (response.isSuccessful() && response.body() != null) {
                    registerDeviceListener.onRegistered(response.body().getUsername(), response.body().getToken());
                } else {
                    Log.e(TAG, "registerDevice, not Successful: " + response.message());
                    registerDeviceListener.onErrorListener(response.message());
                }
            }


            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                Log.e(TAG, "onFailure..." + t.getMessage());

                registerDeviceListener.onErrorListener("onFailure: " + t.getMessage());
            }
        });


    }


    /**
     * Fetches the product list using the stored device id, android id and token. On success the
     * first product is also cached in PrefManager before the whole list reaches the listener.
     */
    public void getProducts(GetProductsListener listener) {

        Map<String, String> map = new HashMap<>();
        map.put(Statistics.key_device_id, Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context));
        map.put(Statistics.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        map.put(Statistics.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        map.put(Statistics.key_token, Utils.getPaymentEncryptedData(prefManager.getToken(), context));
        map.put(Statistics.key_store, "m");
        map.put("version", String.valueOf(com.welvanor.salavatzekr.Utils.getVersionCode(context)));
        map.put(Statistics.KEY_NETWORK, com.welvanor.salavatzekr.Utils.getCountryBasedOnSimCardOrNetwork(context));

        Call<ArrayList<Product>> call = apiInterface.requestGetProducts(Statistics.key_payment_url + Statistics.key_get_products, Utils.getPaymentEncryptedData(Statistics.key_api_key, context), map);

        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                Log.e(TAG, "getProducts, isSuccessful");
                if (response.body() != null && response.isSuccessful()) {
                    // An empty list counts as an error and gets a fixed user-facing message
                    // instead of the server's, so onGetProducts always receives at least one
                    // product.
                    if (response.body().size() > 0) {
                        // Only element 0 is persisted, in server order; the list is not sorted
                        // here.
                        prefManager.setGoogleProductObj(response.body().get(0));
                        listener.onGetProducts(response.body());

                    } else {
                        Log.e(TAG, "getProducts, response size <=0");
                        listener.onErrorListener("مشکلی در ارتباط یا درگاه پرداخت وجود دارد\nلطفا بعدا تلاش کنید");
                    }

                } else {

                    // Reached for a non-2xx status or a null body; response.message() is the HTTP
                    // reason text.
                    listener.onErrorListener(response.message());

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                Log.e("getProduct", "onFailure..." + t.getMessage());
                listener.onErrorListener("onFailure: " + t.getMessage());
            }
        });


    }

    /**
     * Reports a purchase, sending purchaseToken under key_product_id. Unlike the other fields,
     * store goes in plain while vendor carries the same "m" encrypted, and version is keyed by
     * Statistics.key_version rather than the literal "version". There is no listener: the only
     * visible effect is setting the report-payment flag on a 2xx response.
     */
    public void storeDeviceId(String purchaseToken) {

        Map<String, String> map = new HashMap<>();
        String deviceId = Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context);
        map.put(Statistics.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        String apiKey = Utils.getPaymentEncryptedData(Statistics.key_api_key, context);
        String packageName = Utils.getPaymentEncryptedData(context.getPackageName(), context);
        String productId = Utils.getPaymentEncryptedData(purchaseToken, context);
        String vendor = Utils.getPaymentEncryptedData("m", context);
        String version = String.valueOf(com.welvanor.salavatzekr.Utils.getVersionCode(context));

        map.put(Statistics.key_device_id, deviceId);
        map.put(Statistics.key_package_name, packageName);
        map.put(Statistics.key_product_id, productId);
        map.put(Statistics.key_vendor, vendor);
        map.put(Statistics.key_version, version);
        map.put(Statistics.key_store, "m");
        map.put(Statistics.KEY_NETWORK, com.welvanor.salavatzekr.Utils.getCountryBasedOnSimCardOrNetwork(context));


        Call<DeviceIdResponse> call = apiInterface.requestPostDeviceID(Statistics.key_payment_url + Statistics.key_post_deviceID, apiKey, map);

        call.enqueue(new Callback<DeviceIdResponse>() {
            @Override
            public void onResponse(Call<DeviceIdResponse> call, Response<DeviceIdResponse> response) {
                Log.e(TAG, "requestPayment , Successful: " + response.isSuccessful());

                if (response.isSuccessful()) {
                    // Writes through a fresh PrefManager on the stored context rather than the
                    // prefManager field.
                    new PrefManager(context).setReportPaymentFlag(true);
                }

            }

            @Override
            public void onFailure(Call<DeviceIdResponse> call, Throwable t) {
                // Failure is only logged, so the report-payment flag keeps whatever value it had
                // before.
                Log.e(TAG, "requestPayment, onFailure..." + t.getMessage());


            }
        });


    }

    /**
     * Fetches the payment history with the same identifying fields as getProducts.
     */
    public void requestGetPayments(GetPaymentsListener listener) {

        Map<String, String> map = new HashMap<>();

        Log.d("DEVICEEE",prefManager.getDeviceId());

        map.put(Statistics.key_package_name, Utils.getPaymentEncryptedData(context.getPackageName(), context));
        map.put(Statistics.key_device_id, Utils.getPaymentEncryptedData(prefManager.getDeviceId(), context));
        map.put(Statistics.key_android_id, Utils.getPaymentEncryptedData(prefManager.getAndroidId(), context));
        map.put(Statistics.key_token, Utils.getPaymentEncryptedData(prefManager.getToken(), context));
        map.put(Statistics.key_store, "m");
        map.put("version", String.valueOf(com.welvanor.salavatzekr.Utils.getVersionCode(context)));
        map.put(Statistics.KEY_NETWORK, com.welvanor.salavatzekr.Utils.getCountryBasedOnSimCardOrNetwork(context));

        Call<TransactionsResponse> call = apiInterface.requestGetPayments(Statistics.key_payment_url + Statistics.key_get_payments, Utils.getPaymentEncryptedData(Statistics.key_api_key, context), map);

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {

                Log.e(TAG, "requestGetPayments , Successful: " + response.isSuccessful());
                if (response.isSuccessful()) {

                    // A 2xx response with an empty body still lands here, so onSuccessGetPayments
                    // can receive null.
                    listener.onSuccessGetPayments(response.body());
                } else {
                    listener.onErrorListener(response.message());
                }

            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                Log.e(TAG, "requestGetPayments, onFailure..." + t.getMessage());
                listener.onErrorListener("onFailure " + t.getMessage());
            }
        });


    }


    /**
     * Callback for registerDevice; exactly one method fires per request.
     */
    public interface RegisterDeviceListener {


        void onRegistered(String username, String token);

        void onErrorListener(String error);

    }

    /**
     * Callback for getProducts; onGetProducts only ever gets a non-empty list.
     */
    public interface GetProductsListener {
        void onGetProducts(ArrayList<Product> productArrayList);

        void onErrorListener(String error);

    }


    /**
     * Callback for requestGetPayments; the success argument may be null.
     */
    public interface GetPaymentsListener {
        void onSuccessGetPayments(TransactionsResponse transactionsResponse);

        void onErrorListener(String error);

    }


}
