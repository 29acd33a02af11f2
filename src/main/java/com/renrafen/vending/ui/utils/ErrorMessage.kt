package com.renrafen.vending.ui.utils

/**
 * A message shown to the user, sent to Crashlytics as a non-fatal throwable so it can be tracked.
 */
class ErrorMessage(message: String) : Exception(message)
