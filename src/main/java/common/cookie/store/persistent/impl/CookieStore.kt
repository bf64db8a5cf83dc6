package common.cookie.store.persistent.impl

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The cookie jar every API client shares: keeps the cookies in memory per host, drops a cookie
 * once it has expired or the server replaces it.
 */
class CookieStore private constructor() : CookieJar {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val stored = this.cookies.getOrPut(url.host) { ArrayList() }
        for (cookie in cookies) {
            stored.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            if (cookie.expiresAt > System.currentTimeMillis()) {
                stored.add(cookie)
            }
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val stored = cookies[url.host] ?: return emptyList()
        val now = System.currentTimeMillis()
        stored.removeAll { it.expiresAt <= now }
        return stored.filter { it.matches(url) }
    }

    companion object {
        private val instance = CookieStore()

        fun getInstance(): CookieStore = instance
    }
}
