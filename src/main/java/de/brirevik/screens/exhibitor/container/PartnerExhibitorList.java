/*
 * Lists the exhibitors linked to one partner. onCreateLoader reads the "partnerID" string from the
 * bundle and builds a loader that asks ExhibitorDAO for that partner's exhibitors on a background
 * thread. onLoadFinished hands the iterator to the adapter created in init and attaches it on the
 * first result. Each row shows the short name and the area/POI, and a tap posts an exhibitor route
 * on the EventBus.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.router.RouterEvent;

import java.util.Iterator;

public class PartnerExhibitorList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Exhibitor>> {

    /**
     * Created in init before any load result arrives, so onLoadFinished can always call setItems
     * on it.
     */
    PartnerExhibitorListAdapter adapter;

    public PartnerExhibitorList(Context context) {
        super(context);
    }

    public PartnerExhibitorList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerExhibitorList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PartnerExhibitorList(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        adapter = new PartnerExhibitorListAdapter(R.layout.item_simple, context);
    }

    @Override
    public String getFilterId() {
        // Returns null as the filter id, unlike lists that return a fixed key.
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public android.support.v4.content.Loader<Iterator<Exhibitor>> onCreateLoader(int id, Bundle bundle) {
        // The bundle is read without a null check, so the loader must be started with one; a
        // missing key passes a null partner id on to the DAO.
        return new PartnerExhibitorListLoader(getContext(), bundle.getString("partnerID"));
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Iterator<Exhibitor>> items, Iterator<Exhibitor> exhibitorIterator) {
        adapter.setItems(exhibitorIterator);
        // The adapter is notified by hand after setItems so an already attached list redraws with
        // the new exhibitors.
        adapter.notifyDataSetChanged();
        if (getAdapter() == null){
            setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Iterator<Exhibitor>> closeableIteratorLoader) {

    }

    public static class PartnerExhibitorListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Exhibitor> {
        public PartnerExhibitorListAdapter(int itemLayout, Context context) {
            super(itemLayout);
            this.context = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout passed to the constructor without attaching it, as a
            // RecyclerView holder requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new BaseViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final Exhibitor current = getItem(position);
            if (current != null) {
                holder.itemHeadline.setText(Html.fromHtml(current.shortName));
                holder.itemHeadline.setIncludeFontPadding(false);
                holder.itemTopline.setHtml(current.areaName, current.poiName);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route is "exhibitor/<id>", so exhibitor 17 opens "exhibitor/17".
                        EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(current._id)).toString()));
                    }
                });

                setBookmarks(holder, current);
            }
        }

        @Override
        protected String getSectionHeader(Exhibitor item) {
            return "";
        }

        /**
         * Left empty, so this list does none of the base adapter's section header updates.
         */
        @Override
        protected void updateSectionHeader() {
        }
    }

    public static class PartnerExhibitorListLoader extends BaseListLoader<Exhibitor>{
        public static final int ID = R.id.loader_partner_exhibitor_list;

        private String partnerId;

        public PartnerExhibitorListLoader(Context context, String partnerId) {
            super(context);
            this.partnerId = partnerId;
        }

        @Override
        public Iterator<Exhibitor> loadInBackground() {
            // Runs off the main thread; whatever iterator the DAO returns for this partner id is
            // passed unchanged to onLoadFinished.
            Iterator<Exhibitor> iterator = ExhibitorDAO.instance(getContext()).getPartnerExhibitor(partnerId);
            return iterator;
        }
    }
}
