/*
 * Checks that ApiServiceFactory builds a Retrofit client aimed at the configured system URL,
 * sending the configured headers and running caller-supplied interceptors. It runs against a local
 * MockWebServer that is started and shut down around each test. Requests are taken from the server
 * in the order they were sent, so each enqueue must come before its call.
 */
package com.talsara.common.util.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

class ApiServiceFactoryTest {

    interface Service {
        @GET("x")
        Call<String> text();

        @POST("items")
        Call<Item> create(@Body Item item);
    }

    static class Item {
        String name;
        int size;
    }

    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    @Test
    void serviceCallsSystemUrlWithHeadersAndInterceptors() throws Exception {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(chain -> chain.proceed(chain.request().newBuilder().header("X-Caller", "yes").build()));
        // The server URL carries the /api/ base path that every request path must keep.
        ApiConfig config = new ApiConfig().setSystemUrl(server.url("/api/").toString()).setHeaderMap(Map.of("X-Token", "t1"));
        Service service = ApiServiceFactory.getApiService(config, interceptors, Service.class);
        // The factory must not add its own interceptors to the caller's list.
        assertEquals(1, interceptors.size());

        server.enqueue(new MockResponse().setBody("plain text, not JSON"));
        // A body that is not JSON still comes back as the raw String.
        assertEquals("plain text, not JSON", service.text().execute().body());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/api/x", recorded.getPath());
        assertEquals("t1", recorded.getHeader("X-Token"));
        assertEquals("yes", recorded.getHeader("X-Caller"));

        server.enqueue(new MockResponse().setBody("{\"name\":\"back\",\"size\":3}"));
        Item item = new Item();
        item.name = "pen";
        item.size = 2;
        Item created = service.create(item).execute().body();
        assertEquals("back", created.name);
        assertEquals(3, created.size);
        // The Item is written as plain JSON in field order.
        assertEquals("{\"name\":\"pen\",\"size\":2}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    void systemUrlWithoutTrailingSlashKeepsItsBasePath() throws Exception {
        ApiConfig config = new ApiConfig().setSystemUrl(server.url("/api").toString()).setHeaderMap(Map.of("X-Token", "t2"));
        // A null interceptor list is accepted.
        Service service = ApiServiceFactory.getApiService(config, null, Service.class);

        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", service.text().execute().body());
        RecordedRequest recorded = server.takeRequest();
        // Retrofit rejects a base URL that does not end in a slash, so the factory must supply one
        // while keeping /api in the path.
        assertEquals("/api/x", recorded.getPath());
        assertEquals("t2", recorded.getHeader("X-Token"));
    }
}
