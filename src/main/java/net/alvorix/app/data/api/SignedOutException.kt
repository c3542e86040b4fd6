package net.alvorix.app.data.api

/**
 * Signals that the user's sign-in has ended and they need to sign in again.
 *
 * Signals that the user's sign-in has ended and they must sign in again.
 */
class SignedOutException : Exception("Your sign-in has ended. Please sign in again.")
