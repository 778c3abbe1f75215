/*
 * Lets the user pick a province, city and county on three linked WheelViews and reports the choice
 * through CityButtonListener. The constructor parses res/raw/city_cn into a Region tree once.
 * onCreate then gives each wheel a RegionAdapter over the child list of the item selected on the
 * wheel above. onChanged is the only link between the wheels: a province change resets and refills
 * the city wheel, and a province or city change resets and refills the county wheel. The getters
 * walk the tree by the wheels' current indices, so they work only after onCreate.
 */
package com.android.foodmaterial.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with three linked wheels: province, city and county, read from res/raw/city_cn. Turning
 * one wheel refills the wheels below it. The buttons only notify the CityButtonListener; the
 * dialog never dismisses itself.
 */
public class CityPickWheelDialog extends Dialog implements
        View.OnClickListener, OnWheelChangedListener {
    private final List<Region> provinces;
    private TextView btn_sure;
    private TextView btn_cancel;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvArea;
    private CityButtonListener listener;
    private Context mContext;

    public CityPickWheelDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // The tree is parsed before onCreate so it exists when initView builds the adapters. A
        // read failure surfaces here as IllegalStateException from readRegions.
        provinces = readRegions(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city_pick);
        initView();
        setListener();
    }

    /**
     * Returns this for chaining. A listener has to be set before either button is tapped, since
     * onClick always calls it.
     */
    public CityPickWheelDialog setCityButtonListener(CityButtonListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        wvProvince = (WheelView) findViewById(R.id.province_wheel);
        wvCity = (WheelView) findViewById(R.id.city_wheel);
        wvArea = (WheelView) findViewById(R.id.area_wheel);
        btn_sure = (TextView) findViewById(R.id.btn_citypick_sure);
        btn_cancel = (TextView) findViewById(R.id.btn_citypick_cancel);
        int textSize = UIHelper.dip2px(mContext, 16);
        for (WheelView wheel : new WheelView[]{wvProvince, wvCity, wvArea}) {
            wheel.setIsCity(true);
            wheel.TEXT_SIZE = textSize;
        }
        wvProvince.setAdapter(new RegionAdapter(provinces));
        // The wheels start on the first province's cities and that city's counties. Every province
        // needs at least one city and every city at least one county, or city() or area() throws
        // IndexOutOfBoundsException.
        wvCity.setAdapter(new RegionAdapter(province().children));
        wvArea.setAdapter(new RegionAdapter(city().children));
    }

    private void setListener() {
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private Region province() {
        return provinces.get(wvProvince.getCurrentItem());
    }

    private Region city() {
        return province().children.get(wvCity.getCurrentItem());
    }

    private Region area() {
        return city().children.get(wvArea.getCurrentItem());
    }

    public String getProvince() {
        return province().name;
    }

    public String getCity() {
        return city().name;
    }

    public String getArea() {
        return area().name;
    }

    public int getProvinceCode() {
        return province().code;
    }

    public int getCityCode() {
        return city().code;
    }

    public int getAreaCode() {
        return area().code;
    }

    /**
     * setCurrentItem(0) comes before setAdapter so the city index lands on the new province's
     * first city instead of being clamped into its list. If the index really changes, wvCity calls
     * this method again, which loads that first city's counties. Example: the city wheel is on 3
     * when the province turns; it resets to 0, the nested call loads city 0's counties, and then
     * the city wheel gets the new province's cities.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wvProvince) {
            wvCity.setCurrentItem(0);
            wvCity.setAdapter(new RegionAdapter(province().children));
        }
        // Runs for both province and city changes. The county wheel returns to its first item and
        // shows the counties of whatever city() now resolves to.
        wvArea.setCurrentItem(0);
        wvArea.setAdapter(new RegionAdapter(city().children));
    }

    @Override
    public void onClick(View v) {
        if (v == btn_sure) {
            listener.onPositiveButton(this);
        } else if (v == btn_cancel) {
            listener.onNegativeButton(this);
        }
    }

    /**
     * One region a line, "code name"; a city line is indented by one tab under its province, a
     * county line by two under its city.
     */
    private static List<Region> readRegions(Context context) {
        List<Region> provinces = new ArrayList<Region>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.city_cn), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The count of leading tabs gives the depth: 0 for a province, 1 for a city, 2 or
                // more for a county.
                int level = 0;
                while (level < line.length() && line.charAt(level) == '\t') {
                    level++;
                }
                // Splitting at the first space only keeps any spaces inside the name. A line with
                // no space, such as a blank one, gives one part and is skipped.
                String[] parts = line.trim().split(" ", 2);
                if (parts.length < 2) {
                    continue;
                }
                Region region = new Region(Integer.parseInt(parts[0]), parts[1]);
                if (level == 0) {
                    provinces.add(region);
                } else if (level == 1) {
                    // A city always hangs off the last province read, so each province must come
                    // before its cities; a tab-indented first line throws
                    // IndexOutOfBoundsException.
                    provinces.get(provinces.size() - 1).children.add(region);
                } else {
                    // Deeper indents land here too; a two-tab line goes under the last city of the
                    // last province.
                    List<Region> cities = provinces.get(provinces.size() - 1).children;
                    cities.get(cities.size() - 1).children.add(region);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("res/raw/city_cn can't be read", e);
        }
        return provinces;
    }

    /**
     * One node of the tree: a province's children are its cities, a city's are its counties, and a
     * county's list stays empty.
     */
    private static class Region {
        final int code;
        final String name;
        final List<Region> children = new ArrayList<Region>();

        Region(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static class RegionAdapter implements WheelAdapter {
        private final List<Region> regions;

        RegionAdapter(List<Region> regions) {
            this.regions = regions;
        }

        @Override
        public int getItemsCount() {
            return regions.size();
        }

        @Override
        public String getItem(int index) {
            return regions.get(index).name;
        }

        @Override
        public int getMaximumLength() {
            return 8;
        }
    }

    /**
     * Both callbacks receive the dialog, so the caller can read the selected names and codes from
     * it.
     */
    public interface CityButtonListener {
        public void onPositiveButton(final CityPickWheelDialog cityPickWheelDialog);

        public void onNegativeButton(final CityPickWheelDialog cityPickWheelDialog);
    }
}
