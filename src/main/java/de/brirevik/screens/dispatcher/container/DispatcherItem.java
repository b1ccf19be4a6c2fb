/*
 * Renders one Link as a dispatcher row with a headline, a text icon and a bottom border, and turns
 * a tap into navigation. setContent stores the link and the dispatcher type. The click handler
 * later uses both to record analytics and to post a RouterEvent with the link's url on the default
 * EventBus. As in the header, the boolean constructor can defer inflation to the first setContent
 * call.
 */
package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.Link;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextIcon;

public class DispatcherItem extends RelativeLayout{

    @InjectView(R.id.item_dispatcher_headline)
    TextView dispatcherText;
    @InjectView(R.id.item_dispatcher_icon)
    TextIcon dispatcherIcon;
    @InjectView(R.id.item_border_bottom)
    View bottomLine;

    private Link mLink;
    private int mDispatcherType;

    private boolean inflated = true;

    public DispatcherItem(Context context) {
        super(context);
        init();
    }

    public DispatcherItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DispatcherItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public DispatcherItem(Context context, boolean inflate) {
        super(context);
        if (inflate) {
            init();
        } else {
            inflated = false;
        }
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_dispatcher, this);
        ButterKnife.inject(this, this);
    }


    /**
     * Inflates first when construction skipped it, so the bound fields are non-null before use.
     */
    public void setContent(Link link, int dispatcherType) {
        if (!inflated) {
            init();
            inflated = true;
        }

        this.mDispatcherType = dispatcherType;
        this.mLink = link;

        dispatcherText.setText(link.headline);
        dispatcherIcon.setText(link.icon);

        // iconcolor must be the integer id of a color resource; a null, non-numeric or unknown id
        // throws, and the icon keeps its current color.
        try {
            dispatcherIcon.setTextColor(getContext().getResources()
                    .getColor(Integer.parseInt(link.iconcolor)));
        } catch(Exception e) {
                //no set icon color
        }

    }

    /**
     * Hides the bottom border for the last row of a section and shows it otherwise.
     */
    public void isLastItem(boolean isLastItem){
        if(isLastItem){
            bottomLine.setVisibility(View.GONE);
        }else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.item_dispatcher)
    public void onLinkClicked(View view) {

        // Taps before setContent, or on links with no url, do nothing and send no analytics.
        if (mLink != null && StringUtils.isEmpty(mLink.url) == false) {
            AnalyticsHelper.programDispatcherTracker(mDispatcherType, mLink.id);
            EventBus.getDefault().post(new RouterEvent(mLink.url));
        }
    }
}
