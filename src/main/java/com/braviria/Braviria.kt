/*
 * Wires the SDK together and carries an ad from prefetch to close. init builds one Koin graph of
 * singletons from the game's params and starts the cache's two lazy jobs. prefetch and show then
 * look objects up through GlobalContext, so init must have run first, and calling init a second
 * time fails because Koin is already started. prefetch works on the IO scope and stores each
 * cached entry in the storage's map under its name. show reads that map, adds a full-screen
 * WebView to the activity and hands the view to an AdController, which it keeps until close.
 */
package com.braviria

import android.app.Activity
import android.content.Context
import android.view.ViewGroup.LayoutParams
import android.webkit.WebView
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import com.braviria.internal.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import java.io.File

/**
 * The game's way into the SDK: init once, then prefetch ads and show them.
 */
object Braviria {
    /**
     * The SupervisorJob means one failed prefetch cancels neither the scope nor later prefetches,
     * and the IO dispatcher keeps network and file work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the controller of the most recent show until close; a later show replaces it.
     */
    private var controller: AdController? = null

    fun init(context: Context, params: BraviriaParams) {
        // Every later log call checks this flag, so it is set before the graph is built.
        LogDispatcher.enabled = params.debug
        // Only the application context enters the graph, so the singletons never hold the caller's
        // activity.
        val application = context.applicationContext
        val koin = startKoin {
            modules(module {
                single { application }
                single { params }
                singleOf(::ConfigProvider)
                singleOf(::NetworkStats)
                singleOf(::HttpSession)
                singleOf(::AdService)
                // Built by hand to pass in the SDK scope, which the cache's lazy jobs launch in.
                single { AdCacheStorage(get(), get(), scope) }
                singleOf(::RepositoryHolder)
                singleOf(::Tracker)
                singleOf(::SessionManager)
                singleOf(::AppInfo)
                singleOf(::UserInfo)
                singleOf(::ConsentManager)
                singleOf(::AdIdStore)
                singleOf(::DeviceInfo)
                singleOf(::EnvJsInterface)
                factory(definition = AssetManagerFactory)
                factory(definition = ContextLazyFactory)
            })
        }.koin
        // The first start stores the install time.
        koin.get<AppInfo>().preferences.value
        // initJob creates the cache folder and readyJob fetches the remote config. Both are lazy,
        // so they start only here, and init returns without waiting for either.
        koin.get<RepositoryHolder>().repository.run {
            initJob.start()
            readyJob.start()
        }
    }

    /**
     * The callback hears the cached ad's name, or the error, on a background thread.
     */
    fun prefetch(request: AdRequest, callback: PrefetchCallback) {
        // The lookup runs on the caller's thread, so calling before init throws here rather than
        // inside the coroutine.
        val storage = GlobalContext.get().get<RepositoryHolder>().repository
        scope.launch {
            try {
                // The map key is the name from the awaited entry, so show must be given that same
                // name. A later prefetch that yields the same name replaces the earlier entry.
                val entry = PrefetchAwaiter(storage, callback, request).await()
                storage.entries[entry.name] = entry
                entry.callback.onCached(entry.name)
            } catch (exception: Exception) {
                // Any failure, including one thrown by onCached, reaches the callback as an
                // AptError. Its code is nonzero only when the cause is a BraviriaException.
                callback.onFailed(AptError(exception.message, exception))
            }
        }
    }

    /**
     * Shows a cached ad over the activity; call on the main thread.
     */
    fun show(activity: Activity, name: String, listener: AdListener) {
        val koin = GlobalContext.get()
        val storage = koin.get<RepositoryHolder>().repository
        // An unknown name leaves entry null. show still goes on, and load then dispatches a native
        // error in place of a page.
        val entry = storage.entries[name]
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        activity.addContentView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val controller = AdController(activity.application, webView, AdShowCallback(AdSessionState(entry), listener))
        // The bridge is attached before load, so the page's scripts find it when the page runs.
        koin.get<EnvJsInterface>().attach(controller)
        this.controller = controller
        // The page path is <cacheDirectory>/<name>/index.html; an entry named demo opens
        // ads/demo/index.html.
        controller.load(entry?.let { File(storage.cacheDirectory, "${it.name}/index.html") })
    }

    /**
     * A second call, or a call before any show, does nothing.
     */
    fun close() {
        controller?.close()
        controller = null
    }
}
