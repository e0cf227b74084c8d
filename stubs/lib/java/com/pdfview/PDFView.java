// Stand-in for com.pdfview.PDFView (pdfview-android, com.dmitryborodin:pdfview-android; not served
// by any registry). Written from the app's callers (pdf.render.PdfRendererFactory and
// PdfPageRenderer, the project's copies of the library's region decoder): the PDF file and the
// render scale the view was given (mfile, mScale), and the two tiling options the decoder sets
// (setHasBaseLayerTiles, setMinimumScaleType). The stand-in is a plain View that keeps these
// values; nothing in the app plugs a region decoder into it, so it draws nothing itself.
package com.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    /** The PDF file to show; must be set before a renderer is created for this view. */
    public File mfile;

    /** Render scale of the pages (the library's default is 8). */
    public float mScale = 8f;

    private boolean hasBaseLayerTiles = true;
    private int minimumScaleType;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a low-resolution base layer is drawn under the tiles (turned off for long files). */
    public final void setHasBaseLayerTiles(boolean hasBaseLayerTiles) {
        this.hasBaseLayerTiles = hasBaseLayerTiles;
    }

    /** How the smallest zoom fits the page into the view. */
    public final void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
    }
}
