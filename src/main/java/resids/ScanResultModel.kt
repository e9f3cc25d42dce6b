/*
 * Carries one decoded code between pages. toJson turns time, format and text into JSON, and
 * fromJson reads them back into a new model. The frame bytes and rectangle live only on the object
 * in memory, so a model rebuilt by fromJson has both set to null.
 */
package resids

import android.graphics.Rect
import org.json.JSONObject

/**
 * One decoded code: when it was read, its format and its text. The result page receives it as
 * the JSON of toJson in the "ik_scan_result_json" extra and reads it back with fromJson.
 */
class ScanResultModel(
    private val time: Long,
    private val format: BarcodeFormat,
    val text: String
) : java.io.Serializable {
    /**
     * The camera frame the code was read from and the code's place in it, when the decoder gives
     * them; the scan page then also saves the code cropped. They stay out of the JSON and of the
     * serialized copy that the older list page's intent carries.
     */
    @Transient
    var previewBytes: ByteArray? = null
    @Transient
    var rect: Rect? = null

    fun format(): BarcodeFormat = format

    /** The decoded text as read; the pages parse, store and re-encode this. */
    fun content(): String = text

    /**
     * The format is stored by its enum name. Renaming a BarcodeFormat constant therefore makes
     * older JSON fail in fromJson's valueOf.
     */
    fun toJson(): JSONObject {
        return JSONObject()
            .put("time", time)
            .put("format", format.name)
            .put("text", text)
    }

    companion object {
        /** Throws for JSON not written by toJson, or a format name that is not a BarcodeFormat. */
        fun fromJson(json: String): ScanResultModel {
            val root = JSONObject(json)
            return ScanResultModel(
                root.getLong("time"),
                BarcodeFormat.valueOf(root.getString("format")),
                root.getString("text")
            )
        }
    }
}
