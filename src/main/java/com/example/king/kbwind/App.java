/*
 * Loads the bundled city.json once at app start on a background thread. It flattens the province,
 * city and area lists into three static lists that line up by index for a three-level picker.
 * Entry i of options1Items is a province, and entry i of options2Items holds that province's
 * cities. Entry i of options3Items holds one area list per city, in the same order as those
 * cities. The lists start empty, fill while the thread runs and are never cleared, so every run
 * appends to them.
 */
package com.example.king.kbwind;

import android.app.Application;
import android.util.Log;

import com.example.king.kbwind.mode.CityInfo;
import com.example.king.kbwind.utils.GetJsonDataUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    //城市解析
    public static ArrayList<CityInfo.CityData.Provinces> options1Items = new ArrayList<>();
    /**
     * The inner lists are built per province in setJsonData, so options2Items.get(i).size() always
     * equals options3Items.get(i).size().
     */
    public static ArrayList<ArrayList<CityInfo.CityData.City>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<CityInfo.CityData.Areas>>> options3Items = new ArrayList<>();


    /**
     * 解析城市
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Parsing runs off the main thread so startup does not wait for it; the two log calls
        // report how many milliseconds the parse took.
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Log.e(getClass().getSimpleName(), "load start " + start);
                String json = GetJsonDataUtil.getJson(getApplicationContext(), "city.json");

                Gson gson = new Gson();
                CityInfo cityData = gson.fromJson(json, CityInfo.class);
                setJsonData(cityData);
                long end = System.currentTimeMillis();
                Log.e(getClass().getSimpleName(), "load end " + (end - start));
            }

            // Links children to parents with a case-insensitive match of parentID against id. It
            // scans every city for each province and every area for each matched city. Example:
            // province id "a" with cities x (parentID "A") and y (parentID "b") adds [x] to
            // options2Items and one area list, for x, to options3Items.
            public void setJsonData(CityInfo cityData) {
                List<CityInfo.CityData.Areas> areasList = cityData.response_ReginList.areas;
                List<CityInfo.CityData.City> cityList = cityData.response_ReginList.citys;
                List<CityInfo.CityData.Provinces> provincesList = cityData.response_ReginList.provinces;
                for (CityInfo.CityData.Provinces province : provincesList) {
                    options1Items.add(province);
                    ArrayList<CityInfo.CityData.City> cities = new ArrayList<>();
                    ArrayList<ArrayList<CityInfo.CityData.Areas>> areass = new ArrayList<>();
                    for (CityInfo.CityData.City city : cityList) {
                        if (city.parentID.equalsIgnoreCase(province.id)) {
                            cities.add(city);
                            ArrayList<CityInfo.CityData.Areas> areass1 = new ArrayList<>();
                            for (CityInfo.CityData.Areas areas : areasList) {
                                if (areas.parentID.equalsIgnoreCase(city.id)) {
                                    areass1.add(areas);
                                }
                            }
                            areass.add(areass1);
                        }
                    }
                    options2Items.add(cities);
                    options3Items.add(areass);

                }
            }
        }.start();
    }
}
