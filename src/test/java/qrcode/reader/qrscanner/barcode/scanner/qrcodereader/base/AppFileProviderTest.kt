/*
 * Attaches the app's FileProvider with the manifest authority before each test and checks which
 * files map to content URIs: a file in the device-protected cache gets a URI under the cache root,
 * and other files are refused.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base

import android.app.Application
import android.content.pm.ProviderInfo
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppFileProviderTest {

    @Before
    fun attachProvider() {
        // Attaching clears FileProvider's static root cache, which outlives each test's folders.
        val info = ProviderInfo().apply {
            authority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
            grantUriPermissions = true
        }
        Robolectric.buildContentProvider(AppFileProvider::class.java).create(info)
    }

    @Test
    fun cacheFilesGetContentUrisOfTheManifestAuthority() {
        val app = RuntimeEnvironment.getApplication()
        // The file need not exist, since only its path is mapped to a URI.
        val file = File(AppFileProvider.getDeviceProtectedContext(app).cacheDir, "code.png")
        assertEquals(
            "content://qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider/cache/code.png",
            AppFileProvider.toContentUri(app, file).toString()
        )
    }

    @Test(expected = IllegalArgumentException::class)
    fun filesOutsideTheCacheRootsAreRefused() {
        val app = RuntimeEnvironment.getApplication()
        // The files directory is not one of the provider's roots, so the mapping throws
        // IllegalArgumentException, which the test expects.
        AppFileProvider.toContentUri(app, File(app.filesDir, "secret.txt"))
    }
}
