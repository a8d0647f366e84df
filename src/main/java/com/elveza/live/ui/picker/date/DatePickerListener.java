package com.elveza.live.ui.picker.date;

/** Hears the dates chosen in a DatePicker2 (as yyyy-MM-dd). */
public interface DatePickerListener {
    void onStartDateSelected(String startDate);

    void onEndDateSelected(String endDate);
}
