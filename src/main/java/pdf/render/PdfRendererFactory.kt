package pdf.render

import com.pdfview.PDFView
import pdf.render.decoder.RendererFactory

internal class PdfRendererFactory<T>(private val view: PDFView): RendererFactory
{
    // 创建PDF区域渲染器
    override fun create(): Any
    {
        // Throws if view.mfile is null, so mfile must be set before create.
        val file = view.mfile!!
        val scale = view.mScale
        return PdfPageRenderer(view, file, scale)
    }
}
