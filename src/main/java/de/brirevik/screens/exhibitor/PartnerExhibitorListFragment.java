/*
 * Hosts a PartnerExhibitorList view built in code from the fragment's arguments. It sets the
 * toolbar title and starts the list's loader with those same arguments.
 */
package de.brirevik.screens.exhibitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.screens.exhibitor.container.PartnerExhibitorList;

/**
 * Host of the partner exhibitor list (route partner_exhibitors/:partnerID): loads the exhibitors
 * sharing the booth of the exhibitor given as "partnerID".
 */
public class PartnerExhibitorListFragment extends BaseFragment {

	PartnerExhibitorList partnerExhibitorList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		partnerExhibitorList = new PartnerExhibitorList(getActivity(), getArguments());
		return partnerExhibitorList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((IActivity) getActivity()).getToolbar().setTitle(R.string.exhibitor_detail_partner_exhibitors);
		// restartLoader discards any loader already under this id, so each time the activity is
		// created the list loads anew. The view itself is the loader callback.
		getLoaderManager().restartLoader(R.id.loader_partner_exhibitor_list, getArguments(), partnerExhibitorList);
	}
}
