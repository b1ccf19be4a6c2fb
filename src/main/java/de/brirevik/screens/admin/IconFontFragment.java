/*
 * Builds an admin screen in code. It walks every field of the generated R.string class through
 * reflection and loads each string. For each one-character string of category OTHER_SYMBOL it adds
 * a row with the character drawn in a TextIcon at 24sp, beside the resource name and the
 * hexadecimal code point. The list is built once per onCreateView inside a ScrollView.
 */
package de.brirevik.screens.admin;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.util.TextIcon;

import java.lang.reflect.Field;

/**
 * Lists every string resource that holds an icon-font glyph (a single symbol character): the glyph
 * in the icon font, the resource name and the code point.
 */
public class IconFontFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtil.pxFromDp(8, getActivity());
        list.setPadding(padding, padding, padding, padding);
        scrollView.addView(list);

        // In R.string every public field is a static int resource id, which is why getInt(null)
        // works without an instance.
        for (Field field : R.string.class.getFields()) {
            String value;
            try {
                value = getString(field.getInt(null));
            } catch (IllegalAccessException e) {
                continue;
            }
            // Only single characters of general category OTHER_SYMBOL pass. A one-letter string
            // such as "A" is a letter type and is skipped.
            if (value.length() == 1 && Character.getType(value.charAt(0)) == Character.OTHER_SYMBOL) {
                LinearLayout row = new LinearLayout(getActivity());
                row.setPadding(0, padding, 0, padding);

                TextIcon glyph = new TextIcon(getActivity());
                glyph.setText(value);
                glyph.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // The 48dp minimum width puts the names in one column whatever width each glyph
                // has.
                glyph.setMinWidth(ViewUtil.pxFromDp(48, getActivity()));
                row.addView(glyph);

                TextView name = new TextView(getActivity());
                // toHexString gives lowercase digits without padding, e.g. char 0x26a1 gives
                // "26a1", which is shown as "U+26A1".
                name.setText(field.getName() + "  U+" + Integer.toHexString(value.charAt(0)).toUpperCase());
                row.addView(name);

                list.addView(row);
            }
        }
        return scrollView;
    }

    @Override
    public void onResume() {
        // The toolbar belongs to the activity, so the title is set again on every resume.
        super.onResume();
        ((IActivity) getActivity()).getToolbar().setTitle("Icon Font");
    }
}
