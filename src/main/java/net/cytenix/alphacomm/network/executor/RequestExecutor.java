/*
 * Wraps every RestApi call in the same listener sequence: onStart before sending, then onFinish,
 * then either onSuccess or onError. Replies are delivered through the callback executor that
 * Singletons sets, which is the main thread.
 */
package net.cytenix.alphacomm.network.executor;

import java.io.IOException;

import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.login.AuthManager;
import net.cytenix.alphacomm.network.RestApi;
import net.cytenix.alphacomm.network.dto.DeliveryResultDto;
import net.cytenix.alphacomm.network.dto.UrlDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the shop's requests and reports them to a ResultListener: start, finish, then success or
 * the server's error message.
 */
public class RequestExecutor {

    private final RestApi mRestApi;

    public RequestExecutor(RestApi restApi) {
        mRestApi = restApi;
    }

    public void createOrder(Order order, long acceptedTermsTimestamp, ResultListener<UrlDto>
            listener) {
        execute(mRestApi.createOrder(order, acceptedTermsTimestamp), listener);
    }

    public void getDelivery(Order order, ResultListener<DeliveryResultDto> listener) {
        execute(mRestApi.getDelivery(order.getId()), listener);
    }

    public void register(String userName, String password, ResultListener<AuthManager.AuthInfo>
            listener) {
        execute(mRestApi.register(new AuthManager.AuthInfo(userName, password)), listener);
    }

    /**
     * onStart runs synchronously, so loading shows before the request leaves, while enqueue runs
     * the call in the background.
     */
    private <T> void execute(Call<T> call, final ResultListener<T> listener) {
        listener.onStart();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                listener.onFinish();
                // A 2xx reply with an empty body is treated as an error, so onSuccess never
                // receives null.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body());
                    return;
                }
                // The HTTP reason phrase is the fallback, and readable error-body text replaces
                // it. For example, a 400 reply with the body "invalid code" reports "invalid
                // code".
                String message = response.message();
                try {
                    if (response.errorBody() != null) {
                        message = response.errorBody().string();
                    }
                } catch (IOException e) {
                    // If reading the body fails, the reason phrase is kept.
                    e.printStackTrace();
                }
                listener.onError(message);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                listener.onFinish();
                // A network failure reports the exception's message, which may be null.
                listener.onError(t.getMessage());
            }
        });
    }
}
