package com.easy.take.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * 拍照 / 相册选图。缺少权限时先申请，授权后在 onRequestPermissionsResult 里继续。
 * 拍照的文件放在 App 的外部文件目录（或缓存目录），通过 FileProvider（"包名.fileprovider"）交给相机。
 */
public class ImagePickerUtils {

    /*权限申请的 requestCode*/
    private static final int PERMISSION_REQUEST_CODE = 0x1F01;

    /*等待授权的操作：0 无，1 拍照，2 相册*/
    private static int pendingAction = 0;
    private static int pendingRequestCode;

    private static int captureRequestCode = -1;
    private static int pickRequestCode = -1;
    private static File cameraFile;
    private static Uri cameraUri;

    /*拍照*/
    public static void captureImage(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingAction = 1;
            pendingRequestCode = requestCode;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        captureRequestCode = requestCode;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /*相册*/
    public static void pickImage(Activity activity, int requestCode) {
        // Android 13 起 READ_EXTERNAL_STORAGE 不再授予，ACTION_PICK 返回的 uri 本身带读取权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingAction = 2;
            pendingRequestCode = requestCode;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            return;
        }
        pickRequestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || pendingAction == 0) {
            return;
        }
        int action = pendingAction;
        pendingAction = 0;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (!granted) {
            ToastUtil.show("未獲得權限，無法選擇圖片");
            return;
        }
        if (action == 1) {
            captureImage(activity, pendingRequestCode);
        } else {
            pickImage(activity, pendingRequestCode);
        }
    }

    /**
     * 拍照返回拍好的文件的 uri，相册返回所选图片的 uri；不是本类发起的请求或已取消时返回 null
     */
    public static Uri onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == captureRequestCode && cameraUri != null) {
            return cameraUri;
        }
        if (requestCode == pickRequestCode && data != null) {
            return data.getData();
        }
        return null;
    }

    /**
     * uri 转文件路径：file:// 和拍照文件直接取路径，content:// 查 MediaStore 的 DATA 列，
     * 都取不到时把内容复制到缓存文件
     */
    public static String getRealPathFromUri01(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (uri.equals(cameraUri) && cameraFile != null) {
            return cameraFile.getAbsolutePath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(activity, uri);
    }

    private static String copyToCache(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
