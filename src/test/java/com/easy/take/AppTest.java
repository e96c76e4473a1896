/*
 * Checks the app without the API server. It verifies that the application boots and copies doc.pdf
 * into its cache, that the teaching screen shows a bitmap, and that the PDF screen pages through
 * the copied file. copiedDoc is the shared step: it polls the file's length because the copy runs
 * on a worker thread, and the PDF test calls it first so the screen opens a finished file.
 */
package com.easy.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.easy.take.activity.PDFActivity;
import com.easy.take.activity.TeachingActivity;
import com.github.chrisbanes.photoview.PhotoView;

import es.voghdev.pdfviewpager.library.PDFViewPagerZoom;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** App copies doc.pdf on a worker thread; waits for the copy. */
    static File copiedDoc() throws InterruptedException {
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        // Polls up to 100 times at 50 ms, about 5 s in all, until the file has content. A file
        // that does not exist yet also reports length 0.
        for (int i = 0; i < 100 && doc.length() == 0; i++) Thread.sleep(50);
        // Idling runs whatever the app posted to the main thread after the copy.
        shadowOf(Looper.getMainLooper()).idle();
        return doc;
    }

    @Test
    public void appBootsAndCopiesTheDocument() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(copiedDoc().length() > 0);
    }

    @Test
    public void teachingShowsItsImage() {
        TeachingActivity activity = Robolectric.buildActivity(TeachingActivity.class).setup().get();
        PhotoView photo = activity.findViewById(R.id.photo_view);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pdfShowsTheCopiedDocument() throws Exception {
        File doc = copiedDoc();
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class).setup().get();
        PDFViewPagerZoom pager = activity.findViewById(R.id.pdfViewPager);
        PDFPagerAdapter adapter = (PDFPagerAdapter) pager.getAdapter();
        assertEquals(doc, adapter.getFile());
        // The copied document has two pages.
        assertEquals(2, adapter.getCount());
    }
}
