package com.elveza.server.kaihu.service;

import static org.junit.Assert.assertTrue;

import com.elveza.connect.http.client.HttpClientFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrofit reads an endpoint's annotations on its first call and refuses a method whose parts
 * don't fit together (a body in a form request, a form without fields): every account-opening
 * endpoint has to pass that check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOpenApiTest {

    @Test
    public void everyEndpointIsAValidRetrofitMethod() {
        AccountOpenApi api = HttpClientFactory.getService(AccountOpenApi.class);
        List<String> refused = new ArrayList<>();
        for (Method method : AccountOpenApi.class.getDeclaredMethods()) {
            try {
                method.invoke(api, new Object[method.getParameterTypes().length]);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                refused.add(method.getName() + ": " + cause.getMessage());
            }
        }
        assertTrue(refused.toString(), refused.isEmpty());
    }
}
