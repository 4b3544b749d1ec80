// Stands in for the app's real API server (URLManager.url): the JDK's HTTP server, state in memory seeded
// from seed.json, every reply computed from the signed multipart request and that state.
package kbwind.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] TYPES = {"自营", "生产商", "集市", "服务商", "代理商", "私有云", "数据中心"};
    static final String[] KINDS = {"产品", "品牌", "机型", "类别"};
    static final String[] STATUS = {"", "待付款", "待发货", "已发货", "已完成"};
    static final String[] RZ = {"基本信息", "基本信息", "企业买家认证", "企业卖家认证", "个人买家认证", "工程师认证", "个人卖家认证"};
    static final String[] RZ_STATE = {"", "（等待审核）", "（审核通过）", "（审核失败）"};
    static final List<String> FIELDS = Arrays.asList(("email contractSeal linkMan signName agentID sourceID regionID enpName "
            + "enpDutyNo enpAtt1 enpAtt2 enpAtt3 enpAtt4 bankName bankNo enpAddress enpTel enpFax idCardPic beGoodAt serviceTime "
            + "gradeID emailBusiness birthday realName avatar address remark sex job wechatNo shopInvoiceOption mobile").split(" "));
    static final List<String> IMG = Arrays.asList("contractSeal", "enpAtt1", "enpAtt2", "enpAtt3", "enpAtt4", "idCardPic", "avatar");

    static class Cat { int id, k, up; String t, l; boolean hot; }
    static class Shop { int id, type; String name, l, enp, tel; boolean hot, firm, home; List<Integer> auth; }
    static class Prod { int id, shop, stock, sales, cm, lim, pics; double price, orig; String t, model, sum; List<Integer> cats; }
    static class Tech { int id; String name, grade, enp, mobile, tel, wx, good, time, src; List<Integer> cats; }
    static class Review { int tech, zy, fw; String user, time, text; }
    static class Offer { int user, days; double price; String memo; }
    static class Tender { int id, cate; String no, t, brand, model, sum, num, limit, req, memo, buyer, end, status; List<Offer> offers = new ArrayList<>(); }
    static class Ad { int id; String pic, word, link; }
    static class Item { int id, pid, n; }
    static class Ord { String no, deliv, logi; int st; List<double[]> items; }
    static class User {
        int id, points, coins, offers; String name, mobile, pwd, detail;
        List<Integer> favP = new ArrayList<>(), favS = new ArrayList<>(); List<Item> cart = new ArrayList<>();
        List<Ord> orders = new ArrayList<>(); Map<String, String> form = new HashMap<>(); Map<String, Integer> rz = new HashMap<>();
    }
    static class Seed { String key; List<Cat> cats; List<Shop> shops; List<Prod> prods; List<Tech> techs; List<Review> reviews; List<Tender> tenders; List<Ad> ads; List<User> users; }
    record LetterEntry(String letter, boolean hot, Map<String, Object> fields) { }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    final HttpServer http;
    final Seed seed;
    final String key;
    final Random rnd = new SecureRandom();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    Map<String, String> params;
    String origin, upName;
    byte[] upBytes;
    int nextCart = 1;

    StubServer(int port) throws IOException {
        // The seed comes from the file named by the kbwind.seed property, or else from the bundled
        // seed.json. Each new StubServer parses it afresh, so state returns to the seed only when
        // a new server is started.
        String seedFile = System.getProperty("kbwind.seed");
        try (InputStream in = seedFile != null ? new FileInputStream(seedFile) : StubServer.class.getResourceAsStream("seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        // The kbwind.signatureKey property overrides the seed's key. Clients must sign with the
        // same key, or every POST fails with 401.
        key = System.getProperty("kbwind.signatureKey", seed.key);
        // Cart ids continue past the largest seeded one. For example, seeded ids 4 and 7 make the
        // next added item 8.
        for (User u : seed.users) for (Item c : u.cart) nextCart = Math.max(nextCart, c.id + 1);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a fresh server (seed state) on the port; 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The last SMS code made for this mobile (any type), or null. */
    public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

    /** The identity tags (Detail) this mobile's user registered with. */
    public synchronized String detail(String mobile) { return byMobile(mobile).detail; }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).url());
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        int status = 200;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.startsWith("/img/")) {
                    body = png(path);
                    type = "image/png";
                } else if (files.containsKey(path)) {
                    body = files.get(path);
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    body = page(path.split("/")).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else {
                parse(exchange);
                body = GSON.toJson(api(path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail e) {
            // Only GET failures change the HTTP status. API failures answer 200 with the Fail code
            // inside the JSON body, while unexpected exceptions give 500.
            if ("GET".equals(exchange.getRequestMethod())) status = e.code;
            body = GSON.toJson(map("code", e.code, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(map("code", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    Object api(String path) {
        // Only the uppercase hex HMAC-MD5 of 2-timestamp-nonce is compared. The timestamp's age
        // and whether a nonce was used before are not checked.
        if (!hmac("2-" + param("timestamp") + "-" + param("nonce")).equals(param("signature"))) throw new Fail(401, "签名错误");
        caller();
        switch (path) {
            case "/api/KBMessage/SendMessage": return sendSms();
            case "/api/Account/RegisterAccount": return register();
            case "/api/login": return login();
            case "/api/Login/Out": return logout();
            case "/api/Account/ForgetPassWord": return forget();
            case "/api/Account/ReplaceMobile": return replaceMobile();
            case "/api/Home/Homepage": return home();
            case "/api/SpareParts/MenuList": return spareParts();
            case "/api/Shop/MenuList": return firms();
            case "/api/KBCloud/MenuList": return clouds();
            case "/api/Search/ProductList": return productList();
            case "/api/Search/ProductInfo": return productInfo();
            case "/api/User/AddCart": return addCart();
            case "/api/User/ShoppingCart": return cart();
            case "/api/User/UpdateShoppingCartNum": return updateCart();
            case "/api/User/DelShoppingCart": return delCart();
            case "/api/Account/SetUserFavorite": return setFavorite();
            case "/api/Account/GetUserFavorite": return favorites();
            case "/api/Default/Page": return userPage();
            case "/api/Account/AuthenticationInfo": return authInfo();
            case "/api/Account/UpdateAuthenticationInfo": return updateAuth();
            case "/api/User/UploadingFiles": return upload();
            case "/api/Account/GetUserOrderInfo": return orders();
            case "/api/Search/Tech": return tech();
            case "/api/Set/TechMessge": return techMessage();
            case "/api/Bid/BidInfo": return bid();
            case "/api/Bid/SetOffer": return setOffer();
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- account ----

    Object sendSms() {
        String mob = mobile(param("Mobile"));
        int t = intParam("_SmsType");
        if (t < 1 || t > 3) throw new Fail(400, "短信类型错误");
        if (t == 1 && byMobile(mob) != null) throw new Fail(400, "该手机号已注册");
        if (t == 2 && byMobile(mob) == null) throw new Fail(400, "该手机号未注册");
        // The code is six digits, zero-padded (42 becomes 000042). No SMS is sent: the code is
        // printed and kept under mobile#type until checkSms consumes it, and in lastSms for
        // lastSmsCode.
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(mob + "#" + t, code);
        lastSms.put(mob, code);
        System.out.println("SMS code for " + mob + " (type " + t + "): " + code);
        return msg("验证码已发送");
    }

    void checkSms(String mob, int type, String code) {
        // A code works once and only for its type: 1 is register, 2 is password reset and 3 is the
        // new mobile. A wrong code leaves the stored one in place for another try.
        if (code.isEmpty() || !code.equals(sms.get(mob + "#" + type))) throw new Fail(400, "验证码错误");
        sms.remove(mob + "#" + type);
    }

    Object register() {
        String mob = mobile(param("Mobile")), pw = param("Password");
        if (byMobile(mob) != null) throw new Fail(400, "该手机号已注册");
        if (pw.isEmpty()) throw new Fail(400, "请输入密码");
        checkSms(mob, 1, param("SmsCode"));
        User u = new User();
        for (User o : seed.users) u.id = Math.max(u.id, o.id + 1);
        u.name = u.mobile = mob;
        // The plain Password is stored as lowercase MD5 hex. login compares Pwd with it ignoring
        // case, so the client must send the MD5 rather than the password.
        u.pwd = md5(pw);
        u.detail = param("Detail");
        // Every new user starts with a fixed three tender offers.
        u.offers = 3;
        seed.users.add(u);
        return loginReply(u, "注册成功");
    }

    Object login() {
        String name = param("UserName");
        for (User u : seed.users)
            if ((name.equals(u.name) || name.equals(u.mobile)) && param("Pwd").equalsIgnoreCase(u.pwd)) return loginReply(u, "登录成功");
        throw new Fail(400, "用户名或密码错误");
    }

    Object loginReply(User u, String message) {
        // Tokens never expire, and only logout removes one. Each login adds another token for the
        // same user.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return map("code", 200, "message", message, "user", map("userId", "" + u.id, "userName", u.name, "mobile", u.mobile,
                "signName", u.form.get("signName"), "enpName", u.form.get("enpName"), "enpAddress", u.form.get("enpAddress")), "token", token);
    }

    Object logout() {
        Integer id = tokens.get(param("Token"));
        if (id == null || !user(id).name.equals(param("UserName"))) throw new Fail(403, "登录已失效，请重新登录");
        tokens.remove(param("Token"));
        return msg("退出成功");
    }

    Object forget() {
        String mob = mobile(param("Mobile"));
        User u = byMobile(mob);
        if (u == null) throw new Fail(400, "该手机号未注册");
        if (param("PassWord").isEmpty()) throw new Fail(400, "请输入密码");
        checkSms(mob, 2, param("SmsCode"));
        u.pwd = md5(param("PassWord"));
        return msg("密码已重置");
    }

    Object replaceMobile() {
        User u = need();
        String nm = mobile(param("NewMobile"));
        if (!u.mobile.equals(param("Mobile"))) throw new Fail(400, "原手机号不符");
        if (byMobile(nm) != null) throw new Fail(400, "该手机号已被使用");
        checkSms(nm, 3, param("SmsCode"));
        // The name follows the mobile only while it still equals the old mobile, which is
        // register's default.
        if (u.name.equals(u.mobile)) u.name = nm;
        u.mobile = nm;
        return msg("手机号修改成功");
    }

    Object userPage() {
        User u = need();
        List<Object> orderStates = new ArrayList<>(), rz = new ArrayList<>();
        for (int st = 1; st < STATUS.length; st++) {
            int n = 0;
            for (Ord o : u.orders) if (o.st == st) n++;
            orderStates.add(map("hand_Item_Value", STATUS[st] + " " + n, "rzType", 0));
        }
        for (int t = 2; t <= 6; t++) rz.add(map("hand_Item_Value", RZ[t] + RZ_STATE[u.rz.getOrDefault("" + t, 0)], "rzType", t));
        return ok(map("userName", u.name,
                "_DataItem", List.of(map("data_Title", "积分", "num", u.points), map("data_Title", "快贝", "num", u.coins),
                        map("data_Title", "收藏商品", "num", u.favP.size()), map("data_Title", "收藏店铺", "num", u.favS.size())),
                "_HandleItem", List.of(map("hand_Title", "我的订单", "_Hand_Values", orderStates), map("hand_Title", "会员认证", "_Hand_Values", rz))));
    }

    Object authInfo() {
        User u = need();
        int t = rzType();
        Map<String, Object> d = map("authId", u.rz.containsKey("" + t) ? u.id * 10 + t : 0, "isRz", u.rz.getOrDefault("" + t, 0),
                "rzType", "" + t, "userName", u.name, "userNo", String.format("KB%06d", u.id), "mobile", u.mobile,
                "groupLetters", letters(catEntries(cats(1)), "_Categories", false));
        for (Map.Entry<String, String> e : u.form.entrySet())
            d.put(e.getKey(), IMG.contains(e.getKey()) && e.getValue().startsWith("/") ? origin + e.getValue() : e.getValue());
        return ok(d);
    }

    Object updateAuth() {
        User u = need();
        int t = rzType();
        for (Map.Entry<String, String> e : params.entrySet())
            for (String f : FIELDS) {
                String v = e.getValue();
                if (!f.equalsIgnoreCase(e.getKey())) continue;
                if (IMG.contains(f) && !v.isEmpty()) {
                    int at = v.indexOf("://");
                    if (at >= 0) v = v.substring(v.indexOf('/', at + 3));
                    else if (!v.matches("/(upload|img)/[^/]*")) v = store(Base64.getMimeDecoder().decode(v), ".jpg");
                }
                u.form.put(f, v);
            }
        // Every submission sets state 1. Nothing here sets 2 or 3; those come only from the seed.
        u.rz.put("" + t, 1);
        return msg("提交成功，等待审核");
    }

    int rzType() {
        int t = intParam("RzType");
        if (t < 1 || t > 6) throw new Fail(400, "认证类型错误");
        return t;
    }

    Object upload() {
        need();
        if (upBytes == null) throw new Fail(400, "没有上传文件");
        int dot = upName.lastIndexOf('.');
        String path = store(upBytes, dot > 0 ? upName.substring(dot).toLowerCase() : ".png");
        return ok(map("outPath", path, "completePath", origin + path));
    }

    String store(byte[] b, String ext) {
        // Paths are numbered by count, so the third stored file is /upload/3 plus its extension.
        // Entries are never removed, so numbers don't repeat.
        String path = "/upload/" + (files.size() + 1) + ext;
        files.put(path, b);
        return path;
    }

    Object orders() {
        User u = need();
        List<Object> out = new ArrayList<>();
        for (Ord o : page(u.orders, 10)) {
            List<Object> items = new ArrayList<>();
            double total = 0;
            for (double[] it : o.items) {
                Prod p = prod((int) it[0]);
                total += it[1] * it[2];
                items.add(map("id", o.no + "-" + items.size(), "orderNo", o.no, "productID", "" + p.id, "productImg", pic(p, 1),
                        "productName", p.t, "price", money(it[2]), "buyCount", "" + (int) it[1], "total", money(it[1] * it[2])));
            }
            out.add(map("orderNo", o.no, "status", "" + o.st, "statusName", STATUS[o.st], "total", money(total),
                    "orderDetails", items, "logisticsNo", o.logi, "deliveryName", o.deliv));
        }
        return ok(out);
    }

    // ---- home, menus ----

    Object home() {
        User u = caller();
        List<Object> ads = new ArrayList<>(), guide = new ArrayList<>();
        for (Ad a : seed.ads)
            ads.add(map("id", "" + a.id, "picture", origin + "/img/" + a.pic + ".png", "word", a.word, "linkUrl", a.link.replace("{h}", origin), "isDisplay", 1));
        guide.add(map("id", 0, "fL_Name", "全部产品", "fL_Logo", origin + "/img/all.png", "shopType", 0, "cbAuth", 1));
        for (Shop sh : seed.shops)
            if (sh.home) guide.add(map("id", sh.id, "fL_Name", sh.name, "signName", sh.name, "enpName", sh.enp,
                    "fL_Logo", logo(sh), "shopType", sh.type, "cbAuth", open(sh, u) ? 1 : 0));
        return map("code", 200, "message", "成功", "adsImg", ads, "guideImg", guide);
    }

    Object spareParts() {
        List<Object> out = new ArrayList<>();
        for (Cat c : cats(3)) {
            List<LetterEntry> es = new ArrayList<>();
            for (Cat p : cats(0)) if (p.up == c.id) es.add(catEntry(p));
            out.add(map("title", c.t, "letter_Categories", letters(es, "_Categories", true)));
        }
        return ok(out);
    }

    Object firms() {
        List<LetterEntry> es = new ArrayList<>();
        for (Shop sh : seed.shops) if (sh.firm) es.add(new LetterEntry(sh.l, sh.hot, map("id", "" + sh.id, "signName", sh.name, "fL_Logo", logo(sh))));
        return ok(letters(es, "_Firms", true));
    }

    Object clouds() {
        User u = caller();
        List<LetterEntry> es = new ArrayList<>();
        for (Shop sh : seed.shops)
            if (sh.type == 5) es.add(new LetterEntry(sh.l, sh.hot, map("id", "" + sh.id, "signName", sh.name, "cD_Logo", logo(sh), "cbAuth", open(sh, u) ? 1 : 0)));
        return ok(letters(es, "_KBCloud", true));
    }

    // ---- products, shops ----

    Object productList() {
        User u = caller();
        String sid = param("ShopId"), kw = param("Keywords").equals("null") ? "" : param("Keywords").trim().toLowerCase();
        Shop shop = sid.isEmpty() || sid.equals("null") ? null : shop(num(sid));
        if (shop != null && !open(shop, u)) throw new Fail(403, "抱歉，您没有权限访问此专属云！");
        List<String> cate = new ArrayList<>();
        for (String c : param("CateId").split("-")) if (!c.trim().isEmpty() && !c.equals("null")) cate.add(c.trim());
        double lo = doubleParam("StartPrice"), hi = doubleParam("EndPrice");
        List<Prod> base = new ArrayList<>(), list = new ArrayList<>();
        for (Prod p : seed.prods) {
            String text = (p.t + p.model + p.sum + shop(p.shop).name + String.join("", titles(p))).toLowerCase();
            if ((shop == null ? open(shop(p.shop), u) : p.shop == shop.id) && text.contains(kw)) base.add(p);
        }
        for (Prod p : base)
            if (catIds(p).containsAll(cate) && !(p.price < lo) && !(p.price > hi)) list.add(p);
        Comparator<Prod> by = Comparator.comparingInt(p -> p.id);
        int sort = intParam("Sort");
        if (sort == 1 || sort == 2) by = Comparator.comparingDouble(p -> p.price);
        if (sort == 3 || sort == 4) by = Comparator.comparingInt(p -> p.sales);
        // Sort 1 orders by price descending, 2 by price ascending, 3 by sales ascending and 4 by
        // sales descending. Any other value orders by id.
        list.sort(sort == 1 || sort == 4 ? by.reversed() : by);
        List<Object> items = new ArrayList<>();
        for (Prod p : page(list, 10))
            items.add(map("id", "" + p.id, "subTitle", p.t, "pic", pic(p, 1), "price", p.price, "originalPrice", p.orig,
                    "shopTypeId", shop(p.shop).type, "shopType", TYPES[shop(p.shop).type], "stockCount", p.stock,
                    "commentCount", p.cm, "timeLimited", p.lim, "brandName", brand(p), "summary", p.sum));
        List<Object> indices = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            List<LetterEntry> es = new ArrayList<>();
            for (Cat c : cats(k)) for (Prod p : base) if (catIds(p).contains("" + c.id)) { es.add(catEntry(c)); break; }
            indices.add(map("cid", "" + k, "title", KINDS[k], "letter_Categories", letters(es, "_Categories", true)));
        }
        List<String> ranges = new ArrayList<>();
        double max = 0;
        for (Prod p : base) max = Math.max(max, p.price);
        int[] bounds = {0, 500, 2000, 10000, 50000, 200000, 1000000};
        // With a highest price of 1500, this gives 0-500 and 500-2000, then stops because 2000 >
        // 1500. With no products or only zero prices, it gives just 0-500.
        for (int b = 1; b < bounds.length && bounds[b - 1] <= max; b++) ranges.add(bounds[b - 1] + "-" + bounds[b]);
        indices.add(map("cid", "4", "title", "价格", "otherPrice", ranges));
        Map<String, Object> data = map("productLists", items, "indices", indices);
        if (shop != null) {
            List<Object> menus = new ArrayList<>();
            for (int k = 0; k < 2; k++) {
                List<Object> mi = new ArrayList<>(List.of(map("cateId", "", "menuItemValue", "全部")));
                for (Cat c : cats(k)) for (Prod p : base) if (catIds(p).contains("" + c.id)) { mi.add(map("cateId", "" + c.id, "menuItemValue", c.t)); break; }
                menus.add(map("menuText", KINDS[k], "menuItems", mi));
            }
            data.putAll(map("shopName", shop.name, "isFavorite", u != null && u.favS.contains(shop.id) ? 1 : 0, "response_ShopMenus", menus,
                    "_ShopItems", List.of(map("navItemTex", "店铺介绍", "navItemUrl", origin + "/shop/" + shop.id + "/intro"),
                            map("navItemTex", "联系我们", "navItemUrl", origin + "/shop/" + shop.id + "/contact"))));
        }
        return ok(data);
    }

    Object productInfo() {
        User u = caller();
        Prod p = prod(intParam("ProductId"));
        Shop sh = shop(p.shop);
        if (!open(sh, u)) throw new Fail(403, "抱歉，您没有权限访问此专属云！");
        List<Object> pics = new ArrayList<>();
        for (int n = 1; n <= Math.max(1, p.pics); n++) pics.add(map("picture", pic(p, n)));
        return ok(map("id", "" + p.id, "shopId", "" + sh.id, "isShopFavorite", "" + (u != null && u.favS.contains(sh.id)),
                "isProductFavorite", u != null && u.favP.contains(p.id) ? 1 : 0, "timeLimited", p.lim, "shopLogo", logo(sh),
                "signName", sh.name, "subTitle", p.t, "summary", p.sum, "proDetails", origin + "/detail/" + p.id, "brandName", brand(p),
                "deliveryTimeDay", p.stock > 0 ? "3" : "15", "commentCount", "" + p.cm, "originalPrice", p.orig, "price", p.price,
                "picList", pics, "productNo", String.format("KB%05d", p.id), "deliveryService", sh.type == 6 ? "在线查看" : "送货上门/到店自提",
                "stockCount", "" + p.stock, "model", p.model, "source", sh.enp, "shopType", TYPES[sh.type], "shopTypeId", sh.type));
    }

    Object addCart() {
        User u = need();
        Prod p = prod(intParam("ProductId"));
        int n = intParam("BuyCount");
        if (n < 1) throw new Fail(400, "购买数量无效");
        if (p.price <= 0) throw new Fail(400, "该产品需询价，不能加入购物车");
        Item it = null;
        for (Item c : u.cart) if (c.pid == p.id) it = c;
        // The check counts what is already in the cart: 2 in the cart plus 3 requested against a
        // stock of 4 fails.
        if ((it == null ? 0 : it.n) + n > p.stock) throw new Fail(400, "库存不足");
        if (it == null) {
            it = new Item();
            it.id = nextCart++;
            it.pid = p.id;
            u.cart.add(it);
        }
        it.n += n;
        return msg("已加入购物车");
    }

    Object cart() {
        User u = need();
        Map<Integer, List<Object>> byShop = new LinkedHashMap<>();
        for (Item c : u.cart) {
            Prod p = prod(c.pid);
            byShop.computeIfAbsent(p.shop, k -> new ArrayList<>()).add(map("itemCartId", "" + c.id, "product_Price", p.price,
                    "product_Title", p.t, "product_Model", p.model, "pic", pic(p, 1), "buyCount", c.n));
        }
        List<Object> out = new ArrayList<>();
        byShop.forEach((id, items) -> out.add(map("shopType", TYPES[shop(id).type], "shopName", shop(id).name, "cart_Products", items)));
        return ok(out);
    }

    Object updateCart() {
        User u = need();
        int n = intParam("BuyCount");
        for (Item c : u.cart)
            if (("" + c.id).equals(param("CartItemId"))) {
                if (n < 1 || n > prod(c.pid).stock) throw new Fail(400, n < 1 ? "购买数量无效" : "库存不足");
                c.n = n;
                return msg("修改成功");
            }
        throw new Fail(404, "购物车中没有该商品");
    }

    Object delCart() {
        User u = need();
        List<String> ids = Arrays.asList(param("CartItemIds").split(","));
        int before = u.cart.size();
        u.cart.removeIf(c -> ids.contains("" + c.id));
        return msg("已删除" + (before - u.cart.size()) + "件商品");
    }

    Object setFavorite() {
        User u = need();
        int type = intParam("_ModelType"), id = intParam("ObjID");
        if (type == 1) prod(id);
        else if (type == 2) shop(id);
        else throw new Fail(400, "收藏类型错误");
        List<Integer> fav = type == 1 ? u.favP : u.favS;
        // Calling this again toggles the favourite off. A newly added favourite goes to the front,
        // so it is listed first.
        boolean had = fav.remove((Integer) id);
        if (!had) fav.add(0, id);
        return map("code", 200, "message", had ? "已取消收藏" : "收藏成功", "data", map("isFavorite", had ? 0 : 1));
    }

    Object favorites() {
        User u = need();
        int type = intParam("FavoType");
        List<Object> out = new ArrayList<>();
        for (int id : page(type == 1 ? u.favP : type == 2 ? u.favS : List.of(), 10)) {
            Prod p = type == 1 ? prod(id) : null;
            Shop sh = shop(p != null ? p.shop : id);
            Map<String, Object> e = map("shopId", "" + sh.id, "shopName", sh.name, "fL_Logo", logo(sh), "shopType", TYPES[sh.type], "shopTypeId", sh.type);
            if (p != null) e.putAll(map("productId", "" + p.id, "title", p.t, "price1", p.price, "commentCount", "" + p.cm,
                    "brandName", brand(p), "pic1", pic(p, 1), "stockCount", "" + p.stock));
            out.add(e);
        }
        return ok(out);
    }

    // ---- technicians, tenders ----

    Object tech() {
        if (intParam("_TethSearchType") == 1) {
            Tech t = null;
            for (Tech x : seed.techs) if (("" + x.id).equals(param("TechId"))) t = x;
            if (t == null) throw new Fail(404, "技术人员不存在");
            List<Object> rs = new ArrayList<>();
            for (int n = seed.reviews.size() - 1; n >= 0; n--) {
                Review r = seed.reviews.get(n);
                if (r.tech == t.id) rs.add(map("userName", r.user, "createTime", r.time, "content", r.text, "plAvatar", origin + "/img/r" + n + ".png"));
            }
            Map<String, Object> d = techMap(t);
            d.put("pingluns", rs);
            return ok(d);
        }
        String kw = param("Keywords").trim();
        List<String> cate = new ArrayList<>();
        for (String c : param("CateId").split("-")) if (!c.isEmpty()) cate.add(c);
        List<Tech> list = new ArrayList<>();
        for (Tech t : seed.techs) {
            List<String> ids = new ArrayList<>();
            for (int c : t.cats) ids.add("" + c);
            if ((t.name + t.good + t.enp + t.grade).contains(kw) && ids.containsAll(cate)) list.add(t);
        }
        List<Object> infos = new ArrayList<>(), menus = new ArrayList<>();
        for (Tech t : page(list, 5)) infos.add(techMap(t));
        for (int k = 0; k < 2; k++) {
            List<Object> mi = new ArrayList<>(List.of(map("cateId", "", "menuItemValue", "全部")));
            for (Cat c : cats(k))
                for (Tech t : seed.techs) if (t.cats.contains(c.id)) { mi.add(map("cateId", "" + c.id, "menuItemValue", c.t)); break; }
            menus.add(map("menuText", k == 0 ? "擅长" : "品牌", "menuItems", mi));
        }
        return ok(map("_TechnologyMenus", menus, "_TechnologyInfos", infos));
    }

    Map<String, Object> techMap(Tech t) {
        int n = 0, zy = 0, fw = 0;
        // The total score averages both marks over 2n. For example, reviews with zy 5 and 3 and fw
        // 4 and 4 give (8+8)/4 = 4.0.
        for (Review r : seed.reviews) if (r.tech == t.id) { n++; zy += r.zy; fw += r.fw; }
        return map("techId", "" + t.id, "realName", t.name, "avatar", origin + "/img/tech" + t.id + ".png", "beGoodAt", t.good, "grade", t.grade,
                "mobile", t.mobile, "tel", t.tel, "wechatNo", t.wx, "resume", origin + "/resume/" + t.id, "totalScore", score(zy + fw, 2 * n),
                "zhuanYeScore", score(zy, n), "fuWuScore", score(fw, n), "pinglunCount", "" + n, "enpName", t.enp, "serviceTime", t.time, "getSourceName", t.src);
    }

    Object techMessage() {
        User u = need();
        Tech t = null;
        for (Tech x : seed.techs) if (("" + x.id).equals(param("TechId"))) t = x;
        if (t == null) throw new Fail(404, "技术人员不存在");
        if (param("Content").trim().isEmpty()) throw new Fail(400, "请输入评论内容");
        Review r = new Review();
        r.tech = t.id;
        r.user = u.name;
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        r.text = param("Content").trim();
        r.zy = Math.max(0, Math.min(5, intParam("ZhuanYeCount")));
        r.fw = Math.max(0, Math.min(5, intParam("FuWuCount")));
        seed.reviews.add(r);
        return msg("评价成功");
    }

    Object bid() {
        User u = caller();
        if (!param("BidItemId").isEmpty()) return ok(tenderMap(tender(), u));
        // A missing or 0 SD_CateId means 1. A value of 3 selects tenders the caller has offered on
        // instead of a category.
        int cate = intParam("SD_CateId") == 0 ? 1 : intParam("SD_CateId");
        String kw = param("SD_Keyword").trim();
        List<Tender> list = new ArrayList<>();
        for (Tender t : seed.tenders) {
            boolean mine = false;
            for (Offer o : t.offers) mine |= u != null && o.user == u.id;
            if ((cate == 3 ? mine : t.cate == cate) && (t.no + t.t + t.brand + t.model + t.buyer).contains(kw)) list.add(t);
        }
        List<Object> items = new ArrayList<>();
        for (Tender t : page(list, 5)) items.add(tenderMap(t, u));
        return ok(map("_SDItems", items, "_MemeItems", List.of(map("itemValue", "竞价中", "sD_CateId", 1),
                map("itemValue", "已结束", "sD_CateId", 2), map("itemValue", "我的报价", "sD_CateId", 3))));
    }

    Map<String, Object> tenderMap(Tender t, User u) {
        Double min = null;
        for (Offer o : t.offers) if (min == null || o.price < min) min = o.price;
        return map("bidItemId", "" + t.id, "bidNo", t.no, "oI_P_Title", t.t, "oI_P_Model", t.model, "oI_P_Summary", t.sum,
                "oI_P_BrandIDName", t.brand, "oI_Buy_Num", t.num, "oI_Buy_PriceLimit", t.limit, "oI_Buy_Require", t.req,
                "oI_Buy_Memo", t.memo, "o_BuyersName", t.buyer, "o_EndDate", t.end, "offersCout", "" + t.offers.size(),
                "minimumPrice", min == null ? "" : money(min), "bidStatus", t.status, "operableCount", u == null ? 0 : u.offers);
    }

    Tender tender() {
        for (Tender t : seed.tenders) if (("" + t.id).equals(param("BidItemId"))) return t;
        throw new Fail(404, "竞价单不存在");
    }

    Object setOffer() {
        User u = need();
        Tender t = tender();
        double price = doubleParam("Offer_Price");
        if (t.cate != 1) throw new Fail(400, "竞价已结束");
        if (u.offers <= 0) throw new Fail(400, "剩余报价数为0次");
        if (!(price > 0)) throw new Fail(400, "报价不能为空");
        Offer o = new Offer();
        o.user = u.id;
        o.price = price;
        o.days = intParam("Offer_DeliveryTime");
        o.memo = param("Offer_Memo");
        t.offers.add(o);
        u.offers--;
        return msg("报价成功");
    }

    // ---- GET pages and pictures ----

    String page(String[] seg) {
        if (seg.length < 3) throw new Fail(404, "页面不存在");
        int id = num(seg[2]);
        if (seg[1].equals("detail")) {
            Prod p = prod(id);
            return html(p.t, "型号：" + p.model, "品牌：" + brand(p), "适用机型：" + p.sum,
                    "价格：" + (p.price > 0 ? "¥" + money(p.price) : "需询价"), "库存：" + p.stock, "供货：" + shop(p.shop).name);
        }
        if (seg[1].equals("shop")) {
            Shop sh = shop(id);
            int n = 0;
            for (Prod p : seed.prods) if (p.shop == id) n++;
            return seg.length > 3 && seg[3].equals("contact") ? html(sh.name + " 联系我们", "公司：" + sh.enp, "电话：" + sh.tel)
                    : html(sh.name + " 店铺介绍", "类型：" + TYPES[sh.type], "公司：" + sh.enp, "在售产品：" + n + " 种");
        }
        if (seg[1].equals("resume"))
            for (Tech t : seed.techs)
                if (t.id == id) {
                    Map<String, Object> d = techMap(t);
                    return html(t.name + " 个人简介", "等级：" + t.grade, "公司：" + t.enp, "擅长：" + t.good,
                            "服务时间：" + t.time, "评分：" + d.get("totalScore") + "（" + d.get("pinglunCount") + "人评价）");
                }
        throw new Fail(404, "页面不存在");
    }

    static String html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String l : lines) b.append("<p>").append(l).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** A small solid-colour PNG whose colour follows the name. */
    static byte[] png(String name) throws IOException {
        // OR-ing with 0x404040 keeps each colour channel at 0x40 or above. The first byte of each
        // row stays 0, which is PNG's no-filter marker.
        int w = 48, c = name.hashCode() | 0x404040;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int at = y * (w * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (c >> 16);
                raw[at + 1] = (byte) (c >> 8);
                raw[at + 2] = (byte) c;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---- request ----

    void parse(HttpExchange exchange) throws IOException {
        params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        upName = null;
        upBytes = null;
        byte[] b = exchange.getRequestBody().readAllBytes();
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.contains("boundary=")) return;
        byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        // Only multipart bodies are read. Any other body leaves params empty, so the signature is
        // empty and api answers 401.
        for (int at = indexOf(b, sep, 0), next; at >= 0; at = next) {
            int start = at + sep.length + 2;
            next = indexOf(b, sep, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8), name = attr(head, "name"), fn = attr(head, "filename");
            byte[] val = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            if (fn != null) {
                // Only the last file part of a request is kept.
                upName = fn;
                upBytes = val;
            } else if (name != null) params.put(name, new String(val, StandardCharsets.UTF_8));
        }
    }

    static String attr(String head, String a) {
        Matcher mt = Pattern.compile("\\b" + a + "=\"([^\"]*)\"").matcher(head);
        return mt.find() ? mt.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    String param(String k) { return params.getOrDefault(k, ""); }

    int intParam(String k) { return num(param(k)); }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double doubleParam(String k) {
        try {
            return Double.parseDouble(param(k).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String mobile(String v) {
        if (!v.matches("1[3-9]\\d{9}")) throw new Fail(400, "请输入有效的手机号码");
        return v;
    }

    /** The user of UserId/Token, null when the call carries no token; a wrong token fails. */
    User caller() {
        if (param("Token").isEmpty()) return null;
        Integer id = tokens.get(param("Token"));
        if (id == null || !param("UserId").isEmpty() && !param("UserId").equals("" + id)) throw new Fail(403, "登录已失效，请重新登录");
        return user(id);
    }

    User need() {
        User u = caller();
        if (u == null) throw new Fail(403, "请先登录");
        return u;
    }

    // ---- state lookups ----

    User user(int id) {
        for (User u : seed.users) if (u.id == id) return u;
        throw new Fail(404, "用户不存在");
    }

    User byMobile(String mob) {
        for (User u : seed.users) if (u.mobile.equals(mob)) return u;
        return null;
    }

    Prod prod(int id) {
        for (Prod p : seed.prods) if (p.id == id) return p;
        throw new Fail(404, "产品不存在");
    }

    Shop shop(int id) {
        for (Shop sh : seed.shops) if (sh.id == id) return sh;
        throw new Fail(404, "店铺不存在");
    }

    List<Cat> cats(int kind) {
        List<Cat> out = new ArrayList<>();
        for (Cat c : seed.cats) if (c.k == kind) out.add(c);
        return out;
    }

    /** The product's category ids with the 类别 of each of its 产品 categories. */
    Set<String> catIds(Prod p) {
        Set<String> ids = new HashSet<>();
        for (int id : p.cats) ids.add("" + id);
        for (Cat c : seed.cats) if (p.cats.contains(c.id) && c.up > 0) ids.add("" + c.up);
        return ids;
    }

    List<String> titles(Prod p) {
        List<String> out = new ArrayList<>();
        for (Cat c : seed.cats) if (catIds(p).contains("" + c.id)) out.add(c.t);
        return out;
    }

    String brand(Prod p) {
        for (Cat c : cats(1)) if (p.cats.contains(c.id)) return c.t;
        return "";
    }

    static boolean open(Shop sh, User u) { return sh.auth == null || u != null && sh.auth.contains(u.id); }

    String logo(Shop sh) { return origin + "/img/shop" + sh.id + ".png"; }

    String pic(Prod p, int n) { return origin + "/img/p" + p.id + "_" + n + ".png"; }

    static LetterEntry catEntry(Cat c) { return new LetterEntry(c.l, c.hot, map("id", "" + c.id, "title", c.t)); }

    static List<LetterEntry> catEntries(List<Cat> cs) {
        List<LetterEntry> es = new ArrayList<>();
        for (Cat c : cs) es.add(catEntry(c));
        return es;
    }

    /** Groups by letter (A–Z), after a 热 group of the hot entries when asked. */
    static List<Object> letters(List<LetterEntry> es, String key, boolean hot) {
        List<Object> out = new ArrayList<>();
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        List<Object> hots = new ArrayList<>();
        for (LetterEntry e : es) {
            groups.computeIfAbsent(e.letter(), k -> new ArrayList<>()).add(e.fields());
            if (e.hot()) hots.add(e.fields());
        }
        if (hot) out.add(map("letter", "热", key, hots));
        groups.forEach((l, v) -> out.add(map("letter", l, key, v)));
        return out;
    }

    <T> List<T> page(List<T> list, int size) {
        // A PageIndex below 1 counts as 1. PageIndex 3 with a size of 10 starts at item 20, and a
        // page past the end is empty.
        int from = Math.max(0, (Math.max(1, intParam("PageIndex")) - 1) * size);
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size));
    }

    static String score(int sum, int n) { return n == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", (double) sum / n); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String v) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static Map<String, Object> ok(Object data) { return map("code", 200, "message", "成功", "data", data); }

    static Map<String, Object> msg(String message) { return map("code", 200, "message", message); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int n = 0; n < kv.length; n += 2) out.put((String) kv[n], kv[n + 1]);
        return out;
    }
}
