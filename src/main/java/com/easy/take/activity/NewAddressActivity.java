/*
 * Lets the user add a new address or edit an existing one. initView reads the "type" intent extra;
 * when it is "0", the form is prefilled from intent extras and the delete row is shown.
 * getZoneData fills opZoneBeans, and choosing a zone in pvOptions copies that zone's child areas
 * into opZoneArea2Beans, which pvOptionsArea2 displays. The pickers write category and area into
 * fields that upData checks before submitting. The success dialogs finish the activity when
 * confirmed, as does a successful delete.
 */
package com.easy.take.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.helper.navigation.KeyboardHelper;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easy.take.R;
import com.easy.take.api.RequestParamsUtils;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.ZoneListBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.ClearEditText;

public class NewAddressActivity extends BaseTitleActivity implements KeyboardHelper.OnKeyboardVisibilityChangedListener {

    /**
     * Kept from setTitleBar because initView sets the add or edit title on it, so it must already
     * be assigned when initView runs.
     */
    TitleBarView titleBar;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar=titleBar;
        titleBar.setTitleMainTextColor(Color.WHITE).setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private LinearLayout llDefault;
    private TextView tvBtn;
    private ClearEditText etName,etPhone,etDetailedAddress;
    private TextView tvZone,tvCategory,tvArea;
    private Switch switchDefault;

    /**
     * pvOptions lists zones, pvOptionsArea2 lists the child areas of the chosen zone, and
     * pvCateOptions lists the two address categories; the first two are recreated together by
     * initOptionPickerZone.
     */
    private OptionsPickerView pvOptions,pvOptionsArea2,pvCateOptions;
    private ArrayList<ZoneListBean.DataBean> opZoneBeans = new ArrayList<>();
    private ArrayList<String> opCateBeans = new ArrayList<>();
    /**
     * Comes from the intent; "0" prefills the form and shows the delete row, while "1" makes the
     * submit button add a new address.
     */
    String type = "";
    LinearLayout ll_del;
    String address_id="";
    String area_code="";
    /**
     * Either "1" or "0", following switchDefault; only the edit request sends it.
     */
    String strDefault="0";
    String region = "";
    /**
     * Prefill values taken from the intent in edit mode; upData reads the on-screen fields into
     * locals with the same names and ignores these.
     */
    String strName="",strZone="",strAddress="",strPhone="";
    /**
     * "1" for the first category option and "2" for the second; it stays empty until a category is
     * picked, which blocks upData.
     */
    String category = "";
    /**
     * The id of the chosen child area, as a string. It is cleared whenever a new zone is picked,
     * so an area belonging to another zone is never submitted.
     */
    String area = "";
    /**
     * Set by the submit button: 1 for add and 0 otherwise; upData decides on it.
     */
    int num =0;
    @Override
    public int getContentLayout() {
        return R.layout.activity_new_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llDefault=findViewById(R.id.ll_default);
        tvBtn=findViewById(R.id.tv_btn);
        etName=findViewById(R.id.et_name);
        etPhone=findViewById(R.id.et_phone);
        tvZone=findViewById(R.id.tv_zone);
        ll_del=findViewById(R.id.ll_del);
        switchDefault=findViewById(R.id.switch_default);
        etDetailedAddress=findViewById(R.id.et_detailed_address);
        tvCategory=findViewById(R.id.tv_category);
        tvArea=findViewById(R.id.tv_area);

        // The extra must be present, because equals is called on it directly below.
        type=(String) getIntent().getSerializableExtra("type");
        if(type.equals("0")){
            ll_del.setVisibility(View.VISIBLE);
            strName=(String) getIntent().getSerializableExtra("name");
            strZone=(String) getIntent().getSerializableExtra("zone");
            strAddress=(String) getIntent().getSerializableExtra("address");
            strPhone=(String) getIntent().getSerializableExtra("phone");
            area_code=(String) getIntent().getSerializableExtra("area_code");
            address_id=(String) getIntent().getSerializableExtra("address_id");
            etName.setText(strName);
            etPhone.setText(strPhone);
            tvZone.setText(strZone);
            etDetailedAddress.setText(strAddress);
        }
        if(type.equals("0")){
            titleBar.setTitleMainText("修改地址");
        }else{
            titleBar.setTitleMainText("添加地址");
        }

        // Order matters: initCateOptions maps picker index 0 to category "1" and index 1 to "2".
        opCateBeans.add("住宅");
        opCateBeans.add("工商業區");


        // With pos 0 the response only fills opZoneBeans and no picker pops up; the pickers are
        // built at once on the still-empty lists.
        getZoneData(0);
        initOptionPickerZone();
        initCateOptions();
        tvZone.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When zones are loaded, a fresh picker is built from opZoneBeans and shown;
                // otherwise zones are fetched with pos 1, which shows the picker once they arrive.
                if (opZoneBeans.size() > 0) {
                    initOptionPickerZone();
                    pvOptions.show();
                } else {
                    getZoneData(1);
                }
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opZoneArea2Beans is filled only by choosing a zone, so until a zone is chosen
                // the user is asked to pick one.
                if (opZoneArea2Beans.size() > 0) {
                    pvOptionsArea2.show();
                }else {
                    UIDialogUtils.showUIDialog(mContext,"請選擇地區");
                }
            }
        });

        tvCategory.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pvCateOptions.show();
            }
        });

        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    strDefault="1";
                }else{
                    strDefault="0";
                }
            }
        });

        ll_del.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showDelDialog("確定刪除該地址？");
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Type "1" sets num to 1 so upData adds a new address; every other type sets num
                // to 0.
                if(type.equals("1")){
                    //完成
                     num =1;
                    upData();
                }else{
                    //修改
                     num = 0;
                    upData();
                }

            }
        });

    }

    /**
     * 删除地址
     */
    private  void delAddres(String address_id){
        // Posts address_id together with the current user's customer_id, token and the common
        // parameters. Code 1 counts as success and closes the screen; any other code shows the
        // server's message.
        showLoading("");
        // getCommonParams derives the shared parameters from a key specific to this endpoint; the
        // edit request passes its own key.
        Map<String,String> map = RequestParamsUtils.getCommonParams("@!deleteAddress$#!");
        PostRequest request= ViseHttp.POST("/api/V3/deleteAddress").addParams(map);
        request.addParam("address_id", address_id)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getCode()==1){
                            ToastUtil.showSuccess("成功刪除地址");
                            finish();
                        }else{
                            UIDialogUtils.showUIDialog(mContext,bean.getMsg());
                        }
                        // Runs after either branch, including the branch that has already called
                        // finish().
                        hideLoading();
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }
    /**
     * 提交地址
     */
    private  void upData(){
        // These locals shadow the prefill fields, so the values sent are what the user currently
        // sees, trimmed.
        String strName = etName.getText().toString().trim();
        String strPhone = etPhone.getText().toString().trim();
        String strAddress = etDetailedAddress.getText().toString().trim();

        // Kept in the field because the edit request sends region, whereas the add request sends
        // area under that name.
        region = tvZone.getText().toString().trim();

        // Checks run in form order and stop at the first missing value with one prompt: name,
        // phone, category, area, then detailed address. category and area are set only through the
        // pickers, so a prefilled edit form still needs both picked again.
        if(TextUtils.isEmpty(strName)){
            UIDialogUtils.showUIDialog(mContext,"填寫中文全名");
            return;
        }

        if(TextUtils.isEmpty(strPhone)){
            UIDialogUtils.showUIDialog(mContext,"填寫電話號碼");
            return;
        }
        if(TextUtils.isEmpty(category)){
            UIDialogUtils.showUIDialog(mContext,"請選擇地址類型");
            return;
        }
        if(TextUtils.isEmpty(area)){
            UIDialogUtils.showUIDialog(mContext,"請選擇區域");
            return;
        }
        if(TextUtils.isEmpty(strAddress)){
            UIDialogUtils.showUIDialog(mContext,"填寫中文詳細地址");
            return;
        }

        // num 0 passes the checked values on to editAdress, num 1 to addAdress.
        if(num==0){
            editAdress(strName,strPhone,strAddress,area_code);
        }else{
            addAdress(strName,strPhone,strAddress,area_code);
        }
    }
    //新增地址
    private  void addAdress(String strName,String strPhone,String strAddress,String area_code){
        // Builds a map of the same fields that are posted and gives it to HexUtils.encrypt to
        // produce the sign parameter, then posts the fields together with sign. Keep the map and
        // the posted parameters in step, so that sign is computed over the values actually sent.
        showLoading();

        Map<String, String> params = new HashMap<>();


        // This uses the user's id field, not the customer_id field that the delete and edit
        // requests send.
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id+""
        );
        params.put("name", strName);
        params.put("telephone", strPhone);
        params.put("address", strAddress);

        // region carries the child-area id chosen in pvOptionsArea2, not the zone name shown in
        // tvZone.
        params.put("region", area);

        params.put("category", category);


        String result = HexUtils.encrypt(params,mContext);

        PostRequest request= ViseHttp.POST("/api/V3/addAddress");
        request.addParam("sign",result).addParam("name", strName).addParam("telephone",strPhone)
                .addParam("category",category).addParam("region",area).
                addParam("address",strAddress).addParam("customer_id",   UserGlobal.getUserImp().getCurrentUser().id+"")
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        // Add treats code 100 as success, unlike delete, which checks for 1; the
                        // confirmation dialog then finishes the activity.
                        if (bean.getCode()==100){
                            showDialog("已成功添加新地址");


                        }else{
                            UIDialogUtils.showUIDialog(mContext,bean.getMsg());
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
    //编辑地址
    private  void editAdress(String strName,String strPhone,String strAddress,String area_code){
        // Sends the common parameters plus the form values, address_id, area_code, the default
        // flag and the user's customer_id and token. Code 100 shows a confirmation that closes the
        // screen; any other code shows the server's message.
        showLoading();

        Map<String, String> map = RequestParamsUtils.getCommonParams("@!editAddress$#!");

        PostRequest request= ViseHttp.POST("/api/V3/address/editAddress.php").addParams(map);
        request.addParam("name", strName).addParam("telephone",strPhone)
                .addParam("region",region)
                .addParam("address_id",address_id)
                .addParam("area_code",area_code)
                .addParam("address"   ,strAddress)
                .addParam("default",strDefault)
                .addParam("customer_id",   UserGlobal.getUserImp().getCurrentUser().customer_id)
                .addParam("token",   UserGlobal.getUserImp().getCurrentUser().token)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getCode()==100){
                            showDialog("已成功修改地址");

                        }else{
                            UIDialogUtils.showUIDialog(mContext,bean.getMsg());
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

    UIAlertDialog uiAlertDialog;
    /**
     * Builds a fresh one-button dialog on every call. Pressing confirm finishes the activity,
     * which is how a successful add or edit returns to the previous screen.
     */
    private void showDialog(String message) {
        uiAlertDialog = null;
        if (null == uiAlertDialog) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext).
                    setMessage(message).
                    setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).
                    setMessageTextColor(Color.BLACK).
                    setNegativeButtonTextColor(Color.parseColor("#797979")).
                    setPositiveButtonTextColorResource(R.color.colorPrimary).
                    create();
            uiAlertDialog.setDimAmount(0.6f);

        }
        uiAlertDialog.show();
    }
//删除地址
    UIAlertDialog uidelDialog;
    /**
     * Asks before deleting; the cancel listener does nothing, while confirm calls delAddres with
     * the address_id read from the intent, which stays empty unless the screen was opened with
     * type "0".
     */
    private void showDelDialog(String message) {
        uidelDialog = null;
        if (null == uidelDialog) {
            uidelDialog = new UIAlertDialog.DividerIOSBuilder(mContext).
                    setMessage(message).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).
                    setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delAddres(address_id);
                        }
                    }).
                    setMessageTextColor(Color.BLACK).
                    setNegativeButtonTextColor(Color.parseColor("#797979")).
                    setPositiveButtonTextColorResource(R.color.colorPrimary).
                    create();
            uidelDialog.setDimAmount(0.6f);

        }
        uidelDialog.show();
    }
    /**
     * 获取区域列表
     */
    private void getZoneData(int pos) {
        // Signs an empty parameter map and posts it to fetch every zone together with its child
        // areas. On code 100, opZoneBeans is replaced in place; with pos 1, the picker is then
        // rebuilt and shown as in the tvZone click. Other codes keep the old list and show
        // nothing, and a network failure shows a generic error.
        showLoading();
        Map<String,String> map = new HashMap<>();
        String result = HexUtils.encrypt(map,mContext);
        PostRequest request= ViseHttp.POST("/api/V3/area");
        request.addParam("sign",result).request(new ACallback<ZoneListBean>() {
            @Override
            public void onSuccess(ZoneListBean bean) {
                if (bean.getCode() == 100) {
                    opZoneBeans.clear();
                    opZoneBeans.addAll(bean.getData());
                    if (pos == 1) {
                        initOptionPickerZone();
                        pvOptions.show();
                    }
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


    /**
     * The child areas of the zone last chosen. This same list instance is handed to
     * pvOptionsArea2, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ZoneListBean.DataBean.ChildBean> opZoneArea2Beans = new ArrayList<>();
    /**
     * Recreates both zone pickers from the current lists; it is called again before every show of
     * pvOptions, so each click sees fresh data.
     */
    private void initOptionPickerZone() {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes opZoneBeans, this picker's only column; picking a zone resets
                // the area choice and loads that zone's children.
                String tx = opZoneBeans.get(options1).getName();
                tvZone.setText(tx);
                tvArea.setText("");
                area="";
                opZoneArea2Beans.clear();
                opZoneArea2Beans.addAll(opZoneBeans.get(options1).getChild());
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        pvOptions.setPicker(opZoneBeans);//添加数据源
        //第二列
        pvOptionsArea2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                tvArea.setVisibility(View.VISIBLE);
                // Stores the child's id for the request while showing only its getArea2 text;
                // options1 indexes opZoneArea2Beans.
                area=""+ opZoneArea2Beans.get(options1).getId();
                tvArea.setText(opZoneArea2Beans.get(options1).getArea2());
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        pvOptionsArea2.setPicker(opZoneArea2Beans);//添加数据源
    }

    /**
     * Single-column picker over opCateBeans; the chosen index becomes the category code, 0 giving
     * "1" and any other index "2", and the label is shown in tvCategory.
     */
    private void initCateOptions() {
        //Cate条件选择器
        pvCateOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = opCateBeans.get(options1);
                if(options1==0){
                    category="1";
                }else{
                    category="2";
                }
                tvCategory.setText(tx);
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        //给Cate选择器添加数据
        pvCateOptions.setPicker(opCateBeans);

    }

    /**
     * Required by the keyboard listener interface; it reacts to nothing and returns false.
     */
    @Override
    public boolean onKeyboardVisibilityChanged(Activity activity, boolean isOpen, int heightDiff, int navigationHeight) {
        return false;
    }
}
