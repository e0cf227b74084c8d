package pdf.render.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri

/**
 * Region renderer for a tiled view: open returns the full size, renderRegion draws one tile of it
 * at the given sample size.
 */
interface RenderSource
{
    val isReady: Boolean

    fun open(context: Context, uri: Uri): Point

    fun renderRegion(rect: Rect, sampleSize: Int): Bitmap

    fun recycle()
}
