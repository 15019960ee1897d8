/*
 * Lists the user's transfer records page by page from the records endpoint, filtered by a fixed
 * sourceTypes value. The first page loads on open and on pull-to-refresh. Load-more asks for the
 * next page while it stays within totalPages, which each successful reply updates. Replies go to
 * RecordAdapter, which copies four record fields into each item view.
 */
package com.zb.hj.mine.capture;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zb.hj.R;

import base.ApiUrls;
import base.BaseActivity;
import callback.HttpCallback;
import listener.LoadRefreshListener;
import app.recycler.CommonViewHolder;
import app.recycler.ListAdapter;
import refresh.RefreshHandle;
import app.request.HttpClient;
import app.model.wallet.WalletRecord;
import app.model.wallet.WalletRecordResponse;

public class MineTransferRecordActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * 1-based number of the last page requested. It is reset to 1 on refresh and moved forward
     * just before a load-more request.
     */
    private int currentPage = 1;
    /**
     * Zero until the first reply arrives, so any load-more before then takes the no-more-pages
     * branch.
     */
    private int totalPages;
    private RecordAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_transfer_record);
    }

    @Override
    public void initTitle() {
        setTitleText("我的转赠记录");
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.record_more);
        emptyView = findViewById(R.id.record_no_data);
        recyclerView = findViewById(R.id.rcv_record);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((listAdapter, holder, view, position) -> {
            WalletRecord item = (WalletRecord) listAdapter.getItem(position);
        });
        refreshLayout.a(new LoadRefreshListener() {
            @Override
            public void onLoadMore(@NonNull RefreshHandle refreshLayout) {
                // Example: with totalPages at 3 and currentPage at 2, the next call asks for page
                // 3. At currentPage 3, the next page would be 4, which is above 3, so no request
                // is made.
                if (currentPage + 1 <= totalPages) {
                    ++currentPage;
                    loadRecords(false, currentPage);
                } else {
                    MineTransferRecordActivity.this.refreshLayout.h();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshHandle refreshLayout) {
                currentPage = 1;
                loadRecords(true, currentPage);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        loadRecords(true, 1);
    }

    @Override
    public void onClickEvent(View v) {

    }

    public void loadRecords(boolean isRefresh, int page) {
        HttpClient.builder()
                .url(ApiUrls.getUrl("/demoapp/v1/app/hengdou/records"))
                .addParam("page", "" + page)
                .addParam("sourceTypes", "210,211")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((WalletRecordResponse) o);
                    }

                    public void handleResponse(WalletRecordResponse response) {
                        // Both layout calls run before the null checks, so every successful
                        // callback makes them, even one with an empty reply.
                        refreshLayout.h();
                        refreshLayout.g();
                        if (response != null) {
                            if (response.page != null) {
                                totalPages = response.page.totalPage;
                                // The empty view is only decided on refresh, so a later page never
                                // shows or hides it.
                                if (isRefresh) {
                                    if (response.page.list != null && response.page.list.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // isRefresh is passed to the adapter together with the page list,
                                // and that list may be null at this point.
                                adapter.setData(isRefresh, response.page.list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    public class RecordAdapter extends ListAdapter<WalletRecord> {

        @Override
        public void convert(CommonViewHolder holder, @Nullable WalletRecord item, int position) {
            TextView timeView = holder.findView(R.id.tv_record_time);
            TextView typeView = holder.findView(R.id.tv_record_type);
            TextView valueView = holder.findView(R.id.tv_record_value);
            TextView contentView = holder.findView(R.id.tv_record_content);
            timeView.setText(item.gmtModified);
            typeView.setText(item.record);
            valueView.setText(item.value);
            contentView.setText(item.extra);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_transfer_record;
        }
    }
}
