package de.brirevik.ui;

import android.support.v7.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter that keeps a selection of items by key. An empty selection means nothing is selected.
 */
public abstract class MultiSelectAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Map<String, T> selectedItems = new LinkedHashMap<String, T>();

    /**
     * Selects the item under key, or drops it when already selected, and rebinds the row at pos.
     */
    public void toggleSelection(int pos, String key, T item) {
        if (selectedItems.containsKey(key)) {
            selectedItems.remove(key);
        } else {
            selectedItems.put(key, item);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A copy of the selection, never null, so later taps do not change a map handed out before.
     */
    public Map<String, T> getSelectedItems() {
        return new LinkedHashMap<String, T>(selectedItems);
    }

    /**
     * Copies the given selection; null selects nothing.
     */
    public void setSelectedItems(Map<String, T> items) {
        selectedItems = new LinkedHashMap<String, T>();
        if (items != null) {
            selectedItems.putAll(items);
        }
        notifyDataSetChanged();
    }
}
