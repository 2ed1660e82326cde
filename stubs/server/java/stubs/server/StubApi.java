/*
 * Answers the app's HTTP calls with JSON built from the shared in-memory StubState and its seed.
 * handle first stores the request's parameters and the current time in the fields p and now, which
 * every helper reads, so it must run before any of them. Paths under /upload/ return image bytes
 * saved earlier by upload. Any other path goes to route by its last segment, and a null result
 * means no match. Logins, orders, payments, posts and votes change StubState, and later requests
 * see those changes.
 */
package stubs.server;

// The server stand-in's endpoints: each path that the app calls, once, answering in the JSON shape its callers
// parse ({"success":..,"data":..}; data is real JSON, which MyBaseDto, BaseDto and org.json callers all read),
// computed from StubState. Hosts are ignored; paths are matched with repeated slashes collapsed.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;
import stubs.server.StubState.Address;
import stubs.server.StubState.Item;
import stubs.server.StubState.Order;
import stubs.server.StubState.Period;
import stubs.server.StubState.Post;
import stubs.server.StubState.Recharge;
import stubs.server.StubState.Star;
import stubs.server.StubState.User;

class StubApi {

    private static final String UPLOAD_URL = "http://images.example/upload/";
    private final StubState st;
    private Map<String, String> p;
    private long now;

    StubApi(StubState st) {
        this.st = st;
    }

    Response handle(Request req) {
        p = req.params;
        now = System.currentTimeMillis();
        String path = req.path;
        if (path.startsWith("/upload/")) {
            byte[] img = st.uploads.get(path.substring(8).replace(".jpg", ""));
            return img == null ? null : new Response(200, "image/jpeg", img);
        }
        Object out = route(path.substring(path.lastIndexOf('/') + 1), path, req);
        if (out == null) {
            return null;
        }
        return new Response(200, "application/json;charset=UTF-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String name, String path, Request req) {
        JSONObject seed = st.seed;
        User u = st.user(p.get("userId"));
        switch (name) {
            // ---- start: welcome, main screen, update check ----
            case "CommonAppHomeGameConfig_queryAppStartImg.do":
                return ok(seed.getJSONObject("ads").get("start"));
            case "SystemVersionInfo_querySystemVersionInfo.do":
                return ok(seed.get("version"));
            case "CommonUserInfo_selectUserInfo.do":
                return u == null ? fail("用户不存在") : ok(list(userJson(u)));
            case "StarBarrageInfo_selectBarrageInfo.do":
                return ok(page(seed.getJSONArray("barrage")));
            case "GameStarVote_selectLastWinUser.do": {
                JSONArray list = new JSONArray(seed.getJSONArray("winners"));
                for (Period x : opened()) {
                    list.add(0, obj("nickName", st.user(x.winner.userId).nickName, "prizeName", x.item.title));
                }
                return ok(list);
            }
            case "StarBarrageInfo_selectLastItem.do": {
                Period x = nextToOpen();
                if (x == null) {
                    x = hottest();
                }
                return ok(obj("imgUrl", x.item.imgUrl, "countdownSecOpen", secondsToOpen(x), "itemId", String.valueOf(x.id)));
            }
            case "StarBarrageInfo_selectFloatWindowList.do":
                return ok(seed.get("floatItems"));
            case "StarBarrageInfo_selectCurrentVoteStar.do": {
                JSONArray list = new JSONArray();
                for (Star s : topStars(u)) {
                    list.add(obj("starId", s.id, "img", s.img));
                }
                return ok(list);
            }
            case "CommonAppHomeGameConfig_queryHudongHomeInfo.do": {
                JSONObject home = new JSONObject(seed.getJSONObject("home"));
                home.putAll(hot());
                return ok(home);
            }
            case "CommonAppHomeGameConfig_queryHudongHomeHotInfo.do":
                return ok(hot());
            case "CommonAppHomeGameConfig_queryShopHomeAd.do":
                return ok(seed.getJSONObject("ads").get("shop"));
            case "GameStarVote_selectMaxStarByUserId.do":
                return ok(voteData(topStars(u).get(0), u));
            case "GameStarVote_adduserVotetoStar.do":
                return vote(u);

            // ---- account: SMS, logins, profile, addresses, sign-in, share credit ----
            case "CommonUserInfo_sendDynamicPassword.do":
                return sms(p.get("phoneNum"));
            case "CommonUserInfo_selectLogin.do":
                return phoneLogin();
            case "CommonUserInfo_thirdPartyLogin.do":
                return thirdPartyLogin();
            case "CommonUserInfo_updateUserNickName.do": {
                String nick = p.get("nickName");
                if (u == null || nick == null || nick.trim().isEmpty()) {
                    return fail("修改失败");
                }
                u.nickName = nick.trim();
                return ok("修改成功");
            }
            case "CommonUserInfo_getPhoneNumChangedConfirmNum.do":
                return u == null ? fail("请先登录") : sms(p.get("phoneNumber"));
            case "CommonUserInfo_updatePhoneNumberByUserId.do": {
                String phone = p.get("phoneNumber");
                if (u == null) {
                    return fail("请先登录");
                }
                User other = st.userByPhone(phone);
                if (other != null && other != u) {
                    return fail("该手机号已被绑定");
                }
                if (!st.checkSms(phone, p.get("confimNumberForget"))) {
                    return fail("验证码错误");
                }
                u.phone = phone;
                return ok("修改成功");
            }
            case "uploadService":
                return upload(req);
            case "CommonUserAddressInfo_selectReceiptAddress.do": {
                JSONArray list = new JSONArray();
                for (Address a : st.addresses.values()) {
                    if (u != null && a.userId.equals(u.id)) {
                        list.add(JSON.toJSON(a));
                    }
                }
                return ok(list);
            }
            case "CommonUserAddressInfo_insertReceiptAddress.do":
            case "CommonUserAddressInfo_updateReceiptAddress.do": {
                Address a = name.startsWith("CommonUserAddressInfo_insert") ? new Address() : st.addresses.get(p.get("id"));
                if (u == null || a == null) {
                    return fail("操作失败");
                }
                if (a.id == null) {
                    a.id = st.nextId("A");
                    a.userId = u.id;
                    st.addresses.put(a.id, a);
                }
                a.sendName = p.get("sendName");
                a.phone = p.get("phone");
                a.province = p.get("province");
                a.city = p.get("city");
                a.area = p.get("area");
                a.detail = p.get("detail");
                a.isUse = "y".equals(p.get("isUse")) ? "y" : "n";
                if ("y".equals(a.isUse)) {
                    for (Address o : st.addresses.values()) {
                        if (o != a && o.userId.equals(u.id)) {
                            o.isUse = "n";
                        }
                    }
                }
                return ok(a.id);
            }
            case "CommonUserAddressInfo_daleteReceiptAddress.do":
                return st.addresses.remove(p.get("id")) == null ? fail("地址不存在") : ok("删除成功");
            case "CommonUserInfo_userSignIn.do":
                if (u == null) {
                    return fail("请先登录");
                }
                return signIn(u) ? ok("签到成功，积分+" + st.signInPoints) : fail("今天已签到");
            case "CommonUserInfo_addShowByUserId.do":
                if (u == null) {
                    return fail("请先登录");
                }
                u.doudou += st.shareBonus;
                return ok("分享成功，积分+" + st.shareBonus);

            // ---- shop: lists, detail, buyers, draws ----
            case "ShopItemInfo_selectAppHomeItemList.do":
                return ok(page(itemList()));
            case "ShopItemType_queryItemTypeList.do":
                return ok(seed.get("itemTypes"));
            case "ShopOrderInfo_selectNowWinList.do": {
                JSONArray list = new JSONArray();
                for (Period x : opened()) {
                    JSONObject o = orderJson(x.winner);
                    o.put("createTime", StubState.format("yyyy-MM-dd'T'HH:mm:ss", x.openAt));
                    list.add(o);
                }
                return ok(list.size() > 10 ? list.subList(0, 10) : list);
            }
            case "ShopItemInfo_queryLatestPublish.do": {
                JSONArray list = new JSONArray();
                for (Period x : st.periods.values()) {
                    if ("counting".equals(x.status(now))) {
                        list.add(periodJson(x, null));
                    }
                }
                list.sort(Comparator.comparingLong(o -> ((JSONObject) o).getLongValue("countdownSecOpen")));
                return ok(page(list));
            }
            case "ShopItemInfo_queryHotShopItem.do": {
                JSONArray list = itemList();
                list.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("applyCount")));
                return ok(list.size() > 6 ? list.subList(0, 6) : list);
            }
            case "ShopItemInfo_selectDetailItem.do":
                return detail(u);
            case "ShopItemInfo_selectLuckyUserByItemId.do": {
                Period x = period(p.get("itemId"));
                if (x == null) {
                    return fail("商品不存在");
                }
                return ok("opened".equals(x.status(now)) ? luckyUser(x) : null);
            }
            case "ShopOrderInfo_selectListByItemId.do": {
                Period x = period(p.get("itemId"));
                JSONArray list = new JSONArray();
                if (x != null) {
                    for (int i = x.orders.size() - 1; i >= 0; i--) {
                        list.add(orderJson(x.orders.get(i)));
                    }
                }
                return ok(page(list));
            }
            case "ShopItemInfoImg_selectByItemId.do": {
                Period x = period(p.get("itemId"));
                JSONArray list = new JSONArray();
                if (x != null) {
                    for (String[] img : x.item.images) {
                        list.add(obj("img", img[0], "itemDesc", img[1]));
                    }
                }
                return ok(list);
            }
            case "ShopItemInfo_selectHistoryLuckyUserList.do":
            case "ShopItemInfo_selectAllHistoryLucky.do": {
                JSONArray list = new JSONArray();
                String templet = p.get("itemTempletId");
                for (Period x : drawn()) {
                    if (name.contains("AllHistory") || String.valueOf(x.item.id).equals(templet)) {
                        list.add(periodJson(x, null));
                    }
                }
                return ok(page(list));
            }
            case "ShopOrderInfo_selectLastOrderByItemId.do": {
                Period x = period(p.get("itemId"));
                JSONArray list = new JSONArray();
                if (x != null && x.last50 != null) {
                    for (int i = x.last50.size() - 1; i >= 0; i--) {
                        JSONObject o = orderJson(x.last50.get(i));
                        o.put("countLuckyNoA", String.valueOf(x.sumA));
                        o.put("nextChongqinSection", String.valueOf(x.number));
                        list.add(o);
                    }
                }
                return ok(list);
            }

            // ---- paying: coins and points for real, third-party billing unpaid ----
            case "ShopOrderInfoPay_toSucessOurMoneyNew.do":
                return payOwn(u);
            case "ShopOrderInfo_queryLuckyNoChainByOutOrderId.do": {
                Order o = st.orders.get(p.get("outOrderId"));
                return o == null || !o.paid ? fail("") : ok(join(o.luckyNos));
            }
            case "ShopOrderInfoPay_getAlipayAppConfigFromMangguoNew.do": {
                Period x = period(p.get("itemId"));
                int count = num(p.get("payCount"), 0);
                if (u == null) {
                    return fail("请先登录");
                }
                if (x == null || !"ing".equals(x.status(now)) || count <= 0) {
                    return fail("下单失败");
                }
                Order o = st.newOrder(u, x, count, p.get("payType"), now);
                if (StubServer.billingPaid) {
                    st.pay(o);
                }
                return ok(payData(o.id, p.get("payType"), o.paid));
            }
            case "ShopOrderInfoPay_getAppRechargeConfigFromMangguo.do": {
                double money = Double.parseDouble(p.getOrDefault("money", "0"));
                if (u == null || money <= 0) {
                    return fail("充值失败");
                }
                Recharge r = new Recharge();
                r.id = st.nextId("RC");
                r.userId = u.id;
                r.money = money;
                st.recharges.put(r.id, r);
                if (StubServer.billingPaid) {
                    r.paid = true;
                    u.coins += money;
                }
                return ok(payData(r.id, p.get("payType"), r.paid));
            }
            case "CommonHomeManageInfo_yiDongBillingMethods.do":
                return ok(seed.get("videoPayType"));

            // ---- records ----
            case "ShopItemInfo_queryAllWinningRecordByUserId.do":
            case "ShopItemInfo_queryWinningRecordingByUserId.do":
            case "ShopItemInfo_queryWinningRecordOpenedByUserId.do": {
                JSONArray list = new JSONArray();
                if (u == null) {
                    return fail("请先登录");
                }
                for (Period x : joined(u.id)) {
                    boolean open = "opened".equals(x.status(now));
                    if (name.contains("All") || name.contains("Opened") == open) {
                        list.add(periodJson(x, u.id));
                    }
                }
                return ok(page(list));
            }
            case "ShopItemInfo_queryShopItemInfoDetailByOrderId.do": {
                Period x = period(p.get("itemId"));
                String reader = p.get("readUserId");
                JSONArray list = new JSONArray();
                if (x != null) {
                    for (Order o : x.orders) {
                        if (o.userId.equals(reader)) {
                            JSONObject j = periodJson(x, reader);
                            j.put("orderId", o.id);
                            j.put("buyCount", o.count);
                            j.put("orderCreateStr", StubState.format("yyyy-MM-dd HH:mm:ss.SSS", o.time));
                            list.add(j);
                        }
                    }
                }
                return ok(page(list));
            }
            case "ShopItemLuckyNo_queryShopItemLuckyNoInfoByOrderId.do": {
                Order o = st.orders.get(p.get("orderId"));
                return o == null ? fail("订单不存在") : ok(join(o.luckyNos));
            }
            case "CommonUserInfo_queryUserOrderListById.do": {
                User reader = st.user(p.get("readUserId"));
                if (reader == null) {
                    return fail("用户不存在");
                }
                JSONArray list = new JSONArray();
                for (Period x : joined(reader.id)) {
                    list.add(periodJson(x, reader.id));
                }
                JSONObject j = userJson(reader);
                j.put("orderList", page(list));
                return ok(list(j));
            }

            // ---- share posts ----
            case "ShopOrderShowInfo_queryAllUserShopOrderShowInfo.do":
            case "ShopOrderShowInfo_queryShopOrderShowInfoByUserId.do":
            case "ShopOrderShowInfo_selectListByItemId.do": {
                JSONArray list = new JSONArray();
                String templet = p.get("itemTempletId");
                for (Post post : st.posts.values()) {
                    boolean mine = name.contains("ByUserId") && u != null && post.userId.equals(u.id);
                    boolean item = name.contains("ListByItemId") && String.valueOf(post.period.item.id).equals(templet);
                    if (!post.hidden && (name.contains("AllUser") || mine || item)) {
                        list.add(0, postJson(post));
                    }
                }
                return ok(page(list));
            }
            case "ShopOrderShowInfo_queryShopOrderShowInfoShareDetailByShowId.do": {
                Post post = st.posts.get((long) num(p.get("showId"), 0));
                return post == null ? fail("晒单不存在") : ok(list(postJson(post)));
            }
            case "CommonUserInfo_insertShowOrderTitleAndContent.do": {
                Period x = period(p.get("itemId"));
                String title = p.get("showTitle");
                if (u == null || x == null || title == null || title.isEmpty()) {
                    return fail("晒单失败");
                }
                return ok(String.valueOf(st.newPost(u.id, x, p.get("orderId"), title, p.get("detail"), now).id));
            }
            case "ShopOrderShowInfo_updateByIsDeleted.do": {
                Post post = st.posts.get((long) num(p.get("showId"), 0));
                if (post == null) {
                    return fail("晒单不存在");
                }
                post.hidden = false;
                return ok("晒单成功");
            }

            // ---- the rest: video node, old home lists, sign-in and share stand-ins of WeChat and Weibo ----
            case "CommonAdInfo_queryBylNodeId.do": {
                Object node = seed.getJSONObject("videoNodes").get(p.get("lNodeId"));
                return node == null ? fail("栏目不存在") : ok(node);
            }
            case "CommonAdInfo_queryGoodInfo.do":
                return ok(seed.get("goodVideos"));
            case "CommonAdInfo_queryTodayProgramme.do":
                return ok(seed.get("todayProgramme"));
            case "CommonUserInfo_insertUserFromPlay.do":
                st.plays.add(new String[]{p.get("userId"), p.get("playUrl")});
                return ok("记录成功");
            case "CommonAdInfo_queryInfo.do":
                return ok(obj("listAd", seed.getJSONObject("ads").get("home"), "listGoodVideo", seed.get("goodVideos")));
            case "CommonActivityInfo_queryActivityInfo.do":
                return ok(seed.get("activities"));
            case "CommonNewsInfo_queryNews.do":
                return ok(page(seed.getJSONArray("news")));
            // Any code gets a token here, and openid and unionid come from the code's hash, so the
            // same code always maps to the same account. WeChat's own OAuth endpoint checks the
            // code against the app's id and secret, and answers with an errcode for a code that is
            // invalid or already used.
            case "access_token": {
                String code = p.getOrDefault("code", "");
                return obj("access_token", "stub-token-" + code, "expires_in", 7200, "refresh_token", "stub-refresh-" + code,
                        "openid", "wx-" + Integer.toHexString(code.hashCode()), "scope", "snsapi_userinfo",
                        "unionid", "wxu-" + Integer.toHexString(code.hashCode()));
            }
            // The profile is built from the openid alone: the nickname ends in its last four
            // characters, sex is always 1, the avatar is the default one, and the access token is
            // ignored. WeChat checks the token and returns the account's real nickname, sex and
            // head image.
            case "userinfo": {
                String openid = p.getOrDefault("openid", "");
                return obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)),
                        "sex", 1, "headimgurl", st.defaultAvatar, "unionid", openid.replace("wx-", "wxu-"));
            }
            // Any uid is accepted and no token is checked: the name is built from the uid's last
            // four characters, and the avatar is the default one. Weibo's own endpoint checks the
            // token and returns that account's real profile.
            case "show.json": {
                String uid = p.getOrDefault("uid", "");
                return obj("id", uid, "idstr", uid, "name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)),
                        "avatar_hd", st.defaultAvatar);
            }
            // This always reports success without reading any token. Weibo revokes only a valid
            // token and answers with an error otherwise.
            case "revokeoauth2":
                return obj("result", "true");
            // Every image post fails here with Weibo's auth-failed error and echoes the path as
            // the request, so sharing to Weibo never succeeds. Weibo's own endpoint publishes the
            // post when the token is valid.
            case "upload.json":
                return obj("error", "auth failed", "error_code", 21301, "request", path);
            default:
                return null;
        }
    }

    // ---- account helpers ----

    private Object sms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        st.sendSms(phone);
        return ok("验证码已发送");
    }

    private Object phoneLogin() {
        String phone = p.get("phoneNum");
        if (!st.checkSms(phone, p.get("dynamicPassword"))) {
            return fail("验证码错误");
        }
        User u = st.userByPhone(phone);
        if (u == null) {
            u = st.newUser("手机用户" + phone.substring(7), null);
            u.phone = phone;
        }
        if (p.get("deviceNumber") != null) {
            u.deviceNumber = p.get("deviceNumber");
        }
        signIn(u);
        return ok(userJson(u));
    }

    /** The day's sign-in; a login counts as one, as the app marks the day signed in when it logs in. */
    private boolean signIn(User u) {
        String day = StubState.format("yyyy-MM-dd", now);
        if (u.signInDays.contains(day)) {
            return false;
        }
        u.signInDays.add(day);
        u.doudou += st.signInPoints;
        return true;
    }

    private Object thirdPartyLogin() {
        String type = p.get("loginType");
        String openId = p.get(type + "OpenId");
        if (type == null || openId == null || openId.isEmpty()) {
            return fail("登录失败");
        }
        for (User u : st.users.values()) {
            if (openId.equals(u.openIds.get(type))) {
                signIn(u);
                return ok(userJson(u));
            }
        }
        String nick = p.getOrDefault("nickName", type + "用户");
        try {
            nick = URLDecoder.decode(nick, "UTF-8");
        } catch (Exception ignored) {
        }
        User u = st.newUser(nick, p.get("userImgUrl"));
        u.openIds.put(type, openId);
        signIn(u);
        return ok(userJson(u));
    }

    private Object upload(Request req) {
        byte[] pic = req.files.get("pic");
        if (pic == null) {
            return fail("fail");
        }
        String id = st.nextId("UP");
        st.uploads.put(id, pic);
        String url = UPLOAD_URL + id + ".jpg";
        String objectId = p.get("objectId");
        if ("personPhoto".equals(p.get("busiType")) && st.user(objectId) != null) {
            st.user(objectId).avatar = url;
        } else if ("showOrder".equals(p.get("busiType"))) {
            Post post = st.posts.get((long) num(objectId, 0));
            int n = num(p.get("imgOrderNum"), 1);
            if (post != null && n >= 1 && n <= 9) {
                post.imgs[n - 1] = url;
            }
        }
        return ok(id);
    }

    private Object vote(User u) {
        Star s = st.stars.get(p.get("starId"));
        int votes = num(p.get("voteNum"), 0);
        int cost = num(p.get("doudou"), votes);
        if (u == null || s == null || votes <= 0) {
            return fail("助力失败");
        }
        if (u.doudou < cost) {
            return fail("积分不足");
        }
        u.doudou -= cost;
        s.voteCount += votes;
        u.votes.merge(s.id, votes, Integer::sum);
        return ok("助力成功！" + s.name + "已获得" + s.voteCount + "次助力");
    }

    /** The user's stars by their votes, then the others by total votes. */
    private List<Star> topStars(User u) {
        List<Star> all = new ArrayList<>(st.stars.values());
        all.sort(Comparator.comparingLong((Star s) -> -(u == null ? 0 : u.votes.getOrDefault(s.id, 0)))
                .thenComparingLong(s -> -s.voteCount));
        return all;
    }

    private JSONObject userJson(User u) {
        JSONObject j = obj("id", u.id, "userId", u.id, "nickName", u.nickName, "phoneNum", u.phone,
                "phoneNumPerson", u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : "",
                "isVip", u.isVip, "personImgUrlMin", u.avatar, "deviceNumber", u.deviceNumber,
                "contributionLevel", u.level, "contributionProgress", u.progress, "doudouCount", u.doudou,
                "coniCount", u.coins, "showAddDouCount", st.shareBonus);
        List<Star> stars = topStars(u);
        String[] n = {"One", "Two", "Three"};
        for (int i = 0; i < 3 && i < stars.size(); i++) {
            Star s = stars.get(i);
            j.put("starId" + n[i], s.id);
            j.put("starImg" + n[i], s.img);
            j.put("starDesc" + n[i], s.desc);
            j.put("starSex" + n[i], s.sex);
        }
        JSONObject notice = new JSONObject();
        for (String k : new String[]{"laststInfoCount", "beanCoinCount", "shopCount", "luckyRecordCount", "interactRecordCount",
                "shopOrderShowInfoRecordCount", "shopRecordCount", "normalQuestionCount", "aboutMangguohudongCount",
                "productVersionUpdateCount"}) {
            notice.put(k, u.notices.getOrDefault(k, 0));
        }
        j.put("systemNoticePersonHome", notice);
        return j;
    }

    private JSONObject voteData(Star s, User u) {
        return obj("id", s.id, "name", s.name, "headUrl", s.headUrl, "personImgUrlMin", s.img,
                "voteCount", String.valueOf(s.voteCount), "continueVoteDay", String.valueOf(s.continueVoteDay),
                "expressCount", String.valueOf(s.expressCount), "titleFans", s.titleFans,
                "other1", u == null ? "" : String.valueOf(u.votes.getOrDefault(s.id, 0)));
    }

    // ---- shop helpers ----

    private Period period(String id) {
        try {
            return id == null ? null : st.periods.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private long secondsToOpen(Period x) {
        return x.winner == null ? 0 : Math.max(0, (x.openAt - now + 999) / 1000);
    }

    /** The current period of each online item, filtered and sorted as orderType / shopType ask. */
    private JSONArray itemList() {
        JSONArray list = new JSONArray();
        String orderType = p.getOrDefault("orderType", "");
        for (Item it : st.items.values()) {
            Period x = it.current();
            if (!"y".equals(it.isOnline) || !"ing".equals(x.status(now))
                    || ("doudou".equals(orderType) && !it.payType.contains("dou"))
                    || (p.get("shopType") != null && !p.get("shopType").equals(it.type1))) {
                continue;
            }
            list.add(periodJson(x, p.get("userId")));
        }
        if ("applyPersonCountDesc".equals(orderType)) {
            list.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("applyCount")));
        } else if ("currentPresentDesc".equals(orderType)) {
            list.sort(Comparator.comparingDouble(o -> -((JSONObject) o).getDoubleValue("percent")));
        }
        return list;
    }

    private Period nextToOpen() {
        Period best = null;
        for (Period x : st.periods.values()) {
            if ("counting".equals(x.status(now)) && (best == null || x.openAt < best.openAt)) {
                best = x;
            }
        }
        return best;
    }

    private Period hottest() {
        Period best = null;
        for (Item it : st.items.values()) {
            Period x = it.current();
            if (best == null || x.sold * best.item.priceCount > best.sold * it.priceCount) {
                best = x;
            }
        }
        return best;
    }

    /** Periods that are full (counting or opened), newest first. */
    private List<Period> drawn() {
        List<Period> list = new ArrayList<>();
        for (Period x : st.periods.values()) {
            if (x.winner != null) {
                list.add(x);
            }
        }
        list.sort(Comparator.comparingLong(x -> -x.fillTime));
        return list;
    }

    private List<Period> opened() {
        List<Period> list = new ArrayList<>();
        for (Period x : drawn()) {
            if ("opened".equals(x.status(now))) {
                list.add(x);
            }
        }
        return list;
    }

    /** Periods the user bought into, latest purchase first. */
    private List<Period> joined(String userId) {
        List<Period> list = new ArrayList<>();
        for (int i = st.paidOrders.size() - 1; i >= 0; i--) {
            Order o = st.paidOrders.get(i);
            if (o.userId.equals(userId) && !list.contains(o.period)) {
                list.add(o.period);
            }
        }
        return list;
    }

    private JSONObject hot() {
        Period next = nextToOpen();
        JSONArray recent = new JSONArray();
        for (Period x : opened()) {
            if (recent.size() < 3) {
                recent.add(periodJson(x, null));
            }
        }
        long interval = st.seed.getJSONObject("config").getLongValue("redbagIntervalMinutes") * 60000L;
        return obj("commonRedbagInfo", obj("countdownSecOpen", (interval - now % interval) / 1000),
                "shopItemInfo", next == null ? null : periodJson(next, null), "shopItemInfoList", recent);
    }

    /** One period in the fields that ShopItemInfo, ShopItemInfoVo, ShopLastStageInfo and RecordBean read. */
    private JSONObject periodJson(Period x, String viewer) {
        Item it = x.item;
        Period cur = it.current();
        String status = x.status(now);
        int pct = x.sold * 100 / it.priceCount;
        JSONObject j = obj("id", x.id, "itemId", String.valueOf(x.id), "currentSection", cur.id,
                "lastItemId", String.valueOf(cur.id), "shopItemTempletId", String.valueOf(it.id), "title", it.title,
                "titleSub", it.titleSub, "imgUrl", it.imgUrl, "type1", it.type1, "type2", it.type2, "isHelp", it.isHelp,
                "itemProperty", it.itemProperty, "payType", it.payType, "isOnline", it.isOnline, "itemStatus", status,
                "allSectionCount", String.valueOf(x.number), "priceCount", it.priceCount, "applyCount", x.sold,
                "remainCount", x.remain(), "currentPresent", pct + "%", "percent", x.sold / (double) it.priceCount,
                "countdownSecOpen", secondsToOpen(x));
        for (int i = 0; i < 5; i++) {
            j.put("adImg" + (i + 1), i < it.adImgs.size() ? it.adImgs.get(i) : null);
        }
        if (!x.orders.isEmpty()) {
            j.put("firstBuyTime", StubState.format("yyyy-MM-dd'T'HH:mm:ss", x.orders.get(0).time));
        }
        if (viewer != null) {
            j.put("myBuyCount", x.countOf(viewer));
            j.put("buyCount", x.countOf(viewer));
        }
        if (x.winner != null) {
            j.put("countLuckyNoA", String.valueOf(x.sumA));
            j.put("openDatetime", StubState.format("yyyy-MM-dd'T'HH:mm:ss", x.openAt));
        }
        if ("opened".equals(status)) {
            User w = st.user(x.winner.userId);
            j.put("luckNo", String.valueOf(x.luckNo));
            j.put("luckUserId", w.id);
            j.put("nickName", w.nickName);
            j.put("personImgUrlMin", w.avatar);
            j.put("luckBuyCount", x.countOf(w.id));
            j.put("zhongBuyCount", x.countOf(w.id));
            j.put("chongqinLuckyNoB", String.format("%05d", x.b));
            j.put("chongqinLuckySection", String.valueOf(x.number));
            j.put("ipAdress", w.city);
            j.put("ip", w.ip);
        }
        return j;
    }

    private JSONObject luckyUser(Period x) {
        User w = st.user(x.winner.userId);
        return obj("nickName", w.nickName, "personImgUrlMin", w.avatar, "userId", w.id,
                "phoneNum", w.phone.length() == 11 ? w.phone.substring(0, 3) + "****" + w.phone.substring(7) : "",
                "buyCount", String.valueOf(x.countOf(w.id)), "openDatetime", StubState.format("yyyy-MM-dd'T'HH:mm:ss", x.openAt),
                "luckNo", String.valueOf(x.luckNo), "allSectionCount", String.valueOf(x.number), "ipAddress", w.city);
    }

    private JSONObject orderJson(Order o) {
        User u = st.user(o.userId);
        return obj("itemId", o.period.id, "userId", u.id, "title", o.period.item.title, "nickName", u.nickName,
                "personImgUrlMin", u.avatar, "buyCount", String.valueOf(o.count),
                "createTime", StubState.format("yyyy-MM-dd'T'HH:mm:ss", o.time),
                "createTimeLong", StubState.format("yyyy-MM-dd HH:mm:ss.SSS", o.time), "ipAddress", u.city, "ip", u.ip);
    }

    private Object detail(User u) {
        Period x = period(p.get("itemId"));
        if (x == null) {
            return fail("商品不存在");
        }
        List<Integer> mine = new ArrayList<>();
        for (Order o : x.orders) {
            if (u != null && o.userId.equals(u.id)) {
                mine.addAll(o.luckyNos);
            }
        }
        boolean open = "opened".equals(x.status(now));
        return ok(obj("itemInfoList", list(periodJson(x, u == null ? null : u.id)), "meBuyCount", mine.size(),
                "meBuyLuckyNos", join(mine), "luckyUser", open ? luckyUser(x) : null, "timerOpenLuckyUser", secondsToOpen(x)));
    }

    /** Pays with the user's own coins or points: never below zero; records the order and its lucky numbers. */
    private Object payOwn(User u) {
        Period x = period(p.get("itemId"));
        String type = p.get("payType");
        int count = num(p.get("payCount"), 0);
        if (u == null) {
            return fail("请先登录");
        }
        if (x == null || count <= 0 || !("coin".equals(type) || "dou".equals(type)) || !x.item.payType.contains(type)) {
            return fail("下单失败");
        }
        if (!"ing".equals(x.status(now))) {
            return fail("本期已满员，请参与下一期");
        }
        count = Math.min(count, x.remain());
        if ("coin".equals(type) ? u.coins < count : u.doudou < count) {
            return fail("coin".equals(type) ? "芒果币余额不足" : "积分不足");
        }
        if ("coin".equals(type)) {
            u.coins -= count;
        } else {
            u.doudou -= count;
        }
        Order o = st.newOrder(u, x, count, type, now);
        st.pay(o);
        return ok(o.id);
    }

    /** The pay string that the billing stand-ins get; it is signed "paid" only when billing paid the order. */
    private static JSONObject payData(String orderId, String payType, boolean paid) {
        String sign = paid ? "paid" : "stub";
        String url = "weixinpay".equals(payType) || "wechat".equals(payType)
                ? "appid=stub&partnerid=stub&prepayid=" + orderId + "&noncestr=stub&timestamp=0&sign=" + sign
                : "stub-order=" + orderId + "&sign=" + sign;
        return obj("alipayData", obj("ourOrderId", orderId, "url", url));
    }

    private JSONObject postJson(Post post) {
        User u = st.user(post.userId);
        Period x = post.period;
        JSONObject j = obj("id", post.id, "userId", u.id, "itemId", String.valueOf(x.id), "nickName", u.nickName,
                "personImgUrlMin", u.avatar, "showTitle", post.title, "detail", post.detail, "title", x.item.title,
                "allSectionCount", String.valueOf(x.number), "buyCount", String.valueOf(x.countOf(u.id)),
                "luckNo", x.winner == null ? "" : String.valueOf(x.luckNo),
                "openDatetime", x.winner == null ? "" : StubState.format("yyyy-MM-dd HH:mm:ss", x.openAt),
                "createTime", post.createTime, "createTimeString", StubState.format("yyyy-MM-dd HH:mm", post.createTime));
        for (int i = 0; i < 9; i++) {
            j.put("img" + (i + 1), post.imgs[i]);
        }
        return j;
    }

    // ---- plumbing ----

    /** pageStart is an offset, pageSize a count, as every caller sends them. */
    private JSONArray page(JSONArray all) {
        int start = Math.max(0, num(p.get("pageStart"), 0));
        int size = num(p.get("pageSize"), all.size());
        JSONArray out = new JSONArray();
        for (int i = start; i < all.size() && i < start + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String join(List<Integer> nos) {
        StringBuilder b = new StringBuilder();
        for (Integer n : nos) {
            b.append(b.length() == 0 ? "" : ",").append(n);
        }
        return b.toString();
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JSONArray list(Object o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    static JSONObject obj(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    private static JSONObject ok(Object data) {
        return obj("success", true, "data", data);
    }

    private static JSONObject fail(String msg) {
        return obj("success", false, "data", msg);
    }
}
