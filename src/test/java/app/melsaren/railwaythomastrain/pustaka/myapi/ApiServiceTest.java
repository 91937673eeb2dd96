/*
 * Checks the settings feed in two ways. First it parses a fixed JSON string into DataApi, writes
 * it back out and parses it again. Then it serves the same string from a local MockWebServer and
 * fetches it through an ApiService built by Retrofit with the Gson converter and the RxJava call
 * adapter. service() starts the server, and stop() shuts it down after each test. assertFeed is
 * the one check on parsed values that all the tests share.
 */
package app.melsaren.railwaythomastrain.pustaka.myapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.melsaren.railwaythomastrain.model.DataApi;
import app.melsaren.railwaythomastrain.model.mEntry;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The settings feed: DataApi reads and writes its JSON, and ApiService fetches it from a server. */
public class ApiServiceTest {
    /**
     * One entry with four fields, each value nested under "$t". gsx$bannerid is left out on
     * purpose, so its getter is expected to be null.
     */
    private static final String FEED = "{\"version\":\"2\",\"feed\":{\"entry\":[{"
            + "\"gsx$gameid\":{\"$t\":\"app.example\"},\"gsx$booleanads\":{\"$t\":\"1\"},"
            + "\"gsx$keyword\":{\"$t\":\"loan\"},\"gsx$actionleft\":{\"$t\":\"3\"}}]}}";

    /**
     * JUnit makes a new instance for each test, so every test gets its own server. It only listens
     * once service() has been called.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Checks only the first entry. A key that FEED lacks must come back as null rather than as an
     * empty object.
     */
    private static void assertFeed(DataApi data) {
        mEntry entry = data.getFeed().getEntry().get(0);
        assertEquals("2", data.getVersions());
        assertEquals("app.example", entry.getGsx$gameid().get$t());
        assertEquals("1", entry.getGsx$booleanads().get$t());
        assertEquals("loan", entry.getGsx$keyword().get$t());
        assertEquals("3", entry.getGsx$actionleft().get$t());
        assertNull(entry.getGsx$bannerid());
    }

    @Test
    public void theFeedJsonReadsAndWritesBackTheSameValues() {
        DataApi data = DataApi.fromJson(FEED);
        assertFeed(data);
        // Round trip: the JSON that jsonToString produces must parse back to the same values.
        assertFeed(DataApi.fromJson(data.jsonToString()));
        // A single entry's toJson must also be readable by a plain Gson into mEntry, with no
        // DataApi around it.
        assertEquals("app.example", new com.google.gson.Gson().fromJson(
                data.getFeed().getEntry().get(0).toJson(), mEntry.class).getGsx$gameid().get$t());
    }

    private ApiService service() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, so tests never clash
        // over a fixed port.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // The base URL is the server root, so the interface's relative path lands directly under
        // it.
        return new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @Test
    public void getDataFetchesTheFeedOfTheGivenSheet() throws Exception {
        server.enqueue(new MockResponse().setBody(FEED));
        // toBlocking().first() blocks until the Observable emits, which turns the async call into
        // a plain return value.
        assertFeed(service().getData("sheet 1").toBlocking().first());
        RecordedRequest request = server.takeRequest();
        // The space in the sheet id must reach the path percent-encoded as %20, and the query
        // alt=json must be part of the same path.
        assertEquals("/feeds/list/sheet%201/1/public/values?alt=json", request.getPath());
    }

    @Test
    public void aServerErrorReachesTheSubscriberAsAnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ApiService api = service();
        // With the RxJava adapter, a non-2xx status arrives as HttpException through onError, and
        // the blocking call rethrows it.
        assertThrows(HttpException.class, () -> api.getData("sheet").toBlocking().first());
    }
}
