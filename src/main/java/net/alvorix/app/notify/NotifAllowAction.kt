package net.alvorix.app.notify

/** What tapping "Allow notifications" should do in a given [NotifPermissionState]. */
enum class NotifAllowAction { LAUNCH_SYSTEM_REQUEST, OPEN_NOTIFICATION_SETTINGS }
