package org.calbetor.time;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog of number wheels for year, month, day, hour and minute between a start and an end
 * time, both text in TimeParamBean.SDF. OK hands the chosen time to the ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(Calendar time);

        void cancel();
    }

    /** selectType "1" shows the date wheels only and "2" the time wheels only; any other, all. */
    public static final String SELECT_DATE = "1";
    public static final String SELECT_TIME = "2";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance(Locale.CHINA);
    private boolean specificTime;
    private String selectType;
    private boolean loop;
    private NumberPicker day;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        start = parse(startDate);
        end = parse(endDate);
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            calendar.setTime(new SimpleDateFormat(TimeParamBean.SDF, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whether the hour and minute wheels show. */
    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    public void showSHowSdf(String selectType) {
        this.selectType = selectType;
    }

    /** Whether the wheels wrap around. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Opens the dialog at time, kept between the start and the end. */
    public void show(String time) {
        selected.setTimeInMillis(clamp(parse(time).getTimeInMillis()));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        boolean date = !SELECT_TIME.equals(selectType);
        boolean clock = specificTime && !SELECT_DATE.equals(selectType);
        wheel(wheels, date, start.get(Calendar.YEAR), end.get(Calendar.YEAR), Calendar.YEAR, 0);
        wheel(wheels, date, 1, 12, Calendar.MONTH, 1);
        day = wheel(wheels, date, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), Calendar.DAY_OF_MONTH, 0);
        wheel(wheels, clock, 0, 23, Calendar.HOUR_OF_DAY, 0);
        wheel(wheels, clock, 0, 59, Calendar.MINUTE, 0);
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar chosen = (Calendar) selected.clone();
                    chosen.setTimeInMillis(clamp(chosen.getTimeInMillis()));
                    handler.handle(chosen);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.cancel())
                .show();
    }

    /** offset: the wheel shows the field plus offset (months count from 0 in Calendar). */
    private NumberPicker wheel(LinearLayout wheels, boolean visible, int min, int max, int field, int offset) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(selected.get(field) + offset);
        picker.setWrapSelectorWheel(loop);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                // Keeps the day inside the new month.
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(field, newValue - offset);
                int lastDay = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                day.setMaxValue(lastDay);
                selected.set(Calendar.DAY_OF_MONTH, day.getValue());
            } else {
                selected.set(field, newValue - offset);
            }
        });
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private long clamp(long time) {
        return Math.max(start.getTimeInMillis(), Math.min(end.getTimeInMillis(), time));
    }
}
