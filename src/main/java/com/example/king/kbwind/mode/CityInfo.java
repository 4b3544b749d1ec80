/*
 * Gson model for city.json: flat lists of provinces, cities and areas under response_ReginList.
 * Each level links to the one above by parentID matching that item's id, and App.setJsonData
 * follows these links to build the picker lists.
 */
package com.example.king.kbwind.mode;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class CityInfo {
    public CityData response_ReginList;

    public class CityData {
        public List<Provinces> provinces;
        public List<City> citys;
        public List<Areas> areas;

        /**
         * Each level implements IPickerViewData, so the picker shows its name field as the item
         * text.
         */
        public class Areas implements IPickerViewData {
            public String id ;
            public String parentID ;
            public String _Area;

            @Override
            public String getPickerViewText() {
                return _Area;
            }
        }

        public class City implements IPickerViewData {
            public String id ;
            public String parentID ;
            public String _City;

            @Override
            public String getPickerViewText() {
                return _City;
            }
        }

        public class Provinces implements IPickerViewData {

            public String id ;
            public String parentID ;
            public String _Province;

            @Override
            public String getPickerViewText() {
                return _Province;
            }
        }
    }
}
