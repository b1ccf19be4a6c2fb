package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a date range and an optional time range, using three format patterns read from the
 * DateText attributes.
 */
public class DateTextView extends TextView {

    private String dateformat;
    private String timeformat;
    private String extendedTimeFormat;
    private TypedArray typedArray;

    /**
     * View
     * constructor. For example:
     * <p/>
     * DateTextView dateTextView = new DateTextView(context, attributeSet, defStyle)
     *
     * @param context      Your android application context
     * @param attributeSet A set of attributes, such as styles
     * @param defStyle     The default style that controls this view
     */
    public DateTextView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    /**
     * View
     * constructor. For example:
     * <p/>
     * DateTextView dateTextView = new DateTextView(context, attributeSet)
     *
     * @param context      Your android application context
     * @param attributeSet A set of attributes, such as styles
     */
    public DateTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * View
     * constructor. For example:
     * <p/>
     * DateTextView dateTextView = new DateTextView(context)
     *
     * @param context Your android application context
     */
    public DateTextView(final Context context) {
        super(context);
        dateformat = context.getString(R.string.date_format);
        timeformat = extendedTimeFormat = context.getString(R.string.date_time_format);
    }

    private void init(Context context, AttributeSet attributeset) {
        this.typedArray = context.obtainStyledAttributes(attributeset, R.styleable.DateText);
        // indices of the date, time and extended time format attributes in DateText
        dateformat = typedArray.getString(R.styleable.DateText_dateFormat);
        timeformat = typedArray.getString(R.styleable.DateText_dateTimeFormat);
        extendedTimeFormat = typedArray.getString(R.styleable.DateText_dateTimeFormatExtended);
        typedArray.recycle();
    }

    public void setDates(Date startDate, boolean isValidStartTime, Date endDate, boolean isValidEndTime) {
        String outputText = "";
        final DateFormat dateFormatter = new SimpleDateFormat(dateformat);
        // When start and end fall on the same day, a single date is printed; otherwise the
        // output is "start - end".
        if (DateUtil.isSameDay(startDate, endDate)) {
            outputText += dateFormatter.format(startDate);
        } else {
            outputText += dateFormatter.format(startDate) + " - " + dateFormatter.format(endDate);
        }

        // Empty when the start time is not valid, so the text is the date part alone.
        outputText += addTime(startDate, isValidStartTime, endDate, isValidEndTime);

        super.setText(outputText);
    }

    /**
     * Builds the time suffix. If start and end are valid: ", " + start in timeformat + " - " + end
     * in extendedTimeFormat. If only the start is valid: ", " + start in extendedTimeFormat. An
     * invalid start drops the suffix even when the end is valid. Example with the patterns "HH:mm"
     * and "HH:mm 'h'": 9:30 to 18:00 gives ", 09:30 - 18:00 h".
     */
    private String addTime(Date startDate, boolean isValidStartTime, Date endDate, boolean isValidEndTime) {
        String outputString = "";
        if (isValidStartTime) {
            final DateFormat extendedTimeFormatter = new SimpleDateFormat(extendedTimeFormat);
            if (isValidEndTime) {
                final DateFormat timeFormatter = new SimpleDateFormat(timeformat);
                outputString += ", " + timeFormatter.format(startDate) + " - " + extendedTimeFormatter.format(endDate);
            } else {
                outputString += ", " + extendedTimeFormatter.format(startDate);
            }
        }
        return outputString;
    }

}
