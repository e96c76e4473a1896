/*
 * Lets the signed-in user view and edit their name, email and phone. On start and on each
 * pull-to-refresh, getData fetches the account and fills the three inputs. The submit button
 * copies the trimmed input text into the name, email and phone fields and calls upData, which
 * posts them with the user's customer_id and token. When the server answers code 1, the same
 * values are written into the current user held by UserGlobal, and a dialog is shown whose confirm
 * button returns a result and closes the screen. Both requests show the loading view before
 * sending and hide it in each callback.
 */
package com.easy.take.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.helper.navigation.KeyboardHelper;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.api.RequestParamsUtils;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.UserDataBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.widget.ClearEditText;

public class EditUserDataActivity extends BaseTitleActivity implements KeyboardHelper.OnKeyboardVisibilityChangedListener {
    private ClearEditText etEmail;
    private ClearEditText etName;
    private ClearEditText etPhone;
    /**
     * These hold the values submitted last. The click handler sets them just before upData, and
     * upData's success callback reads them again to update the cached user, so they must stay
     * unchanged between those two points.
     */
    String name = "";
    String email = "";
    String phone = "";
    SmartRefreshLayout smartLayoutRootFastLib;
    private TextView tvBtn;
    UIAlertDialog uiAlertDialog;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("編輯個人信息");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.etName = (ClearEditText) findViewById(R.id.et_name);
        this.etEmail = (ClearEditText) findViewById(R.id.et_email);
        this.etPhone = (ClearEditText) findViewById(R.id.et_phone);
        this.tvBtn = (TextView) findViewById(R.id.tv_btn);
        // The refresh layout is looked up inside mContentView, the content view held by the base
        // class, rather than through the activity's own findViewById.
        this.smartLayoutRootFastLib = (SmartRefreshLayout) this.mContentView.findViewById(R.id.smartLayout_rootFastLib);
        this.smartLayoutRootFastLib.setRefreshHeader(new BezierCircleHeader(this.mContext));
        // The first load starts here, before the refresh listener is attached.
        getData();
        this.smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                EditUserDataActivity.this.getData();
                // finishRefresh runs right after getData starts the request, so the refresh header
                // closes without waiting for the response; the loading view covers the rest of the
                // wait.
                EditUserDataActivity.this.smartLayoutRootFastLib.finishRefresh();
            }
        });
        this.tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Values are trimmed, so " Ann " is sent as "Ann". Empty values are not checked
                // and are posted as they are.
                EditUserDataActivity.this.name = EditUserDataActivity.this.etName.getText().toString().trim();
                EditUserDataActivity.this.email = EditUserDataActivity.this.etEmail.getText().toString().trim();
                EditUserDataActivity.this.phone = EditUserDataActivity.this.etPhone.getText().toString().trim();
                EditUserDataActivity.this.upData();
            }
        });
    }

    private void upData() {
        showLoading();
        // RequestParamsUtils builds the shared parameters from a fixed string key for this
        // endpoint. The user's customer_id and token, then the three edited fields, are added on
        // top.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!editAccount$#!");
        ViseHttp.POST("/api/V3/account/editAccount.php").addParams(params).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id).addParam("token", UserGlobal.getUserImp().getCurrentUser().token).addParam("name", this.name).addParam("email", this.email).addParam("telephone", this.phone).request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // Only code 1 updates the cached user and shows the dialog. Any other code only
                // hides the loading view, with no message shown.
                if (data.getCode() == 1) {
                    UserGlobal.getUserImp().getCurrentUser().setName(EditUserDataActivity.this.name);
                    UserGlobal.getUserImp().getCurrentUser().setEmail(EditUserDataActivity.this.email);
                    UserGlobal.getUserImp().getCurrentUser().setTelephone(EditUserDataActivity.this.phone);
                    EditUserDataActivity.this.showSuccessDialog();
                }
                EditUserDataActivity.this.hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                EditUserDataActivity.this.hideLoading();
                UIDialogUtils.showUIDialog(EditUserDataActivity.this.mContext, EditUserDataActivity.this.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void getData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        ViseHttp.POST("/api/V3/account/getAccount.php").addParams(params).addParam("token", UserGlobal.getUserImp().getCurrentUser().token).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id).request(new ACallback<UserDataBean>() {
            @Override
            public void onSuccess(UserDataBean data) {
                // This check uses status, not code, and also needs a non-null data payload. If
                // either fails, the server's msg is shown in a dialog and the inputs keep their
                // current text.
                if (data.getStatus() == 1 && data.getData() != null) {
                    EditUserDataActivity.this.etName.setText(data.getData().getName());
                    EditUserDataActivity.this.etPhone.setText(data.getData().getTelephone());
                    EditUserDataActivity.this.etEmail.setText(data.getData().getEmail());
                } else {
                    UIDialogUtils.showUIDialog(EditUserDataActivity.this.mContext, data.getMsg());
                }
                EditUserDataActivity.this.hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                EditUserDataActivity.this.hideLoading();
                UIDialogUtils.showUIDialog(EditUserDataActivity.this.mContext, EditUserDataActivity.this.getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * uiAlertDialog is set to null first, so the null check always passes and a new dialog is
     * built on every call.
     */
    private void showSuccessDialog() {
        String message = "編輯資料成功";
        this.uiAlertDialog = null;
        if (this.uiAlertDialog == null) {
            // The dialog has only a positive button; the negative button colour is set but no
            // negative button is added. setDimAmount(0.6f) dims the window behind it.
            this.uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(this.mContext).setMessage(message).setPositiveButton("確認", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("back", "1");
                    // The result code 22 and the extra "back" = "1" go to the activity that
                    // started this one for a result, before finish closes this screen.
                    EditUserDataActivity.this.setResult(22, intent);
                    EditUserDataActivity.this.finish();
                }
            }).setMessageTextColor(Color.BLACK).setNegativeButtonTextColor(Color.parseColor("#797979")).setPositiveButtonTextColorResource(R.color.colorPrimary).create().setDimAmount(0.6f);
        }
        this.uiAlertDialog.show();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_user_data;
    }

    @Override
    public boolean onKeyboardVisibilityChanged(Activity activity, boolean isOpen, int heightDiff, int navigationHeight) {
        // Every keyboard visibility change returns false; the callback does no other work.
        return false;
    }
}
