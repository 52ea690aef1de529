// Stand-in for com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter (qcloud's list adapter): one item layout, a bean list, click listeners.
package com.qcloud.qclib.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public Context mContext;
    public List<T> mList = new ArrayList<>();
    public OnHolderClickListener<T> onHolderClick;
    public AdapterView.OnItemClickListener onItemClickListener;
    public AdapterView.OnItemLongClickListener onItemLongClickListener;

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
    }

    /** Layout id of one item. */
    public abstract int getViewId();

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(getViewId(), parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(null, v, position, getItemId(position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(null, v, position, getItemId(position));
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getMList() {
        return mList;
    }

    /** Replaces every item; null empties the list. */
    @SuppressWarnings("unchecked")
    public void replaceList(List<?> list) {
        mList.clear();
        if (list != null) mList.addAll((List<T>) list);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addListAtEnd(List<?> list) {
        if (list == null || list.isEmpty()) return;
        int start = mList.size();
        mList.addAll((List<T>) list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addBeanAtEnd(T bean) {
        mList.add(bean);
        notifyItemInserted(mList.size() - 1);
    }

    public void addBeanAtList(T bean, int position) {
        mList.add(position, bean);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public void replaceBean(int position, T bean) {
        mList.set(position, bean);
        notifyItemChanged(position);
    }

    public void replaceItem(T bean, int position) {
        replaceBean(position, bean);
    }

    public void remove(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        // bound positions after it are stale (items capture their position when bound)
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public OnHolderClickListener<T> getOnHolderClick() {
        return onHolderClick;
    }

    public void setOnHolderClick(OnHolderClickListener<T> listener) {
        onHolderClick = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** A click on a view inside an item, with the item's bean and position. */
    public interface OnHolderClickListener<T> {
        void onHolderClick(View view, T t, int position);
    }
}
