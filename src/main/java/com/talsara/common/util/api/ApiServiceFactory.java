/*
 * Builds a Retrofit service proxy from an ApiConfig. The caller's interceptors are copied into a
 * new list, and a header interceptor built from the config is appended. An OkHttp client with
 * three-second timeouts and basic logging then runs them all. Each call builds a new client and
 * Retrofit instance, and nothing is cached or shared between calls.
 */
package com.talsara.common.util.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiServiceFactory {

    /**
     * 获得系统api接口实例化服务
     *
     * @param apiConfig      api接口固定参数（入参合并）
     * @param apiInterceptor 额外的拦截器，可为空
     * @param serviceClass   Api服务类
     * @param <T>            服务接口实例化类
     * @return api接口实例化服务
     */
    public static <T> T getApiService(ApiConfig apiConfig, List<Interceptor> apiInterceptor, Class<T> serviceClass) {
        // The interceptors are copied into a new list so that appending the header interceptor
        // later does not change the caller's list; a null argument gives an empty list.
        List<Interceptor> apiInterceptorList = new ArrayList<>();
        if (apiInterceptor != null) {
            apiInterceptorList.addAll(apiInterceptor);
        }
        return createRestAdapter(apiConfig, apiInterceptorList).create(serviceClass);
    }

    /**
     * 创建Retrofit工厂
     *
     * @param apiConfig 配置
     * @return Retrofit工厂
     */
    private static Retrofit createRestAdapter(ApiConfig apiConfig, List<Interceptor> apiInterceptorList) {
        // The header interceptor goes last, so it runs after the caller's interceptors.
        // getHeaderMap must not be null, because intercept iterates it on every request.
        apiInterceptorList.add(new AuthenticationRequestInterceptor(apiConfig.getHeaderMap()));
        // Retrofit tries converters in the order they are added, so String and primitive bodies go
        // through the scalars converter before Gson handles everything else.
        return new Retrofit.Builder()
                .baseUrl(makeBaseUrl(apiConfig.getSystemUrl()))
                .client(getHttpClient(apiInterceptorList))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 创建httpClient
     *
     * @return OkHttpClient
     */
    private static OkHttpClient getHttpClient(List<Interceptor> apiInterceptorList) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Logging is first in the chain, so it sees each request before the later interceptors add
        // headers; BASIC logs only the request and response lines.
        httpClient.interceptors().add(logging);
        httpClient.interceptors().addAll(apiInterceptorList);

        return httpClient.build();
    }

    /**
     * 保证 baseUrl以"/"结束
     *
     * @param baseUrl 原 baseUrl
     * @return 以"/"结束的 baseUrl
     */
    private static String makeBaseUrl(String baseUrl) {
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

}
