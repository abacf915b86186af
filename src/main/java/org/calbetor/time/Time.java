/*
 * Cordova plugin that shows a date-time picker and returns the chosen moment to the page. execute
 * parses a TimeParamBean with Gson and fills defaults for the shown, start and end times. It then
 * builds a CustomDatePicker whose handler formats the chosen Calendar with the caller's
 * dateFormat. The handler parses that text back so the timestamp matches the precision the caller
 * sees. Results go through the static cbCtx with keepCallback, the same context error() uses.
 */
package org.calbetor.time;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Time extends CordovaPlugin {

    public static final String ACTION_SELECTTIME = "selectTime";

    /**
     * Static and replaced on each execute call; the picker handler and error() both send through
     * whichever callback was stored last.
     */
    public static CallbackContext cbCtx = null;

    private String action = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cbCtx = callbackContext;
        this.action = action;
        boolean ret = false;
        if (action.equals(ACTION_SELECTTIME)) {
            final TimeParamBean paramBean = parseParamFromJasonArray(args);
            // One calendar at the current moment serves both defaults; showtime is derived before
            // the end-time branch moves it forward.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String showtime,starttime,endtime;
            if(TextUtils.isEmpty(paramBean.getShowTime())){
                showtime= TimeParamBean.parseLongToSdfStr(calendar.getTimeInMillis());
            }else{
                showtime = paramBean.getShowTime();
            }
            if(TextUtils.isEmpty(paramBean.getBeginTime())){
                // An empty beginTime starts the range at epoch millisecond 0.
                starttime = TimeParamBean.parseLongToSdfStr(0);
            }else{
                starttime = paramBean.getBeginTime();
            }
            // The shared calendar is changed here, so the show-time default must already be
            // computed: a call in year Y sets the end to the same moment in year Y+30.
            if(TextUtils.isEmpty(paramBean.getEndTime())){
                int year = calendar.get(Calendar.YEAR);
                calendar.set(Calendar.YEAR,year + 30);
                endtime = TimeParamBean.parseLongToSdfStr(calendar.getTimeInMillis());
            }else{
                endtime = paramBean.getEndTime();
            }
            CustomDatePicker customDatePicker = new CustomDatePicker(cordova.getActivity(),
                    new CustomDatePicker.ResultHandler() {
                        @Override
                        public void handle(Calendar time) {
                            // fullTime is first taken from the complete picked moment; it stays
                            // this way if reparsing below fails.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            String fullTime = sdf.format(time.getTime());
                            sdf = new SimpleDateFormat(paramBean.getDateFormat(), Locale.CHINA);
                            // Fields missing from the caller's pattern are lost. With pattern
                            // "yyyy-MM-dd" and a pick at 14:30:15, formatTime holds only the date,
                            // and the reparse below yields midnight. fullTime then ends in
                            // 00:00:00 and the timestamp is midnight's.
                            String formatTime = sdf.format(time.getTime());
                            long timeStamp = time.getTimeInMillis();
                            try {
                                Date date = sdf.parse(formatTime);
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
                                fullTime = sdf.format(date);
                                timeStamp = date.getTime();
                                // A pattern without a date parses to 1970-01-01, which can fall
                                // before the epoch in a zone ahead of UTC: "HH:mm" with 07:00
                                // under UTC+8 gives -3600000, clamped to 0.
                                if(timeStamp < 0){
                                    timeStamp = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The timestamp is sent as a string, not a number.
                                jsonObject.put("timestamp", timeStamp + "");
                                jsonObject.put("fullTime", fullTime);
                                jsonObject.put("formatTime", formatTime);
                                // cancel() below sends nothing, so only confirmed picks reach the
                                // page, always with cancelled false.
                                jsonObject.put("cancelled", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                error(e.getMessage());
                            }
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                            // keepCallback lets every confirmed pick from this picker reach the
                            // same JavaScript callback.
                            pluginResult.setKeepCallback(true);
                            cbCtx.sendPluginResult(pluginResult);
                        }

                        @Override
                        public void cancel() {

                        }
                    }, starttime, endtime);
            customDatePicker.showSpecificTime(true);
            customDatePicker.showSHowSdf(paramBean.getSelectType());
            // 不允许循环滚动
            customDatePicker.setIsLoop(false);
            // The picker opens at showTime if given, else beginTime, else endTime. With none given
            // it opens at the current moment, which is showtime's default.
            if(!TextUtils.isEmpty(paramBean.getShowTime())){
                customDatePicker.show(showtime);
            }
            else if(!TextUtils.isEmpty(paramBean.getBeginTime())){
                customDatePicker.show(starttime);
            }else if(!TextUtils.isEmpty(paramBean.getEndTime())){
                customDatePicker.show(endtime);
            }else{
                customDatePicker.show(showtime);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Sends an ERROR result but keeps the callback open for later results.
     */
    void error(String errorMsg) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
        pluginResult.setKeepCallback(true);
        cbCtx.sendPluginResult(pluginResult);
    }

    /**
     * Any exception while reading the first argument or mapping it with Gson is reported through
     * error() and yields null.
     */
    public TimeParamBean parseParamFromJasonArray(JSONArray jsonArray) {
        TimeParamBean timeParamBean = null;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            timeParamBean = new Gson().fromJson(jsonObject.toString(), TimeParamBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
        return timeParamBean;
    }
}
