/*
 * App facts read from the package manager and resources, plus the SDK's own preferences. Each
 * value is a Lazy that is read once, on first access. init reads preferences so the install time
 * is stored on first start, and idAppInstance keeps one random UUID per install.
 */
package com.braviria.internal

import android.content.Context
import java.util.UUID

internal class AppInfo(context: Lazy<Context>) {
    private val packageName by lazy { context.value.packageName }
    private val packageInfo by lazy { context.value.packageManager.getPackageInfo(packageName, 0) }
    /**
     * Null when no installer is recorded for the package.
     */
    val appInstallerName = lazy { context.value.packageManager.getInstallerPackageName(packageName) }
    val appVersion = lazy { packageInfo.versionName }
    /**
     * longVersionCode needs API level 28 or higher.
     */
    val appBuild = lazy { packageInfo.longVersionCode }
    val appBundle = lazy { packageName }
    /**
     * The language of the first locale in the configuration's list, such as en.
     */
    val appLang = lazy { context.value.resources.configuration.locales[0].language }

    /**
     * The SDK's preferences. Their first read stores the install time in ms.
     */
    val preferences = lazy {
        context.value.getSharedPreferences("braviria", Context.MODE_PRIVATE).apply {
            // Written only when absent, so later reads keep the first-start time.
            if (!contains("appInstallTimestamp")) {
                edit().putLong("appInstallTimestamp", System.currentTimeMillis()).apply()
            }
        }
    }

    val idAppInstance = lazy {
        // The new UUID is saved on first read. apply writes to disk later, but the value is
        // visible in memory at once.
        preferences.value.getString("idAppInstance", null)
            ?: UUID.randomUUID().toString().also { preferences.value.edit().putString("idAppInstance", it).apply() }
    }
}
