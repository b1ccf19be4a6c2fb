/*
 * Lists the possible values of one filter as a vertical RecyclerView and records which ones the
 * user picks. It serves as its own loader callbacks: the loader calls the filter's getList in the
 * background. onLoadFinished then seeds the adapter with the filter's current values and "all"
 * label, fills it with the loaded rows and attaches it. getFilter writes the adapter's selections
 * back into the filter, so setFilter must run before the loader starts.
 */
package de.brirevik.screens.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.dao.CloseableIterable;

import de.BaseAsyncTaskLoader;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.ui.MultiSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * View to show a list of possible selections for a filter.
 */
public class FilterSelectionContainer extends RecyclerView implements LoaderManager.LoaderCallbacks<Iterable<String[]>> {

    IFilter filter;
    private FilterListAdapter adapter;

    public FilterSelectionContainer(Context context) {
        super(context);
        init();
    }

    public FilterSelectionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterSelectionContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The item count does not change the RecyclerView's own size, so a size change in the
        // adapter need not trigger a new layout pass.
        setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(llm);

        // In the layout editor's preview no adapter is created, and getFilter and onLoadFinished
        // depend on it.
        if (!isInEditMode()) {
            adapter = new FilterListAdapter(getContext());
        }
    }

    /**
     * Returns null when no filter is set; otherwise it first stores the adapter's selection in the
     * filter.
     */
    public IFilter<?> getFilter() {

        if (filter != null) {
            filter.setFilterValues(adapter.getSelectedItems());
        }
        return filter;
    }

    @Override
    public Loader<Iterable<String[]>> onCreateLoader(int loaderId, Bundle args) {
        return new BaseAsyncTaskLoader<Iterable<String[]>>(getContext()) {
            @Override
            public Iterable<String[]> loadInBackground() {
                // Runs off the main thread. Each row is a String[] whose index 0 is the value id
                // and index 1 its label, as onBindViewHolder reads them.
                return filter.getList(getContext());
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Iterable<String[]>> loader, Iterable<String[]> results) {
        adapter.setSelectedItems(filter.getFilterValues());
        adapter.setLabelAll(filter.getFilter().labelAll);
        adapter.setItems(results);
        // The adapter is attached only here, so the list stays empty until the rows and the
        // selections are in place.
        setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Iterable<String[]>> loader) {

    }

    public void setFilter(IFilter filter) {
        this.filter = filter;
    }

    /**
     * Adapter whose first row is the "all" entry and whose later rows show the loaded results.
     * Selections live in MultiSelectAdapter's selectedItems, keyed by each row's id column.
     */
    public static class FilterListAdapter extends MultiSelectAdapter<ViewHolder, String[]> {
        private Context context;
        /**
         * Rows are copied out of the Iterable so they can be read by index any number of times;
         * items keeps the last Iterable so a redelivered one can be recognised.
         */
        private List<String[]> results = new ArrayList<>();
        private Iterable<String[]> items;
        private String labelAll;

        public FilterListAdapter(Context context) {
            this.context = context;
        }

        public void setItems(Iterable<String[]> iterable) {

            // The same result delivered again is listed already, and a raw result reads only once.
            if (iterable == items) {
                return;
            }
            items = iterable;
            results.clear();
            for (String[] result : iterable) {
                results.add(result);
            }

            // After copying, a CloseableIterable has its iterator closed quietly, meaning any
            // close failure is not thrown.
            if (iterable instanceof CloseableIterable) {
                ((CloseableIterable) iterable).closeableIterator().closeQuietly();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_option, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Position 0 is the "all" row: its check mark shows only when nothing is selected, and
            // clicking it clears every selection.
            if (position == 0) {
                viewHolder.itemHeadline.setText(labelAll);
                viewHolder.itemChecked.setVisibility(selectedItems.size() == 0 ? View.VISIBLE : View.INVISIBLE);

                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSelections();
                        viewHolder.itemChecked.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Result rows are shifted by one for the "all" row: with three results, position 2
                // shows results.get(1).
                final String[] columns = results.get(position - 1);
                viewHolder.itemHeadline.setText(columns[1]);

                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After toggling, the mark is recomputed from selectedItems under
                        // columns[0] rather than simply flipped, so it matches the adapter's
                        // state.
                        toggleSelection(position, columns[0], columns);
                        viewHolder.itemChecked.setVisibility(selectedItems.get(columns[0]) == null ? View.INVISIBLE : View.VISIBLE);
                    }
                });

                // Binding sets both the mark and the activated state from selectedItems, so a
                // recycled view shows this row's state and not the state of the row it showed
                // before.
                viewHolder.itemChecked.setVisibility(selectedItems.get(columns[0]) == null ? View.INVISIBLE : View.VISIBLE);
                viewHolder.itemView.setActivated(selectedItems.get(columns[0]) == null ? false : true);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for "all": three results give four rows, and an empty result still
            // shows the "all" row.
            return results != null ? results.size() + 1 : 0;
        }

        public void setLabelAll(String labelAll) {
            this.labelAll = labelAll;
        }

        public String getLabelAll() {
            return labelAll;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.item_headline)
        public TextView itemHeadline;
        @InjectView(R.id.item_checked)
        public TextView itemChecked;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
