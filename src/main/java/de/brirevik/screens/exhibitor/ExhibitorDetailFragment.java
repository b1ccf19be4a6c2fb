/*
 * Shows one exhibitor's detail screen, built from four views that each load their own data: the
 * detail block, a small map with a label overlay, a product gallery and a share view. onCreateView
 * inflates the layout and wires the detail block to its host and overlay. When the arguments carry
 * an "id", it restarts one loader per view, all with the same arguments bundle. onActivityResult
 * reloads only the detail block after an OK dialog result, and reattaches the map after request
 * code 100.
 */
package de.brirevik.screens.exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.exhibitor.container.ExhibitorDetail;
import de.brirevik.screens.map.container.SmallMapView;
import de.brirevik.screens.product.container.ProductGallery;
import de.brirevik.social.container.SocialShareView;

public class ExhibitorDetailFragment extends BaseFragment {

    @InjectView(R.id.exhibitor_detail_view)
    ExhibitorDetail exhibitorDetail;
    @InjectView(R.id.custom_detail_map_view)
    SmallMapView smallMapView;
    @InjectView(R.id.custom_detail_map_view_overlay)
    MapLabelOverlayLayout mapOverlayLayout;
    @InjectView(R.id.product_gallery_layout)
    ProductGallery productGallery;
    @InjectView(R.id.social_share_gallery_layout)
    SocialShareView socialShareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateLayout(inflater, container, R.layout.fragment_exhibitor_detail);
        // These calls dereference injected fields, so they must run after inflateLayout. The
        // detail view receives this fragment and the overlay layer that sits over the small map.
        exhibitorDetail.setParentFragment(this);
        exhibitorDetail.setMapLabelOverlayLayout(mapOverlayLayout);
        // getDimension returns pixels as a float, and the int cast truncates it; for example,
        // 12.75 px becomes 12.
        productGallery.withBottomMargin(true, (int) getResources().getDimension(R.dimen.medium_view_margin));

        // getArguments() must be non-null here, or containsKey throws NullPointerException.
        // Without an "id" no loader starts, and the views keep their inflated state. restartLoader
        // drops any existing loader under the same id, so a recreated view starts a fresh load for
        // each of the four views.
        if (getArguments().containsKey("id")) {
            getLoaderManager().restartLoader(R.id.loader_exhibitor_detail, getArguments(), exhibitorDetail);
            getLoaderManager().restartLoader(R.id.loader_exhibitor_detail_map, getArguments(), smallMapView);
            getLoaderManager().restartLoader(R.id.loader_exhibitor_detail_product_list, getArguments(), productGallery);
            getLoaderManager().restartLoader(R.id.loader_exhibitor_links_list, getArguments(), socialShareView);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IActivity) getActivity()).getToolbar().setTitle(R.string.exhibitor_detail_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result whose intent carries an "alert_dialog" or "note_dialog" extra reloads
        // the detail block. The map, product and link loaders are left as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("alert_dialog") || data.hasExtra("note_dialog")) {
                    getLoaderManager().restartLoader(R.id.loader_exhibitor_detail, getArguments(), exhibitorDetail);
                }
            }
        }
        // This check does not depend on the result code, so the map is reattached after request
        // 100 even when that request was cancelled. The null check covers a result that arrives
        // while the map field is unset.
        if (requestCode == 100 && smallMapView != null) {
            smallMapView.attachMapView();
        }
    }

}
