package exceptions

/**
 * Thrown by AppHelper.getApp while App.instance is not set yet, e.g. in a process that a widget
 * started before App.onCreate ran.
 */
class AppNotInitializedException : RuntimeException("App.instance is not set")
