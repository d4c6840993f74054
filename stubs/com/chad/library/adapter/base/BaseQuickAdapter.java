// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// written for this project from its callers: a RecyclerView adapter over a List<T> that binds each row
// through convert(), puts header views above the rows, reports item and child clicks with the row's
// position in the data list, and adds a load-more footer row that asks its listener for the next page.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** View type of the first header row; header i has HEADER_VIEW + i. */
    public static final int HEADER_VIEW = 0x10000000;
    public static final int LOADING_VIEW = 0x20000000;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;

    private final List<View> headers = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private Class<?> holderClass;

    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnable;
    private int loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private int preLoadNumber = 1;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (the same list object may be passed again) and starts paging afresh. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        addData(mData.size(), data);
    }

    public void addData(int position, T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(position, data);
        notifyInserted(position, 1, wasEmpty);
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(position, newData);
        notifyInserted(position, newData.size(), wasEmpty);
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int row = position + getHeaderLayoutCount();
        notifyItemRemoved(row);
        // Rows below move up one, so they are bound again (e.g. the "last row" divider).
        notifyItemRangeChanged(row, mData.size() - position);
    }

    private void notifyInserted(int position, int count, boolean wasEmpty) {
        if (wasEmpty) {
            // The footer row may appear together with the first rows.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
        }
    }

    // ---- headers ----

    /** Adds a header row above the data rows; returns its row index. */
    public int addHeaderView(View header) {
        headers.add(header);
        int index = headers.size() - 1;
        notifyItemInserted(index);
        return index;
    }

    public int getHeaderLayoutCount() {
        return headers.size();
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The view with viewId inside the row at this layout position (headers counted), if shown. */
    @Nullable
    public View getViewByPosition(int position, @IdRes int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        setEnableLoadMore(true);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** Load more starts when a row this close to the end (footer included) is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        int footer = getHeaderLayoutCount() + mData.size();
        if (before == 1 && after == 0) {
            notifyItemRemoved(footer);
        } else if (before == 0 && after == 1) {
            notifyItemInserted(footer);
        }
    }

    /**
     * Turns load more off, then on again after the list has been laid out if its rows run past the
     * screen, so a short list does not ask for a second page.
     */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        final RecyclerView view = recyclerView;
        if (view == null) {
            return;
        }
        view.postDelayed(() -> {
            if (view.canScrollVertically(1) || view.canScrollVertically(-1)
                    || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)) {
                setEnableLoadMore(true);
            }
        }, 50);
    }

    public boolean isLoading() {
        return loadMoreStatus == LoadMoreView.STATUS_LOADING;
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getHeaderLayoutCount() + mData.size());
        }
    }

    private int getLoadMoreViewCount() {
        return loadMoreListener != null && loadMoreView != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    /** Starts a load when a row within preLoadNumber of the end is bound and none is running. */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || loadMoreStatus != LoadMoreView.STATUS_DEFAULT
                || position < getItemCount() - preLoadNumber) {
            return;
        }
        loadMoreStatus = LoadMoreView.STATUS_LOADING;
        requestLoadMore();
    }

    private void requestLoadMore() {
        // Called after the current layout pass, since the listener may change the list.
        final RequestLoadMoreListener listener = loadMoreListener;
        if (recyclerView != null) {
            recyclerView.post(listener::onLoadMoreRequested);
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW + position;
        }
        int index = position - getHeaderLayoutCount();
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    /** View type of the data row at this index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of data rows of this view type. */
    @LayoutRes
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        if (viewType >= HEADER_VIEW && viewType < HEADER_VIEW + getHeaderLayoutCount()) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = createBaseViewHolder(box);
        } else if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(loadMoreView.getLayoutId(), parent, false));
            holder.itemView.setOnClickListener(v -> {
                // A tap on the failed footer tries the same page again.
                if (loadMoreStatus == LoadMoreView.STATUS_FAIL && loadMoreListener != null) {
                    setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    requestLoadMore();
                }
            });
        } else {
            holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            loadMoreView.convert(holder, loadMoreStatus);
        } else if (position < getHeaderLayoutCount()) {
            FrameLayout box = (FrameLayout) holder.itemView;
            View header = headers.get(position);
            if (header.getParent() != box) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                box.removeAllViews();
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                box.addView(header);
            }
        } else {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /** Makes a holder of the subclass's holder type K through its (View) constructor. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        if (holderClass == null) {
            holderClass = findHolderClass();
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName() + "(View)", e);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                    return (Class<?>) argument;
                }
            }
        }
        return BaseViewHolder.class;
    }
}
