/*
 * Shows the local browsingHistory SQLite table newest first, in pages of 20 rows, with
 * pull-to-refresh and load-more. Each read or delete runs inside an Observable that works off the
 * main thread, delivers on the main thread and is bound to the activity lifecycle. The list field
 * is shared by the adapter and the queries. Its size is the offset of the next page, so pages must
 * be appended in order. Tapping an item opens the news detail, its menu view deletes that row, and
 * the "Empty" text clears the whole table after a confirmation dialog.
 */
package com.tk.global_times.me;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.R;
import com.tk.global_times.bean.HistoryBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.dialog.ConfirmDialog;
import com.tk.global_times.me.adapter.HistoryAdapter;
import com.tk.global_times.sql.DBHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    private TextView vTitle,vRightText;
    private View vBack;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;

    /**
     * The adapter reads this same list, so every change is made on the main thread and followed by
     * an adapter notify.
     */
    private List<HistoryBean> list=new ArrayList();
    private HistoryAdapter adapter;
    /**
     * The last page number that returned rows. It advances only when a load-more brings data, so
     * an empty load-more leaves it unchanged.
     */
    private int page=1;
    private ConfirmDialog confirmDialog;

    private SQLiteDatabase database;






    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {

        vTitle=findViewById(R.id.vTitle);
        vBack=findViewById(R.id.vBack);
        vRightText=findViewById(R.id.vRightText);
        vRecyclerView=findViewById(R.id.vRecyclerView);
        vSmartRefresh=findViewById(R.id.vSmartRefresh);
    }

    @Override
    protected void initData() {

        vTitle.setText("History");
        vRightText.setText("Empty");

        setReplaceView(vRecyclerView);

        // A single writable connection from the shared helper serves every query and delete on
        // this screen.
        database = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();


        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new HistoryAdapter(list);
        vRecyclerView.setAdapter(adapter);

        page=1;
        loadData(page);
    }

    @Override
    protected void initListener() {

        vBack.setOnClickListener(view -> finish());

        vRightText.setOnClickListener(view -> {
            // With no rows shown, the button does nothing.
            if (list.size()>0){
                showConfirmDialog();
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The position indexes the same list the adapter shows, so it is read here before any
            // background delete changes the list.
            HistoryBean historyBean=list.get(position);
            if (historyBean!=null){
                switch (view.getId()){
                    case R.id.vContentView:
                        JumpHelper.openNewsDetail(self(),historyBean.getContentId(),historyBean.getItemType(),historyBean.getContentType());
                        break;
                    case R.id.vMenuView:
                        deleteBrowsingHistory(position);
                        break;
                }
            }
        });
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {

            page=1;
            // Clearing first matters because the query offset is list.size(), so a refresh has to
            // restart from offset zero.
            list.clear();
            adapter.notifyDataSetChanged();
            loadData(page);
        });
        // The rows requested still start at the current list size; page+1 only decides how the
        // result is handled.
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> loadData(page+1));
    }

    private void showConfirmDialog(){
        if (confirmDialog==null){
            confirmDialog=new ConfirmDialog(self(),"Do you confirm deletion?");
            confirmDialog.addClickListener(new ConfirmDialog.Callback() {
                @Override
                public void click() {
                    clearHistory();
                }
            });
        }
        confirmDialog.show();
    }



    @Override
    protected void reloadData() {
        // Restarts at page 1 without clearing the list or notifying the adapter first.
        page = 1;
        loadData(page);
    }
    private void loadData(final int current) {
        Observable<List<HistoryBean>> observable=Observable.create(emitter -> {
            // LIMIT offset,count: with 40 rows loaded the clause is "Limit 40,20", which returns
            // rows 41 to 60 in save_time descending order.
            String end=list.size()+",20";

           String sql="select * from browsingHistory order by save_time desc Limit "+end;

            Cursor cursor = database.rawQuery(sql, null);


            List<HistoryBean> tempList = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryBean bean = new HistoryBean();
                bean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bean.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                bean.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                bean.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                // publishDt holds the row's save time here, and the header text is derived from
                // it.
                bean.setPublishDt(cursor.getLong(cursor.getColumnIndex("save_time")));

                bean.setHeader(ConvertUtils.convertTime2Day(bean.getPublishDt()));

                tempList.add(bean);
            }
           cursor.close();
            // Only onNext is emitted. An exception thrown by the query reaches the observer as an
            // error.
            emitter.onNext(tempList);
        });





        observable.compose(provider.bindToLifecycle())
                  .compose(RxNetUtil.io2main())
                  .subscribe(new BaseObserver<List<HistoryBean>>() {

                    @Override
                    public void onSuccess(List<HistoryBean> historyBeans) {
                        // Page 1 replaces the list and ends the refresh. A later page advances
                        // page only if rows came back; otherwise load-more is marked as having no
                        // more data.
                        if (current == 1) {
                            list.clear();
                            vSmartRefresh.finishRefresh();
                        } else {
                            if (historyBeans.size() > 0) {
                                page = current;
                                vSmartRefresh.finishLoadMore();
                            } else
                                vSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        list.addAll(historyBeans);
                        // An empty first page shows the no-data view with its reload button
                        // hidden.
                        if (current == 1 && list.size() == 0) {
                            changeShowView(Constant.NO_DATA_VIEW);
                            if (noDataView != null) {
                                View view = noDataView.findViewById(R.id.vReload);
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            changeShowView(Constant.LAYOUT_VIEW);
                        }
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                        if (current == 1) {
                            vSmartRefresh.finishRefresh();
                        } else {
                            vSmartRefresh.finishLoadMore();
                        }

                        // The failure view replaces the list only when nothing is shown yet, so
                        // existing rows stay visible after a failed load-more.
                        if (list.size() == 0)
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                    }
                 });
    }

    private void deleteBrowsingHistory(int position){
        // The id is taken now, on the main thread, so the delete targets the tapped row even if
        // the list changes before the background work runs.
        long id=list.get(position).getId();
        Observable<Boolean> observable=Observable.create(emitter -> {

            String sql="delete from browsingHistory where id = '"+id+"'";
            database.execSQL(sql);
            emitter.onNext(true);
        });
        observable.compose(provider.bindToLifecycle())
                  .compose(RxNetUtil.io2main())
                  .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The list and adapter are updated only after the row is deleted. The
                        // position is looked up again by id at this point.
                        int index=indexOfId(id);
                        if (index>=0){
                            list.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Removing the last row switches to the no-data view, the same as an empty
                        // first load.
                        if (list.size()<=0){
                            changeShowView(Constant.NO_DATA_VIEW);
                            if (noDataView != null) {
                                View view = noDataView.findViewById(R.id.vReload);
                                view.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }
    /**
     * Linear search by row id. It returns -1 when the row is already gone, for example after a
     * refresh cleared the list while the delete was running.
     */
    private int indexOfId(long id){
        for (int i=0;i<list.size();i++){
            if (list.get(i).getId()==id){
                return i;
            }
        }
        return -1;
    }

    private void clearHistory(){
        Observable<Boolean> observable=Observable.create(emitter -> {

            // This removes every row in the table, not only the pages that have been loaded.
            String sql="delete from browsingHistory";
            database.execSQL(sql);
            emitter.onNext(true);
        });
        observable.compose(provider.bindToLifecycle())
                  .compose(RxNetUtil.io2main())
                  .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The list is emptied only after the SQL succeeds, so on failure the shown
                        // rows stay and only a toast appears.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        changeShowView(Constant.NO_DATA_VIEW);
                        if (noDataView != null) {
                            View view = noDataView.findViewById(R.id.vReload);
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                  });
    }
}
