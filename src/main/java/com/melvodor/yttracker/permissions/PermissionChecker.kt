package com.melvodor.yttracker.permissions

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.melvodor.yttracker.accessibility.YouTubeAccessibilityService
import com.melvodor.yttracker.tracking.EventStreamClassifier
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks the status of critical app permissions
 */
@Singleton
class PermissionChecker @Inject constructor(
    @ApplicationContext private val context: Context
) {
    
    /**
     * Snapshot taken at checkAll time. Notification permission is reported but does not affect
     * either readiness flag.
     */
    data class PermissionStatus(
        val hasUsageAccess: Boolean,
        val isAccessibilityEnabled: Boolean,
        val hasMediaAccess: Boolean,
        val hasNotificationPermission: Boolean,
        val isYouTubeInstalled: Boolean
    ) {
        /**
         * Returns true if app can track YouTube usage with basic functionality
         */
        val isReadyForBasicTracking: Boolean
            get() = hasUsageAccess && isYouTubeInstalled
        
        /**
         * Returns true if app can track with enhanced accuracy (accessibility or media access)
         */
        val isReadyForEnhancedTracking: Boolean
            get() = isReadyForBasicTracking && (isAccessibilityEnabled || hasMediaAccess)
    }
    
    /**
     * Each call queries the system afresh. The returned status does not change if the user alters
     * a setting afterwards.
     */
    fun checkAll(): PermissionStatus {
        return PermissionStatus(
            hasUsageAccess = hasUsageAccess(),
            isAccessibilityEnabled = isAccessibilityEnabled(),
            hasMediaAccess = hasMediaAccess(),
            hasNotificationPermission = hasNotificationPermission(),
            isYouTubeInstalled = isYouTubeInstalled()
        )
    }
    
    /**
     * Checks if PACKAGE_USAGE_STATS permission is granted
     */
    fun hasUsageAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        if (appOps == null) {
            return false
        }
        
        // checkOpNoThrow returns a mode instead of throwing. MODE_DEFAULT (user never chose) and
        // MODE_IGNORED both count as no access below.
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }
    
    /**
     * Checks if accessibility service is enabled
     */
    fun isAccessibilityEnabled(): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) 
            as? AccessibilityManager
        
        if (accessibilityManager == null) {
            return false
        }
        
        // Colon-separated list of enabled service components. Null when the setting is unset,
        // which is treated as disabled.
        val enabledServices = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        
        // Fully qualified form, e.g.
        // "<package>/<package>.accessibility.YouTubeAccessibilityService", matched as a substring
        // of the list.
        val serviceId = "${context.packageName}/${YouTubeAccessibilityService::class.java.canonicalName}"

        // Also accept a match on the simple class name
        return enabledServices.contains(serviceId) || 
               enabledServices.contains(YouTubeAccessibilityService::class.java.simpleName)
    }
    
    /**
     * Checks if notification listener / media access is granted
     */
    fun hasMediaAccess(): Boolean {
        // Set of package names with an enabled notification listener, so any listener component of
        // this package counts.
        val enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context)
        return enabledPackages.contains(context.packageName)
    }
    
    /**
     * Checks if notification permission is granted (Android 13+)
     */
    fun hasNotificationPermission(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true // Below Android 13, notifications are granted by default
        }
    }
    
    /**
     * Checks if YouTube app is installed
     */
    fun isYouTubeInstalled(): Boolean {
        // From Android 11 a package not visible to this app throws NameNotFoundException too, and
        // so reads as not installed.
        return try {
            context.packageManager.getPackageInfo(EventStreamClassifier.YOUTUBE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
