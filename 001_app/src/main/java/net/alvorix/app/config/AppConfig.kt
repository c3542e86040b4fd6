package net.alvorix.app.config

import net.alvorix.app.BuildConfig

object AppConfig {
    /**
     * Initialising AppConfig builds this value, which forces GateConfig's lazy decryption of both
     * credentials.
     */
    val api = ApiConfig(
        baseUrl = BuildConfig.API_BASE_URL,
        cfAccessClientId = GateConfig.cfAccessClientId,
        cfAccessClientSecret = GateConfig.cfAccessClientSecret,
    )

    /**
     * Header names that go with the id and secret in api.
     */
    const val CF_ACCESS_CLIENT_ID_HEADER = "CF-Access-Client-Id"
    const val CF_ACCESS_CLIENT_SECRET_HEADER = "CF-Access-Client-Secret"
}
