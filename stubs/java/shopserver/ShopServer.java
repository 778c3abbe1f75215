package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small working replacement for the shop's JSON server, which can't be had: the app's calls
 * under /api/, the coupon page and its check under /coupon/, and the pictures the catalogue names.
 * State lives in memory; the catalogue comes from stubs/catalogue.json and the region names from
 * the app's res/raw/city_cn. Two hosts beside the shop get plain stand-ins here: the text-message
 * gateway (a code is printed on the console and kept for lastCode) and the back office (reviews
 * and notices, over HTTP at /office/ for runs).
 */
public class ShopServer {
    public static final int PORT = 8005;

    private static final String[] ORDER_STATES = {"GENERATE", "RECEIVE", "SUCCESS", "FAIL"};
    private static final String[] ORDER_STATE_NAMES = {"待审核", "已审核", "已完成", "已失败"};
    private static final String[] USER_STATE_NAMES = {"审核通过", "审核中", "资料未完善"};
    private static final String[] USER_STATE_DESCS = {"您的资料审核通过", "您的资料审核中", "您的资料未完善"};

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject version;
    private final JsonArray categories;
    private final List<JsonObject> goods = new ArrayList<>();
    private final JsonArray banners;
    private final Map<Integer, String> regionNames = new HashMap<>();

    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextId = 1;
    private int orderSequence = 0;

    static class User {
        int id;
        String phone;
        String salt;
        String passwordHash;
        String token;
        boolean perfect;
        int statusCode = 2;
        String company = "";
        String customerName = "";
        String customerPhone;
        int gender;
        int profileAddressId;
        byte[] icon;
        final List<Address> addresses = new ArrayList<>();
        final JsonArray userNotices = new JsonArray();
        final JsonArray orderNotices = new JsonArray();
        final JsonArray skuNotices = new JsonArray();
        final JsonArray activityNotices = new JsonArray();
    }

    static class Address {
        int id;
        String name;
        String phone;
        int provinceId;
        int cityId;
        int countyId;
        String detail;
        boolean isDefault;
    }

    static class Order {
        String number;
        User user;
        int state;
        String createTime;
        JsonObject detail;
    }

    public ShopServer(int port) throws IOException {
        JsonObject catalogue = JsonParser.parseString(read(new File("stubs/catalogue.json"))).getAsJsonObject();
        version = catalogue.getAsJsonObject("Version");
        categories = catalogue.getAsJsonArray("Categories");
        banners = catalogue.getAsJsonArray("Banners");
        for (JsonElement g : catalogue.getAsJsonArray("Goods")) {
            goods.add(g.getAsJsonObject());
        }
        for (String line : read(new File("src/main/res/raw/city_cn")).split("\n")) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length == 2) {
                regionNames.put(Integer.parseInt(parts[0]), parts[1]);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(PORT).start();
        System.out.println("Shop stub server on http://127.0.0.1:" + PORT + "/");
    }

    // ---- the text-message gateway and the back office -----------------------------------------

    /** The last code sent to this phone, as the text-message gateway would have delivered it. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The back office moves an order to RECEIVE or FAIL. */
    public synchronized boolean reviewOrder(String number, String state) {
        Order order = findOrder(number);
        int to = indexOf(ORDER_STATES, state);
        if (order == null || order.state != 0 || (to != 1 && to != 3)) {
            return false;
        }
        setOrderState(order, to);
        return true;
    }

    /** The back office approves (0) or rejects (2) a user's profile. */
    public synchronized boolean reviewUser(String phone, int statusCode) {
        User user = usersByPhone.get(phone);
        if (user == null || (statusCode != 0 && statusCode != 2)) {
            return false;
        }
        setUserState(user, statusCode);
        return true;
    }

    /** The version record that App/Version answers with. */
    public synchronized void setVersion(int versionCode, boolean mandatory) {
        version.addProperty("VersionCode", versionCode);
        version.addProperty("IsMandatory", mandatory);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/pic/")) {
                sendPicture(exchange, path);
            } else if (path.equals("/coupon/") || path.equals("/coupon")) {
                send(exchange, "text/html; charset=utf-8", couponPage(base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/User/UploadIcon")) {
                String answer = uploadIcon(exchange.getRequestHeaders().getFirst("Content-Type"), body, base);
                send(exchange, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject json = body.length > 0 && !path.startsWith("/office/")
                        ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
                JsonObject answer;
                synchronized (this) {
                    answer = route(path, query, json, base);
                }
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, "application/json; charset=utf-8",
                    envelope(500, "服务器错误：" + e, null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject b, String base) {
        switch (path) {
            case "/api/User/SendCode": return sendCode(str(b, "phone"));
            case "/api/User/Register": return register(str(b, "phone"), str(b, "passWord"), str(b, "code"));
            case "/api/User/LoginByPass": return login(str(b, "phone"), str(b, "passWord"));
            case "/api/User/ResetPwd": return resetPassword(str(b, "phone"), str(b, "userPwd"), str(b, "Code"));
            case "/api/User/Status": return userStatus(str(b, "UserToken"));
            case "/api/User/Info": return userInfo(q.get("usertoken"), base);
            case "/api/User/Perfect": return perfect(b);
            case "/api/User/GetAddress": return getAddresses(q.get("usertoken"));
            case "/api/User/AddAddress": return saveAddress(b, false);
            case "/api/User/EditAddress": return saveAddress(b, true);
            case "/api/User/DelAddress": return deleteAddress(str(b, "UserToken"), integer(str(b, "AddressId"), -1));
            case "/api/App/Version": return ok(version);
            case "/api/AdPicture/Banner": return banners(base);
            case "/api/Category/GetClassifty": return categories(base);
            case "/api/Goods/GetElite": return elite(integer(q.get("pg"), 1), integer(q.get("step"), 20), base);
            case "/api/Category/GetGoodsBySecond": return goodsByCategory(q, base);
            case "/api/Goods/SearchElite": return search(str(b, "keyword"), integer(str(b, "OrderBy"), 3), base);
            case "/api/Goods/GetGoods": return getGoods(integer(q.get("id"), -1), base);
            case "/api/Notify/Message": return notices(q.get("usertoken"));
            case "/api/Order/Add": return addOrder(b);
            case "/api/Order/List": return listOrders(q.get("usertoken"), q.get("orderstatus"));
            case "/api/Order/Detail": return orderDetail(q.get("usertoken"), q.get("ordernumber"));
            case "/api/Order/Affirm": return affirmOrder(str(b, "UserToken"), str(b, "OrderNumber"));
            case "/coupon/coupon/check": return checkCoupon(b);
            case "/office/order": return reviewOrder(q.get("number"), q.get("status")) ? ok(null) : refuse(404, "没有可审核的订单");
            case "/office/user": return reviewUser(q.get("phone"), integer(q.get("status"), -1)) ? ok(null) : refuse(404, "没有该用户");
            case "/office/notice": return publishNotice(q, base);
            default: return refuse(404, "没有这个接口：" + path);
        }
    }

    // ---- users --------------------------------------------------------------------------------

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return refuse(400, "手机号不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[短信] " + phone + " 的验证码是 " + code);
        return ok(null);
    }

    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JsonObject register(String phone, String password, String code) {
        if (phone == null || password == null || password.length() < 6 || password.length() > 14) {
            return refuse(400, "手机号或密码不正确");
        }
        if (usersByPhone.containsKey(phone)) {
            return refuse(409, "该手机号已注册");
        }
        if (!takeCode(phone, code)) {
            return refuse(400, "验证码错误");
        }
        User user = new User();
        user.id = nextId++;
        user.phone = phone;
        user.customerPhone = phone;
        setPassword(user, password);
        usersByPhone.put(phone, user);
        return ok(loginResult(user));
    }

    private JsonObject login(String phone, String password) {
        User user = usersByPhone.get(phone);
        if (user == null || password == null || !hash(user.salt, password).equals(user.passwordHash)) {
            return refuse(401, "账号或密码错误");
        }
        return ok(loginResult(user));
    }

    private JsonObject resetPassword(String phone, String password, String code) {
        User user = usersByPhone.get(phone);
        boolean reset = user != null && password != null && password.length() >= 6 && password.length() <= 14
                && takeCode(phone, code);
        if (reset) {
            setPassword(user, password);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Reset", reset);
        return ok(result);
    }

    private void setPassword(User user, String password) {
        user.salt = hex(8);
        user.passwordHash = hash(user.salt, password);
    }

    private JsonObject loginResult(User user) {
        user.token = hex(16);
        usersByToken.put(user.token, user);
        return status(user);
    }

    private JsonObject status(User user) {
        JsonObject result = new JsonObject();
        result.addProperty("IsPerfect", user.perfect);
        result.addProperty("UserStatusCode", user.statusCode);
        result.addProperty("UserStatus", USER_STATE_NAMES[user.statusCode]);
        result.addProperty("UserToken", user.token);
        return result;
    }

    private JsonObject userStatus(String token) {
        User user = usersByToken.get(token);
        return user == null ? loggedOut() : ok(status(user));
    }

    private void setUserState(User user, int statusCode) {
        user.statusCode = statusCode;
        JsonObject notice = new JsonObject();
        notice.addProperty("State", statusCode);
        notice.addProperty("StateDesc", USER_STATE_DESCS[statusCode]);
        user.userNotices.add(notice);
    }

    private JsonObject userInfo(String token, String base) {
        User user = usersByToken.get(token);
        if (user == null) {
            return loggedOut();
        }
        Address address = findAddress(user, user.profileAddressId);
        JsonObject result = status(user);
        result.addProperty("CustomerName", user.customerName);
        result.addProperty("CustomerAddress", address == null ? "" : fullAddress(address));
        result.addProperty("AddressDetail", address == null ? "" : address.detail);
        result.addProperty("ProvinceId", address == null ? 0 : address.provinceId);
        result.addProperty("CityId", address == null ? 0 : address.cityId);
        result.addProperty("CountyId", address == null ? 0 : address.countyId);
        result.addProperty("AddressId", user.profileAddressId);
        result.addProperty("Gender", String.valueOf(user.gender));
        result.addProperty("CustomerPhone", user.customerPhone);
        result.addProperty("Company", user.company);
        result.addProperty("Icon", user.icon == null ? "" : base + "/pic/icon/" + user.id + ".png");
        String[] keys = {"Generate", "Receive", "Success", "Fail"};
        for (int s = 0; s < keys.length; s++) {
            int count = 0;
            for (Order order : orders) {
                if (order.user == user && order.state == s) {
                    count++;
                }
            }
            result.addProperty(keys[s], count);
        }
        return ok(result);
    }

    private JsonObject perfect(JsonObject b) {
        User user = usersByToken.get(str(b, "UserToken"));
        if (user == null) {
            return loggedOut();
        }
        user.company = str(b, "Company");
        user.customerName = str(b, "Name");
        user.customerPhone = str(b, "Phone");
        user.gender = integer(str(b, "Gender"), 0);
        Address address = findAddress(user, user.profileAddressId);
        if (address == null) {
            address = new Address();
            address.id = nextId++;
            user.addresses.add(address);
            user.profileAddressId = address.id;
        }
        fillAddress(address, b);
        if (defaultAddress(user) == null) {
            address.isDefault = true;
        }
        user.perfect = true;
        if (user.statusCode != 1) {
            setUserState(user, 1);
        }
        return ok(addressJson(address));
    }

    private String uploadIcon(String contentType, byte[] body, String base) {
        Map<String, byte[]> parts = multipart(contentType, body);
        User user = parts.containsKey("UserToken")
                ? usersByToken.get(new String(parts.get("UserToken"), StandardCharsets.UTF_8).trim()) : null;
        if (user == null || !parts.containsKey("userIconData")) {
            return "头像上传失败";
        }
        synchronized (this) {
            user.icon = parts.get("userIconData");
        }
        return "头像上传成功";
    }

    // ---- addresses ----------------------------------------------------------------------------

    private JsonObject getAddresses(String token) {
        User user = usersByToken.get(token);
        if (user == null) {
            return loggedOut();
        }
        List<Address> list = new ArrayList<>(user.addresses);
        list.sort(Comparator.comparing((Address a) -> !a.isDefault).thenComparing(a -> -a.id));
        JsonArray result = new JsonArray();
        for (Address address : list) {
            result.add(addressJson(address));
        }
        return ok(result);
    }

    private JsonObject saveAddress(JsonObject b, boolean edit) {
        User user = usersByToken.get(str(b, "UserToken"));
        if (user == null) {
            return loggedOut();
        }
        Address address;
        if (edit) {
            address = findAddress(user, integer(str(b, "Id"), -1));
            if (address == null) {
                return refuse(404, "地址不存在");
            }
        } else {
            address = new Address();
            address.id = nextId++;
            user.addresses.add(address);
        }
        fillAddress(address, b);
        boolean isDefault = b.has("IsDefault") && b.get("IsDefault").getAsBoolean();
        if (isDefault) {
            for (Address other : user.addresses) {
                other.isDefault = false;
            }
        }
        address.isDefault = isDefault || defaultAddress(user) == null;
        return ok(addressJson(address));
    }

    private JsonObject deleteAddress(String token, int id) {
        User user = usersByToken.get(token);
        Address address = user == null ? null : findAddress(user, id);
        if (address == null) {
            return refuse(404, "地址不存在");
        }
        user.addresses.remove(address);
        if (user.profileAddressId == id) {
            user.profileAddressId = 0;
        }
        if (address.isDefault && !user.addresses.isEmpty()) {
            user.addresses.get(user.addresses.size() - 1).isDefault = true;
        }
        return ok(null);
    }

    private void fillAddress(Address address, JsonObject b) {
        address.name = str(b, "Name");
        address.phone = str(b, "Phone");
        address.detail = str(b, "AddressDetails");
        address.provinceId = integer(str(b, "ProvinceId"), 0);
        address.cityId = integer(str(b, "CityId"), 0);
        address.countyId = integer(str(b, "CountyId"), 0);
    }

    private Address findAddress(User user, int id) {
        for (Address address : user.addresses) {
            if (address.id == id) {
                return address;
            }
        }
        return null;
    }

    private Address defaultAddress(User user) {
        for (Address address : user.addresses) {
            if (address.isDefault) {
                return address;
            }
        }
        return null;
    }

    /** The region names of the app's picker, then the street. */
    private String fullAddress(Address a) {
        StringBuilder text = new StringBuilder();
        for (int code : new int[]{a.provinceId, a.cityId, a.countyId}) {
            if (regionNames.containsKey(code)) {
                text.append(regionNames.get(code));
            }
        }
        return text.append(a.detail).toString();
    }

    private JsonObject addressJson(Address a) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", a.id);
        json.addProperty("Name", a.name);
        json.addProperty("Phone", a.phone);
        json.addProperty("CustomerAddress", fullAddress(a));
        json.addProperty("AddressDetail", a.detail);
        json.addProperty("ProvinceId", a.provinceId);
        json.addProperty("CityId", a.cityId);
        json.addProperty("CountyId", a.countyId);
        json.addProperty("IsDefault", a.isDefault);
        return json;
    }

    // ---- catalogue ----------------------------------------------------------------------------

    private JsonObject findGoods(int id) {
        for (JsonObject g : goods) {
            if (g.get("Id").getAsInt() == id) {
                return g;
            }
        }
        return null;
    }

    private JsonObject[] categoryOf(JsonObject g) {
        int second = g.get("ClassifySecondId").getAsInt();
        for (JsonElement c : categories) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("SubClassify")) {
                if (s.getAsJsonObject().get("Id").getAsInt() == second) {
                    return new JsonObject[]{c.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        throw new IllegalStateException("goods " + g.get("Id") + " has no category");
    }

    private JsonObject goodsJson(JsonObject g, String base) {
        JsonObject json = new JsonObject();
        int id = g.get("Id").getAsInt();
        JsonObject[] category = categoryOf(g);
        for (String key : new String[]{"Id", "Name", "Specification", "Price", "Unit", "Brand", "Producer", "Storage"}) {
            json.add(key, g.get(key));
        }
        json.addProperty("Image", base + "/pic/goods/" + id + ".png");
        json.addProperty("ImageSmall", base + "/pic/goods/" + id + "_s.png");
        json.add("ClassifyId", category[0].get("Id"));
        json.add("ClassifyName", category[0].get("Name"));
        json.add("ClassifySecondId", category[1].get("Id"));
        json.add("ClassifySecondName", category[1].get("Name"));
        return json;
    }

    private JsonObject banners(String base) {
        JsonArray result = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject banner = e.getAsJsonObject();
            JsonObject g = findGoods(banner.get("GoodsId").getAsInt());
            JsonObject json = new JsonObject();
            json.add("Id", banner.get("Id"));
            json.addProperty("ImageUrl", base + "/pic/banner/" + banner.get("Id") + ".png");
            json.addProperty("ImageLink", "");
            JsonObject mode;
            if (g != null) {
                mode = goodsJson(g, base);
            } else {
                mode = new JsonObject();
                mode.addProperty("Id", -1);
                for (String key : new String[]{"Name", "Specification", "Price", "Unit", "Image", "ImageSmall",
                        "Producer", "Storage", "ClassifyName", "ClassifySecondName"}) {
                    mode.addProperty(key, "");
                }
                mode.addProperty("Price", "0");
                mode.addProperty("Brand", "无");
                mode.addProperty("ClassifyId", 0);
                mode.addProperty("ClassifySecondId", 0);
            }
            json.add("GoodsMode", mode);
            result.add(json);
        }
        return ok(result);
    }

    private JsonObject categories(String base) {
        JsonArray result = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            json.addProperty("Picture", base + "/pic/category/" + json.get("Id") + ".png");
            result.add(json);
        }
        return ok(result);
    }

    private JsonObject elite(int page, int step, String base) {
        List<JsonObject> elite = new ArrayList<>();
        for (JsonObject g : goods) {
            if (g.get("Elite").getAsBoolean()) {
                elite.add(g);
            }
        }
        int from = page == -1 ? 0 : Math.max(page - 1, 0) * step;
        int to = page == -1 ? elite.size() : Math.min(from + step, elite.size());
        JsonArray result = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject json = goodsJson(elite.get(i), base);
            json.addProperty("PagerTotal", elite.size());
            result.add(json);
        }
        return ok(result);
    }

    private JsonObject goodsByCategory(Map<String, String> q, String base) {
        int first = integer(q.get("firstid"), -1);
        int second = integer(q.get("secondid"), -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject[] category = categoryOf(g);
            if (category[0].get("Id").getAsInt() == first || category[1].get("Id").getAsInt() == second) {
                found.add(g);
            }
        }
        return ok(sorted(found, integer(q.get("orderby"), 3), base));
    }

    private JsonObject search(String keyword, int orderBy, String base) {
        List<JsonObject> found = new ArrayList<>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonObject g : goods) {
            if (!word.isEmpty() && g.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                found.add(g);
            }
        }
        return ok(sorted(found, orderBy, base));
    }

    /** 1: price up, 2: price down, 3: sales down, 4: sales up; anything else is 3. */
    private JsonArray sorted(List<JsonObject> list, int orderBy, String base) {
        Comparator<JsonObject> price = Comparator.comparingDouble(g -> Double.parseDouble(g.get("Price").getAsString()));
        Comparator<JsonObject> sales = Comparator.comparingInt(g -> g.get("Sales").getAsInt());
        Comparator<JsonObject> order = orderBy == 1 ? price : orderBy == 2 ? price.reversed()
                : orderBy == 4 ? sales : sales.reversed();
        list.sort(order.thenComparingInt(g -> g.get("Id").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonObject g : list) {
            result.add(goodsJson(g, base));
        }
        return result;
    }

    private JsonObject getGoods(int id, String base) {
        JsonObject g = findGoods(id);
        return g == null ? refuse(404, "商品不存在") : ok(goodsJson(g, base));
    }

    // ---- notices ------------------------------------------------------------------------------

    /** Hands out the user's notices once each. */
    private JsonObject notices(String token) {
        JsonObject result = new JsonObject();
        User user = usersByToken.get(token);
        result.add("User", user == null ? new JsonArray() : user.userNotices.deepCopy());
        result.add("Order", user == null ? new JsonArray() : user.orderNotices.deepCopy());
        result.add("Sku", user == null ? new JsonArray() : user.skuNotices.deepCopy());
        result.add("Activity", user == null ? new JsonArray() : user.activityNotices.deepCopy());
        if (user != null) {
            clear(user.userNotices);
            clear(user.orderNotices);
            clear(user.skuNotices);
            clear(user.activityNotices);
        }
        return ok(result);
    }

    /** The back office sends a goods (Sku) or an activity notice to every registered user. */
    private JsonObject publishNotice(Map<String, String> q, String base) {
        String kind = q.get("kind");
        JsonObject notice = new JsonObject();
        if ("Sku".equals(kind)) {
            JsonObject g = findGoods(integer(q.get("id"), -1));
            if (g == null) {
                return refuse(404, "商品不存在");
            }
            notice.add("SkuId", g.get("Id"));
            notice.add("Image", goodsJson(g, base).get("Image"));
        } else if ("Activity".equals(kind)) {
            notice.addProperty("Url", q.get("url"));
        } else {
            return refuse(400, "没有这种通知：" + kind);
        }
        notice.addProperty("Desc", q.get("desc"));
        for (User user : usersByPhone.values()) {
            ("Sku".equals(kind) ? user.skuNotices : user.activityNotices).add(notice.deepCopy());
        }
        return ok(null);
    }

    private static void clear(JsonArray array) {
        while (array.size() > 0) {
            array.remove(0);
        }
    }

    // ---- orders -------------------------------------------------------------------------------

    /** The goods exist and every number is 1 to 99; null when they are, else the refusal. */
    private JsonObject checkParts(JsonObject b) {
        JsonArray parts = b.has("MaterialPart") && b.get("MaterialPart").isJsonArray()
                ? b.getAsJsonArray("MaterialPart") : new JsonArray();
        if (parts.size() == 0) {
            return refuse(400, "没有选择商品");
        }
        for (JsonElement e : parts) {
            JsonObject part = e.getAsJsonObject();
            JsonObject g = findGoods(part.get("Id").getAsInt());
            if (g == null) {
                return refuse(400, "商品已下架");
            }
            int number = part.get("Number").getAsInt();
            if (number < 1 || number > 99) {
                return refuse(400, g.get("Name").getAsString() + "的数量须在1到99之间");
            }
        }
        return null;
    }

    private JsonObject checkCoupon(JsonObject b) {
        JsonObject refusal = checkParts(b);
        return refusal != null ? refusal : ok(null);
    }

    private JsonObject addOrder(JsonObject b) {
        User user = usersByToken.get(str(b, "UserToken"));
        if (user == null) {
            return loggedOut();
        }
        if (user.statusCode != 0) {
            return refuse(403, USER_STATE_DESCS[user.statusCode] + "，暂不能下单");
        }
        Address address = findAddress(user, integer(str(b, "AddressId"), -1));
        if (address == null) {
            return refuse(400, "请选择收货地址");
        }
        String invoice = str(b, "Invoice");
        if ("COMPANY".equals(invoice) && str(b, "Company").trim().isEmpty()) {
            return refuse(400, "请填写发票抬头");
        }
        JsonObject refusal = checkParts(b);
        if (refusal != null) {
            return refusal;
        }
        JsonArray items = new JsonArray();
        long cents = 0;
        for (JsonElement e : b.getAsJsonArray("MaterialPart")) {
            JsonObject g = findGoods(e.getAsJsonObject().get("Id").getAsInt());
            int number = e.getAsJsonObject().get("Number").getAsInt();
            long price = Math.round(Double.parseDouble(g.get("Price").getAsString()) * 100);
            cents += price * number;
            g.addProperty("Sales", g.get("Sales").getAsInt() + number);
            JsonObject item = new JsonObject();
            item.add("Id", g.get("Id"));
            item.add("Name", g.get("Name"));
            item.addProperty("Number", number);
            item.add("Price", g.get("Price"));
            item.add("Specification", g.get("Specification"));
            items.add(item);
        }
        Date now = new Date();
        Order order = new Order();
        order.number = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++orderSequence % 10000);
        order.user = user;
        order.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        JsonObject d = new JsonObject();
        d.addProperty("MaterialPrice", money(cents));
        d.addProperty("TotalPrice", money(cents));
        d.addProperty("ReceiveName", address.name);
        d.addProperty("ReceiveAddress", fullAddress(address));
        d.addProperty("ReceivePhone", address.phone);
        d.addProperty("Invoice", invoice);
        d.addProperty("DeliveryPrice", "0.00");
        d.addProperty("DeliveryDt", str(b, "DeliveryDt"));
        d.addProperty("OrderNumber", order.number);
        d.addProperty("CreateTime", order.createTime);
        d.addProperty("Company", "NONE".equals(invoice) ? "" : str(b, "Company"));
        d.addProperty("Remark", str(b, "Remark"));
        d.add("MaterialArray", items);
        order.detail = d;
        orders.add(order);
        setOrderState(order, 0);
        return ok(orderJson(order));
    }

    private void setOrderState(Order order, int state) {
        order.state = state;
        JsonObject notice = new JsonObject();
        notice.addProperty("OrderNumber", order.number);
        notice.addProperty("Desc", ORDER_STATE_NAMES[state]);
        order.user.orderNotices.add(notice);
    }

    private JsonObject orderJson(Order order) {
        JsonObject json = order.detail.deepCopy();
        json.addProperty("OrderStatus", ORDER_STATES[order.state]);
        json.addProperty("OrderStatusName", ORDER_STATE_NAMES[order.state]);
        return json;
    }

    private JsonObject listOrders(String token, String status) {
        User user = usersByToken.get(token);
        if (user == null) {
            return loggedOut();
        }
        JsonArray result = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.user == user && (status == null || ORDER_STATES[order.state].equals(status))) {
                JsonObject row = new JsonObject();
                row.addProperty("OrderNumber", order.number);
                row.addProperty("OrderStatus", ORDER_STATES[order.state]);
                row.addProperty("OrderStatusName", ORDER_STATE_NAMES[order.state]);
                row.addProperty("CreateTime", order.createTime);
                result.add(row);
            }
        }
        return ok(result);
    }

    private Order findOrder(String number) {
        for (Order order : orders) {
            if (order.number.equals(number)) {
                return order;
            }
        }
        return null;
    }

    /** The order with this number, when it belongs to the token's user. */
    private Order userOrder(String token, String number) {
        Order order = findOrder(number);
        return order != null && order.user == usersByToken.get(token) ? order : null;
    }

    private JsonObject orderDetail(String token, String number) {
        Order order = userOrder(token, number);
        if (order == null) {
            return refuse(404, "订单不存在");
        }
        return ok(orderJson(order));
    }

    private JsonObject affirmOrder(String token, String number) {
        Order order = userOrder(token, number);
        if (order == null) {
            return refuse(404, "订单不存在");
        }
        if (order.state != 1) {
            return refuse(409, "订单" + ORDER_STATE_NAMES[order.state] + "，不能确认收货");
        }
        setOrderState(order, 2);
        return ok(null);
    }

    // ---- the coupon page and pictures ---------------------------------------------------------

    private synchronized String couponPage(String base) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>每日惠</title></head><body>"
                + "<h3>今日特惠</h3><ul>");
        for (JsonObject g : goods) {
            if (g.get("Daily").getAsBoolean()) {
                String json = goodsJson(g, base).toString().replace("&", "&amp;").replace("'", "&#39;");
                html.append("<li><img src=\"").append(base).append("/pic/goods/").append(g.get("Id")).append("_s.png\" width=\"60\">")
                        .append(g.get("Name").getAsString()).append(" ￥").append(g.get("Price").getAsString())
                        .append("/").append(g.get("Unit").getAsString())
                        .append(" <button data-goods='").append(json).append("' onclick=\"Android.openDetailPage(this.dataset.goods)\">详情</button>")
                        .append(" <button data-goods='").append(json).append("' onclick=\"Android.addToCart(this.dataset.goods)\">加入购物车</button></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private void sendPicture(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "").replace("_s", "");
        byte[] icon = null;
        if (path.startsWith("/pic/icon/")) {
            synchronized (this) {
                for (User user : usersByPhone.values()) {
                    if (String.valueOf(user.id).equals(name)) {
                        icon = user.icon;
                    }
                }
            }
        }
        // Each id gets a colour of its own.
        int rgb = integer(name, 0) * 0x9E3779B1 & 0xFFFFFF | 0x404040;
        send(exchange, "image/png", icon != null ? icon : solidPng(path.contains("_s") ? 60 : 160, 100, rgb));
    }

    /** A picture of one colour, as a PNG. */
    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * (width * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject json = new JsonObject();
        json.addProperty("StatusCode", code);
        json.addProperty("StatusMsg", message);
        json.add("Result", result);
        return json;
    }

    private static JsonObject ok(JsonElement result) {
        return envelope(200, "成功", result);
    }

    private static JsonObject refuse(int code, String message) {
        return envelope(code, message, null);
    }

    private static JsonObject loggedOut() {
        return refuse(401, "登录已失效，请重新登录");
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A number as MessageFormat writes it ("1,234"); anything else gives the default. */
    private static int integer(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.replaceAll("[,.\\s\\u00a0]", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : digest) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query keys in lower case, since the app spells them both ways. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException | IOException e) {
                    // a malformed escape stays as it is
                }
                query.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), value);
            }
        }
        return query;
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int at = find(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = find(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(headersEnd - start, 0), StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0 && headersEnd > 0) {
                String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] value = new byte[Math.max(next - 2 - (headersEnd + 4), 0)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(key, value);
            }
            at = next;
        }
        return parts;
    }

    private static int find(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
