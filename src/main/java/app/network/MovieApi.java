/*
 * Declares the server endpoints as a Retrofit interface; ApiClient.createApi turns it into an
 * implementation whose methods each return an unstarted Call that the caller runs with execute or
 * enqueue. Every path already carries version=3.6, and each @Query argument is appended after it
 * in declared order, so getPinnedMovies sends key, hs, page and limit behind version. All
 * endpoints send the same two fixed headers, and all but getSongs take key and hs. Int parameters
 * are always sent, while Retrofit leaves out any @Query or @Field whose String value is null.
 */
package app.network;

import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.callbacks.ArtistCallback;
import id.elritro.new20.callbacks.ArtistRatingCallback;
import id.elritro.new20.callbacks.CategoryCallback;
import id.elritro.new20.callbacks.ChannelCallback;
import id.elritro.new20.callbacks.KomentarCallback;
import id.elritro.new20.callbacks.MoviesCallback;
import id.elritro.new20.callbacks.MusicCallback;
import id.elritro.new20.callbacks.TagihanCallback;
import id.elritro.new20.models.DUsers;
import id.elritro.new20.models.Movies;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MovieApi {

    /**
     * Interface fields are implicitly public, static and final; this one holds the result of init,
     * which always returns true.
     */
    static boolean initialized = init();

    /**
     * A private static method in an interface needs Java 9 or later.
     */
    private static boolean init() {
        String versionQuery = MyApplication.encryptApiUrl();
        versionQuery = "3.6&powder=" + versionQuery;
        return true;
    }

    /**
     * max-age=0 tells caches not to serve a stored reply without revalidating it, and ApiClient
     * sets no OkHttp cache, so each call reaches the server. getSongs is the only endpoint that
     * sends no hs.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("ost_song.php?version=3.6")
    Call<MusicCallback> getSongs(
            @Query("key") String auth_token,
            @Query("id") String ost_id
    );

    /**
     * Sends a limit but no page value.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_rand.php?version=3.6")
    Call<MoviesCallback> getRandomMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("limit") int limit
    );

    /**
     * Uses the same page and limit paging as getPinnedMovies, parsed into ChannelCallback.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("tv.php?version=3.6")
    Call<ChannelCallback> getChannels(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * The movie id is sent as aid, and page and limit step through the comments.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("load_comments_en.php?version=3.6")
    Call<KomentarCallback> getComments(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("aid") String movie_id
    );

    /**
     * user_id sits between page and limit, and Retrofit sends the values in that declared order.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_fav.php?version=3.6")
    Call<MoviesCallback> getFavoriteMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("user_id") String user_id,
            @Query("limit") int limit
    );

    /**
     * tipe and order (the urut argument) are ints, so they are always sent; Retrofit URL-encodes
     * the search text in q.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_search.php?version=3.6")
    Call<MoviesCallback> searchMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("q") String query,
            @Query("limit") int limit,
            @Query("tipe") int tipe,
            @Query("order") int urut
    );

    /**
     * The artist id goes out as aid here.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("get_artist.php?version=3.6")
    Call<ArtistCallback> getArtist(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("aid") String aid
    );

    /**
     * This is the only paged endpoint that sends a page but no limit.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("get_invoice.php?version=3.6")
    Call<TagihanCallback> getInvoices(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("user_id") String user_id,
            @Query("page") int page
    );

    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @FormUrlEncoded
    @POST("login.php?version=3.6")
    Call<DUsers> login(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("email") String email,
            @Field("password") String password
    );

    /**
     * Sent as a GET, so name, email, fb_id and gender all travel in the query string.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("fb_login.php?version=3.6")
    Call<DUsers> loginWithFacebook(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("name") String name,
            @Query("email") String email,
            @Query("fb_id") String fb_id,
            @Query("gender") String gender
    );

    /**
     * Takes no paging values, only key and hs.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("category.php?version=3.6")
    Call<CategoryCallback> getCategories(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash
    );

    /**
     * Uses the same page and limit shape as getPopularMovies, on m_drama_populer.php.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_drama_populer.php?version=3.6")
    Call<MoviesCallback> getPopularDramas(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * The artist id is sent as artist, while getArtist uses aid and getMoviesByArtist uses id.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("load_artist_rating.php?version=3.6")
    Call<ArtistRatingCallback> getArtistRatings(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("artist") String id_aktor
    );

    /**
     * The artist id goes out as id, between page and limit.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_artist.php?version=3.6")
    Call<MoviesCallback> getMoviesByArtist(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("id") String artist_id,
            @Query("limit") int limit
    );

    /**
     * Replies for one comment are fetched by kid, with no page or limit.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("load_comments_reply_en.php?version=3.6")
    Call<KomentarCallback> getCommentReplies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("kid") String komentar_id
            );

    /**
     * Uses the same data_user.php path as getUser and adds a token query value; both parse into
     * DUsers.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("data_user.php?version=3.6")
    Call<DUsers> getUserWithToken(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("id") String user_id,
            @Query("token") String token
    );

    /**
     * As in login, the password is the only form field, and name, email and gender go in the URL.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @FormUrlEncoded
    @POST("register.php?version=3.6")
    Call<DUsers> register(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("name") String user_name,
            @Query("email") String email,
            @Field("password") String password,
            @Query("gender") String gender
    );

    /**
     * Returns one page of MoviesCallback, sized by limit.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_film_populer.php?version=3.6")
    Call<MoviesCallback> getPopularMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * The category is picked by name, with category_name sent between page and limit.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_cat.php?version=3.6")
    Call<MoviesCallback> getMoviesByCategory(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("category_name") String category_name,
            @Query("limit") int limit
    );

    /**
     * Returns a single Movies model rather than a MoviesCallback, whose data field holds a list.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("data_movie.php?version=3.6")
    Call<Movies> getMovie(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("id") String movie_id
    );

    /**
     * Uses the same page and limit shape as the other movie lists.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("m_by_new.php?version=3.6")
    Call<MoviesCallback> getNewMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Sends only key, hs and id, unlike getUserWithToken.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("data_user.php?version=3.6")
    Call<DUsers> getUser(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("id") String user_id
    );

    /**
     * PinFragment.loadMovies calls this with MyApplication.loadMoreCount as limit and reads
     * status, count_total and data from the reply.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("pin.php?version=3.6")
    Call<MoviesCallback> getPinnedMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Uses the same paging shape as getNewMovies, on ongoing2.php.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Viewer.example+ Engine"
    })
    @GET("ongoing2.php?version=3.6")
    Call<MoviesCallback> getOngoingMovies(
            @Query("key") String auth_token,
            @Query("hs") String app_signature_hash,
            @Query("page") int page,
            @Query("limit") int limit
    );
}
