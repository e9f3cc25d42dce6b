package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create

import androidx.annotation.DrawableRes

/**
 * One kind in the Create tab's grid: its label and its icon.
 */
data class KindItem(val label: String, @DrawableRes val icon: Int)
