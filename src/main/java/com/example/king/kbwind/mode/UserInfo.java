/*
 * Nests a user name with two lists: titled counters, and titled groups of handling values, each
 * value paired with an integer rzType.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class UserInfo {

    public Data data;

    public class Data {

        /**
         * Neither list is initialised here, so each stays null unless it is set.
         */
        public List<DataItem> _DataItem;
        public List<HandleItem> _HandleItem;

        public String userName;

        public class DataItem {
            /**
             * Data_Title : 待处理
             * num : 0
             */

            public String data_Title;
            public int num;
        }

        public class HandleItem {

            public String hand_Title;
            public List<Hand_Value> _Hand_Values;

            public class Hand_Value {
                /**
                 * Hand_Item_Value : 质保期内故障
                 * rzType : 999
                 */

                public String hand_Item_Value;
                public int rzType;
            }
        }
    }
}
