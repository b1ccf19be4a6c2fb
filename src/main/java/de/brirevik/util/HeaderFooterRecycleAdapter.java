/*
 * Puts a list of header views before the rows of a wrapped adapter. Positions below the header
 * count belong to the headers; every other position maps to the wrapped adapter by subtracting
 * that count, in view types, binding and the forwarded change notifications. Each header has its
 * own view type, kept in headersByType, so onCreateViewHolder can tell a header type from a
 * wrapped one and hand back that very header view.
 */
package de.brirevik.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views above its rows. Each header gets its own negative
 * view type; the wrapped adapter's changes are passed on shifted by the header count.
 */
public class HeaderFooterRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RecyclerView.Adapter mWrappedAdapter;

    private final List<View> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private final SparseArray<View> headersByType = new SparseArray<>();
    /**
     * Only ever counted down and never reused, so each header keeps a distinct type, apart from
     * the wrapped adapter's types as long as those stay above this range.
     */
    private int nextHeaderType = -1000;

    public HeaderFooterRecycleAdapter(RecyclerView.Adapter adapter) {
        mWrappedAdapter = adapter;
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return mWrappedAdapter;
    }

    public List<View> getHeaders() {
        return headers;
    }

    public void addHeaderViewTop(View header) {
        int type = nextHeaderType--;
        headers.add(0, header);
        headerTypes.add(0, type);
        headersByType.put(type, header);
        // The new header takes position 0 and shifts every row down by one, which an insert
        // notified at 0 covers.
        notifyItemInserted(0);
    }

    public void removeHeaderView(View header) {
        int index = headers.indexOf(header);
        if (index >= 0) {
            headers.remove(index);
            // List.remove with an int index removes by position and returns the removed type,
            // which then drops the header from headersByType.
            headersByType.remove(headerTypes.remove(index));
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        return mWrappedAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = headersByType.get(viewType);
        if (header != null) {
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are not bound, since each already holds its own fixed view.
        if (position >= headers.size()) {
            mWrappedAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + mWrappedAdapter.getItemCount();
    }
}
