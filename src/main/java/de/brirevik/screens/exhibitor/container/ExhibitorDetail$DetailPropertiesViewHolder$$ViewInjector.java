package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.ExpandableTextView;

public class ExhibitorDetail$DetailPropertiesViewHolder$$ViewInjector {

    /**
     * The View Holder's pointers are injected here.
     * DO NOT EDIT OR REMOVE!
     * Generated code from Butter Knife. Do not modify!
     */

    public static void reset(de.brirevik.screens.exhibitor.container.ExhibitorDetail.DetailPropertiesViewHolder target) {
        target.profileView = null;
        target.detailDescription = null;
        target.detailDescriptionTitle = null;
    }

    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.exhibitor.container.ExhibitorDetail.DetailPropertiesViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.detail_description_view, "field 'profileView'");
        target.profileView = (View)view;
        view = finder.findRequiredView(source, R.id.detail_description, "field 'detailDescription'");
        target.detailDescription = (ExpandableTextView)view;
        view = finder.findRequiredView(source, R.id.detail_description_header, "field 'detailDescriptionTitle'");
        target.detailDescriptionTitle = (TextView)view;
    }
}
