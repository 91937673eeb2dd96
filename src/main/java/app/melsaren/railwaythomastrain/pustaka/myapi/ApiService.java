/*
 * Retrofit interface whose three GET endpoints return RxJava Observables: the raw index response,
 * a page of products, and a feed by id. The last two deserialize into DataApi.
 */
package app.melsaren.railwaythomastrain.pustaka.myapi;

import app.melsaren.railwaythomastrain.model.DataApi;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ApiService {

    @GET("index.php")
    Observable<Response<ResponseBody>> index();

    @GET("ApiCS_third/list_produk/{page}")
    Observable<DataApi> getListProduct(@Path("page") int page);

    @GET("feeds/list/{id}/1/public/values?alt=json")
    Observable<DataApi> getData(@Path("id") String id);
}
