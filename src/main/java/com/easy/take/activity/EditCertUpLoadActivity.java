/*
 * Lets the user attach up to five payment voucher images to an order and submit them. Photos come
 * from the camera or gallery through ImagePickerUtils and are uploaded one at a time by
 * UpImageRest. The server-returned names build up in upImgPath, while imgListUrl holds what the
 * grid shows: local paths or URLs, plus a trailing "1" entry that draws the add-photo tile.
 * Submitting joins the names with commas and posts them with the order id; on success it posts
 * SucEvent(3) and closes. A notice request caches a WhatsApp number and notice text in preferences
 * for the contact icon.
 */
package com.easy.take.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.easy.take.entity.OrderListBean;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.dialog.BottomDialogUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * Acts as TakePhoto's result listener and as its permission InvokeListener, though the gallery and
 * camera buttons go through ImagePickerUtils and onActivityResult instead.
 */
public class EditCertUpLoadActivity extends BaseTitleActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private RadiusTextView tvBtn;
    private TextView tvNum;
    CommonAdapter<String> imgAadapter;

    private RecyclerView rv;
    /**
     * Grid data source. Real entries are index-aligned with upImgPath; the string "1" is a
     * sentinel for the add tile and has no counterpart there.
     */
    ArrayList<String> imgListUrl = new ArrayList<>();
    /**
     * Server-side image names. Only these are sent on submit and counted in the "n/5" label.
     */
    ArrayList<String> upImgPath = new ArrayList<>();
    int mIndex;
    String imgPath;
    /**
     * Comma-joined form of upImgPath, rebuilt just before each submit.
     */
    String image = "";
    OrderListBean.DataBean bean;
    /**
     * Stays empty when the intent carries no bean, and is then sent empty to the server.
     */
    String order_id = "";
    private ImageView imgNum;
    private TextView tvWhatsappNotice;


    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("上傳憑證");
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        tvBtn = findViewById(R.id.tv_btn);
        tvNum = findViewById(R.id.tv_num);
        rv = findViewById(R.id.rv);
        tvWhatsappNotice = findViewById(R.id.tv_whatsapp_notice);
        imgNum = findViewById(R.id.img_num);
        // Shows whatever an earlier getData cached. The getData call at the end of initView
        // refreshes only the preference, not this text.
        tvWhatsappNotice.setText(PreferencesUtil.getString(mContext, "whatsapp_notice"));
        imgNum.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UIDialogUtils.showCommonDialog2Btn(mContext, "跳轉WhatsApp?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a cached number it opens WhatsApp; otherwise it refetches the
                        // notice so that a later tap can find a number.
                        if (!TextUtils.isEmpty(PreferencesUtil.getString(mContext, "whatsapp_number"))) {
                            GoWhatsAppUtils.go2WhatsApp(mContext, PreferencesUtil.getString(mContext, "whatsapp_number"));
                        } else {
                            getData();
                        }
                    }
                }).show();
            }
        });
        // When present, the bean's display images and server names fill the two lists in the same
        // order, keeping them index-aligned for deletion.
        bean = (OrderListBean.DataBean) getIntent().getSerializableExtra("bean");
        showImgRv();
        if (bean != null) {
            order_id = bean.getId() + "";
            imgListUrl.addAll(bean.getImage());
            upImgPath.addAll(bean.getImg());
            // The add tile is appended only below five entries. For example, 3 saved images give 4
            // tiles, and 5 give no add tile.
            if (imgListUrl.size() < 5) {
                imgListUrl.add("1");
            }
            imgAadapter.notifyDataSetChanged();
            tvNum.setText(upImgPath.size() + "/5");
        }
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // At least one uploaded name is required before submitting.
                if (upImgPath.size() == 0) {
                    UIDialogUtils.showUIDialog(mContext, "請上載支付憑證");
                } else {
                    // For example, ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
                    image = listToString(upImgPath);
                    upData();
                }
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The notice request has no parameters, so the sign is computed from an empty map.
        String sign = HexUtils.encrypt(map, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/notice").addParam("sign", sign);
        postRequest.request(new ACallback<HomeMsgBean>() {
            @Override
            public void onSuccess(HomeMsgBean data) {
                // Code 100 is treated as success in every response handled in this class.
                if (data.getCode() == 100) {
                    PreferencesUtil.putString(EditCertUpLoadActivity.this.mContext, "whatsapp_number", data.getData().getWhatsapp_number());
                    PreferencesUtil.putString(EditCertUpLoadActivity.this.mContext, "whatsapp_notice", data.getData().getWhatsapp_notice());
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
            }
        });
    }

    private void upData() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        // customer_id, img and order_id go into the map used for the sign and are then sent again
        // as plain form parameters, so both sets must carry the same values.
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        map.put("img", image);
        map.put("order_id", order_id);
        String sign = HexUtils.encrypt(map, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/certImg").addParam("sign", sign).addParam("img", image)
                .addParam("order_id", order_id)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Broadcasts SucEvent(3) on the bus before finishing, so other screens
                            // can react to the completed upload.
                            BusManager.getBus().post(new SucEvent(3));
                            finish();
                        }
                    }).show();
                } else {
                    ToastUtil.show(data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();

            }
        });
    }

    private void showImgRv() {
        // Three columns, so five images plus the add tile fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        imgAadapter = new CommonAdapter<String>(mContext, R.layout.item_doc_img, imgListUrl) {
            @Override
            protected void convert(ViewHolder holder, String imgUrl, int position) {
                // The sentinel tile hides its delete button and shows the add-photo icon. Real
                // tiles load their path or URL through Glide, falling back to the logo on error.
                if (imgUrl.equals("1")) {
                    holder.setVisible(R.id.img_del, false);
                } else {
                    holder.setVisible(R.id.img_del, true);
                }
                ImageView imgview = holder.getView(R.id.img);
                if (imgUrl.equals("1")) {
                    imgview.setImageResource(R.mipmap.add_photo_img);
                } else {
                    Glide.with(mContext).load(imgUrl).apply(new RequestOptions().error(R.mipmap.logo)).into(imgview);
                }
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same position from both lists, which depends on their index
                        // alignment. It then strips the sentinel so that exactly one "1" can be
                        // re-added at the end.
                        imgListUrl.remove(position);
                        upImgPath.remove(position);
                        for (int i = 0; i < imgListUrl.size(); i++) {
                            if (imgListUrl.get(i).equals("1")) {
                                imgListUrl.remove(i);
                            }
                        }

                        // Appended whatever the count, so deleting one of five images brings the
                        // add tile back.
                        imgListUrl.add("1");
                        imgAadapter.notifyDataSetChanged();
                        tvNum.setText(upImgPath.size() + "/5");
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // "1" marks the add-photo tile
                        if (imgUrl.equals("1")) {
                            // The first listener captures with request code 3 and the second picks
                            // from the gallery with code 2. onActivityResult branches on these
                            // same codes.
                            BottomDialogUtils.showBottmeDialog(mContext, new BottomDialogUtils.OnClickListener() {
                                @Override
                                public void onClick(BottomSheetDialog dialog, View v) {
                                    //拍照
                                    ImagePickerUtils.captureImage(EditCertUpLoadActivity.this, 3);

                                    dialog.dismiss();
                                }
                            }, new BottomDialogUtils.OnClickListener() {
                                @Override
                                public void onClick(BottomSheetDialog dialog, View v) {
                                    //相册
                                    ImagePickerUtils.pickImage(EditCertUpLoadActivity.this, 2);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Real tiles open in a full-screen XPopup viewer anchored on the
                            // tapped image, with the save button hidden.
                            new XPopup.Builder(mContext).asImageViewer(holder.getView(R.id.img), imgUrl, new ImageLoaderXp(mContext)).isShowSaveButton(false).show();

                        }
                    }
                });
            }
        };
        rv.setAdapter(imgAadapter);
        imgAadapter.notifyDataSetChanged();

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_up_img;
    }


    @Override
    public void takeSuccess(TResult result) {
        // TakePhoto path: the compressed output file, not the original, is uploaded.
        this.result = result;
        upImg(result.getImage().getCompressPath());
    }

    /**
     * Uploads the local file at path. The request runs on a new thread and its callbacks arrive on the
     * main thread, so the adapter and views can be touched here.
     */
    private void upImg(final String path) {
        // Subscription runs on a new thread while callbacks observe the main thread. hideLoading
        // is called on success, error and completion alike.
        showLoading("");
        UpImageRest.upImg(mContext, upImgUrl(), path).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<String>() {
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
                try {

                    // The raw JSON is parsed with fastjson into UpImgBean. On code 100, the local
                    // path is shown first and the server name is stored afterwards.
                    com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(json);
                    UpImgBean entity = com.alibaba.fastjson.JSON.toJavaObject(jsonObject1, UpImgBean.class);
                    if (entity.getCode() == 100) {
                        processImage(path);
                        upImgPath.add(entity.getData().getName());
                        imgAadapter.notifyDataSetChanged();
                    } else {
                        UIDialogUtils.showUIDialog(mContext, "上傳圖片失敗，請重新上傳");
                    }
                } catch (Exception e) {
                    // Any parse failure, including missing data in the response, ends in the same
                    // retry dialog as a server-side failure.
                    e.printStackTrace();
                    UIDialogUtils.showUIDialog(mContext, "上傳圖片失敗，請重新上傳");
                }
                hideLoading();
            }
        });
    }

    private void processImage(String path) {
        // Drops the last entry, expected to be the add tile, appends the new path, and re-adds the
        // tile while under five. For example, [a,"1"] becomes [a,b,"1"], and [a,b,c,d,"1"] becomes
        // [a,b,c,d,e].
        if (imgListUrl.size() > 0) {
            //1.把最后的1 移除，添加图片，再添加1
            imgListUrl.remove(imgListUrl.size() - 1);
            imgListUrl.add(path);
            if (imgListUrl.size() < 5) {
                imgListUrl.add("1");
            }


        }
        imgAadapter.notifyDataSetChanged();
        // Adds one because upImg stores the new server name only after this method returns. For
        // example, 2 stored names display "3/5".
        tvNum.setText((upImgPath.size() + 1) + "/5");

    }


    TResult result;

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    InvokeParam invokeParam;
    TakePhoto takePhoto;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks the library's PermissionManager about the pending method. On WAIT, the param is
        // kept so that the request can be resumed once permission is resolved.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void goTakePhoto(int index) {
        Uri imageCropUri = getImageCropUri();
        initTakePhoto();
        // Configures TakePhoto first, then captures into a fresh timestamped file from
        // getImageCropUri.
        takePhoto.onPickFromCapture(imageCropUri);

    }

    private void goToAlbum() {
        initTakePhoto();
        takePhoto.onPickFromGallery();
    }

    private Uri getImageCropUri() {
        // Builds <app external pictures dir>/easytake/camera/<millis>.jpg and creates the parent
        // folders if missing. The millisecond name keeps each capture in its own file.
        String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/easytake";
        File dir = new File(path + File.separator + "camera");

        File file = new File(dir, "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);

    }

    private void initTakePhoto() {
        // Compresses to at most 150 * 1024 = 153600 bytes and turns on TakePhoto's image
        // correction option.
        takePhoto = getTakePhoto();
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(150 * 1024)
                .create();
        takePhoto.onEnableCompress(compressConfig, false);
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());

    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created lazily and wrapped by TakePhotoInvocationHandler with this activity as
            // listener, so TakePhoto's permission checks come back through invoke().
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so ImagePickerUtils can continue a capture or pick that was waiting on
        // a permission.
        ImagePickerUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        选择后回调
        Uri imageUri = ImagePickerUtils.onActivityResult(this, requestCode, resultCode, data);
        if (imageUri != null) {
            // Gallery results (code 2) are resolved to a file path and uploaded; an empty path is
            // dropped. Any other code, such as the camera's 3, saves the photo to DCIM/Camera and
            // reopens the gallery with code 2, so the user uploads it by picking it there.
            if (requestCode == 2) {
                String imgpath = ImagePickerUtils.getRealPathFromUri01(EditCertUpLoadActivity.this, imageUri);
                if (!TextUtils.isEmpty(imgpath)) {
                    upImg(imgpath);
                }
            } else {
                saveBitmapToGallery(mContext, getBitmapFromUri(imageUri), "easytake" + System.currentTimeMillis() + ".jpg");
                ImagePickerUtils.pickImage(this, 2);

            }

        }
    }

    /**
     * Returns the saved path, or null on failure. Where the legacy path needs write permission and
     * lacks it, it requests permission and returns null without saving, so context must be an
     * Activity. MediaStore is used only when both the device and the target SDK are Q or newer.
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap, String displayName) {
        // The legacy branch writes to public storage, so it needs WRITE_EXTERNAL_STORAGE when
        // either the device or the target SDK is below Q.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            return saveBitmapToGalleryQ(context, bitmap, displayName);
        } else {
            return saveBitmapToGalleryLegacy(context, bitmap, displayName);
        }
    }

    //保存到系统相册
    private static String saveBitmapToGalleryLegacy(Context context, Bitmap bitmap, String displayName) {
//获取相册路径，判断是否存在，不存在就创建一个
       String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
        // Creates DCIM/Camera if it does not exist yet.
        File dcimDir = new File(dcimPath);
        if (!dcimDir.exists()) {
            dcimDir.mkdirs();
        }

        File imageFile = new File(dcimDir, displayName);

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Quality 100 keeps the JPEG at full quality. The stream is flushed and closed before
            // the gallery is told about the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Add the image to the system gallery
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), displayName, null);

            // Notify the gallery that the image has been updated
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            Log.w("lin---", "--9---");
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static String saveBitmapToGalleryQ(Context context, Bitmap bitmap, String displayName) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues contentValues = new ContentValues();
        // Registers a DCIM/Camera JPEG row in MediaStore. The provider returns a Uri whose stream
        // receives the bytes.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

        // A null Uri means the provider refused the row; it shows the save-failed toast and
        // returns null.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        if (uri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(uri);

                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    Log.w("lin---", "29");
                    // Returns a file path looked up from the new row's DATA column rather than the
                    // content Uri.
                    return getRealPathFromUri(context, uri);
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static String getRealPathFromUri(Context context, Uri uri) {
        // Reads the DATA column of the first row. It returns null only when the query yields no
        // cursor.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            return imagePath;
        }
        return null;
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // Decodes the full image into memory; any exception yields null.
            return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list gives null and an empty list gives "". The flag puts commas only between items,
     * so ["x","y","z"] becomes "x,y,z".
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = true;


        for (String string : stringList) {
            if (flag) {
                flag = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }

        return result.toString();
    }

    /**
     * The voucher-upload address; the setting easytake.api points it at another server.
     */
    static String upImgUrl() {
        // The upload path is appended directly to the base, so an overriding value should end
        // without a slash.
        return System.getProperty("easytake.api", "https://crm.easytake.online") + "/api/V3/certUpload";
    }
}
