/*
 * Shows a date picker, a time picker or both, chosen by bit flags in the PickerParam start
 * parameter, and returns the picked values as a DateTime. Without a start parameter it shows both,
 * starting from SysDataUtil.getServerTime(). initDate and initTime read the shared param, and
 * getResult reads the pickers through the same flags.
 */
package me.welrotor.movie.view.pub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evsavo.util.DateTime;

import java.io.Serializable;

import me.welrotor.movie.R;
import me.welrotor.movie.view.util.SysDataUtil;

public class DatePickerActivity extends ModifyActivity {

    /**
     * These are bit flags, and PICK_DATE_TIME equals PICK_DATE | PICK_TIME.
     */
    public static final int PICK_DATE = 1;
    public static final int PICK_TIME = 2;
    public static final int PICK_DATE_TIME = 3;

    private DatePicker datePicker;

    private TimePicker timePicker;

    PickerParam param = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (PickerParam)this.getStartParam();
        if(param == null) {
            param = new PickerParam();
            param.initVal = SysDataUtil.getServerTime();
            param.model = PICK_DATE_TIME;
        }
        this.initDate();
        this.initTime();
    }

    private void initDate(){
        datePicker = (DatePicker) findViewById(R.id.pub_date_picker_date);
        int i = this.isNeed(PICK_DATE) ? View.VISIBLE : View.GONE;
        datePicker.setVisibility(i);
        if(param.maxDate != null) {
            datePicker.setMaxDate(param.maxDate.getTime());
        }
        if(param.minDate != null){
            datePicker.setMinDate(param.minDate.getTime()- 2000L);
        }
        // After the range, so that a start outside it opens on its bound.
        if(param.initVal != null) {
            // With no initVal the date picker keeps its own starting date, while initTime falls
            // back to a new DateTime.
            DateTime dt = param.initVal;
            datePicker.init(dt.getYear(), dt.getMonth(), dt.getDate(), null);
        }
    }

    private void initTime(){
        timePicker = (TimePicker) findViewById(R.id.pub_date_picker_time);
        int i = this.isNeed(PICK_TIME) ? View.VISIBLE : View.GONE;
        timePicker.setVisibility(i);
        timePicker.setIs24HourView(true);
        DateTime dt = param.initVal;
        if (dt == null) {
            dt = new DateTime();
        }
        timePicker.setCurrentHour(dt.getHours());
        timePicker.setCurrentMinute(dt.getMinutes());
    }

    private boolean isNeed(int dst){
        // True only when every bit of dst is set in model; for example, model 1 gives true for
        // PICK_DATE and false for PICK_TIME, while model 3 gives true for both.
        return (param.model & dst) == dst;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_date_picker;
    }

    @Override
    public DateTime getResult() {
        // Starts from DateTime(0L), so a part that is not picked keeps that value rather than the
        // value shown at start.
        DateTime  dt = new DateTime(0L);
        if (this.isNeed(PICK_DATE)) {
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDayOfMonth();
            dt.setYear(year);
            dt.setMonth(month);
            dt.setDate(day);
        }
        if (this.isNeed(PICK_TIME)) {
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();
            dt.setHours(hour);
            dt.setMinutes(min);
        }
        return dt;
    }

    public static class PickerParam implements Serializable {

        public DateTime initVal;
        public DateTime minDate;
        public DateTime maxDate;
        /**
         * A PickerParam built by a caller picks only the date unless model is changed.
         */
        public int      model = 1;

    }

}
