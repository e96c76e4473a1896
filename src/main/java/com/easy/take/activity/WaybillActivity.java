/*
 * Lists the saved waybill search history. It opens WaybillSearchActivity either with a blank
 * number, from the search field, or with a chosen number, from a history row. The history is read
 * once from SPHistoryUtil into historyList, which backs the adapter. Deleting one row or all rows
 * changes historyList, refreshes the adapter and rewrites or clears the stored history, so the
 * list and storage stay in step.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.utils.SPHistoryUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class WaybillActivity extends BaseTitleActivity {
    private RecyclerView rvHistory;
    private TextView etSearch;
    private TextView tvDel;
    /**
     * In-memory copy of the stored history. The adapter reads this list directly, so each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<String> historyList = new ArrayList<>();//历史记录
    private CommonAdapter<String> mHistoryAdapter;//历史记录适配器

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("運單查詢")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
        ;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rvHistory = mContentView.findViewById(R.id.rv);
        etSearch = findViewById(R.id.et_search);
        tvDel = findViewById(R.id.tv_del);
        // The search field acts as a button here: it starts the search screen with an empty
        // number.
        etSearch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, WaybillSearchActivity.class);
                intent.putExtra("number", "");
                startActivity(intent);
            }
        });
        //获取历史记录 保存到集合
        String[] list = SPHistoryUtil.getInstance(mContext).getHistoryList();
        // Empty entries from storage are skipped. For example, stored entries "A", "", "B" give a
        // list of A then B.
        for (int i = 0; i < list.length; i++) {
            if (!TextUtils.isEmpty(list[i])) {
                historyList.add(list[i]);
            }
        }
        // 历史记录列表
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(historyLayoutManager);
        rvHistory.setItemAnimator(new DefaultItemAnimator());
        mHistoryAdapter = new CommonAdapter<String>(mContext, R.layout.item_search_history, historyList) {
            @Override
            protected void convert(ViewHolder holder, String bean, int position) {
                // An empty number is not written, so the row's text view keeps whatever it already
                // shows.
                if (!TextUtils.isEmpty(bean)) {
                    holder.setText(R.id.tv_num, bean);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WaybillSearchActivity.class);
                        intent.putExtra("number", bean);
                        startActivity(intent);
                    }
                });
                // Delete removes the row at the position captured when the row was bound. It then
                // rebuilds storage from the list: cleanHistory first, then save for each remaining
                // non-empty entry in list order. For [A, B, C], deleting position 1 leaves [A, C],
                // and storage is cleared and given A then C. notifyDataSetChanged rebinds the
                // rows, so each row's captured position is refreshed.
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除该条记录 重新保存历史记录
                        historyList.remove(position);
                        mHistoryAdapter.notifyDataSetChanged();
                        SPHistoryUtil.getInstance(mContext).cleanHistory();
                        for (int i = 0; i < historyList.size(); i++) {
                            if (!TextUtils.isEmpty(historyList.get(i))) {
                                SPHistoryUtil.getInstance(mContext).save(historyList.get(i));
                            }
                        }
                        // When the last entry is removed, the loop saves nothing and storage is
                        // cleared once more.
                        if (historyList.size() == 0) {
                            SPHistoryUtil.getInstance(mContext).cleanHistory();
                        }
                    }
                });
            }
        };
        rvHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();
        // Clear-all empties the list and storage together and re-saves nothing.
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyList.clear();
                mHistoryAdapter.notifyDataSetChanged();
                SPHistoryUtil.getInstance(mContext).cleanHistory();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_waybill;
    }

}
