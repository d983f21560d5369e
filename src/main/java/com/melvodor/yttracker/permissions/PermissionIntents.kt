/*
 * Builds Intents for system settings screens (usage access, accessibility, notification listeners,
 * this app's notifications) and a share chooser. Each sets FLAG_ACTIVITY_NEW_TASK by assignment,
 * replacing any other flags, so callers can start it from a non-Activity context.
 */
package com.melvodor.yttracker.permissions

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Helper object to create Intents for permission settings and sharing.
 */
object PermissionIntents {
    
    fun createUsageAccessIntent(): Intent {
        return Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    fun createAccessibilitySettingsIntent(): Intent {
        return Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    fun createMediaAccessIntent(): Intent {
        return Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    /**
     * Needs a Context only to put this app's package name in EXTRA_APP_PACKAGE, which selects the
     * app whose notification settings the screen shows.
     */
    fun createNotificationSettingsIntent(context: Context): Intent {
        return Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    fun createShareTextIntent(content: String, title: String, mimeType: String = "text/plain"): Intent {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, content)
            putExtra(Intent.EXTRA_TITLE, title)
            type = mimeType
        }
        
        // The flag goes on the chooser because the chooser is what gets started; title serves both
        // as the chooser heading and as EXTRA_TITLE on the inner intent.
        return Intent.createChooser(sendIntent, title).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
