/*
 * Supplies the file handling and image work of the OCR screens. FileHelper keeps working files in
 * an ocr folder of the cache, named by the current millisecond, and reads images through the
 * content resolver. OcrService reads each page uri into bytes and sends them base64-encoded to the
 * server for recognition or conversion, writing any returned document to disk; only enhance runs
 * locally. PdfBuilder decodes each page and draws it onto a PDF page of the same pixel size.
 */
package com.obtevel.ocrlibs_kt.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.util.Base64
import core.AppContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.HttpClient
import org.json.JSONArray

/** Files and images of the OCR flow: cache files, image bytes and bounds, names by date. */
object FileHelper {
    private fun context(): Context = AppContext.context

    /**
     * Calling mkdirs each time makes sure the folder exists even after the cache was cleared.
     */
    private fun cacheDir(): File = File(context().cacheDir, "ocr").apply { mkdirs() }

    fun createFile(name: String, ext: String): File = File(cacheDir(), "$name.$ext")

    fun getPathFromUri(uri: Uri): String = uri.path ?: uri.toString()

    /**
     * A resolver that cannot open the uri gives null, which becomes an IOException.
     */
    fun readImageData(uri: Uri): ByteArray =
        context().contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("cannot read $uri")

    fun saveImageData(data: ByteArray, ext: String): File? =
        createFile(System.currentTimeMillis().toString(), ext).also { it.writeBytes(data) }

    /** dir/name, or dir/name(n) when that is taken. */
    fun createUniqueFile(dir: File, name: String): File {
        dir.mkdirs()
        // For scan.pdf the base is scan and the extension is pdf. While scan.pdf exists, the
        // candidates tried are scan(1).pdf, scan(2).pdf and so on.
        val base = name.substringBeforeLast('.')
        val ext = name.substringAfterLast('.', "")
        var file = File(dir, name)
        var n = 1
        while (file.exists()) {
            file = File(dir, "$base($n).$ext")
            n++
        }
        return file
    }

    suspend fun download(url: String): String = withContext(Dispatchers.IO) {
        // The extension is whatever follows the last dot of the url, so a url ending in b.png
        // gives a cache file named by the current milliseconds with .png.
        val file = createFile(System.currentTimeMillis().toString(), url.substringAfterLast('.'))
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }

    fun copyRawToFile(rawRes: Int, name: String): File {
        val file = File(cacheDir(), name)
        context().resources.openRawResource(rawRes).use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    fun format(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date)

    fun readBounds(uri: Uri): BitmapFactory.Options? = try {
        // inJustDecodeBounds reads only the size, so no pixels are loaded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        // A stream that is not an image leaves outWidth not positive, and the result is null.
        if (options.outWidth <= 0) null else options
    } catch (e: IOException) {
        null
    }

    /**
     * A null context falls back to the application context.
     */
    suspend fun loadBitmap(context: Context?, uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        (context ?: context()).contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    suspend fun saveBitmap(bitmap: Bitmap): File? = withContext(Dispatchers.IO) {
        val file = createFile(System.currentTimeMillis().toString(), "jpeg")
        // Returns null when JPEG compression reports failure.
        file.outputStream().use { if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)) file else null }
    }
}

/**
 * The OCR work: enhancement is done here; text recognition and conversion to Office documents are
 * server tasks (/ocr/Recognize, /ocr/Convert), the pages sent as base64 images.
 */
object OcrService {
    suspend fun enhance(data: ByteArray): ByteArray = withContext(Dispatchers.Default) {
        val source = BitmapFactory.decodeByteArray(data, 0, data.size) ?: throw IOException("not an image")
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val contrast = 1.3f
        // Each channel c becomes 1.3c - 38.4, which keeps mid grey 128 at 128 and stretches other
        // values away from it: 200 becomes 221.6 and 50 becomes 26.6. Alpha is unchanged.
        val shift = (1 - contrast) * 128
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
                contrast, 0f, 0f, 0f, shift,
                0f, contrast, 0f, 0f, shift,
                0f, 0f, contrast, 0f, shift,
                0f, 0f, 0f, 1f, 0f)))
        }
        // The result bitmap has the source's size, so the filtered copy is drawn at the origin.
        Canvas(result).drawBitmap(source, 0f, 0f, paint)
        ByteArrayOutputStream().also { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun pages(uris: List<Uri>): String {
        val images = JSONArray()
        // Every page is read fully into memory and encoded without line breaks into one JSON array
        // string.
        uris.forEach { images.put(Base64.encodeToString(FileHelper.readImageData(it), Base64.NO_WRAP)) }
        return images.toString()
    }

    suspend fun recognizeText(uris: List<Uri>): String = withContext(Dispatchers.IO) {
        // A null reply from postSync becomes an IOException, so callers see a failure instead of
        // empty text.
        val data = HttpClient().postSync("/ocr/Recognize", hashMapOf("images" to pages(uris)))
            ?: throw IOException("ocr failed")
        data.optString("text")
    }

    /** Converts the pages to a document of type [ext]; written to [outputPath], or a cache file. */
    suspend fun convert(uris: List<Uri>, ext: String, outputPath: String?): File = withContext(Dispatchers.IO) {
        val data = HttpClient().postSync("/ocr/Convert", hashMapOf("images" to pages(uris), "type" to ext))
            ?: throw IOException("convert failed")
        // Without outputPath, the document goes to a cache file named by the current time, with
        // ext as its extension.
        val file = if (outputPath != null) File(outputPath) else FileHelper.createFile(System.currentTimeMillis().toString(), ext)
        file.writeBytes(Base64.decode(data.getString("file"), Base64.DEFAULT))
        file
    }
}

/** Builds a PDF with one page per image. */
object PdfBuilder {
    suspend fun build(uris: List<Uri>, name: String, dir: String?): File? = withContext(Dispatchers.IO) {
        val document = PdfDocument()
        try {
            uris.forEachIndexed { index, uri ->
                val bitmap = FileHelper.loadBitmap(null, uri) ?: return@withContext null
                // The page is as large as the bitmap in pixels, and page numbers start at 1.
                val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, index + 1).create())
                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                document.finishPage(page)
            }
            // A name that is already taken gets a (n) suffix rather than being overwritten. With
            // no dir, the file goes to the cache's ocr folder.
            val file = FileHelper.createUniqueFile(if (dir != null) File(dir) else File(AppContext.context.cacheDir, "ocr"), "$name.pdf")
            file.outputStream().use { document.writeTo(it) }
            file
        } finally {
            // Closing in finally frees the document on success, on the early return and on
            // exceptions alike.
            document.close()
        }
    }
}
