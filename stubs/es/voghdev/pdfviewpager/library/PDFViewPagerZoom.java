// Stand-in for PdfViewPager's PDFViewPagerZoom.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to PDFViewPager, so pages here cannot be pinch-zoomed, unlike PdfViewPager's
 * zooming pager.
 */
public class PDFViewPagerZoom extends PDFViewPager {

    public PDFViewPagerZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
