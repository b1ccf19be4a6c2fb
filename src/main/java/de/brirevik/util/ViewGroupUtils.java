package de.brirevik.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.brirevik.data.util.ViewUtil;
import de.brirevik.services.image.PicassoHolder;

/**
 * Static helpers that show, hide, fill and rearrange views. Several methods tie a view's
 * visibility to whether a string has non-blank content.
 */
public class ViewGroupUtils {

	public static ViewGroup getParent(View view) {
		return (ViewGroup) view.getParent();
	}

	public static void removeView(View view) {
		ViewGroup parent = getParent(view);
		if (parent != null) {
			parent.removeView(view);
		}
	}

	/**
	 * Puts newView at the position currentView held in its parent. Nothing happens when
	 * currentView has no parent.
	 */
	public static void replaceView(View currentView, View newView) {
		ViewGroup parent = getParent(currentView);
		if (parent != null) {
			// The index is read before removal, because afterwards currentView is no longer a
			// child.
			int index = parent.indexOfChild(currentView);
			removeView(currentView);
			// Android throws when adding a view that still has a parent, so newView is first
			// detached from wherever it sits.
			removeView(newView);
			parent.addView(newView, index);
		}
	}

	/**
	 * Returns the first child whose tag equals _tag, or null when none matches. Children with a
	 * null or empty tag are never matched.
	 */
	public static View getViewByTag(ViewGroup _parentView, String _tag){
		View resultView = null;

		for(int i =0; i<_parentView.getChildCount(); i++){
			String tagString =  (String) _parentView.getChildAt(i).getTag();

			if(!StringUtils.isEmpty(tagString) && tagString.equals(_tag)){
				resultView = _parentView.getChildAt(i);
				break;
			}
		}

		return resultView;
	}

	/**
	 * Sets a string as text to the given TextView and shows or hides it, depending on the given value.
	 *
	 * @param view - {@link TextView} to apply the string to
	 * @param string - {@link String} to apply
	 * @param visibility {@link View#VISIBLE} or {@link View#GONE} or {@link View#INVISIBLE}
	 * @return <code>true</code> in case the string is considered valid and the TextView was set to visible; otherwise <code>false</code>
	 */
	public static boolean setTextWithVisibility(TextView view, String string, int visibility) {
		// The text is only replaced when the view ends up visible. Otherwise the view keeps its
		// old text.
		Boolean result = setVisibility(view, string, visibility);

		if (result) {
			view.setText(string);
		}

		return result;
	}


	/**
	 * Sets a HTML String to an TextView and take care that the string is correctly formated via StringUtils.formatString
	 * 
	 * @param view {@link TextView} to apply the string to
	 * @param string {@link String} to apply
	 * @param visibility {@link View#VISIBLE} or {@link View#GONE} or {@link View#INVISIBLE}
	 * @return <code>true</code> in case the string is considered valid and the TextView was set to visible; otherwise <code>false</code>
	 */
	public static boolean setHTML (TextView view, String string, int visibility) {
		boolean result = setVisibility(view, string, visibility);

		if (result) {
			view.setText(StringUtils.formatString(string));
		}

		return result;
	}



	/**
	 * Parts are joined with single spaces and empty parts are skipped. The view is hidden with
	 * GONE when the joined result is blank.
	 */
	public static boolean setHTML(TextView view, String... strings){
		String completeString = join(strings, " ");
		final boolean result = setVisibility(view,completeString, View.GONE);

		if(result){
			view.setText(StringUtils.formatString(completeString));
		}

		return result;
	}

	/**
	 * Skips null or empty entries, so no doubled delimiters appear. For example, {"a", "", "b"}
	 * joined with " " gives "a b", and an empty array gives "".
	 */
	public static String join(String[] strings, CharSequence delimiter){
		StringBuilder sb = new StringBuilder();
		boolean firstTime = true;
		for (String str : strings) {
			boolean isEmpty = StringUtils.isEmpty(str);
			if(!isEmpty){
				if(firstTime){
					firstTime = false;
				} else if(!isEmpty) {
					sb.append(delimiter);
				}
				if(!isEmpty) {
					sb.append(str);
				}
			}
		}
		return sb.toString();
	}


	/**
	 * Same as the three-argument form with GONE as the hidden state.
	 */
	public static boolean setHTML(TextView view, String string) {
		boolean result = setVisibility(view, string, View.GONE);
		if (result) {
			view.setText(StringUtils.formatString(string));
		}

		return result;
	}

	/**
	 * Sets a string as tag to the given view and shows or hides it, depending on the given value.
	 * 
	 * @param view {@link View} to set the tag to
	 * @param string {@link String} to apply
	 * @param visibility {@link View#VISIBLE} or {@link View#GONE} or {@link View#INVISIBLE}
	 * @return <code>true</code> in case the string is considered valid and the View was set to visible; otherwise <code>false</code>
	 */
	public static boolean setTagWithVisibility(View view, String string, int visibility) {
		boolean result = setVisibility(view, string, visibility);

		if (result) {
			view.setTag(string);
		}

		return result;
	}

	/**
	 * Checks if a given string is valid and sets the visibility of the view accordingly
	 * @param view {@link View} to apply the string to
	 * @param string {@link String} which needs to be valid, in order the view is displayed
	 * @param gone visibility applied to the view when the string is not valid
	 * @return <code>true</code> in case the string is considered valid and the View was set to visible; otherwise <code>false</code>
	 */
	private static Boolean setVisibility(View view, String string, int gone) {
		// A null string, or one that is empty after trimming, hides the view with the given
		// state. Any other input makes it VISIBLE.
		Boolean result = true;

		if (string == null || StringUtils.isEmpty(string.trim())) {
			view.setVisibility(gone);
			result = false;
		} else {
			view.setVisibility(View.VISIBLE);
			result = true;
		}

		return result;
	}

	/**
	 * Combine first/middle/last names and set those combined strings to the given TextView
	 * @param nameView {@link TextView} that receives the combined name
	 * @param names first, middle and lastname in the correct order. All parts of the name
	 */
	public static void setNameToView(TextView nameView, String... names) {
		String displayName = "";

		for (int i = 0; i < names.length; i++) {
			if (!StringUtils.isEmpty(names[i])) {
				if (!displayName.isEmpty()) {
					displayName += " ";
				}
				displayName += names[i];
			}
		}

		// The text is set even when every part is empty, which leaves the view blank rather than
		// hidden.
		nameView.setText(displayName);
	}

	/**
	 * Combine first/middle/last names and set those combined strings to the given TextView
	 * @param joinString String with which the name strings will get combined
	 * @param nameView {@link TextView} that receives the combined name
	 * @param names first, middle and lastname in the correct order. All parts of the name
	 */
	public static void setNameToView(String joinString, TextView nameView, String... names) {
		String displayName = "";

		for (int i = 0; i < names.length; i++) {
			if (!StringUtils.isEmpty(names[i])) {
				if (!displayName.isEmpty()) {
					displayName += joinString;
				}
				displayName += names[i];
			}
		}

		nameView.setText(displayName);
	}

	/**
	 * Loads the profile image from the given url. After loading, it will be center-cropped and resized to 80dp x 80dp
	 * @param context {@link Context} for PicassoHolder
	 * @param profileImage {@link ImageView} for the profile
	 * @param url {@link String} representation of the url
	 */
	public static void setProfileImage(Context context, ImageView profileImage, String url) {
		// makes sure the shared Picasso instance is set up before Picasso.with is used
		PicassoHolder.getInstance(context);
		// 80dp is converted to pixels for the device density before resizing, so the image covers
		// the same physical size on every screen.
		Picasso.with(context).load(url).centerCrop().resize(ViewUtil.pxFromDp(80, context),ViewUtil.pxFromDp(80, context)).into(profileImage);
	}
}
