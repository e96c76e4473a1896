/*
 * Builds and shows a bottom sheet with three full-width text rows, in this order: camera, album
 * and cancel. Each row's click is passed, together with the dialog, to an OnClickListener. The
 * camera and album callbacks therefore decide for themselves whether to dismiss; only the cancel
 * row dismisses.
 */
package tech.alsanex.commoncore.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部选择框: 拍照 / 相册 / 取消
 */
public class BottomDialogUtils {

    public interface OnClickListener {
        void onClick(BottomSheetDialog dialog, View v);
    }

    /**
     * Returns the dialog already shown. Camera and album must be non-null, because a tap calls the
     * listener without a check.
     */
    public static BottomSheetDialog showBottmeDialog(Activity activity, OnClickListener camera, OnClickListener album) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        addItem(layout, dialog, "拍照", camera);
        addItem(layout, dialog, "相册", album);
        addItem(layout, dialog, "取消", new OnClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    private static void addItem(LinearLayout layout, final BottomSheetDialog dialog, String text, final OnClickListener listener) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // 16dp converted to pixels for each row: at density 3.0 that is 48px on every side.
        int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, v);
            }
        });
        layout.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
