/*
 * Shows the consolidated-shipping fee rules as a PDF. getData asks the server for the document URL
 * and, on code 100, creates a RemotePDFViewPager that downloads the file and reports back through
 * this activity's DownloadFile.Listener methods. Once the download succeeds, onSuccess builds a
 * PDFPagerAdapter for the saved file, attaches it and re-adds the pager to root. A confirm dialog
 * can download the file at the url field into the app's file directory and open a share chooser.
 * The adapter is closed in onDestroy.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.entity.PDFBean;
import com.easy.take.utils.DownloadUtil;
import com.easy.take.utils.FileUtilDown;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.easy.take.utils.UriUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * PDF查看集运收费
 */
public class DocumentPdfActivity extends BaseTitleActivity implements es.voghdev.pdfviewpager.library.remote.DownloadFile.Listener {
    LinearLayout root;
    RemotePDFViewPager remotePDFViewPager;
    /**
     * Null until the PDF download succeeds, which is why onDestroy checks it before closing.
     */
    PDFPagerAdapter adapter;
    /**
     * This activity acting as the download listener; it is passed to RemotePDFViewPager so its
     * results arrive in onSuccess, onFailure and onProgressUpdate.
     */
    final DownloadFile.Listener listener = DocumentPdfActivity.this;
    UIAlertDialog uiAlertDialog;
    /**
     * The address downloadFile receives when the user confirms the share dialog.
     */
    String url="";

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar.setTitleMainText(   "集運收費");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        root = findViewById(R.id.remote_pdf_root);
        getData();
    }

    private void getData() {
        showLoading();
        Map<String, String> temp = new HashMap<>();

        // The request carries only the sign, computed over an empty map.
        String sign = HexUtils.encrypt(temp, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/shippingRule")
                .addParam("sign", sign);
        request.request(new ACallback<PDFBean>() {
            @Override
            public void onSuccess(PDFBean pdfBean) {
                if (pdfBean.getCode() == 100) {
                     // The pager starts downloading from the returned URL; until onSuccess
                     // attaches an adapter it has no pages to show.
                     remotePDFViewPager = new RemotePDFViewPager(mContext, pdfBean.getData().getShipping_rule(), listener);
                    // INIT pdf
                     root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    UIDialogUtils.showUIDialog(mContext, pdfBean.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showDialogUi() {
        uiAlertDialog = null;
        if (uiAlertDialog == null) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("分享文件，並保存至本地？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消调用
                        }
                    }).setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //确定调用
                            downloadFile(url);
                        }
                    })
                    .setMessageTextColor(Color.BLACK)//对话框内容字体颜色
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();

            uiAlertDialog.setDimAmount(0.6f);//背景闇灰色度
        }

        // The dialog is rebuilt on every call, so its buttons always call downloadFile with the
        // current url field.
        uiAlertDialog.show();
    }

    private void downloadFile(String url) {
        showLoading();
        // The download is saved under FileUtilDown's directory; its success and failure callbacks
        // both hide the loading indicator.
        DownloadUtil.getInstance().download(url, FileUtilDown.getFileDirectory(mContext), new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(String path) {
                hideLoading();

                //分享文件，并保存至本地

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // UriUtils turns the saved path into the Uri placed in EXTRA_STREAM for the
                // receiving app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.getUri(mContext,path));
                // A wildcard MIME type lets any app that accepts a shared file appear in the
                // chooser.
                shareIntent.setType("*/*");//此处可发送多种文件
                Intent chooser = Intent.createChooser(shareIntent, "PDF文件分享");
                startActivity(chooser);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                hideLoading();
                ToastUtil.show("下載文件失敗");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an adapter that was actually created gets closed.
        if (adapter != null) adapter.close();
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // Here you should continue the process as if the pdf had already been downloaded
        // A download that ends after the screen is gone opens nothing that onDestroy would close.
        if (isDestroyed()) return;
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        // The adapter is attached only now, after the file exists locally.
        remotePDFViewPager.setAdapter(adapter);
        // Re-adds the pager after its adapter is set, so the pager is shown with its pages.
        updateLayout();
    }

    @Override
    public void onFailure(Exception e) {
        // A failed download leaves the pager without an adapter; the user is told.
        e.printStackTrace();
        ToastUtil.show("下載文件失敗");
    }

    @Override
    public void onProgressUpdate(int progress, int total) {}

    public void updateLayout() {
        // Clears root before re-adding, so the pager added in getData is not added a second time.
        root.removeAllViewsInLayout();
        root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void sharePDF(String filePath){
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_document_pdf;
    }
}
