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

public class k {

    private AtomicInteger a = new AtomicInteger();

    /**
     * 映射标识请求队列。标识是由请求的“cacheKey”，这在“等待”或““正在处理”状态取决于请求。
     */
    private final Map<String, Queue<Request<?>>> b = new HashMap();

    /**
     * 这向内在的请求和流分类所有正在处理的请求应该使用一组请求队列的跟踪。
     * 通过添加“请求”要素到网络或缓存处理阶段
     */
    private final Set<Request<?>> c = new HashSet();

    /**
     * 处理请求队列的缓存
     */
    private final PriorityBlockingQueue<Request<?>> d = new PriorityBlockingQueue();

    /**
     * 处理请求队列的网络
     */
    private final PriorityBlockingQueue<Request<?>> e = new PriorityBlockingQueue();

    /** 用来在缓存响应个管道块请求请求的缓存配置 */
    private final Cache f;

    /** 协助做网络请求的网络接口 */
    private final Network g;

    /** 缓存调度. */
    private CacheDispatcher j;

    /** 网络调度. */
    private NetworkDispatcher[] i;

    /** 完毕回调流 */
    private final ResponseDelivery h;

    /**
     * 创建请求队列，其中包含几网络调度线程的工作空间调度线程。调用
     * {@link k#a()} 开始处理。使用默认网络线程池大小。
     */
    public k(Cache cache, Network network) {
        // Defaults to four network dispatcher threads.
        this(cache, network, 4);
    }

    /**
     * 创建请求队列，其中包含几个网络调度线程。
     *
     * @param threadPoolSize 网络线程池的大小
     */
    public k(Cache cache, Network network, int threadPoolSize) {
        // Delivery is built on a Handler bound to the main looper.
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * 构造请求队列，其中包含几个网络调度线程的工作空间。调用
     * {@link k#a()} 开始处理。
     *
     * @param threadPoolSize 网络线程池的大小
     * @param delivery 回调执行的交付机制
     */
    public k(Cache cache, Network network, int threadPoolSize,
                        ResponseDelivery delivery) {
        f = cache;
        g = network;
        // The dispatcher array is sized once here; a pool size of 0 starts no network dispatchers.
        i = new NetworkDispatcher[threadPoolSize];
        h = delivery;
    }

    /**
     * 启动调度工作人员和缓存“调度指挥员”。
     */
    public void a() {
        // b() runs first on the dispatchers from any earlier call, before new ones take their
        // place.
        b();
        // Create the cache dispatcher and start it.
        j = new CacheDispatcher(d, e, f, h);
        j.start();

        // Create network dispatchers (and corresponding threads) up to the
        // pool size.
        for (int i = 0; i < this.i.length; i++) {
            // All network dispatchers share the same queue e, cache f and delivery.
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(e, g, f, h);
            this.i[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * 从当前请求集合中移除该请求，并放行等待同一缓存键的请求。
     */
    void a(Request<?> request) {
        // The two locks below are taken one after the other, never nested.
        synchronized (c) {
            c.remove(request);
        }

        if (request.shouldCache()) {
            // 将等待同一缓存键的请求放回队列 d
            synchronized (b) {
                String cacheKey = request.getCacheKey();
                Queue<Request<?>> stagedRequests = b
                        .remove(cacheKey);
                if (stagedRequests != null) {
                    if (VolleyLog.DEBUG)
                        VolleyLog.v("Releasing %d waiting requests for cacheKey=%s.",
                                stagedRequests.size(), cacheKey);

                    // Waiting requests for this key go back on queue d, the one handed to the
                    // cache dispatcher.
                    d.addAll(stagedRequests);

                }
            }
        }
    }
    /**
     * 停止缓存和网络调度。
     */
    public void b() {
        // Slots stay null until a() has filled them, hence the checks.
        if (j != null) {
            j.quit();
        }
        for (int i = 0; i < this.i.length; i++) {
            if (this.i[i] != null) {
                this.i[i].quit();
            }
        }
    }
}
