package stubs.server;

// What the server stand-in holds, in plain collections, seeded from stubs/server/seed.json, and the rules that
// change it: SMS codes and logins, coins and points, orders with lucky numbers, draw periods that fill up and
// open with a winner computed from their orders, votes, addresses, share posts and uploads.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubState {

    public static final int LUCKY_BASE = 10000001;

    public static class User {
        public String id, nickName, phone = "0", avatar, level = "1", progress = "0", isVip = "n", deviceNumber = "";
        public String city = "", ip = "127.0.0.1";
        public int doudou;
        public double coins;
        public final Map<String, String> openIds = new HashMap<>();
        public final Map<String, Integer> votes = new LinkedHashMap<>();
        public final List<String> signInDays = new ArrayList<>();
        /** New-item counts for the personal page's badges, by SystemNoticePersonHome field (0 when absent). */
        public final Map<String, Integer> notices = new HashMap<>();
    }

    public static class Star {
        public String id, name, headUrl, img, sex, desc, titleFans;
        public long voteCount;
        public int continueVoteDay, expressCount;
    }

    public static class Item {
        public int id;
        public String title, titleSub, imgUrl, type1, type2, isHelp, itemProperty, payType, isOnline;
        public int priceCount;
        public final List<String> adImgs = new ArrayList<>();
        public final List<String[]> images = new ArrayList<>();
        public final List<Period> periods = new ArrayList<>();

        public Period current() {
            return periods.get(periods.size() - 1);
        }
    }

    public static class Period {
        public long id;
        public Item item;
        public int number, sold;
        public final List<Order> orders = new ArrayList<>();
        public long fillTime, openAt, sumA, b;
        public int luckNo;
        public Order winner;
        public List<Order> last50;

        public String status(long now) {
            return winner == null ? "ing" : now < openAt ? "counting" : "opened";
        }

        public int remain() {
            return item.priceCount - sold;
        }

        public int countOf(String userId) {
            int n = 0;
            for (Order o : orders) {
                if (o.userId.equals(userId)) {
                    n += o.count;
                }
            }
            return n;
        }
    }

    public static class Order {
        public String id, userId, payType;
        public Period period;
        public int count;
        public long time;
        public boolean paid;
        public final List<Integer> luckyNos = new ArrayList<>();
    }

    public static class Post {
        public long id, createTime;
        public String userId, orderId, title, detail;
        public Period period;
        public boolean hidden;
        public final String[] imgs = new String[9];
    }

    public static class Address {
        public String id, userId, sendName, phone, province, city, area, detail, isUse;
    }

    public static class Recharge {
        public String id, userId;
        public double money;
        public boolean paid;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Star> stars = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final Map<Long, Period> periods = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Order> paidOrders = new ArrayList<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Plays the app reported (insertUserFromPlay): userId (null when logged out) and play address. */
    public final List<String[]> plays = new ArrayList<>();
    /** Plain seed parts that endpoints hand out as they are (ads, home config, barrage, winners, version ...). */
    public JSONObject seed;
    public int openDelaySeconds, signInPoints, shareBonus, newUserPoints;
    public String defaultAvatar;
    private final Random random = new Random(7);
    private long seq = 1;

    public static StubState load() throws IOException {
        String file = System.getProperty("stubs.server.seed", "stubs/server/seed.json");
        return new StubState(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    public StubState(JSONObject seed) {
        this.seed = seed;
        JSONObject c = seed.getJSONObject("config");
        openDelaySeconds = c.getIntValue("openDelaySeconds");
        signInPoints = c.getIntValue("signInPoints");
        shareBonus = c.getIntValue("shareBonus");
        newUserPoints = c.getIntValue("newUserPoints");
        defaultAvatar = c.getString("defaultAvatar");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getString("id");
            u.nickName = j.getString("nickName");
            u.phone = j.getString("phone") == null ? "0" : j.getString("phone");
            u.avatar = j.getString("avatar");
            u.level = j.getString("level");
            u.progress = j.getString("progress");
            u.isVip = j.getString("isVip");
            u.city = j.getString("city");
            u.doudou = j.getIntValue("doudou");
            u.coins = j.getDoubleValue("coins");
            JSONObject v = j.getJSONObject("votes");
            if (v != null) {
                for (String k : v.keySet()) {
                    u.votes.put(k, v.getInteger(k));
                }
            }
            users.put(u.id, u);
        }
        for (Object o : seed.getJSONArray("stars")) {
            Star s = ((JSONObject) o).toJavaObject(Star.class);
            stars.put(s.id, s);
        }
        for (Object o : seed.getJSONArray("items")) {
            JSONObject j = (JSONObject) o;
            Item it = new Item();
            it.id = j.getIntValue("id");
            it.title = j.getString("title");
            it.titleSub = j.getString("titleSub");
            it.imgUrl = j.getString("imgUrl");
            it.type1 = j.getString("type1");
            it.type2 = j.getString("type2");
            it.isHelp = j.getString("isHelp");
            it.itemProperty = j.getString("itemProperty");
            it.payType = j.getString("payType");
            it.isOnline = j.getString("isOnline");
            it.priceCount = j.getIntValue("priceCount");
            for (Object a : j.getJSONArray("adImgs")) {
                it.adImgs.add((String) a);
            }
            for (Object a : j.getJSONArray("images")) {
                it.images.add(new String[]{((JSONObject) a).getString("img"), ((JSONObject) a).getString("itemDesc")});
            }
            items.put(it.id, it);
            newPeriod(it);
        }
        long now = System.currentTimeMillis();
        List<Object> seedOrders = new ArrayList<>(seed.getJSONArray("orders"));
        seedOrders.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("minutesAgo"), ((JSONObject) x).getLongValue("minutesAgo")));
        for (Object o : seedOrders) {
            JSONObject j = (JSONObject) o;
            Order ord = newOrder(users.get(j.getString("user")), items.get(j.getIntValue("item")).current(),
                    j.getIntValue("count"), j.getString("payType"), now - j.getLongValue("minutesAgo") * 60000L);
            pay(ord);
        }
        for (Object o : seed.getJSONArray("addresses")) {
            Address a = ((JSONObject) o).toJavaObject(Address.class);
            addresses.put(a.id, a);
        }
        for (Object o : seed.getJSONArray("posts")) {
            JSONObject j = (JSONObject) o;
            Period p = periods.get(j.getLong("period"));
            Post post = newPost(p.winner.userId, p, p.winner.id, j.getString("title"), j.getString("detail"),
                    now - j.getLongValue("minutesAgo") * 60000L);
            post.hidden = false;
            JSONArray imgs = j.getJSONArray("imgs");
            for (int i = 0; i < imgs.size() && i < 9; i++) {
                post.imgs[i] = imgs.getString(i);
            }
        }
    }

    public String nextId(String prefix) {
        return prefix + (seq++);
    }

    // ---- users, SMS ----

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User newUser(String nickName, String avatar) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        while (users.containsKey(u.id)) {
            u.id = String.valueOf(Long.parseLong(u.id) + 1);
        }
        u.nickName = nickName;
        u.avatar = avatar == null || avatar.isEmpty() ? defaultAvatar : avatar;
        u.doudou = newUserPoints;
        u.city = "本地";
        users.put(u.id, u);
        return u;
    }

    /** "Sends" a 4-digit code (the length the app's code fields take): keeps it for the phone and prints it. */
    public String sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": code " + code);
        return code;
    }

    /** True when the code is the one last sent to the phone; a code is good once. */
    public boolean checkSms(String phone, String code) {
        if (code == null || phone == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- shop: periods, orders, lucky numbers, draws ----

    private Period newPeriod(Item it) {
        Period p = new Period();
        p.item = it;
        p.number = it.periods.size() + 1;
        p.id = it.id * 1000L + p.number;
        it.periods.add(p);
        periods.put(p.id, p);
        return p;
    }

    public Order newOrder(User u, Period p, int count, String payType, long time) {
        Order o = new Order();
        o.id = nextId("SO" + time / 1000 + "-");
        o.userId = u.id;
        o.period = p;
        o.count = count;
        o.payType = payType;
        o.time = time;
        orders.put(o.id, o);
        return o;
    }

    /**
     * Marks the order paid and hands out its lucky numbers, one per share in sale order. When the period is full,
     * it is drawn: A = sum of the last 50 paid orders' times as HHmmssSSS, B = sum of this period's order times
     * modulo 100000, lucky number = LUCKY_BASE + (A + B) mod shares; its holder wins, the period opens after
     * openDelaySeconds, and the item's next period starts.
     */
    public void pay(Order o) {
        Period p = o.period;
        if (p.winner != null) {
            p = p.item.current();
            o.period = p;
        }
        o.count = Math.min(o.count, p.remain());
        for (int i = 0; i < o.count; i++) {
            o.luckyNos.add(LUCKY_BASE + p.sold + i);
        }
        o.paid = true;
        p.sold += o.count;
        p.orders.add(o);
        paidOrders.add(o);
        if (p.remain() > 0) {
            return;
        }
        p.fillTime = o.time;
        p.openAt = o.time + openDelaySeconds * 1000L;
        p.last50 = new ArrayList<>(paidOrders.subList(Math.max(0, paidOrders.size() - 50), paidOrders.size()));
        for (Order x : p.last50) {
            p.sumA += Long.parseLong(format("HHmmssSSS", x.time));
        }
        for (Order x : p.orders) {
            p.b += x.time;
        }
        p.b %= 100000;
        p.luckNo = LUCKY_BASE + (int) ((p.sumA + p.b) % p.item.priceCount);
        for (Order x : p.orders) {
            if (x.luckyNos.contains(p.luckNo)) {
                p.winner = x;
            }
        }
        if ("y".equals(p.item.isOnline)) {
            newPeriod(p.item);
        }
    }

    // ---- share posts ----

    public Post newPost(String userId, Period p, String orderId, String title, String detail, long time) {
        Post post = new Post();
        post.id = 5001 + posts.size();
        post.userId = userId;
        post.period = p;
        post.orderId = orderId;
        post.title = title;
        post.detail = detail;
        post.createTime = time;
        post.hidden = true;
        posts.put(post.id, post);
        return post;
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
