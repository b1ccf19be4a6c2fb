/*
 * Admin info screen that shows the database version. On each resume it sets the toolbar title and
 * reads the stored meta info again, so the text follows changes made while the screen was not
 * shown.
 */
package de.brirevik.screens.admin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.model.DBMetaInfo;

public class AdminInfoFragment extends BaseFragment {

    @InjectView(R.id.admin_info_database_version)
    TextView adminInfoDatabaseVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, R.layout.fragment_admin_info);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IActivity) getActivity()).getToolbar().setTitle("Info");

        // When the DAO returns null, the label keeps whatever text it had, such as the layout
        // default or the version from an earlier resume.
        DBMetaInfo dbMetaInfo = DbMetaInfoDAO.instance(getActivity()).getDbMetaInfo();
        if (dbMetaInfo != null) {
            this.adminInfoDatabaseVersion.setText(String.valueOf(dbMetaInfo.mDBVersion));
        }
    }
}
