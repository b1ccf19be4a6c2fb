/*
 * Fragment base that keeps its host Activity as context from onAttach and inflates layouts
 * unattached to the container. It injects their views into this fragment through ButterKnife and
 * asks the Activity to rebuild its options menu.
 */
package de.brirevik;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	protected View inflateLayout(LayoutInflater inflater, ViewGroup container, int layoutToInflate) {
		View view = inflater.inflate(layoutToInflate, container, false);
		ButterKnife.inject(this, view);
		getActivity().invalidateOptionsMenu();
		return view;
	}
}
