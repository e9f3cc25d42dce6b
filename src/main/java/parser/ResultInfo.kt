/*
 * Pairs the app's ResultType with ZXing's parsed fields for one scan.
 */
package parser

import types.ResultType

/**
 * The kind of a scanned text and ZXing's reading of its fields.
 */
class ResultInfo(private val type: ResultType, val fields: com.google.zxing.client.result.ParsedResult) {
    fun type(): ResultType = type
}
