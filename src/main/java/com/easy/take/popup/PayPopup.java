/*
 * Centered dialog that lists payment methods from the PaymentMethodBean given at construction and
 * reports the one the user picks. onCreate binds the views, builds the adapter over mList, then
 * copies the bean's data into that same list. Tapping a row marks only that row selected, stores
 * its name and id, hands both to the CallBack and closes the dialog. The bottom button sends
 * payment_method and payment_method_id, which stay empty strings until a row is tapped. Each row's
 * copy control puts its remark on the system clipboard.
 */
package com.easy.take.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.take.R;
import com.easy.take.entity.PaymentMethodBean;
import com.easy.take.utils.UIDialogUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class PayPopup extends CenterPopupView {

    private Button btn;
    private RecyclerView rvApplyType;
    private CommonAdapter<PaymentMethodBean.DataBean> mAdapter;
    /**
     * Backing list shared with mAdapter; it is refilled in place, not replaced, so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<PaymentMethodBean.DataBean> mList = new ArrayList<>();
    String payment_method = "";
    String payment_method_id = "";
    String msg;
    Context context;
    CallBack back;
    PaymentMethodBean mBean;

    public PayPopup(Context context, PaymentMethodBean mBean, CallBack back) {
        super(context);
        this.msg = msg;
        this.context = context;
        this.back = back;
        this.mBean = mBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rvApplyType = findViewById(R.id.rv);
        btn = findViewById(R.id.btn);
        // Must run before the fill below because it creates mAdapter; notifying first would
        // dereference a null adapter.
        showRv();
        // A null bean leaves the list empty. A non-null bean needs a non-null getData(), since
        // ArrayList.addAll throws on null.
        if (mBean != null) {
            mList.clear();
            mList.addAll(mBean.getData());
            mAdapter.notifyDataSetChanged();
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(back, payment_method, payment_method_id);
                dismiss();
            }
        });
    }

    private void showRv() {
        rvApplyType.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvApplyType.setItemAnimator(new DefaultItemAnimator());//设置动画效果

        //Adapter
        mAdapter = new CommonAdapter<PaymentMethodBean.DataBean>(context, R.layout.item_apply_type, mList) {
            @Override
            protected void convert(ViewHolder holder, PaymentMethodBean.DataBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_remark, bean.getRemark());
                GlideManager.loadImg(bean.getImage(), holder.getView(R.id.img_icon));
                GlideManager.loadImg(bean.isSel() ? R.mipmap.sel_c : R.mipmap.check_box, holder.getView(R.id.img));
                holder.setBackgroundRes(R.id.ll_item, bean.isSel() ? R.drawable.bg_app_stroke_r5 : R.drawable.bg_gary_stroke_r5);

                // Methods with id 6 or 7 hide the remark row; every other method shows it again, so
                // a recycled row keeps no hidden remark.
                if (bean.getId() == 6 || bean.getId() == 7) {
                    holder.setVisible(R.id.ll_remark, false);
                } else {
                    holder.setVisible(R.id.ll_remark, true);
                }

                holder.setOnClickListener(R.id.tv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copy(bean.getRemark());
                    }
                });

                // A new listener is installed on each bind, so position is this bind's row index.
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Leaves exactly one entry selected: with three methods and a tap on index
                        // 1, the flags become false, true, false.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSel(i == position);
                        }
                        payment_method = bean.getName();
                        // The id becomes a String by concatenation, e.g. id 6 gives "6".
                        payment_method_id = "" + bean.getId();
                        // Reports before dismissing, so the callback runs while the dialog is
                        // still shown.
                        callBack(back, payment_method, payment_method_id);
                        dismiss();
                    }
                });
            }
        };
        rvApplyType.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies text as a plain-text clip with a null label, replacing the current primary clip, then
     * shows a confirmation through UIDialogUtils.
     */
    private void copy(String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        UIDialogUtils.showUIDialog(context, "複製成功");
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.pay_popup;
    }

    @Override
    protected int getMaxHeight() {
        // Same 85% height cap as the other popups: a 2000 px window allows 1700 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    /**
     * Null check shared by the row tap and the button; with a null back, both of them just close
     * the dialog without reporting.
     */
    private synchronized void callBack(CallBack back, String paymentMethod, String paymentMethodId) {
        if (back != null) {
            back.onConfirm(paymentMethod, paymentMethodId);
        }
    }

    public interface CallBack {
        void onConfirm(String paymentMethod, String paymentMethodId);
    }
}
