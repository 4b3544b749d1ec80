/*
 * Gson model for the technical services reply. It holds menu groups of category items and
 * technician profiles with contact, rating and service fields, all strings.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class Tech {

    public TecData data;
    public class TecData{
        public List<TechnologyMenus> _TechnologyMenus;
        public List<TechnologyInfos> _TechnologyInfos;
        public class TechnologyInfos{
            public String techId;
            public String realName;
            public String avatar ;
            public String beGoodAt ;
            public String grade ;
            public String mobile ;
            public String tel ;
            public String wechatNo ;
            public String resume ;
            /**
             * Scores and counts are kept as strings, so any arithmetic needs parsing first.
             */
            public String totalScore ;
            public String zhuanYeScore ;
            public String fuWuScore ;
            public String pinglunCount ;
            public String enpName ;
            public String serviceTime ;
            /**
             * getSourceName is a field, not a method, and Gson fills it from a reply key of
             * exactly that name.
             */
            public String  getSourceName;

        }
        public class TechnologyMenus{
            public String menuText;
            public List<MenuItem> menuItems;
            public class MenuItem{
                public String cateId ;
                public String menuItemValue;
            }

        }
    }

}
