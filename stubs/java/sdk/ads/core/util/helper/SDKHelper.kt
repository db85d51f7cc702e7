// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.util.helper

class SDKHelper {
    val config = Config()

    class Config {
        val storageBasePath: String = System.getProperty("java.io.tmpdir") ?: ""
    }

    companion object {
        @JvmField val INSTANCE = SDKHelper()
    }
}
