/*
 * Shows the signed-in customer's messages in two lists, system messages and personal messages,
 * both filled from one signed POST to the message endpoint. The activity starts new copies of
 * itself with a "type" extra. "0" shows only the personal list, any other non-empty value shows
 * only the system list, and no type shows both lists with header tabs and unread badges. getData
 * replaces the contents of both lists and recounts unread items. Tapping a row calls read, which
 * marks that message read on the server and, on success, calls getData again.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.MessageBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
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

/**
 * The layout comes from getContentLayout and the title bar is set up in setTitleBar; all view
 * wiring and the first fetch happen in initView.
 */
public class MessageActivity extends BaseTitleActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvNews;
    private TextView mTvNoData;
    private LinearLayout llTitle;
    private TextView tvTitle;
    /**
     * Backing lists are passed to the adapters at construction, so getData must clear and refill
     * these same objects rather than assign new lists, or the adapters would keep showing stale
     * data.
     */
    private ArrayList<MessageBean.DataBean.CommonBean> mNewList = new ArrayList<>();
    private ArrayList<MessageBean.DataBean.SelfBean> mNewSelfList = new ArrayList<>();
    private CommonAdapter<MessageBean.DataBean.CommonBean> mAdapter;
    private CommonAdapter<MessageBean.DataBean.SelfBean> mSelfAdapter;
    int page = 1;
    private RecyclerView rvNewsSelf;
    private TextView tvSelf;
    private TextView tvComment;
    private RadiusTextView tvMyNum;
    private RadiusTextView tvCommentNum;
    /**
     * An empty or absent value means the combined view. It is read from the launching intent in
     * initView and checked again in getData to decide when the no-data label is shown.
     */
    String type = "";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
                titleBar.setTitleMainText("消息").setTitleMainTextColor(Color.WHITE);
            titleBar.setLeftTextDrawable(R.mipmap.back_white).setOnLeftTextClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    finish();
                }
            }).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        tvMyNum = findViewById(R.id.tv_my_num);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        mRvNews =  findViewById(R.id.rv_news);
        mTvNoData =  findViewById(R.id.tv_no_data);
        llTitle =  findViewById(R.id.ll_title);
        tvTitle =  findViewById(R.id.tv_title);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));
        rvNewsSelf =  findViewById(R.id.rv_news_self);
        tvSelf =  findViewById(R.id.tv_self);
        tvComment =  findViewById(R.id.tv_comment);
        // Badges stay hidden until a successful getData finds at least one unread item.
        tvCommentNum.setVisibility(View.INVISIBLE);
        tvMyNum.setVisibility(View.INVISIBLE);

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // as empty, so a plain launch takes the combined branch.
        type = getIntent().getStringExtra("type");
        // In a filtered view the header tabs are hidden, so there is no way to open a further
        // filtered copy from it.
        if(!TextUtils.isEmpty(type)){

            tvTitle.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            // "0" hides the system list and leaves the personal list. Any other value, such as
            // "1", hides the personal list instead.
            if(type.equals("0")){
                mRvNews.setVisibility(View.GONE);
            } else {
              rvNewsSelf.setVisibility(View.GONE);
            }
        }
        // Each tab opens a separate filtered instance on top of this one. Back returns here, but
        // this screen is not refetched on return.
        tvSelf.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext,MessageActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });
        tvComment.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext,MessageActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
        getData();

        // finishRefresh runs straight after the request starts, so the pull spinner closes at once
        // and the showLoading indicator from getData covers the actual wait.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                mRefreshLayout.finishRefresh();

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvNews.setLayoutManager(linearLayoutManager);
        mRvNews.setItemAnimator(new DefaultItemAnimator());
        // Both adapters share item_news and differ only in the icon, the category label and the
        // type code sent to read.
        mAdapter = new CommonAdapter<MessageBean.DataBean.CommonBean>(mContext, R.layout.item_news, mNewList) {

            @Override
            protected void convert(ViewHolder holder, MessageBean.DataBean.CommonBean bean, int position) {
                holder.setText(R.id.tv_time,bean.getCreated_at());
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_content,bean.getContent());
                GlideManager.loadImg(R.mipmap.message22,holder.getView(R.id.img));
                holder.setText(R.id.tv_title_cate,"系統消息");
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // System messages are marked read with type "2", personal messages with
                        // type "1".
                        read(bean.getId(),"2");
                    }
                });
            }
        };

        mRvNews.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvNewsSelf.setLayoutManager(linearLayoutManager1);
        rvNewsSelf.setItemAnimator(new DefaultItemAnimator());
        mSelfAdapter = new CommonAdapter<MessageBean.DataBean.SelfBean>(mContext, R.layout.item_news, mNewSelfList) {

            @Override
            protected void convert(ViewHolder holder, MessageBean.DataBean.SelfBean bean, int position) {
                holder.setText(R.id.tv_time,bean.getCreated_at());
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_content,bean.getContent());
                GlideManager.loadImg(R.mipmap.message11,holder.getView(R.id.img));
                holder.setText(R.id.tv_title_cate,"我的消息");
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        read(bean.getId(),"1");
                    }
                });
            }
        };

        rvNewsSelf.setAdapter(mSelfAdapter);


    }

    /**
     * Marks one message read. The signature from HexUtils.encrypt is computed over the same
     * customer_id, msg_id and type values that are then sent, with sign added as a fourth
     * parameter.
     */
    private void read(int id,String type) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        map.put("msg_id", id + "");
        map.put("type", type);

        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/message_read")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id+"")
                .addParam("msg_id", id+"")
                .addParam("sign", sign)
                .addParam("type", type)
        .request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean) {

                // Code 100 is treated as success. Refetching through getData updates each row's
                // read state and the badge counts from the server.
                if(commentBean.getCode()==100){

                        getData();

                } else {

                    // Non-100 responses show the server's own message text in a dialog.
                    UIDialogUtils.showUIDialog(mContext,commentBean.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Transport failures ignore errCode and errMsg and show a fixed string resource
                // instead.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
            }
        });

    }

    /**
     * Fetches both lists in one call. Only customer_id is signed and sent. Results replace the
     * list contents in place, and then the badges and the no-data label are recomputed.
     */
    private void getData(){
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/message")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id+ "")
                .addParam("sign", sign)
                .request(new ACallback<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean messageBean) {

                        // For any code other than 100, the lists, badges and empty label keep
                        // their previous state, and only the loading indicator is cleared.
                        if(messageBean.getCode()==100){
                             mNewList.clear();
                             mNewList.addAll(messageBean.getData().getCommon());
                             mAdapter.notifyDataSetChanged();

                             mNewSelfList.clear();
                             mNewSelfList.addAll(messageBean.getData().getSelf());
                             mSelfAdapter.notifyDataSetChanged();


                            // An item counts as unread when getRead() is 0. For example, system
                            // items with read values 0, 1 and 0 give a badge of "2".
                            int  nvCommon = 0;
                            for (int i = 0; i < mNewList.size(); i++) {
                                if(mNewList.get(i).getRead()==0){
                                    nvCommon++;
                                }
                            }
                            tvCommentNum.setText(nvCommon+"");

                            int  nvSelf=0;
                            for (int i = 0; i < mNewSelfList.size(); i++) {
                                if(mNewSelfList.get(i).getRead()==0){
                                    nvSelf++;
                                }
                            }
                            tvMyNum.setText(nvSelf+"");
                            // INVISIBLE rather than GONE keeps the badge's space in the layout, so
                            // the tab text does not shift when the count changes.
                            if(nvCommon == 0){
                              tvCommentNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvCommentNum.setVisibility(View.VISIBLE);
                            }
                            if(nvSelf == 0){
                                tvMyNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvMyNum.setVisibility(View.VISIBLE);
                            }
                            // In a filtered view, the no-data label depends only on the list that
                            // is visible. For example, with type "1", no system messages and four
                            // personal ones, the label still shows. In the combined view it shows
                            // only when both lists are empty.
                            if(!TextUtils.isEmpty(type)){
                                if(type.equals("0")){
                                    if(messageBean.getData().getSelf().size() == 0){
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvNoData.setVisibility(View.GONE);
                                    }
                                } else {
                                    if(messageBean.getData().getCommon().size() == 0){
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvNoData.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                if(messageBean.getData().getCommon().size() == 0 && messageBean.getData().getSelf().size() == 0){
                                    mTvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    mTvNoData.setVisibility(View.GONE);
                                }
                            }


                        }
                        // Runs after every response, whatever its code, so the indicator started
                        // in getData is always closed once the server answers.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }

    @Override
    public int getContentLayout() {
        // Layout must contain every view id looked up in initView, including both RecyclerViews,
        // both tabs and both badges.
        return R.layout.activity_message;
    }
}
