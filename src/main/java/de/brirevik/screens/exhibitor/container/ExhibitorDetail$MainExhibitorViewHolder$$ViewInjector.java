package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.SingleLineSingleLinkView;

public class ExhibitorDetail$MainExhibitorViewHolder$$ViewInjector {

    /**
     * The View Holder's pointers are injected here.
     * DO NOT EDIT OR REMOVE!
     * Generated code from Butter Knife. Do not modify!
     */

    public static void reset(de.brirevik.screens.exhibitor.container.ExhibitorDetail.MainExhibitorViewHolder target) {
        target.mainExhibitorView = null;
        target.mainExhibitorTitle = null;
        target.mainExhibitorLink = null;
    }

    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.exhibitor.container.ExhibitorDetail.MainExhibitorViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_exhibitor_view, "field 'mainExhibitorView'");
        target.mainExhibitorView = (View)view;
        view = finder.findRequiredView(source, R.id.main_exhibitor_header, "field 'mainExhibitorTitle'");
        target.mainExhibitorTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.main_exhibitor_link, "field 'mainExhibitorLink'");
        target.mainExhibitorLink = (SingleLineSingleLinkView)view;
    }
}
