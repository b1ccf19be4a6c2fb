package de.brirevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StringUtils;

/**
 * Dynamic link view consisting of two headlines.
 */
public class DoubleLineLinkView extends RelativeLayout {

    @InjectView(R.id.detail_link_headline)
    TextView headline;

    @InjectView(R.id.detail_link_subheadline)
    TextView subHeadline;

    @InjectView(R.id.detail_single_link_top_line)
    View topLine;

    @InjectView(R.id.detail_single_link_bottom_line)
    View bottomLine;

    private String url;
    private Bundle arguments;

    /**
     * Field initializers run after super() and before init() in each constructor. The int
     * constructor overwrites this value before init, so its layout is the one inflated.
     */
    protected int layoutId = R.layout.custom_detail_doubleline_link_layout;

    private Fragment caller;

    /**
     * View
     * constructor. For example:
     * <p/>
     * DoubleLineLinkView doubleLineLinkView = new DoubleLineLinkView(context, attributeSet, defStyle)
     *
     * @param context      Your android application context
     * @param attributeSet A set of attributes, such as styles
     * @param defStyle     The default style that controls this view
     */
    public DoubleLineLinkView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * View
     * constructor. For example:
     * <p/>
     * DoubleLineLinkView doubleLineLinkView = new DoubleLineLinkView(context, attributeSet)
     *
     * @param context      Your android application context
     * @param attributeSet A set of attributes, such as styles
     */
    public DoubleLineLinkView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DoubleLineLinkView(final Context context) {
        super(context);
        init();
    }

    public DoubleLineLinkView(final Context context, final boolean andInflate) {
        super(context);
        init();
    }

    /**
     * A replacement layout must still contain the headline, subheadline, both line ids and
     * detail_single_link, or injection throws.
     */
    public DoubleLineLinkView(final Context context, final int layoutId) {
        super(context);
        this.layoutId = layoutId;
        init();
    }

    /**
     * Inflate before inject, because injection finds the children and attaches the click handler
     * of detail_single_link.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        ButterKnife.inject(this, this);
    }

    /**
     * Sets the link the view opens when clicked.
     *
     * @param url         An url the double line view should open
     * @param arguments   The arguments you want to transmit
     * @param fragmentTag The fragment that opens the link
     */
    public void setLink(final String url, final Bundle arguments, Fragment fragmentTag) {
        // Nothing is posted until this is called with a non-empty url. The caller and arguments
        // travel with each posted event.
        this.url = url;
        this.caller = fragmentTag;
        this.arguments = arguments;
    }

    /**
     * Sets the headline.
     *
     * @param headline Your headline string
     */
    public void setHeadline(String headline) {
        this.headline.setText(headline);
    }

    /**
     * Sets the subheadline.
     *
     * @param subHeadline Your subheadline string
     */
    public void setSubHeadline(String subHeadline) {
        this.subHeadline.setText(subHeadline);
    }

    @OnClick(R.id.detail_single_link)
    public void onLinkClicked(View view) {
        // When StringUtils.isEmpty reports the url as empty, the click is ignored.
        if (!StringUtils.isEmpty(url)) {
            EventBus.getDefault().post(new RouterEvent(url, caller, arguments));
        }
    }

    /**
     * Sets the visibility for the borderline views in this doubleLineLinkView.
     *
     * @param viewVisibility See {@link View#setVisibility(int)} for valid values.
     */
    public void setBorderVisibility(final int viewVisibility) {
        topLine.setVisibility(viewVisibility);
        bottomLine.setVisibility(viewVisibility);
    }

    /**
     * Sets the visibility for the border line upper in this doubleLineLinkView.
     *
     * @param viewVisibility See {@link View#setVisibility(int)} for valid values.
     */
    public void setTopBorderVisibility(final int viewVisibility) {
        topLine.setVisibility(viewVisibility);
    }

    /**
     * Sets the visibility for the border line below in this doubleLineLinkView.
     *
     * @param viewVisibility See {@link View#setVisibility(int)} for valid values.
     */
    public void setBottomBorderVisibility(final int viewVisibility) {
        bottomLine.setVisibility(viewVisibility);
    }
}
