// Stand-in for PdfViewPager's PDFViewPager: a ViewPager of PDF pages; the layout attribute
// assetFileName names a file in the cache directory (where the app copies its PDF asset).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("assetFileName".equals(attrs.getAttributeName(i))) {
                setAdapter(new PDFPagerAdapter(context, attrs.getAttributeValue(i)));
            }
        }
    }
}
