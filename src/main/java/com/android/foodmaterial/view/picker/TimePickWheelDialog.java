/*
 * A dialog that lets the user pick one of ten fixed half-hour time slots on a wheel. onCreate sets
 * the layout, then initView finds the views, fills hourList and binds a TimeAdapter that reads
 * that same list, and setListener registers the click and change handlers. The two buttons only
 * forward to TimeButtonListener, passing the dialog itself. The selection is read on demand
 * through getHour, which needs the views that onCreate creates.
 */
package com.android.foodmaterial.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TimePickWheelDialog extends Dialog implements
        View.OnClickListener, OnWheelChangedListener {
    /**
     * These are the slot labels shown on the wheel. The adapter holds a reference to this same
     * list, so its contents drive the item count.
     */
    private List<String> hourList = new ArrayList<String>();
    private TimeAdapter hourAdapter;
    private TextView btn_sure;
    private TextView btn_cancel;
    private WheelView wvTime;
    private TimeButtonListener listener;
    private Context mContext;

    /**
     * DATA is the only constant, and it is the one type for which TimeAdapter uses hourList.
     */
    private enum adapterType {
        DATA
    }

    public TimePickWheelDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public TimePickWheelDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_pick);
        initView();
        setListener();
    }

    public TimePickWheelDialog setTimeButtonListener(TimeButtonListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        wvTime = (WheelView) findViewById(R.id.city_wheel);
        wvTime.setIsCity(false);
        btn_sure = (TextView) findViewById(R.id.btn_citypick_sure);
        btn_cancel = (TextView) findViewById(R.id.btn_citypick_cancel);
        wvTime.TEXT_SIZE = UIHelper.dip2px(mContext, 20);
        getHourList();
        hourAdapter = new TimeAdapter(adapterType.DATA);
        wvTime.setAdapter(hourAdapter);
    }

    private void setListener() {
        wvTime.addChangingListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Appends rather than replaces: four morning slots and six afternoon slots, with none between
     * 10:30 and 14:00.
     */
    public void getHourList() {
        hourList.add("8:30 - 9:00");
        hourList.add("9:00 - 9:30");
        hourList.add("9:30 - 10:00");
        hourList.add("10:00 - 10:30");
        hourList.add("14:00 - 14:30");
        hourList.add("14:30 - 15:00");
        hourList.add("15:00 - 15:30");
        hourList.add("15:30 - 16:00");
        hourList.add("16:00 - 16:30");
        hourList.add("16:30 - 17:00");
    }

    public String getHour() {
        String hour = "";
        // Returns an empty string when there are no slots; otherwise the wheel's current index
        // selects the label, e.g. index 4 gives "14:00 - 14:30".
        if (hourList.size() > 0) {
            hour = hourList.get(wvTime.getCurrentItem()).trim();
        }
        return hour;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener must be set with setTimeButtonListener before the buttons are used; it is
        // not null-checked.
        if (v == btn_sure) {
            listener.onPositiveButton(this);
        } else if (v == btn_cancel) {
            listener.onNegativeButton(this);
        }
    }

    private class TimeAdapter implements WheelAdapter {
        adapterType type;
        /**
         * For DATA this is hourList itself, not a copy.
         */
        List<String> currentList;

        public TimeAdapter(adapterType type) {
            this.type = type;
            if (type == adapterType.DATA) {
                currentList = hourList;
            }
        }

        public void notifiDataSetChange() {
        }

        @Override
        public int getItemsCount() {

            // An empty list still reports one item, which getItem returns as null.
            return currentList.size() == 0 ? 1 : currentList.size();
        }

        @Override
        public String getItem(int index) {

            return currentList.size() == 0 ? null : currentList.get(index);
        }

        @Override
        public int getMaximumLength() {
            // Reports the item count as the length hint: 10 for the full list, or 1 when the list
            // is empty.
            return currentList.size() == 0 ? 1 : currentList.size();
        }
    }

    public interface TimeButtonListener {
        public void onPositiveButton(final TimePickWheelDialog timePickWheelDialog);

        public void onNegativeButton(final TimePickWheelDialog timePickWheelDialog);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

}
