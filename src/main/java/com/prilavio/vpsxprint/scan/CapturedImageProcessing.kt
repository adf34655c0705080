package com.prilavio.vpsxprint.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.prilavio.vpsxprint.Message
import java.io.File
import java.io.FileOutputStream
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * Limit in pixels for the longest decoded side of a camera capture.
 */
private const val MAX_CAPTURE_DIMENSION = 2000

private const val JPEG_QUALITY = 90

/**
 * Crops the capture at sourceUri to the quadrilateral given by corners and straightens it into a
 * rectangle, optionally in grayscale. corners holds normalized (0..1) x,y pairs of the decoded,
 * upright image in the order top-left, top-right, bottom-right, bottom-left. The page is saved as
 * a JPEG in the cache directory and its content Uri returned; null on any failure after logging it.
 */
internal fun processCapturedImageUri(
    context: Context,
    sourceUri: Uri,
    corners: FloatArray,
    grayscale: Boolean
): Uri? {
    if (corners.size != 8) {
        return null
    }

    return try {
        val source = decodeOrientedBitmap(context, sourceUri, MAX_CAPTURE_DIMENSION) ?: return null
        val width = source.width.toFloat()
        val height = source.height.toFloat()
        // Even indexes are x and odd indexes are y, scaled from fractions to pixels.
        val src = FloatArray(8) { i ->
            corners[i].coerceIn(0f, 1f) * if (i % 2 == 0) width else height
        }

        // The output takes the longer of each pair of opposite edges, so nothing is shrunk.
        val outputWidth = maxOf(edgeLength(src, 0, 1), edgeLength(src, 3, 2)).roundToInt().coerceAtLeast(1)
        val outputHeight = maxOf(edgeLength(src, 0, 3), edgeLength(src, 1, 2)).roundToInt().coerceAtLeast(1)
        val dst = floatArrayOf(
            0f, 0f,
            outputWidth.toFloat(), 0f,
            outputWidth.toFloat(), outputHeight.toFloat(),
            0f, outputHeight.toFloat()
        )

        val matrix = Matrix()
        // A degenerate quadrilateral (three corners on a line) has no perspective mapping.
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            source.recycle()
            return null
        }

        val output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if (grayscale) {
            paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
        Canvas(output).apply {
            drawColor(Color.WHITE)
            drawBitmap(source, matrix, paint)
        }
        source.recycle()

        val pageFile = File.createTempFile("vpsx_page_", ".jpg", context.cacheDir)
        try {
            FileOutputStream(pageFile).use { outputStream ->
                if (!output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream)) {
                    throw IllegalStateException("Unable to encode cropped page")
                }
            }
        } catch (error: Exception) {
            pageFile.delete()
            throw error
        } finally {
            output.recycle()
        }

        FileProvider.getUriForFile(context, "com.hp.mobileconnector.fileprovider", pageFile)
    } catch (error: Exception) {
        Message.logException("processCapturedImageUri", "", error)
        null
    }
}

/**
 * Decodes the image at uri, sampled down by powers of two until its longest side is at most
 * maxDimension, and turned upright by its EXIF orientation. Null when it cannot be decoded.
 */
internal fun decodeOrientedBitmap(context: Context, uri: Uri, maxDimension: Int): Bitmap? {
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(uri)?.use { inputStream ->
        BitmapFactory.decodeStream(inputStream, null, bounds)
    }
    val largestSide = maxOf(bounds.outWidth, bounds.outHeight)
    if (largestSide <= 0) {
        return null
    }

    var sampleSize = 1
    while (largestSide / sampleSize > maxDimension) {
        sampleSize *= 2
    }

    val bitmap = resolver.openInputStream(uri)?.use { inputStream ->
        BitmapFactory.decodeStream(inputStream, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    } ?: return null

    // A missing or unreadable EXIF block leaves the image as decoded.
    val rotation = try {
        resolver.openInputStream(uri)?.use { ExifInterface(it).rotationDegrees } ?: 0
    } catch (error: Exception) {
        0
    }
    if (rotation == 0) {
        return bitmap
    }

    val rotated = Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap.height,
        Matrix().apply { postRotate(rotation.toFloat()) }, true
    )
    if (rotated != bitmap) {
        bitmap.recycle()
    }
    return rotated
}

private fun edgeLength(points: FloatArray, from: Int, to: Int): Float {
    return hypot(points[to * 2] - points[from * 2], points[to * 2 + 1] - points[from * 2 + 1])
}
