package org.calbetor.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What selectTime is called with; Gson fills it from the call's JSON. Times are text in
 * CustomDatePicker's form, "yyyy-MM-dd HH:mm".
 */
public class TimeParamBean {

    public static final String SDF = "yyyy-MM-dd HH:mm";

    private String showTime;
    private String beginTime;
    private String endTime;
    private String dateFormat = SDF;
    private String selectType;

    /** A time in milliseconds as the text that CustomDatePicker reads. */
    public static String parseLongToSdfStr(long time) {
        return new SimpleDateFormat(SDF, Locale.CHINA).format(new Date(time));
    }

    public String getShowTime() {
        return showTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getSelectType() {
        return selectType;
    }
}
