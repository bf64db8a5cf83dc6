package common.net.domain.config

/**
 * Which of the two API domains requests go to: the primary one (true) or the fallback (false).
 */
class DebugConfig(val primary: Boolean)
