package net.alvorix.app.notify

/** A notification category the quiet-hours policy gates on. */
enum class NotifyCategory { TICKETS, SIGN_IN_ALERT, CRITICAL, ESTATE_DOWN, MONEY, DIGEST }
