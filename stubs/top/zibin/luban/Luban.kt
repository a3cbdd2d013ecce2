// Stand-in for Luban (not served): decodes, scales down and re-encodes as JPEG on a worker thread; callbacks on the main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { this.path = path }
    fun ignoreBy(size: Int) = apply { ignoreKb = size }
    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        main.post { listener?.onStart() }
        Thread {
            try {
                val file = compress(File(path!!))
                main.post { listener?.onSuccess(file) }
            } catch (e: Throwable) {
                main.post { listener?.onError(e) }
            }
        }.start()
    }

    private fun compress(source: File): File {
        if (source.length() <= ignoreKb * 1024L) return source
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        source.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        var sample = 1
        // Doubles the sample until the long side fits 1280 px; for example, 5000 px gives sample 4
        // and a long side of 1250. Real Luban uses its own size rule and applies the image's EXIF
        // rotation, which this stub skips.
        while (maxOf(options.outWidth, options.outHeight) / sample > 1280) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = source.inputStream().use { BitmapFactory.decodeStream(it, null, options) } ?: throw IOException("not an image: $source")
        val out = File(context.cacheDir, "luban_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return out
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
