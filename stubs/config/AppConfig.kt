// Stand-in for the app config's shopping-offer page address read by AmazonActivity (an outside
// offer service that can't be had here). No offer service is linked: the page is blank.
package config

object AppConfig {
    @JvmStatic
    fun getAmazonUrl(): String = "about:blank"
}
