/*
 * Central table of server endpoint URLs and the numeric codes sent with some requests. Each
 * endpoint is the base url followed by a fixed path, joined once when the class is initialised.
 */
package com.example.king.kbwind.manager;

public class URLManager {
    /**
     * The base comes from the kbwind.url system property when it is set, else from the fixed
     * default. It must be set before this class is first used, because the endpoint strings are
     * built from it at that moment and never change.
     */
    public static final String url = System.getProperty("kbwind.url", "https://203.0.113.10"); //访问链接
    public static final String home = url + "/api/Home/Homepage";//首页 model Home.class
    public static final String login = url + "/api/login";
    public static final String register = url + "/api/Account/RegisterAccount";
    public static final String logout = url + "/api/Login/Out";
    public static final String productInfo = url + "/api/Search/ProductInfo";
    public static final String search = url + "/api/Search/ProductList";
    public static final String shoppingcart = url + "/api/User/ShoppingCart";
    public static final String cartupdata = url + "/api/User/UpdateShoppingCartNum";
    public static final String clearncart = url + "/api/User/DelShoppingCart";
    public static final String KBCloud = url + "/api/KBCloud/MenuList";
    public static final String spareparts = url + "/api/SpareParts/MenuList";
    public static final String ultimate = url + "/api/Shop/MenuList";
    public static final String Tech = url + "/api/Search/Tech";
    public static final String TechMessge = url + "/api/Set/TechMessge";
    public static final String userpage = url + "/api/Default/Page";
    public static final String addcart = url + "/api/User/AddCart";
    public static final String Order = url + "/api/Account/GetUserOrderInfo";

    public static final String AuthenticationInfo = url + "/api/Account/UpdateAuthenticationInfo";
    public static final String getAuthInfo = url + "/api/Account/AuthenticationInfo";
    public static final String forgetpasswd = url + "/api/Account/ForgetPassWord";
    public static final String Favorite = url + "/api/Account/SetUserFavorite";
    public static final String GetUserFavorite = url + "/api/Account/GetUserFavorite";

    public static final String upload = url + "/api/User/UploadingFiles";
    public static final String sendsms = url + "/api/KBMessage/SendMessage";
    public static final String setOffer = url + "/api/Bid/SetOffer";//我要报价
    public static final String bidList = url + "/api/Bid/BidInfo"; //报价列表
    public static final String ReplaceMobile = url + "/api/Account/ReplaceMobile";//修改手机号

    /**
     * 产品
     */
    public static final int shopTypeId_0 = 0; //零售商家
    /**
     * Shop type codes run 0 through 6, each equal to its suffix; ProductInfo, FVProduct and the
     * search and shop models carry an int shopTypeId field of the same name.
     */
    public static final int shopTypeId_1 = 1;//分销商家
    public static final int shopTypeId_2 = 2; //代理商商家
    public static final int shopTypeId_3 = 3;//厂家
    public static final int shopTypeId_4 = 4;//第三方续保
    public static final int shopTypeId_5 = 5; //旧件检测
    public static final int shopTypeId_6 = 6; //技术

    /**
     * 搜索类型
     */
    public static final int _SearchType_0 = 0; //按Categoryid检索
    /**
     * Search type codes 0 to 2, named to pair with the _SearchType field of SearchParams.
     */
    public static final int _SearchType_1 = 1; //关键词全文检索
    public static final int _SearchType_2 = 2; //所有产品

    /**
     * 是否有匿名招标
     */
    public static final int _BidSearchType_0 = 0; //无匿名招标
    public static final int _BidSearchType_1 = 1; //有匿名招标

    /**
     * 短信类型
     */

    public static final int _SmsType_1 = 1; //注册
    /**
     * SMS type codes start at 1; this group defines no code 0.
     */
    public static final int _SmsType_2 = 2; //找回密码
    public static final int _SmsType_3 = 3; //更换手机号
}
