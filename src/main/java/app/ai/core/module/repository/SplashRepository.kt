package app.ai.core.module.repository

/**
 * The splash screen's repository: the splash makes no request, so it holds nothing.
 */
class SplashRepository
