// Stand-in for PdfViewPager's CopyAsset: copies a file from the app's assets to a path.
package es.voghdev.pdfviewpager.library.asset;

public interface CopyAsset {
    void copy(String assetName, String destinationPath);
}
