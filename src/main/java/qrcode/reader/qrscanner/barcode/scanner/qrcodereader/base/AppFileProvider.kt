/*
 * FileProvider subclass that turns a content or document Uri into a readable file path and turns
 * local files into shareable content URIs. Both the provider itself and toContentUri use the
 * device-protected storage context, so the URIs it builds resolve against the same storage.
 * getPathFromUri first copies the Uri's bytes into one fixed temp file in the external cache. If
 * that yields no path, it falls back to getFilePathFromUri. The fallback reads the path from the
 * document id or from the "_data" column through queryDataColumn.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base

import android.content.ContentUris
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import logging.ErrorLogger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class AppFileProvider : FileProvider() {

    /**
     * Attaches with the device-protected context so that file paths are resolved the same way as
     * in toContentUri.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(getDeviceProtectedContext(context), info)
    }

    companion object {
        /**
         * Below API N, or when the context is already device-protected, the given context is
         * returned unchanged.
         */
        fun getDeviceProtectedContext(context: Context): Context {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.isDeviceProtectedStorage.not()
            ) {
                context.createDeviceProtectedStorageContext()
            } else {
                context
            }
        }

        @JvmStatic
        fun toContentUri(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(
                getDeviceProtectedContext(context),
                "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider",
                file
            )
        }

        /**
         * Returns null when the stream is null or the copy fails, and swallows exceptions. Every
         * call writes the same file name in the external cache, overwriting the previous copy.
         */
        private fun copyStreamToTempFile(context: Context, inputStream: InputStream?): File? {
            var tempFile: File? = null
            try {
                inputStream?.let {
                    tempFile = File(context.externalCacheDir, "tempFile.jpg")
                    FileOutputStream(tempFile).use { out: OutputStream ->
                        val buffer = ByteArray(8 * 1024)
                        var bytesRead: Int
                        // read returns -1 at end of stream; each pass writes only the bytesRead
                        // bytes actually filled, so a short final chunk is not padded.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            out.write(buffer, 0, bytesRead)
                        }
                        out.flush()
                    }
                }
            } catch (e: Exception) {
                tempFile = null
            }
            return tempFile
        }

        /**
         * Returns null for a null context or uri, and also when both the copy and the path lookup
         * give nothing. Because the copy always reuses one temp file name, a path returned by an
         * earlier call is overwritten by the next call.
         */
        fun getPathFromUri(context: Context?, uri: Uri?): String? {
            if (context == null || uri == null) {
                return null
            }
            // Copy the content to a temp file first, fall back to resolving the file path
            var path: String? = null
            // Uris without an authority skip the copy and go straight to the path lookup.
            uri.authority?.let {
                var inputStream: InputStream? = null
                try {
                    inputStream = context.contentResolver.openInputStream(uri)
                    val tempFile = copyStreamToTempFile(context, inputStream)
                    path = tempFile?.path
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                } finally {
                    try {
                        // The stream is closed here on every path, because copyStreamToTempFile
                        // only reads from it and leaves closing to the caller.
                        inputStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Throwable is caught because the lookup can throw, for example when a document id has
            // no colon and split[1] is out of range.
            if (path.isNullOrEmpty()) {
                return try {
                    getFilePathFromUri(context, uri)
                } catch (e: Throwable) {
                    null
                }
            }
            return path
        }

        /**
         * The selection arguments are filled only for media documents; plain content Uris are
         * queried with no selection.
         */
        private fun getFilePathFromUri(context: Context?, uri: Uri): String? {
            var selection: String? = null
            var selectionArgs: Array<String?>? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                when {
                    isExternalStorageDocument(uri) -> {
                        // For example, the id "primary:DCIM/a.jpg" splits into "primary" and
                        // "DCIM/a.jpg" and becomes the external storage directory plus
                        // "/DCIM/a.jpg". Ids on any other volume fall through and the method
                        // returns null.
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split: Array<String> = docId.split(":").toTypedArray()
                        if ("primary".equals(split[0], true)) {
                            return "file:///" + Environment.getExternalStorageDirectory()
                                .toString() + "/" + split[1]
                        }
                    }
                    isDownloadsDocument(uri) -> {
                        val downloadsUri = "content://downloads/public_downloads"
                        val id = DocumentsContract.getDocumentId(uri)
                        if (!TextUtils.isEmpty(id)) {
                            // A "raw:" id already holds a path: "raw:/storage/x.pdf" gives
                            // "/storage/x.pdf".
                            if (id.startsWith("raw:")) {
                                return id.replace("raw:", "")
                            }
                            // A numeric id such as "42" is appended to the public downloads Uri
                            // and looked up there. A non-numeric id throws NumberFormatException
                            // and gives null.
                            return try {
                                val contentUri = ContentUris.withAppendedId(
                                    Uri.parse(downloadsUri), id.toLong()
                                )
                                queryDataColumn(
                                    context,
                                    contentUri,
                                    null,
                                    null
                                )?.let { "file:///$it" }
                            } catch (e: NumberFormatException) {
                                null
                            }
                        }
                    }
                    isMediaDocument(uri) -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split: Array<String> = docId.split(":").toTypedArray()
                        // An id such as "image:1234" selects the images table and the row with _id
                        // 1234. Any other type leaves contentUri null, and queryDataColumn then
                        // returns null.
                        val contentUri: Uri? = when (split[0]) {
                            "image" -> {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            "video" -> {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            }
                            "audio" -> {
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            }
                            else -> null
                        }
                        selection = "_id=?"
                        selectionArgs = arrayOf<String?>(
                            split[1]
                        )
                        return try {
                            val filePath =
                                queryDataColumn(context, contentUri, selection, selectionArgs)
                            if (filePath != null && !filePath.isBlank()) {
                                "file:///$filePath"
                            } else null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
            } else {
                // A content Uri that is not a document Uri is queried as it is, with no selection,
                // and the first row's "_data" value is used.
                if ("content".equals(uri.scheme, true)) {
                    return try {
                        queryDataColumn(context, uri, selection, selectionArgs)?.let { "file:///$it" }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else if ("file".equals(uri.scheme, true)) {
                    try {
                        return "file:///" + uri.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        /**
         * Reads only the first matching row's "_data" column. A null uri throws at uri!! inside
         * the try and ends as null, as do query errors or an empty cursor. The finally block
         * closes the cursor even when the value is returned from inside the try.
         */
        private fun queryDataColumn(
            context: Context?, uri: Uri?, selection: String?,
            selectionArgs: Array<String?>?
        ): String? {
            var cursor: Cursor? = null
            val projection = arrayOf("_data")
            var columnIndex = 0
            return try {
                cursor = context?.contentResolver?.query(
                    uri!!, projection, selection,
                    selectionArgs, null
                )
                if (cursor?.moveToFirst() == true) {
                    columnIndex = cursor.getColumnIndexOrThrow("_data")
                    return cursor.getString(columnIndex)
                }
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                cursor?.close()
            }
        }

        private fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }

        private fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        private fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

    }
}
