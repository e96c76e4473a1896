// Stand-in for PdfViewPager's CopyAssetThreadImpl: copies an asset on a worker thread and logs
// the outcome through the given Handler's thread.
package es.voghdev.pdfviewpager.library.asset;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetThreadImpl implements CopyAsset {
    private final Context context;
    private final Handler handler;

    public CopyAssetThreadImpl(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void copy(final String assetName, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "copied " + assetName + " to " + destinationPath;
                try (InputStream in = context.getAssets().open(assetName);
                     OutputStream out = new FileOutputStream(destinationPath)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    result = "failed to copy " + assetName + ": " + e;
                }
                final String message = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("CopyAsset", message);
                    }
                });
            }
        }, "CopyAsset").start();
    }
}
