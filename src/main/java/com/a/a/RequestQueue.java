package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * 映射标识请求队列。标识是由请求的“cacheKey”，这在“等待”或““正在处理”状态取决于请求。
     */
    private final Map<String, Queue<Request<?>>> waitingRequests = new HashMap<>();

    /**
     * 这向内在的请求和流分类所有正在处理的请求应该使用一组请求队列的跟踪。
     * 通过添加“请求”要素到网络或缓存处理阶段
     */
    private final Set<Request<?>> currentRequests = new HashSet<>();

    /**
     * 处理请求队列的缓存
     */
    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<>();

    /**
     * 处理请求队列的网络
     */
    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();

    /** 用来在缓存响应个管道块请求请求的缓存配置 */
    private final Cache cache;

    /** 协助做网络请求的网络接口 */
    private final Network network;

    /** 缓存调度. */
    private CacheDispatcher cacheDispatcher;

    /** 网络调度. */
    private NetworkDispatcher[] dispatchers;

    /** 完毕回调流 */
    private final ResponseDelivery delivery;

    /**
     * 创建请求队列，其中包含几网络调度线程的工作空间调度线程。调用
     * {@link RequestQueue#start()} 开始处理。使用默认网络线程池大小。
     */
    public RequestQueue(Cache cache, Network network) {
        // Defaults to four network dispatcher threads.
        this(cache, network, 4);
    }

    /**
     * 创建请求队列，其中包含几个网络调度线程。
     *
     * @param threadPoolSize 网络线程池的大小
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        // Delivery is built on a Handler bound to the main looper.
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * 构造请求队列，其中包含几个网络调度线程的工作空间。调用
     * {@link RequestQueue#start()} 开始处理。
     *
     * @param threadPoolSize 网络线程池的大小
     * @param delivery 回调执行的交付机制
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize,
                        ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // The dispatcher array is sized once here; a pool size of 0 starts no network dispatchers.
        dispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * 启动调度工作人员和缓存“调度指挥员”。
     */
    public void start() {
        // stop() runs first on the dispatchers from any earlier call, before new ones take their
        // place.
        stop();
        // Create the cache dispatcher and start it.
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the
        // pool size.
        for (int i = 0; i < dispatchers.length; i++) {
            // All network dispatchers share the same network queue, cache and delivery.
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network, cache, delivery);
            dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * 从当前请求集合中移除该请求，并放行等待同一缓存键的请求。
     */
    void finish(Request<?> request) {
        // The two locks below are taken one after the other, never nested.
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }

        if (request.shouldCache()) {
            // 将等待同一缓存键的请求放回缓存队列
            synchronized (waitingRequests) {
                String cacheKey = request.getCacheKey();
                Queue<Request<?>> stagedRequests = waitingRequests
                        .remove(cacheKey);
                if (stagedRequests != null) {
                    if (VolleyLog.DEBUG)
                        VolleyLog.v("Releasing %d waiting requests for cacheKey=%s.",
                                stagedRequests.size(), cacheKey);

                    // Waiting requests for this key go back on the queue handed to the cache
                    // dispatcher.
                    cacheQueue.addAll(stagedRequests);

                }
            }
        }
    }
    /**
     * 停止缓存和网络调度。
     */
    public void stop() {
        // Slots stay null until start() has filled them, hence the checks.
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }
}
