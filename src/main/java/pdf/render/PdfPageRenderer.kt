/*
 * Treats a PDF file as one tall image with its pages stacked vertically, each page scaled by
 * scale, and renders rectangular regions of it into bitmaps. open must run first: it opens the
 * file, measures page 0 to set the shared pageWidth and pageHeight, and returns the full size.
 * renderRegion works out which pages the rectangle crosses and draws each one into a single
 * bitmap. recycle closes the renderer and descriptor and zeroes the sizes.
 */
package pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.pdfview.PDFView
import pdf.render.decoder.RenderSource
import java.io.File

internal class PdfPageRenderer(private val view: PDFView,
                               private val file: File,
                               private val scale: Float,
                               val backgroundColor: Int = Color.WHITE)
: RenderSource
{
    private lateinit var descriptor: ParcelFileDescriptor
    private lateinit var renderer: PdfRenderer

    private var pageWidth = 0
    private var pageHeight = 0

    // Only open sets these sizes, and recycle sets them back to zero.
    override val isReady get() = pageWidth > 0 && pageHeight > 0

    override fun recycle()
    {
        renderer.close()
        descriptor.close()
        pageWidth = 0
        pageHeight = 0
    }

    // The sizes come from page 0 alone, and the returned height treats every page as that tall.
    override fun open(context: Context, uri: Uri): Point
    {
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        renderer = PdfRenderer(descriptor)
        val page = renderer.openPage(0)
        pageWidth = (page.width * scale).toInt()
        pageHeight = (page.height * scale).toInt()
        if (renderer.pageCount > 15)
        {
            view.setHasBaseLayerTiles(false)
        } else if (renderer.pageCount == 1)
        {
            view.setMinimumScaleType(1)
        }
        page.close()
        return Point(pageWidth, pageHeight * renderer.pageCount)
    }

    override fun renderRegion(rect: Rect, sampleSize: Int): Bitmap
    {
        // For example, pageHeight 1000, top 1500 and bottom 2500 give floor(1.5)=1 and
        // ceil(2.5)-1=2, so pages 1 to 2.
        val firstPage = Math.floor((rect.top.toDouble() / pageHeight.toDouble())).toInt()
        val lastPage = Math.ceil((rect.bottom.toDouble() / pageHeight.toDouble())).toInt() - 1

        val bitmap = Bitmap.createBitmap(rect.width() / sampleSize, rect.height() / sampleSize, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        for (index in firstPage..lastPage)
        {
            var json: PdfRenderer.Page
            // Opening and rendering pages is serialized on the shared renderer.
            synchronized(renderer)
            {
                json = renderer.openPage(index)
                val matrix = Matrix()
                matrix.setScale(scale / sampleSize, scale / sampleSize)

                val fixedWidth = (-rect.left / sampleSize).toFloat()
                val fixedHeight = (-(rect.top - pageHeight * firstPage) / sampleSize).toFloat()
                // This shifts each page so that firstPage's visible part starts at the bitmap top,
                // and each later page sits one scaled pageHeight lower; in the example above with
                // sampleSize 1, page 1 moves up 500 and page 2 starts at y 500.
                matrix.postTranslate(fixedWidth, fixedHeight + pageHeight / sampleSize.toFloat() * (index - firstPage))

                val pdfPage = json
                pdfPage.render(bitmap, null, matrix, 1)
                pdfPage.close()
            }
        }

        return bitmap
    }
}
