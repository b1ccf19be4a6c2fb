/*
 * Abstract placeholder container: a centered TextView that shows the subclass's getName() on a
 * silver background and is 100 dp high once started. Subclasses put their setup in init(), which
 * every constructor calls after the TextView is built. compareTo orders containers ascending by
 * position.
 */
package de.brirevik.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;

/**
 * Dummy container for experimental container development.
 * 
 */
public abstract class DummyContainer extends TextView implements IContainer
{
	private int mPosition;


	public DummyContainer(Context context)
	{
		super(context);
		init();
	}

	public DummyContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public DummyContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

    public void init()
    {
        //Override to do your initialization
    }
	
	@Override
	public void start()
	{
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// getLayoutParams must be non-null here, so the view has to be added to a parent before
		// start() runs.
		layoutParams.height = ViewUtil.pxFromDp(100, getContext());
		setBackgroundColor(getContext().getResources().getColor(R.color.silver_50));
		setText(getName());
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setPosition(int position)
	{
		mPosition = position;
	}

	@Override
	public int compareTo(IContainer container)
	{
		// Negative when this container's position is lower, so it sorts first.
		return mPosition - container.getPosition();
	}

	@Override
	public int getPosition()
	{
		return mPosition;
	}
	
	protected abstract String getName();

}
