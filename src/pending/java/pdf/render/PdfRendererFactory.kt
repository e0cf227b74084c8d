package pdf.render

import com.pdfview.PDFView
import pdf.render.decoder.RendererFactory

internal class PdfRendererFactory<T>(private val view: PDFView): RendererFactory
{
    // 创建PDF区域渲染器
    override fun create(): Any
    {
        // Throws if view.Q0 is null, so Q0 must be set before create.
        val file = view.Q0!!
        val scale = view.R0
        return PdfPageRenderer(view, file, scale)
    }
}
