package id.news.app.crocodic.developer.Service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit access to News API v2. Every call answers the raw body, which the screens parse
 * themselves. The base URL is the real service unless the system property "news.api.url" points
 * it elsewhere, such as the stand-in server in stubs/newsapi.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public interface ApiInterface {

        @GET("v2/top-headlines")
        Call<ResponseBody> getNews(@Query("country") String country, @Query("apiKey") String apiKey,
                                   @Query("pageSize") int pageSize);

        @GET("v2/top-headlines")
        Call<ResponseBody> getGoogleNews(@Query("sources") String sources, @Query("apiKey") String apiKey,
                                         @Query("pageSize") int pageSize);

        @GET("v2/top-headlines")
        Call<ResponseBody> getCategory(@Query("apiKey") String apiKey, @Query("pageSize") int pageSize,
                                       @Query("country") String country, @Query("category") String category);

        @GET("v2/everything")
        Call<ResponseBody> getSearchNews(@Query("q") String q, @Query("apiKey") String apiKey,
                                         @Query("pageSize") int pageSize);

        @GET("v2/top-headlines")
        Call<ResponseBody> getSourcesResult(@Query("apiKey") String apiKey, @Query("sources") String sources,
                                            @Query("pageSize") int pageSize);
    }

    /**
     * The Retrofit instance is kept while the base URL stays the same.
     */
    private static ApiInterface getClient() {
        String baseUrl = System.getProperty("news.api.url", "https://newsapi.org/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
        return retrofit.create(ApiInterface.class);
    }

    public static ApiInterface getClientNews() {
        return getClient();
    }

    public static ApiInterface getClientGoogleNews() {
        return getClient();
    }

    public static ApiInterface getClientCategory() {
        return getClient();
    }

    public static ApiInterface getClientSearchNews() {
        return getClient();
    }

    public static ApiInterface getClientSourcesResult() {
        return getClient();
    }
}
