/*
 * Shows a full-screen popup with a wheel of whole numbers from min to max and reports the chosen
 * number through OnNumberConfirm. The constructor inflates the layout, binds a NumericWheelAdapter
 * to the wheel, wires the handlers and builds the PopupWindow last; the handlers that dismiss run
 * only on a click or key press, after that window exists. Confirm and cancel call the callback
 * before dismissing. A tap on the content area or the back key dismisses without any callback, and
 * clicks on the title or the root are swallowed.
 */
package com.android.foodmaterial.view.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.UIHelper;

/**
 * 数字选择器
 */
public class NumberPickerDialog {
    private NumericWheelAdapter adapter;
    private WheelView wheelView;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * These are the bounds of the wheel. They are also handed to the adapter, and min is the
     * offset between wheel index and value.
     */
    private int max = 99;
    private int min = 1;

    private OnNumberConfirm onNumberConfirm;

    public NumberPickerDialog(Context context, final OnNumberConfirm onNumberConfirm) {
        this.context = context;
        this.onNumberConfirm = onNumberConfirm;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_number_pick, null);
        wheelView = (WheelView) contentView.findViewById(R.id.wheel);
        wheelView.TEXT_SIZE = UIHelper.dip2px(context, 20);
        wheelView.setVisibleItems(5);
        wheelView.setCanSrcoll(true);
        adapter = new NumericWheelAdapter(min, max);
        wheelView.setAdapter(adapter);
        setValue(0);
        View cancel = contentView.findViewById(R.id.cancel);
        View confirm = contentView.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onNumberConfirm != null) {
                    onNumberConfirm.onCancel();
                }
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onNumberConfirm != null) {
                    onNumberConfirm.onConfirm(getValue());
                }
                popupWindow.dismiss();
            }
        });

        View content = contentView.findViewById(R.id.content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        View title = contentView.findViewById(R.id.title);
        // An empty click handler makes the title consume taps, so tapping it does nothing.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // Focus lets the root view receive key events, which the back-key listener below depends
        // on.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first down event of a back press is handled; repeats and the up event
                // fall through as unhandled.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // The last argument makes the popup focusable so it takes key input, including back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    }

    public void setValue(int num) {
        // Out-of-range values are ignored: with min 1 and max 99, setValue(100) leaves the wheel
        // where it was.
        if (num > max || num < min) {
            return;
        } else {
            // The wheel index is the value minus min; getValue adds min back.
            wheelView.setCurrentItem(num - min);
        }
    }

    public int getValue() {
        // E.g. with min 5, wheel index 0 reads as 5.
        return wheelView.getCurrentItem() + min;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setMax(int max) {
        this.max = max;
        adapter.setMaxValue(max);
        wheelView.setAdapter(adapter);

    }

    public void setMin(int min) {
        this.min = min;
        adapter.setMinValue(min);
        wheelView.setAdapter(adapter);
    }

    public interface OnNumberConfirm {
        void onConfirm(int value);

        void onCancel();
    }

}
