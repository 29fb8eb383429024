/*
 * Base of all tests: each instance copies the sample data to a fresh folder and serves it with
 * StandInServer, its helpers init the SDK and turn callbacks into blocking calls, and @After
 * closes the SDK, Koin and the server.
 */
package com.braviria

import android.app.Activity
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import com.braviria.internal.*
import com.braviria.stub.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Runs the SDK against the stand-in server, on a copy of its sample data. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    /**
     * System.nanoTime gives each test instance a folder of its own, so files one test edits or
     * deletes do not reach another.
     */
    val data = File("target/data${System.nanoTime()}").also { File("stubs/data").copyRecursively(it) }
    val server = StandInServer(data)
    val app get() = RuntimeEnvironment.getApplication()
    val koin get() = GlobalContext.get()
    internal val env get() = koin.get<EnvJsInterface>()
    val calls = CopyOnWriteArrayList<String>()
    val listener = object : AdListener {
        override fun onShown() { calls += "shown" }
        override fun onError(error: AptError) { calls += "error" }
        override fun onFinished() { calls += "finished" }
    }

    @After
    fun stop() {
        Braviria.close()
        stopKoin()
        server.stop()
    }

    fun init(debug: Boolean = true, mrgsProvider: MrgsProvider? = null) {
        Braviria.init(app, BraviriaParams(server.url, debug = debug, mrgsProvider = mrgsProvider))
        // Waits for both initJob and readyJob of the cache storage, so a test goes on only after
        // both are done.
        runBlocking { koin.get<AdCacheStorage>().run { initJob.join(); readyJob.join() } }
    }

    fun prefetch(slot: String): Any {
        val result = CompletableFuture<Any>()
        Braviria.prefetch(AdRequest(slot), object : PrefetchCallback {
            override fun onCached(name: String) { result.complete(name) }
            override fun onFailed(error: AptError) { result.complete(error) }
        })
        // Blocks up to 20 seconds; if neither callback fires, get throws TimeoutException.
        return result.get(20, TimeUnit.SECONDS)
    }

    fun show(name: String) {
        Braviria.show(Robolectric.buildActivity(Activity::class.java).setup().get(), name, listener)
        ShadowLooper.idleMainLooper()
    }

    fun cacheDir(name: String) = File(koin.get<AdCacheStorage>().cacheDirectory, name)

    /**
     * Checks up to 200 times, sleeping 50 ms after each false result, so about 10 seconds at most;
     * it never fails by itself, and the caller's next assert catches a condition that never held.
     */
    fun waitFor(condition: () -> Boolean) = repeat(200) { if (!condition()) Thread.sleep(50) }
}
