// Stand-in for PdfViewPager's PDFPagerAdapter.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

/**
 * Adds nothing to the base adapter, so pages appear as numbered placeholders instead of pages
 * drawn with Android's PdfRenderer, as PdfViewPager does.
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter {

    public PDFPagerAdapter(Context context, String pdfPath) {
        super(context, pdfPath);
    }
}
