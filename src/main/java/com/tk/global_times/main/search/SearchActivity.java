/*
 * A search screen that switches by visibility among three panels: the stored history list, a
 * suggestion list refreshed while typing, and a full result list with pull-to-refresh and
 * load-more. Each text edit requests suggestions through SearchImpl.searchData with mComplete set
 * to 1. The keyboard search action, a history tap and a suggestion tap instead run a full search
 * with mComplete set to 0. History is read from SharedPreferences as JSON in initData, kept newest
 * first, and written back in onPause, capped at ten entries. The page counters advance only when a
 * page returns records.
 */
package com.tk.global_times.main.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tk.core_library.ApiException;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.global_times.R;
import com.tk.global_times.api.SearchImpl;
import com.tk.global_times.bean.PageBean;
import com.tk.global_times.bean.SearchBean;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.main.search.adapter.SearchAdapter;
import com.tk.global_times.main.search.adapter.SearchHistoryAdapter;
import com.tk.global_times.main.search.adapter.SearchSameAdapter;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.SystemUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.base.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果
 */
public class SearchActivity extends BaseActivity {

    private EditText vSearchText;
    private View vCancel;
    private View vClearText;
    private View vNoTextHide;
    private RecyclerView vRecyclerView;
    private SmartRefreshLayout vSmartRefresh;
    private View vHistoryView;
    private View vClearHistory;
    private RecyclerView vHistoryRecyclerView;
    private RecyclerView vSameRecyclerView;
    /**
     * This holds the preferences file that stores the history JSON under "searchHistory".
     */
    private SharedPreferences sp;
    /**
     * Index 0 is the newest entry. initData may replace this object with the deserialized list, so
     * the history adapter is created from whichever list is current at that point.
     */
    private List<String> historyList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchAdapter searchAdapter;
    private ImageView vSearchIcon;
    /**
     * These backing lists are shared with their adapters and are changed in place, so
     * notifyDataSetChanged alone updates the rows.
     */
    private List<SearchBean> searchList = new ArrayList<SearchBean>();
    private List<SearchBean> mSameSearchList = new ArrayList<SearchBean>();
    private SmartRefreshLayout mSameRefreshLayout;
    private SearchSameAdapter sameAdapter;
    /**
     * These hold the last page that returned records for results and for suggestions, and
     * load-more requests one past them.
     */
    private int page = 1;
    private int samePage = 1;
    /**
     * This flag is passed to SearchImpl.searchData: 0 for full results and 1 for suggestions.
     */
    private int mComplete = 0;
    //历史记录是否点击
    private boolean isHistoryClick = false;
    /**
     * This holds the trimmed text set by the watcher. Refresh, load-more and the stale-suggestion
     * check all read it.
     */
    private String keyWords;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        vSearchText = findViewById(R.id.vSearchText);
        vCancel = findViewById(R.id.vCancel);
        vSearchIcon = findViewById(R.id.vSearchIcon);
        vNoTextHide = findViewById(R.id.vNoTextHide);
        vClearText = findViewById(R.id.vClearText);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSmartRefresh = findViewById(R.id.vSmartRefresh);
        vHistoryView = findViewById(R.id.vHistoryView);
        vClearHistory = findViewById(R.id.vClearHistory);
        vHistoryRecyclerView = findViewById(R.id.vHistoryRecyclerView);
        vSameRecyclerView = findViewById(R.id.rv_same);
        mSameRefreshLayout = findViewById(R.id.rl_smart_refresh_layout);
        // The suggestion panel only pages forward; pull-to-refresh is disabled on it.
        mSameRefreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        setReplaceView(vRecyclerView);
        vSearchText.addTextChangedListener(watcher);
        vSearchText.setOnEditorActionListener(actionListener);
        vNoTextHide.setVisibility(View.GONE);
        searchAdapter = new SearchAdapter(searchList);
        sameAdapter = new SearchSameAdapter(mSameSearchList);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vRecyclerView.setAdapter(searchAdapter);

        vSameRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vSameRecyclerView.setAdapter(sameAdapter);

        sp = getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        // A missing key reads as "", which is treated the same as no history.
        String history = sp.getString("searchHistory", "");
        if (TextUtils.isEmpty(history)) {
            vHistoryView.setVisibility(View.GONE);
            vSmartRefresh.setVisibility(View.VISIBLE);
        } else {
            try {
                // If parsing fails, the exception is caught and historyList keeps its earlier
                // empty list. getList also maps a missing list to an empty one.
                SearchHistory searchHistory = new Gson().fromJson(history, SearchHistory.class);
                historyList = searchHistory.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (historyList == null || historyList.size() <= 0) {
                vHistoryView.setVisibility(View.GONE);
                vSmartRefresh.setVisibility(View.VISIBLE);
            } else {
                vHistoryView.setVisibility(View.VISIBLE);
                vSmartRefresh.setVisibility(View.GONE);
                initHistory();
                historyAdapter.notifyDataSetChanged();
            }
        }
        // Made even when there is no history yet, so initListener gives it its click listener.
        if (historyAdapter == null) {
            initHistory();
        }
    }

    private void initHistory() {
        historyAdapter = new SearchHistoryAdapter(historyList);
        vHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vHistoryRecyclerView.setAdapter(historyAdapter);
    }

    private void loadSearchData(String key, int current) {
        // mComplete is reset and the suggestion panel hidden before the empty-key check, so even
        // an empty search leaves suggestions hidden.
        mComplete = 0;
        mSameRefreshLayout.setVisibility(View.GONE);
        // An empty key only toasts and closes whichever indicator this call's page opened: refresh
        // for page 1, load-more otherwise.
        if (TextUtils.isEmpty(key)) {
            toast("please input key words");
            if (current == 1) {
                vSmartRefresh.finishRefresh();
            } else {
                vSmartRefresh.finishLoadMore();
            }
            return;
        }
        SearchImpl.searchData(key, current, mComplete, provider, new ResultCallBack<PageBean<SearchBean>>() {
            @Override
            public void onSuccess(PageBean<SearchBean> searchBeanPageBean) {
                // A first-page reply replaces the list, and later pages append to it.
                if (current == 1) {
                    searchAdapter.setKeyWord(key);
                    searchList.clear();
                    vSmartRefresh.finishRefresh();
                } else {
                    vSmartRefresh.finishLoadMore();
                }
                // page moves only when records arrive, so after an empty page the next load-more
                // asks for the same page again. For example, if page 2 comes back empty, page
                // stays 1 and the next pull requests 2 again.
                if (searchBeanPageBean.getRecords().size() > 0) {
                    page = searchBeanPageBean.getCurrent();
                    searchList.addAll(searchBeanPageBean.getRecords());
                }
                //显示无数据
                if (current == 1 && searchList.size() == 0) {
                    changeShowView(Constant.NO_DATA_VIEW);
                    if (noDataView != null) {
                        TextView vTisMsg = noDataView.findViewById(R.id.vTisMsg);
                        if (vTisMsg != null) {
                            vTisMsg.setText("No Results for \u201C" + key + "\u201D");
                        }
                        noDataView.findViewById(R.id.vReload).setVisibility(View.GONE);
                    }
                } else {
                    changeShowView(Constant.LAYOUT_VIEW);
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                if (current == 1) {
                    vSmartRefresh.finishRefresh();
                    if (searchList.size() == 0) {
                        // A failed first page with nothing shown picks the network-error view for
                        // CONNECT_ERR and the generic failure view for any other error.
                        if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        } else {
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                        }
                    }
                } else {
                    vSmartRefresh.finishLoadMore();
                }
            }
        });
    }

    private void loadSameSearchData(String key, int current) {
        mComplete = 1;
        mSameRefreshLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(key)) {
            toast("please input key words");
            if (current == 1) {
                vSmartRefresh.finishRefresh();
            } else {
                vSmartRefresh.finishLoadMore();
            }
            return;
        }
        SearchImpl.searchData(key, current, mComplete, provider, new ResultCallBack<PageBean<SearchBean>>() {
            @Override
            public void onSuccess(PageBean<SearchBean> searchBeanPageBean) {
                // Replies for a key that no longer matches the typed text are dropped. For
                // example, typing "a" then "ab" sends two requests, and the "a" reply, arriving
                // after keyWords became "ab", is ignored. Only load-more pages need their
                // indicator closed here.
                if (!key.equals(keyWords)) {
                    if (current != 1) {
                        mSameRefreshLayout.finishLoadMore();
                    }
                    return;
                }
                if (current == 1) {
                    sameAdapter.setKeyWord(key);
                    mSameSearchList.clear();
                    mSameRefreshLayout.finishRefresh();
                } else {
                    mSameRefreshLayout.finishLoadMore();
                }
                if (searchBeanPageBean.getRecords().size() > 0) {
                    samePage = searchBeanPageBean.getCurrent();
                    mSameSearchList.addAll(searchBeanPageBean.getRecords());
                }
                sameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
                if (current == 1) {
                    mSameRefreshLayout.finishRefresh();
                    if (mSameSearchList.size() == 0) {
                        if (e instanceof ApiException && ((ApiException) e).getCode() == ResultCode.CONNECT_ERR) {
                            changeShowView(Constant.NETWORK_ERROR_VIEW);
                        } else {
                            changeShowView(Constant.LOAD_FAIL_VIEW);
                        }
                    }
                } else {
                    mSameRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        page = 1;
        loadSearchData(keyWords, 1);
    }

    @Override
    protected void initListener() {
        vCancel.setOnClickListener(v -> finish());
        // Clearing the text fires the watcher, which shows the history panel when it has entries.
        vClearText.setOnClickListener(v -> {
            vSearchText.setText("");
            vSearchText.setFocusable(true);
        });
        // This clears only the in-memory list; onPause then stores "" for the empty list.
        vClearHistory.setOnClickListener(v -> {
            historyList.clear();
            historyAdapter.notifyDataSetChanged();
        });
        vSmartRefresh.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadSearchData(keyWords, 1);
        });
        vSmartRefresh.setOnLoadMoreListener(refreshLayout -> loadSearchData(keyWords, page + 1));
        mSameRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadSameSearchData(keyWords, samePage + 1));
        mSameRefreshLayout.setOnRefreshListener(refreshLayout -> {
            samePage = 1;
            loadSameSearchData(keyWords, 1);
        });
        if (historyAdapter != null) {
            // setText fires the watcher, which shows the suggestion panel and requests
            // suggestions. The lines after it hide that panel again and start a full search, so
            // this order must be kept.
            historyAdapter.setOnItemClickListener((adapter, view, position) -> {
                //历史记录点击时：设置模块来源
                SensorsUtil.setSourceModule("Search");

                isHistoryClick = true;
                // A blank history entry is ignored, although isHistoryClick is already set.
                if (TextUtils.isEmpty(historyList.get(position))) {
                    return;
                }
                SystemUtils.hideKeyboard(vSearchText);
                vSearchText.setText(historyList.get(position));
                vSearchText.setSelection(historyList.get(position).length());
                page = 1;
                vHistoryView.setVisibility(View.GONE);
                vSmartRefresh.setVisibility(View.VISIBLE);
                mSameRefreshLayout.setVisibility(View.GONE);
                loadSearchData(historyList.get(position), page);
            });
        }
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes searchList directly, assuming no header views on searchAdapter.
            SearchBean searchBean = searchList.get(position);
            if (searchBean != null) {
                JumpHelper.openNewsDetail(self(), searchBean.getContentId(), searchBean.getItemType(), searchBean.getContentType());
            }
        });
        sameAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The term is added to the front of history without removing earlier copies.
            // setVisibility on the results panel comes after setText because the watcher hides
            // that panel.
            mSameRefreshLayout.setVisibility(View.GONE);
            SearchBean searchBean = (SearchBean) adapter.getItem(position);
            page = 1;
            vSearchText.setText(searchBean.getTitle());
            historyList.add(0, searchBean.getTitle());
            loadSearchData(searchBean.getTitle(), page);
            vSmartRefresh.setVisibility(View.VISIBLE);
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit stores the trimmed text, so a string of only spaces counts as empty.
            keyWords = vSearchText.getText().toString().trim();
            if (TextUtils.isEmpty(keyWords)) {
                vNoTextHide.setVisibility(View.GONE);
                if (searchList != null && !historyList.isEmpty()) {
                    showHistoryView();
                }
                vSearchIcon.setImageResource(R.mipmap.icon304);
                mSameRefreshLayout.setVisibility(View.GONE);
            } else {
                vNoTextHide.setVisibility(View.VISIBLE);
                vSearchIcon.setImageResource(R.mipmap.icon304);
                vHistoryView.setVisibility(View.GONE);
                vSmartRefresh.setVisibility(View.GONE);

                // Every non-empty edit restarts suggestions from page 1.
                samePage = 1;
                loadSameSearchData(keyWords, samePage);
            }
        }
    };

    private void showHistoryView() {
        //显示历史记录之后，隐藏无数据页
        changeShowView(Constant.LAYOUT_VIEW);
        vHistoryView.setVisibility(View.VISIBLE);
        vSmartRefresh.setVisibility(View.GONE);
        if (historyAdapter == null) {
            initHistory();
        }
        historyAdapter.notifyDataSetChanged();
    }

    private TextView.OnEditorActionListener actionListener = (v, actionId, event) -> {
        // Returning false leaves the editor's default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isHistoryClick = false;
            vHistoryView.setVisibility(View.GONE);
            vSmartRefresh.setVisibility(View.VISIBLE);
            mSameRefreshLayout.setVisibility(View.GONE);
            // The submitted term goes to the front of history; an empty one is only toasted.
            if (!TextUtils.isEmpty(keyWords)) {
                historyList.add(0, keyWords);
            }
            page = 1;
            loadSearchData(keyWords, 1);

            SensorsUtil.setSourceModule("Search");
        }
        return false;
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Only the ten newest entries are stored. For example, with 13 entries, indices 0 to 9 are
        // saved. An empty list is stored as "", which initData reads as no history.
        if (historyList.size() > 0) {
            if (historyList.size() > 10) {
                List<String> searchHistories = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    searchHistories.add(historyList.get(i));
                sp.edit().putString("searchHistory", new Gson().toJson(new SearchHistory(searchHistories))).apply();
            } else {
                sp.edit().putString("searchHistory", new Gson().toJson(new SearchHistory(historyList))).apply();
            }
        } else {
            sp.edit().putString("searchHistory", "").apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vSearchText.removeTextChangedListener(watcher);
    }

    /**
     * This wraps the list so Gson writes an object with a "list" field, and getList never returns
     * null.
     */
    private class SearchHistory {
        private List<String> list;

        public List<String> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        SearchHistory(List<String> list) {
            this.list = list;
        }
    }

    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");//正则表达式

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            //若果不是正则表达式要表示的则继续
            if (!matcher.find()) {
                return null;
            } else {
                return "";
            }
        }
    };
}
