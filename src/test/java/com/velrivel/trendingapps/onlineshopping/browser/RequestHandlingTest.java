/*
 * Checks that RequestErrorListener reports any Volley error, with or without a network response,
 * as the one generic error_message through FrontStoreResponseHandler, and that
 * TaskHandler.encodeString form-encodes text and returns empty for null.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.TaskHandler;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.request.RequestErrorListener;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.request.RequestLoader;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.response.FrontStoreResponseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestHandlingTest extends AppTest {

    /**
     * Ordered log of what reached the response handler, as "response n" or "error message".
     */
    private final List<String> calls = new ArrayList<>();

    private final TaskHandler.ResponseHandler<FrontStoreResponse> recorder = new TaskHandler.ResponseHandler<FrontStoreResponse>() {
        @Override
        public void onResponse(FrontStoreResponse response) {
            calls.add("response " + response.getCategories().size());
        }

        @Override
        public void onError(String errMsg) {
            calls.add("error " + errMsg);
        }
    };

    @Test
    public void requestErrorGivesOneGenericMessageWithOrWithoutStatus() {
        Context context = RuntimeEnvironment.getApplication();
        RequestLoader loader = new RequestLoader(TaskHandler.newInstance(), 0, new HashMap<>(), server.baseUrl(),
                false, context, null, new FrontStoreResponseHandler(recorder), "tag");
        // The listener's errors reach recorder through the loader's FrontStoreResponseHandler.
        RequestErrorListener listener = new RequestErrorListener(loader);

        listener.onErrorResponse(new VolleyError());
        // A 500 status with an empty body gives the same message as an error with no response at
        // all.
        listener.onErrorResponse(new VolleyError(new NetworkResponse(500, new byte[0], false, 0, new ArrayList<>())));

        String error = "error " + context.getString(R.string.error_message);
        assertEquals(List.of(error, error), calls);
    }

    @Test
    public void encodeStringGivesEmptyForNull() {
        assertEquals("", TaskHandler.newInstance().encodeString(null));
        // Form encoding: a space becomes + and & becomes %26.
        assertEquals("red+shoes%26more", TaskHandler.newInstance().encodeString("red shoes&more"));
    }
}
