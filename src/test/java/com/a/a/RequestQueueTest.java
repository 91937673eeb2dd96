/*
 * Drives RequestQueue through its real threads and reads its private fields by reflection. The
 * first test starts the queue with NoCache and a network lambda that counts calls. It puts one
 * request straight onto cacheQueue, polls until the network sees it, then stops the queue and
 * checks that every dispatcher thread has ended and a later request goes unfetched. The second
 * test never starts the queue: it stages waiting requests by hand and calls finish to see which of
 * them move onto cacheQueue.
 */
package com.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The request queue starts its dispatchers, stops them, and releases requests waiting on a key. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /**
     * Discards every response and error. The tests count fetches through the network lambda
     * instead, so no delivery thread is needed.
     */
    private static final ResponseDelivery DELIVERY = new ResponseDelivery() {
        @Override
        public void postResponse(Request<?> request, Response<?> response) {
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
        }
    };

    /**
     * Gives each request a distinct, rising sequence number. Volley's request comparison uses it
     * to break ties between requests of equal priority in the priority queue.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static Request<String> request(String url) {
        // No error listener is given. Parsing always succeeds with "ok" and no cache entry.
        Request<String> request = new Request<String>(Request.Method.GET, url, null) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success("ok", null);
            }

            @Override
            protected void deliverResponse(String response) {
            }
        };
        // Set by hand because these requests go straight onto the queues without passing through
        // add.
        request.setSequence(SEQUENCE.incrementAndGet());
        return request;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(RequestQueue queue, String name) throws ReflectiveOperationException {
        Field field = RequestQueue.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(queue);
    }

    @Test
    public void startedDispatchersFetchThroughTheCacheAndStopWhenStopped() throws Exception {
        AtomicInteger fetched = new AtomicInteger();
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            fetched.incrementAndGet();
            return new NetworkResponse(new byte[0]);
        }, 2, DELIVERY);
        queue.start();
        PriorityBlockingQueue<Request<?>> cacheQueue = field(queue, "cacheQueue");
        cacheQueue.add(request("http://localhost/a"));
        // Polls for at most 100 x 20 ms = 2 s, and stops as soon as one fetch is seen.
        for (int i = 0; i < 100 && fetched.get() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
        // NoCache never holds an entry, so the cache dispatcher has to hand the request on to the
        // network.
        assertEquals("a cache miss goes on to the network", 1, fetched.get());

        queue.stop();
        Thread cacheDispatcher = field(queue, "cacheDispatcher");
        // Joins with a 2 s timeout. isAlive being false shows that the thread really ended rather
        // than the wait simply timing out.
        cacheDispatcher.join(2000);
        assertFalse(cacheDispatcher.isAlive());
        for (Thread networkDispatcher : (Thread[]) field(queue, "dispatchers")) {
            networkDispatcher.join(2000);
            assertFalse(networkDispatcher.isAlive());
        }
        cacheQueue.add(request("http://localhost/b"));
        // Waits 200 ms; the count must stay at 1 because no dispatcher is left to take the new
        // request.
        TimeUnit.MILLISECONDS.sleep(200);
        assertEquals(1, fetched.get());
    }

    @Test
    public void aFinishedRequestReleasesTheRequestsWaitingOnItsCacheKey() throws Exception {
        // The queue is not started, so no thread drains cacheQueue, and its size counts exactly
        // what finish moved there.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(new byte[0]), 1, DELIVERY);
        Map<String, Queue<Request<?>>> waiting = field(queue, "waitingRequests");
        Set<Request<?>> current = field(queue, "currentRequests");
        PriorityBlockingQueue<Request<?>> cacheQueue = field(queue, "cacheQueue");

        Request<String> finished = request("http://localhost/feed");
        Queue<Request<?>> staged = new ArrayDeque<>();
        staged.add(request("http://localhost/feed"));
        staged.add(request("http://localhost/feed"));
        // Both staged requests share the finished request's URL, and so its cache key.
        waiting.put(finished.getCacheKey(), staged);
        current.add(finished);
        // finish must drop the request from currentRequests and release both waiting requests onto
        // cacheQueue, which gives a size of 2.
        queue.finish(finished);
        assertFalse(current.contains(finished));
        assertFalse(waiting.containsKey(finished.getCacheKey()));
        assertEquals(2, cacheQueue.size());

        Request<String> uncached = request("http://localhost/other");
        // A request that is not cached is not expected to release anything waiting on its key.
        uncached.setShouldCache(false);
        Queue<Request<?>> kept = new ArrayDeque<>();
        kept.add(request("http://localhost/other"));
        waiting.put(uncached.getCacheKey(), kept);
        queue.finish(uncached);
        assertTrue("not cached: nothing waits on it to be released", waiting.containsKey(uncached.getCacheKey()));
        // Still 2: nothing was added by the uncached finish.
        assertEquals(2, cacheQueue.size());
    }
}
