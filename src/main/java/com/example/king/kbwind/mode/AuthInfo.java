/*
 * Gson model for the authentication-info reply: one data object with the user's profile, company,
 * bank and certification fields. These are all strings except the int fields authId and isRz. Its
 * groupLetters list nests brand groups whose categories can be shown in an indexed list and
 * checked by the user.
 */
package com.example.king.kbwind.mode;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class AuthInfo {
    public AuthInfoData data;

    public class AuthInfoData {
        public String userName;
        public String userNo;
        public String mobile;
        public String email;
        public String shopType;
        public String contractSeal;
        public String linkMan;
        public int authId;
        public String uid;
        public String signName;

        public String agentID;
        public String sourceID;
        public String regionID;
        /**
         * Each Brand holds its categories under _Categories, read as the reply gives them.
         */
        public List<Brand> groupLetters;

        public String id;
        public String enpName;
        public String enpDutyNo;
        public String enpAtt1;
        public String enpAtt2;
        public String enpAtt3;
        public String enpAtt4;
        public String bankName;
        public String bankNo;
        public String enpAddress;
        public String enpTel;
        public String enpFax;
        public String idCardPic;
        public String windFarm;
        public String beGoodAt;
        public String keywords;
        public String serviceTime;
        public String gradeID;
        public String emailBusiness;
        public int isRz;
        public String rzType;

        public String createTime;
        public String shopInvoiceOption;
        public String birthday;
        public String realName;
        public String avatar;
        public String address;
        public String updateTime;
        public String remark;
        public String joinID;
        public String sex;
        public String shopLable;
        public String job;
        public String wechatNo;
        public String rzContent;
        public String contactQQ;

        public class Brand {
            public List<Categories> _Categories;

            public class Categories implements IndexableEntity {
                public boolean check; //自己定义的 选中的状态 为了方便布局 避免要重新加一个model
                public String title;
                public String id;

                /**
                 * The index key is the title, so an indexed list groups and sorts categories by
                 * title. setFieldIndexBy writes back into title, and the pinyin setter ignores its
                 * value.
                 */
                @Override
                public String getFieldIndexBy() {
                    return title;
                }

                @Override
                public void setFieldIndexBy(String s) {
                    title = s;

                }

                @Override
                public void setFieldPinyinIndexBy(String s) {

                }
            }
        }
    }
}
