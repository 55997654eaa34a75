package com.belravel.b2c.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the Uri of a picked file (gallery, file manager, downloads) into a file path that
 * java.io.File can open.
 */
object FetchPath {

    /**
     * The path of the file behind [uri]: the file itself for file:// and for media or storage
     * documents whose path the provider tells; otherwise a copy of its content in the app's cache.
     * "" when there is no context or uri, or the content can't be read.
     */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String {
        if (context == null || uri == null) return ""
        try {
            if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path ?: ""
            }
            val direct = if (DocumentsContract.isDocumentUri(context, uri)) {
                documentPath(context, uri)
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                dataColumn(context, uri, null, null)
            } else {
                null
            }
            // A provider may report a path that this process can't open; that case falls through
            // to the copy just like no path at all.
            if (!direct.isNullOrEmpty() && File(direct).canRead()) {
                return direct
            }
            return copyToCache(context, uri) ?: ""
        } catch (e: Exception) {
            // Any exception in the lookup still gets one copy attempt before "" is returned.
            DebugLog.log("FetchPath: $e")
            return copyToCache(context, uri) ?: ""
        }
    }

    private fun documentPath(context: Context, uri: Uri): String? {
        val docId = DocumentsContract.getDocumentId(uri)
        return when (uri.authority) {
            "com.android.externalstorage.documents" -> {
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage
                // directory + "/DCIM/a.jpg"; ids of other volumes give null and so end up copied.
                val split = docId.split(":")
                if (split.size > 1 && "primary".equals(split[0], ignoreCase = true)) {
                    @Suppress("DEPRECATION")
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                }
            }
            "com.android.providers.downloads.documents" -> {
                // "raw:" ids carry the file path itself; numeric ids are looked up as public
                // downloads; any other id gives null.
                if (docId.startsWith("raw:")) {
                    docId.removePrefix("raw:")
                } else {
                    docId.toLongOrNull()?.let { id ->
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id
                        )
                        dataColumn(context, contentUri, null, null)
                    }
                }
            }
            "com.android.providers.media.documents" -> {
                // An id such as "image:42" selects the image table and queries it with _id = 42.
                val split = docId.split(":")
                val contentUri = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                if (contentUri == null || split.size < 2) null
                else dataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
            }
            else -> null
        }
    }

    private fun dataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        try {
            @Suppress("DEPRECATION")
            val column = MediaStore.MediaColumns.DATA
            // Only the DATA column is asked for; a provider without it gives no path rather than
            // an error.
            cursor = context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index >= 0) return cursor.getString(index)
            }
        } catch (e: Exception) {
            DebugLog.log("FetchPath data column: $e")
        } finally {
            cursor?.close()
        }
        return null
    }

    private fun displayName(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) return cursor.getString(index)
            }
        } catch (e: Exception) {
            DebugLog.log("FetchPath display name: $e")
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Returns null when the stream can't be opened or the copy fails, which getPath turns into "".
     */
    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            // Characters outside letters, digits, '.', '_' and '-' become '_': "my photo (1).jpg"
            // becomes "my_photo__1_.jpg".
            val name = (displayName(context, uri) ?: uri.lastPathSegment ?: "picked")
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
            val dir = File(context.cacheDir, "picked")
            dir.mkdirs()
            // The millisecond prefix keeps two picks with the same name from overwriting each
            // other.
            val target = File(dir, System.currentTimeMillis().toString() + "_" + name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // Both streams are closed by use, even when the copy throws.
            input.use { source -> FileOutputStream(target).use { source.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            DebugLog.log("FetchPath copy: $e")
            null
        }
    }
}
