/*
 * Lets the user attach up to five payment-proof images to an order and submit them. Each image
 * taken by camera or picked from the album is uploaded on its own through UpImageRest. The name
 * the server returns goes into upImgPath, and the local path goes into imgListUrl, so the two
 * lists stay index-aligned ahead of the trailing add tile. The submit button joins the names with
 * commas and posts them, signed, with the order id and the customer id. Subclasses override only
 * initData, which initView calls before the grid is built, to choose the order id and preload
 * images.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easy.take.R;
import com.easy.take.api.UpImageRest;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.HomeMsgBean;
import com.easy.take.entity.UpImgBean;
import com.easy.take.event.SucEvent;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.GoWhatsAppUtils;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.ImageLoaderXp;
import com.easy.take.utils.ImagePickerUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lxj.xpopup.XPopup;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.dialog.BottomDialogUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * 上傳付款憑證：首次上傳（ThirdFragment 傳入 "order_id"）。
 * 圖片經 ImagePickerUtils 拍照或選取，逐張上傳到 certUpload，得到的名稱最後以逗號連接提交到 /api/V3/certImg。
 * UpImgActivity 和 EditUpImgActivity 繼承本類，只改 initData（讀哪個 extra、初始圖片）。
 */
public class CertUpLoadActivity extends BaseTitleActivity {
    /**
     * Request codes handed to ImagePickerUtils when capturing or picking, and passed back to it in
     * onActivityResult together with the result.
     */
    static final int REQUEST_ALBUM = 2;
    static final int REQUEST_CAMERA = 3;
    /**
     * Caps the grid: the add tile is appended only while imgListUrl holds fewer than five entries,
     * so with five images the grid shows no add tile and no more uploads can start.
     */
    static final int MAX_IMG = 5;

    private RadiusTextView tvBtn;
    private TextView tvNum;
    private RecyclerView rv;
    private TextView tvWhatsappNotice;
    private ImageView imgNum;
    /**
     * Built in showImgRv directly over imgListUrl, so every change to that list needs
     * notifyDataSetChanged before it shows.
     */
    CommonAdapter<String> imgAdapter;

    /** 顯示用的圖片地址，最後一格 "1" 是添加按鈕 */
    ArrayList<String> imgListUrl = new ArrayList<>();
    /** 服務器返回的圖片名稱，與 imgListUrl 逐位對應 */
    ArrayList<String> upImgPath = new ArrayList<>();
    /**
     * Sent with the proof and covered by the sign; the empty default stays when initData finds
     * nothing to put here.
     */
    String order_id = "";

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("上傳憑證");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_up_img;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvBtn = findViewById(R.id.tv_btn);
        tvNum = findViewById(R.id.tv_num);
        rv = findViewById(R.id.rv);
        tvWhatsappNotice = findViewById(R.id.tv_whatsapp_notice);
        imgNum = findViewById(R.id.img_num);
        // Shows the notice cached by an earlier visit at once; getData at the end of initView
        // overwrites it when the server answers.
        tvWhatsappNotice.setText(PreferencesUtil.getString(mContext, "whatsapp_notice"));
        imgNum.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UIDialogUtils.showCommonDialog2Btn(mContext, "跳轉WhatsApp?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no number is cached yet, the tap calls getData to fetch and store it,
                        // so a later tap can open WhatsApp.
                        String number = PreferencesUtil.getString(mContext, "whatsapp_number");
                        if (!TextUtils.isEmpty(number)) {
                            GoWhatsAppUtils.go2WhatsApp(mContext, number);
                        } else {
                            getData();
                        }
                    }
                }).show();
            }
        });

        // initData must run first so that preloaded images sit before the add tile and are counted
        // by the counter below.
        initData();
        if (imgListUrl.size() < MAX_IMG) {
            imgListUrl.add("1");
        }
        showImgRv();
        // Counts upImgPath rather than imgListUrl, because imgListUrl also holds the add tile; for
        // example, two images plus the tile show as 2/5.
        tvNum.setText(upImgPath.size() + "/" + MAX_IMG);

        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Submitting needs at least one uploaded name; images that failed to upload never
                // reach upImgPath.
                if (upImgPath.size() == 0) {
                    UIDialogUtils.showUIDialog(mContext, "請上載支付憑證");
                } else {
                    // All names go out as one comma-joined string; for example, the names a.jpg
                    // and b.jpg become a.jpg,b.jpg.
                    upData(TextUtils.join(",", upImgPath));
                }
            }
        });
        getData();
    }

    /**
     * 讀取要提交的單號；子類改為讀自己的 extra，並可把已有圖片加入 imgListUrl / upImgPath。
     */
    protected void initData() {
        order_id = getIntent().getStringExtra("order_id");
    }

    /**
     * 取 WhatsApp 號碼和提示文字，存入 preferences。
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The sign is built over an empty map, because this request carries no other parameters.
        String sign = HexUtils.encrypt(map, mContext);
        PostRequest postRequest = (PostRequest) ViseHttp.POST("/api/V3/notice").addParam("sign", sign);
        postRequest.request(new ACallback<HomeMsgBean>() {
            @Override
            public void onSuccess(HomeMsgBean data) {
                // Code 100 is treated as success; the number and notice are cached in preferences
                // for the WhatsApp button and for the next time the screen opens.
                if (data.getCode() == 100) {
                    PreferencesUtil.putString(mContext, "whatsapp_number", data.getData().getWhatsapp_number());
                    PreferencesUtil.putString(mContext, "whatsapp_notice", data.getData().getWhatsapp_notice());
                    tvWhatsappNotice.setText(data.getData().getWhatsapp_notice());
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
            }

            // Failures are dropped here, so the cached notice stays on screen.
            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 提交憑證：簽名與參數都是 customer_id、img、order_id。
     */
    private void upData(String image) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        map.put("img", image);
        map.put("order_id", order_id);
        // The signed map holds exactly the three values added as form parameters below, so any
        // parameter change must be made in both places.
        String sign = HexUtils.encrypt(map, mContext);
        PostRequest postRequest = (PostRequest) ViseHttp.POST("/api/V3/certImg").addParam("sign", sign).addParam("img", image)
                .addParam("order_id", order_id)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                hideLoading();
                if (data.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The event is posted only when the user closes the success dialog,
                            // and the screen finishes right after.
                            BusManager.getBus().post(new SucEvent(3));
                            finish();
                        }
                    }).show();
                } else {
                    ToastUtil.show(data.getMsg());
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                // Transport failures show a fixed string resource, not a server message.
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * 三列圖片格；"1" 是添加按鈕（沒有刪除鍵），點圖片放大查看。
     */
    private void showImgRv() {
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv.setItemAnimator(new DefaultItemAnimator());
        imgAdapter = new CommonAdapter<String>(mContext, R.layout.item_doc_img, imgListUrl) {
            @Override
            protected void convert(ViewHolder holder, String imgUrl, int position) {
                ImageView imgview = holder.getView(R.id.img);
                // The sentinel "1" marks the add tile, which hides the delete icon and shows the
                // add image; any other entry is a URL or local path that Glide loads, with the
                // logo shown on error.
                if (imgUrl.equals("1")) {
                    holder.setVisible(R.id.img_del, false);
                    imgview.setImageResource(R.mipmap.add_photo_img);
                } else {
                    holder.setVisible(R.id.img_del, true);
                    Glide.with(mContext).load(imgUrl).apply(new RequestOptions().error(R.mipmap.logo)).into(imgview);
                }
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same index is removed from both lists, which keeps them aligned
                        // because the add tile is always last, so an image's grid position is also
                        // its index in upImgPath. If five images had filled the grid, the tile is
                        // put back.
                        imgListUrl.remove(position);
                        upImgPath.remove(position);
                        if (!imgListUrl.contains("1")) {
                            imgListUrl.add("1");
                        }
                        imgAdapter.notifyDataSetChanged();
                        tvNum.setText(upImgPath.size() + "/" + MAX_IMG);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The add tile opens a bottom sheet whose first action uses the camera and
                        // whose second uses the album; the chosen image comes back through
                        // onActivityResult.
                        if (imgUrl.equals("1")) {
                            BottomDialogUtils.showBottmeDialog(mContext, new BottomDialogUtils.OnClickListener() {
                                @Override
                                public void onClick(BottomSheetDialog dialog, View v) {
                                    //拍照
                                    ImagePickerUtils.captureImage(mContext, REQUEST_CAMERA);
                                    dialog.dismiss();
                                }
                            }, new BottomDialogUtils.OnClickListener() {
                                @Override
                                public void onClick(BottomSheetDialog dialog, View v) {
                                    //相册
                                    ImagePickerUtils.pickImage(mContext, REQUEST_ALBUM);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Any other tile opens the image full screen, with the save button
                            // hidden.
                            new XPopup.Builder(mContext).asImageViewer(imgview, imgUrl, new ImageLoaderXp(mContext)).isShowSaveButton(false).show();
                        }
                    }
                });
            }
        };
        rv.setAdapter(imgAdapter);
    }

    /**
     * 上傳本地圖片；成功後把服務器名稱加入 upImgPath，圖片放在添加按鈕前面。
     */
    private void upImg(final String path) {
        // Blocks the screen during the upload; hideLoading is called in onNext, onCompleted and
        // onError, so every outcome clears it.
        showLoading("");
        // subscribeOn runs the blocking upload on a new thread, while observeOn delivers its
        // results on the main thread, so the lists and the adapter are changed only there.
        UpImageRest.upImg(mContext, EditCertUpLoadActivity.upImgUrl(), path).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, "上傳圖片失敗，請重新上傳");
            }

            @Override
            public void onNext(String json) {
                hideLoading();
                // The raw response string is parsed with fastjson; only a non-null entity with
                // code 100 counts as success, and anything else shows the retry message.
                UpImgBean entity = com.alibaba.fastjson.JSON.toJavaObject(com.alibaba.fastjson.JSONObject.parseObject(json), UpImgBean.class);
                if (entity != null && entity.getCode() == 100) {
                    upImgPath.add(entity.getData().getName());
                    // The add tile is removed and re-appended after the new path, which keeps it
                    // last; for example, with four images plus the tile, a fifth upload leaves
                    // five images and no tile.
                    imgListUrl.remove("1");
                    imgListUrl.add(path);
                    if (imgListUrl.size() < MAX_IMG) {
                        imgListUrl.add("1");
                    }
                    imgAdapter.notifyDataSetChanged();
                    tvNum.setText(upImgPath.size() + "/" + MAX_IMG);
                } else {
                    UIDialogUtils.showUIDialog(mContext, "上傳圖片失敗，請重新上傳");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to ImagePickerUtils with the same request code and grant results.
        ImagePickerUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照或相冊的結果都直接上傳
        Uri imageUri = ImagePickerUtils.onActivityResult(this, requestCode, resultCode, data);
        // Nothing is uploaded when no Uri comes back or when the Uri resolves to no file path,
        // because UpImageRest reads the image from a local file.
        if (imageUri != null) {
            String imgPath = ImagePickerUtils.getRealPathFromUri01(this, imageUri);
            if (!TextUtils.isEmpty(imgPath)) {
                upImg(imgPath);
            }
        }
    }
}
