package pdf.render.decoder

/**
 * Creates a new region renderer each time it is asked.
 */
interface RendererFactory
{
    fun create(): Any
}
