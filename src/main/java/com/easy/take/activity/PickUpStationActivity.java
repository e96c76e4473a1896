/*
 * Lets the user find a pickup station in three steps: choose an area in a first picker, choose a
 * sub-area in a second picker, then list that sub-area's stations, optionally filtered by search
 * text. Unless the screen is opened with type "0", the user can also set a station as the default.
 * The fields area and search feed getData, opZoneBeans and opZoneArea2Beans feed the two pickers,
 * and listBean backs the list adapter. The area list is fetched on the first tap of the zone view.
 * Choosing a top-level entry clears area, the search box and the list, so no query runs until a
 * sub-area is chosen. Each request is a POST with a sign built by HexUtils.encrypt from the same
 * parameters it sends, and a response code of 100 counts as success.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.PickUpStationBean;
import com.easy.take.entity.ZoneListBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class PickUpStationActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private CommonAdapter<PickUpStationBean.DataBean> mAdapter;
    private TextView tvNoData;
    private RadiusTextView tvAddAddress, tvZone2, tvZone;
    private RadiusEditText etSearch;
    private RadiusLinearLayout llSearch, rllSearch;
    /**
     * Cleared and refilled in place because the adapter holds this same list instance.
     */
    private ArrayList<PickUpStationBean.DataBean> listBean = new ArrayList<>();
    /**
     * Empty means no sub-area is chosen. The second picker sets it to the sub-area id, and a new
     * first-level choice empties it again; the text watcher sends a request only while it is
     * non-empty.
     */
    String area = "";//区域编码
    String search = "";//搜索关键字
    /**
     * Read from the intent extra "type". The adapter calls type.equals, so the extra is expected
     * to be present.
     */
    String type = "";//0 不能选择
    private OptionsPickerView pvOptions, pvOptionsArea2;
    /**
     * getZoneData puts a placeholder entry at index 0, so real areas start at index 1, which is
     * why the first picker treats options1 == 0 as "no area".
     */
    private ArrayList<ZoneListBean.DataBean> opZoneBeans = new ArrayList<>();
    /**
     * Filled from the children of the area chosen in the first picker.
     */
    private ArrayList<ZoneListBean.DataBean.ChildBean> opZoneArea2Beans = new ArrayList<>();
    private SmartRefreshLayout smartLayoutRootFastLib;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("自提地址")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        smartLayoutRootFastLib = (SmartRefreshLayout) findViewById(R.id.smartLayout_rootFastLib);
        recyclerView = findViewById(R.id.rv_contentFastLib);
        tvNoData = findViewById(R.id.tv_no_data);
        tvAddAddress = findViewById(R.id.tv_add_address);
        tvZone2 = findViewById(R.id.tv_zone_2);
        tvZone = findViewById(R.id.tv_zone);
        etSearch = findViewById(R.id.et_search);
        llSearch = findViewById(R.id.ll_search);
        rllSearch = findViewById(R.id.rll_search);

        tvNoData.setVisibility(View.VISIBLE);

        smartLayoutRootFastLib.setRefreshHeader(new BezierCircleHeader(mContext));
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh is called at once rather than after the response; the loading
                // indicator covers the request instead. The reload uses the current area and
                // search values.
                showLoading();
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });

        type = (String) getIntent().getSerializableExtra("type");
        showRv();
        // Builds both pickers from the still-empty lists so that pvOptions and pvOptionsArea2 are
        // non-null before the first tap.
        initOptionPickerZone();
        tvZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the areas are already loaded, the picker is shown directly; otherwise
                // getZoneData(1) fetches them and shows the picker when the fetch succeeds.
                if (opZoneBeans.size() > 0) {
                    pvOptions.show();
                } else {
                    getZoneData(1);
                }
            }
        });
        tvZone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a first-level area has supplied child entries.
                if (opZoneArea2Beans.size() > 0) {
                    pvOptionsArea2.show();
                }
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // llSearch is visible only while no area is chosen, so a tap shows a prompt to
                // choose an area first.
                UIDialogUtils.showUIDialog(mContext, "請選擇區域后進行搜索");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search text is trimmed and stored even when no request is sent. For example,
                // typing "abc" with no sub-area chosen stores "abc" but sends nothing. With empty
                // text and no area, the list is cleared and the no-data label is shown.
                search = editable.toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    if (!TextUtils.isEmpty(area)) {
                        getData();
                    }
                } else {
                    if (!TextUtils.isEmpty(area)) {
                        getData();
                    } else {
                        listBean.clear();
                        mAdapter.notifyDataSetChanged();
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * pos 1 means the first picker is shown once the list loads. 1 is the only value passed in
     * this class.
     */
    private void getZoneData(int pos) {
        showLoading();
        // The map is empty, so the sign is computed over no parameters.
        Map map = new HashMap<>();
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/area").addParam("sign", sign).request(new ACallback<ZoneListBean>() {
            @Override
            public void onSuccess(ZoneListBean data) {
                if (data.getCode() == 100) {
                    opZoneBeans.clear();
                    // This placeholder has an empty child list, so choosing it never fills the
                    // second picker.
                    opZoneBeans.add(new ZoneListBean.DataBean("選擇區域", new ArrayList<ZoneListBean.DataBean.ChildBean>()));
                    opZoneBeans.addAll(data.getData());
                    if (pos == 1) {
                        // The picker is rebuilt with the new list before show() is called, so
                        // the picker shown holds the loaded areas.
                        initOptionPickerZone();
                        pvOptions.show();
                    }
                }
                // Also runs when the code is not 100; in that case the old lists are kept and no
                // message is shown.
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
     * Runs at start and again after the areas load. Each run replaces pvOptions and pvOptionsArea2
     * with new pickers built on the current contents of the two lists.
     */
    private void initOptionPickerZone() {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String content = opZoneBeans.get(options1).getName();
                tvZone.setText(content);
                // Choosing the placeholder hides the sub-area view and shows the search prompt bar
                // in place of the search box.
                if (options1 == 0) {
                    area = "";
                    tvZone2.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                    rllSearch.setVisibility(View.GONE);
                } else {
                    llSearch.setVisibility(View.GONE);
                    rllSearch.setVisibility(View.VISIBLE);
                    //二级联动 开始
                    tvZone2.setVisibility(View.VISIBLE);
                    tvZone2.setText("請選擇");
                    opZoneArea2Beans.clear();
                    opZoneArea2Beans.addAll(opZoneBeans.get(options1).getChild());
                    // Cleared so that a sub-area id from the previous area is never sent with the
                    // new one; the user has to choose a sub-area again.
                    area = "";
                    //二级联动 结束
                }
                // setText("") fires afterTextChanged. Since area is already empty, the watcher
                // takes its clearing branch and sends no request.
                etSearch.setText("");
                listBean.clear();
                mAdapter.notifyDataSetChanged();
                tvNoData.setVisibility(View.VISIBLE);
            }
        }).setTitleText("")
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
        pvOptions.setPicker(opZoneBeans);// 设置第1级选项
        //---------------------2级联动设置------------------------------------------
        pvOptionsArea2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvZone2.setVisibility(View.VISIBLE);
                // Converts the numeric id to text; for example, id 12 becomes "12", and that value
                // is then sent as the area parameter in getData.
                area = opZoneArea2Beans.get(options1).getId() + "";
                tvZone2.setText(opZoneArea2Beans.get(options1).getArea2());
                showLoading();
                getData();
            }
        }).setTitleText("")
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
        pvOptionsArea2.setPicker(opZoneArea2Beans);//二级选择器
        //---------------------------2级联动设置------------------------------------------
    }

    /**
     * Sets up a vertical list whose adapter binds each PickUpStationBean.DataBean in listBean to
     * the item_pick_up layout.
     */
    private void showRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<PickUpStationBean.DataBean>(mContext, R.layout.item_pick_up, listBean) {
            @Override

            protected void convert(ViewHolder holder, PickUpStationBean.DataBean bean, final int position) {
                holder.setText(R.id.tv_region, bean.getRegion());
                holder.setText(R.id.tv_address, bean.getAddress());
                // type "0" hides the selection icon, so the screen serves only as a list.
                if (type.equals("0")) {
                    holder.setVisible(R.id.img, false);
                } else {
                    holder.setVisible(R.id.img, true);
                }
                // Status 1 shows the selected icon, and any other status shows an empty checkbox.
                if (bean.getStatus() == 1) {
                    GlideManager.loadImg(R.mipmap.sel_c, holder.getView(R.id.img));
                } else {
                    GlideManager.loadImg(R.mipmap.check_box, holder.getView(R.id.img));
                }
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // When type is not "0", a tap asks for confirmation and then sends this
                        // station's id to upData; a tap with type "0" does nothing.
                        if (!type.equals("0")) {
                            UIDialogUtils.showCommonDialog2Btn(mContext, "將當前選擇地址設置為默認地址", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    upData(bean.getId() + "");
                                }
                            }).show();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets the given station as the default. On success it reloads the list so that the status
     * icons show the new default; on a non-100 code it shows the server message.
     */
    private void upData(String id) {
        Map map = new HashMap<>();
        // Sends the user's getCustomer_id() value, whereas getData sends the id field of the same
        // user object.
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id() + "");
        map.put("address_id", id);
        // The sign is computed over the same two key/value pairs that are sent as parameters.
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pickUpStation/default").
                addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id() + "")
                .addParam("address_id", id)
                .addParam("sign", sign)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getCode() == 100) {
                            getData();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
     * Loads the stations for the current area and search text. On success it replaces listBean and
     * updates the no-data label.
     */
    private void getData() {
        Map map = new HashMap<>();
        // The map passed to HexUtils.encrypt holds the same three values that are added as request
        // parameters.
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        map.put("area", area);
        map.put("search", search);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pickUpStation").
                addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("area", area)
                .addParam("search", search)
                .addParam("sign", sign)
                .request(new ACallback<PickUpStationBean>() {
                    @Override
                    public void onSuccess(PickUpStationBean data) {
                        if (data.getCode() == 100) {
                            listBean.clear();
                            listBean.addAll(data.getData());
                            mAdapter.notifyDataSetChanged();
                            // The no-data label is hidden only when the response has at least one
                            // station.
                            if (data.getData().size() > 0) tvNoData.setVisibility(View.GONE);
                            else tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            // On a non-100 code, the list keeps its previous rows and the server
                            // message is shown.
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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

    @Override
    public int getContentLayout() {
        return R.layout.activity_pick_up_station;
    }
}
