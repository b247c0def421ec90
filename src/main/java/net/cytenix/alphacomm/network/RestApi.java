/*
 * Retrofit turns each method into an HTTP call, and Gson maps the bodies and replies.
 * Singletons.init builds the instance, and RequestExecutor makes the calls.
 */
package net.cytenix.alphacomm.network;

import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.login.AuthManager;
import net.cytenix.alphacomm.network.dto.DeliveryResultDto;
import net.cytenix.alphacomm.network.dto.DiscountValidationResultDto;
import net.cytenix.alphacomm.network.dto.UrlDto;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop's REST API under BuildConfig.BASE_URL + BuildConfig.API_VERSION_SUFFIX.
 */
public interface RestApi {

    @GET("discounts/{code}")
    Call<DiscountValidationResultDto> validateDiscount(@Path("code") String code);

    @POST("orders")
    Call<UrlDto> createOrder(@Body Order order, @Query("acceptedTermsTimestamp") long
            acceptedTermsTimestamp);

    /**
     * The order's client-generated UUID identifies it in the path.
     */
    @GET("orders/{id}/delivery")
    Call<DeliveryResultDto> getDelivery(@Path("id") String orderId);

    @POST("users")
    Call<AuthManager.AuthInfo> register(@Body AuthManager.AuthInfo user);
}
