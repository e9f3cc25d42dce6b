/*
 * Checks at runtime that the package's signing certificate matches an embedded value, and ends the
 * process if it does not. verifyIntegrity gets the signature from checkSignature, which returns an
 * empty string when the package manager looks proxied or the Application class looks replaced.
 * That empty string makes the substring call throw, and the catch block then calls killApp.
 * Whether a random-length prefix or the whole slice is compared depends on the parity of the
 * clock. seed is shared state, seeded once from the clock when the object is first used.
 */
package app.guard

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

object AppGuard {

    private val seed: Random = Random(System.currentTimeMillis())

    /**
     * If killProcess and exit both return, the throw still keeps control from returning normally
     * to the caller.
     */
    private fun killApp() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun checkSignature(context: Context): String = try {
        if (!isProxied(context) && !isHookedApp(context)) {
            getSignatureString(context)
        } else ""
    } catch (e: Exception) {
        ""
    }

    private fun isProxied(context: Context): Boolean {
        try {
            // This reads the private mPM field by reflection. Any reflection failure is printed
            // and the method returns false.
            val pmField = context.packageManager.javaClass.getDeclaredField("mPM")
            pmField.isAccessible = true
            if (Proxy.isProxyClass(pmField[context.packageManager].javaClass)) return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isHookedApp(context: Context): Boolean {
        val application = context.applicationContext
        val appName = application::class.java.simpleName
        // Any application class whose simple name is not exactly "App" counts as hooked.
        if (appName != "App") return true
        var clazz: Class<*>? = application::class.java.superclass
        // This loop walks the superclasses up to android.app.Application and flags any class whose
        // name contains "Killer".
        while (true) {
            if (clazz == null) break
            if (clazz.name == "android.app.Application") break
            val superName = clazz.name
            if (superName.contains("Killer")) return true
            clazz = clazz.superclass
        }
        return false
    }

    private fun getSignatureString(context: Context): String = try {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_SIGNATURES
        )
        val sign = packageInfo.signatures[0]
        sign.toCharsString()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            val signStr = checkSignature(context)
            // This slice is 31 characters long, indices 1263 to 1293, the same length as the
            // literal below. A shorter signature string throws here and ends in killApp.
            val myStr = signStr.substring(1263, 1294)
            val byte1 = myStr.toByteArray(Charsets.UTF_8)
            val byte2 = "4b5a399f177300d06092a864886f70d".toByteArray(Charsets.UTF_8)

            if (System.currentTimeMillis() % 2 == 0L) {
                // pseudorandom strategy: compare only a random-length prefix
                val length = byte1.size
                // For 31 bytes, length / 2 is 15, so oracle falls in 0..14. The inclusive loop
                // below then compares between 1 and 15 leading bytes.
                val oracle = seed.nextInt(0, length / 2)
                var valid = true
                for (i in 0 .. oracle ) {
                    valid = byte1[i] == byte2[i]
                    if (!valid) break
                }
                if (!valid) killApp()
            } else {
                // array strategy
                val valid = byte1.contentEquals(byte2)
                if (!valid) killApp()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            killApp()
        }
    }
}
