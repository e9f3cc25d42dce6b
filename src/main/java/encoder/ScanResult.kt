package encoder

/**
 * Content to be drawn as a code. Here it is text already in its final form, such as a scanned
 * result's text, so encode gives it back unchanged.
 */
class ScanResult(private val content: String) {
    fun encode(): String = content
}
