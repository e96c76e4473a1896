/*
 * Freight-estimate screen: the user picks a delivery method, an optional goods category, a
 * two-level region and a transfer station, types weight and dimensions, and asks the server for a
 * price. Seven string fields hold the request values. The radio images and pickers write them, the
 * calculate button copies the text boxes into them, and upData signs and posts them. The
 * first-level region list and the station list are fetched at start-up and fetched again on tap
 * while still empty. The second-level list is copied from whichever first-level region is picked.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easy.take.R;
import com.easy.take.entity.CalculateJSBean;
import com.easy.take.entity.TransferStationAddressBean;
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

/*
* 運費試算
*
* */
public class FreightTrialActivity extends BaseTitleActivity {

    private EditText etWeight,etLength,etWidth,etHeight;
    private TextView tvCk,tvZone1,tvZone2,tvClean,tvBtn,tvNum;
    private LinearLayout llType;
    private ImageView imgPs,imgZt,imgZz,imgGy;

    /**
     * Stations from /api/V3/warehouse. It is filled only on a code-100 response, so it stays empty
     * until a fetch succeeds, and until then a tvCk tap fetches again instead of opening the
     * picker.
     */
    private ArrayList<TransferStationAddressBean.DataBean> opTransferBeans = new ArrayList<>();
    private OptionsPickerView pvTransferOptions;

    /**
     * First-level regions from /api/V3/area; each entry carries its own child list, which is what
     * fills opZoneArea2Beans.
     */
    private ArrayList<ZoneListBean.DataBean> opZoneBeans = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Second-level areas of the currently chosen first-level region. It is refilled on each
     * first-level pick and emptied by the clear button, and tvZone2 opens its picker only while
     * this list has items.
     */
    private ArrayList<ZoneListBean.DataBean.ChildBean> opZoneArea2Beans = new ArrayList<>();
    private OptionsPickerView pvOptionsArea2;

    /**
     * Request values, kept as the exact strings sent; an empty string means nothing chosen.
     * delivery and category take "1" or "2", and region holds the id of the chosen second-level
     * area.
     */
    String delivery = "";//交貨方式
    String weight = "";
    String category = "";//貨物類型
    String length = "";
    String height="";
    String width = "";
    String region = "";//地區

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("運費試算")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvCk = findViewById(R.id.tv_ck);
        imgPs = findViewById(R.id.img_ps);
        imgZt = findViewById(R.id.img_zt);
        imgZz = findViewById(R.id.img_zz);
        imgGy = findViewById(R.id.img_gy);
        tvZone1 = findViewById(R.id.tv_zone1);
        tvZone2 = findViewById(R.id.tv_zone2);
        etWeight = findViewById(R.id.et_weight);
        etLength = findViewById(R.id.et_length);
        etWidth = findViewById(R.id.et_width);
        etHeight = findViewById(R.id.et_height);
        tvClean = findViewById(R.id.tv_clean);
        tvBtn = findViewById(R.id.tv_btn);
        tvNum = findViewById(R.id.tv_num);
        llType = findViewById(R.id.ll_type);

        // The pickers are built before any data arrives, so they start from empty lists;
        // getZone(0) only preloads the region list and does not open a picker.
        initOptionPickerZone();
        //轉運站
        getWarehouseData();
        //Zone
        getZone(0);
        tvClean.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Resets every input, the result label, all four radio images and every request
                // string, so a following calculate sends empty values until the user picks again.
                tvCk.setText("");
                tvZone1.setText("");
                tvZone2.setText("");
                etHeight.setText("");
                etLength.setText("");
                etWeight.setText("");
                etWidth.setText("");
                tvNum.setText("HK$ 0.00");
                imgPs.setImageResource(R.mipmap.radio_n);
                imgZt.setImageResource(R.mipmap.radio_n);
                imgZz.setImageResource(R.mipmap.radio_n);
                imgGy.setImageResource(R.mipmap.radio_n);

                delivery = "";
                weight = "";
                category = "";
                length = "";
                height="";
                width = "";
                region = "";
                // Emptying the second-level list makes a tvZone2 tap show the choose-region dialog
                // until a first-level region is picked again.
                opZoneArea2Beans.clear();
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the typed fields are read here; delivery, category and region were already
                // set by their own click handlers.
                weight = etWeight.getText().toString().trim();
                length = etLength.getText().toString().trim();
                height= etHeight.getText().toString().trim();
                width = etWidth.getText().toString().trim();

                upData();
            }
        });

        imgPs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delivery "1" reveals the category row llType; the two delivery images behave as
                // a radio pair.
                delivery = "1";
                imgPs.setImageResource(R.mipmap.radio_y);
                imgZt.setImageResource(R.mipmap.radio_n);
                llType.setVisibility(View.VISIBLE);
            }
        });
        imgZt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delivery "2" hides the category row and also clears category and both category
                // images, so a category picked earlier is not sent with this delivery value.
                delivery = "2";
                imgZt.setImageResource(R.mipmap.radio_y);
                imgPs.setImageResource(R.mipmap.radio_n);
                llType.setVisibility(View.GONE);

                category = "";
                imgZz.setImageResource(R.mipmap.radio_n);
                imgGy.setImageResource(R.mipmap.radio_n);
            }
        });
        imgZz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two category images form their own radio pair, with only the tapped one
                // showing radio_y.
                category = "1";
                imgZz.setImageResource(R.mipmap.radio_y);
                imgGy.setImageResource(R.mipmap.radio_n);
            }
        });
        imgGy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "2";
                imgGy.setImageResource(R.mipmap.radio_y);
                imgZz.setImageResource(R.mipmap.radio_n);
            }
        });

        tvZone1.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With regions loaded, the pickers are rebuilt before showing. With an empty list,
                // getZone(1) fetches and then opens the picker itself from its success callback.
                if (opZoneBeans.size() > 0){
                    initOptionPickerZone();
                    pvOptions.show();
                }
                else {
                    getZone(1);
                }

            }
        });
        tvZone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first-level pick is needed first, because that pick is what fills
                // opZoneArea2Beans.
                if (opZoneArea2Beans.size() > 0){
                    pvOptionsArea2.show();
                }
                else {
                    UIDialogUtils.showUIDialog(mContext,"請選擇地區");
                }
            }
        });
        tvCk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty station list means no fetch has succeeded yet. This tap only fetches
                // again without opening the picker, so a second tap is needed once data arrives.
                if (opTransferBeans.size() > 0){
                    pvTransferOptions.show();
                }
                else {
                    getWarehouseData();
                }
            }
        });
    }

    //運費試算
    private void upData() {
        // The map passed to HexUtils.encrypt holds the same seven keys and values that are then
        // sent as form params, with the result added as the sign param.
        showLoading();
        Map map = new HashMap<>();
        map.put("delivery", delivery);
        map.put("weight", weight);
        map.put("category", category);
        map.put("length",length);
        map.put("height", height);
        map.put("width", width);
        map.put("region", region);
        String encrypt = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/calculateExample")
                .addParam("delivery", delivery)
                .addParam("weight", weight)
                .addParam("category", category)
                .addParam("length",length)
                .addParam("height", height)
                .addParam("width", width)
                .addParam("region", region)
                .addParam("sign", encrypt)
                .request(new ACallback<CalculateJSBean>() {
                    @Override
                    public void onSuccess(CalculateJSBean calculateJSBean) {
                        // Code 100 marks success, and the total is shown as the server formats it,
                        // replacing the "HK$ 0.00" set by clear. Any other code shows the server
                        // message and leaves the previous total on screen.
                        if (calculateJSBean.getCode() == 100){
                            tvNum.setText(calculateJSBean.getData().getTotal());
                        }
                        else {
                            UIDialogUtils.showUIDialog(mContext,calculateJSBean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On a transport failure a generic string resource is shown; errCode and
                        // errMsg are not displayed.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Fetches the stations for the current user's id, which goes both into the signed map and into
     * the form params.
     */
    private void getWarehouseData() {
        Map map = new HashMap();
        map.put("id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String encrypt = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/warehouse")
                .addParam("id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("sign", encrypt)
                .request(new ACallback<TransferStationAddressBean>() {
                    @Override
                    public void onSuccess(TransferStationAddressBean transferStationAddressBean) {
                        // The list is replaced rather than appended to, so repeated fetches do not
                        // duplicate stations.
                        if (transferStationAddressBean.getCode() == 100) {
                            opTransferBeans.clear();
                            opTransferBeans.addAll(transferStationAddressBean.getData());
                        }
                        else {
                            UIDialogUtils.showUIDialog(mContext,transferStationAddressBean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * pos chooses what happens after a successful load: 1 opens the first-level picker, while any
     * other value, such as 0 at start-up, only stores the list. An empty map is still signed so
     * the request carries a sign param.
     */
    private void getZone(int pos) {
        showLoading();
        Map map = new HashMap();
        String encrypt = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/area")
                .addParam("sign", encrypt)
                .request(new ACallback<ZoneListBean>() {
                    @Override
                    public void onSuccess(ZoneListBean zoneListBean) {
                        if (zoneListBean.getCode() == 100) {
                            opZoneBeans.clear();
                            opZoneBeans.addAll(zoneListBean.getData());

                            // Rebuilds all three pickers and then opens the first-level one, just
                            // as the tvZone1 tap does when data is already present.
                            if (pos == 1){
                                initOptionPickerZone();
                                pvOptions.show();
                            }
                        }
                        else {
                            UIDialogUtils.showUIDialog(mContext,zoneListBean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }


    /**
     * Builds all three option pickers, replacing any built before, so it can run again whenever
     * list contents change. Each selection callback uses options1 as an index into its backing
     * list as it stands at selection time.
     */
    private void initOptionPickerZone() {
        //地區1
        pvOptions = new OptionsPickerBuilder(FreightTrialActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // Picking a first-level region clears the second-level label and region, then
                // copies this region's children, so the area id from a previous region is not
                // kept.
                String tx = opZoneBeans.get(options1).getName();
                tvZone1.setText(tx);
                tvZone2.setText("");
                region = "";

                opZoneArea2Beans.clear();
                opZoneArea2Beans.addAll(opZoneBeans.get(options1).getChild());
            }
        })
                .setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvOptions.setPicker(opZoneBeans);

        //地區2
        pvOptionsArea2 = new OptionsPickerBuilder(FreightTrialActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The label shows the area name while region gets the id as text; for example, an
                // id of 12 is sent as "12".
                tvZone2.setText(opZoneArea2Beans.get(options1).getArea2());
                region = opZoneArea2Beans.get(options1).getId() + "";
            }
        })
                .setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvOptionsArea2.setPicker(opZoneArea2Beans);

        //轉運站
        pvTransferOptions = new OptionsPickerBuilder(FreightTrialActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the label is set here; the chosen station is not written to any request
                // field in this class.
                String tx = opTransferBeans.get(options1).getPickerViewText();

                tvCk.setText(tx);
            }
        })
                .setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvTransferOptions.setPicker(opTransferBeans);
    }



    @Override
    public int getContentLayout() {
        // The layout must provide every view id looked up in initView.
        return R.layout.activity_freight_trial;
    }


}
