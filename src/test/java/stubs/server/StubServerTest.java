package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server stand-in's rules, through HTTP as the app calls it (form POST or GET, hosts as the app names them). */
public class StubServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void wrongSmsCodeIsRefusedAndRightCodeCreatesTheUser() throws Exception {
        String phone = "13912345678";
        assertTrue(post("http://activity.portal.example/commonM/CommonUserInfo_sendDynamicPassword.do", "phoneNum", phone).getBooleanValue("success"));
        String code = StubServer.lastSmsCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse(post("http://activity.portal.example/commonM/CommonUserInfo_selectLogin.do", "phoneNum", phone, "dynamicPassword", wrong).getBooleanValue("success"));
        JSONObject ok = post("http://activity.portal.example/commonM/CommonUserInfo_selectLogin.do", "phoneNum", phone, "dynamicPassword", code);
        assertTrue(ok.getBooleanValue("success"));
        String id = ok.getJSONObject("data").getString("id");
        assertEquals(phone, StubServer.state().user(id).phone);
    }

    @Test
    public void pagingReturnsTheNextPage() throws Exception {
        String url = "http://shop.example/shopM/ShopItemInfo_selectAppHomeItemList.do";
        JSONArray first = post(url, "orderType", "", "pageStart", "0", "pageSize", "2").getJSONArray("data");
        JSONArray second = post(url, "orderType", "", "pageStart", "2", "pageSize", "2").getJSONArray("data");
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        assertNotEquals(first.getJSONObject(1).getString("id"), second.getJSONObject(0).getString("id"));
    }

    @Test
    public void payingWithCoinsTakesThemOffAndGivesLuckyNumbers() throws Exception {
        double before = StubServer.state().user("10001").coins;
        JSONObject paid = post("http://shop.paymall.example/shopM/ShopOrderInfoPay_toSucessOurMoneyNew.do",
                "userId", "10001", "itemId", "1001", "payCount", "2", "payType", "coin", "isAllBuy", "n");
        assertTrue(paid.getBooleanValue("success"));
        assertEquals(before - 2, StubServer.state().user("10001").coins, 0.001);
        String nos = post("http://shop.paymall.example/shopM/ShopOrderInfo_queryLuckyNoChainByOutOrderId.do",
                "outOrderId", paid.getString("data")).getString("data");
        assertEquals(2, nos.split(",").length);
    }

    @Test
    public void coinsCannotGoBelowZero() throws Exception {
        double before = StubServer.state().user("10004").coins;
        JSONObject r = post("http://shop.paymall.example/shopM/ShopOrderInfoPay_toSucessOurMoneyNew.do",
                "userId", "10004", "itemId", "6001", "payCount", String.valueOf((int) before + 1), "payType", "coin", "isAllBuy", "n");
        assertFalse(r.getBooleanValue("success"));
        assertEquals(before, StubServer.state().user("10004").coins, 0.001);
    }

    @Test
    public void aPeriodThatFillsUpOpensWithAWinnerFromItsOrders() throws Exception {
        StubServer.state().openDelaySeconds = 0;
        String detail = "http://shop.fanmall.example/shopM/ShopItemInfo_selectDetailItem.do";
        int remain = post(detail, "itemId", "4001").getJSONObject("data").getJSONArray("itemInfoList").getJSONObject(0).getIntValue("remainCount");
        assertTrue(post("http://shop.paymall.example/shopM/ShopOrderInfoPay_toSucessOurMoneyNew.do",
                "userId", "10001", "itemId", "4001", "payCount", String.valueOf(remain), "payType", "coin").getBooleanValue("success"));
        JSONObject item = post(detail, "itemId", "4001").getJSONObject("data").getJSONArray("itemInfoList").getJSONObject(0);
        assertEquals("opened", item.getString("itemStatus"));
        String luckNo = item.getString("luckNo");
        String winner = item.getString("luckUserId");
        JSONObject mine = post(detail, "itemId", "4001", "userId", winner).getJSONObject("data");
        assertTrue(("," + mine.getString("meBuyLuckyNos") + ",").contains("," + luckNo + ","));
    }

    @Test
    public void aVoteAddsToTheStar() throws Exception {
        long before = StubServer.state().stars.get("2").voteCount;
        assertTrue(post("http://activity.example/gameWebM/GameStarVote_adduserVotetoStar.do",
                "userId", "10002", "voteNum", "10", "doudou", "10", "starId", "2").getBooleanValue("success"));
        assertEquals(before + 10, StubServer.state().stars.get("2").voteCount);
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        JSONObject order = post("http://shop.paymall.example/shopM/ShopOrderInfoPay_getAlipayAppConfigFromMangguoNew.do",
                "userId", "10002", "itemId", "3001", "payCount", "1", "payType", "alipay", "openId", "123");
        String outOrderId = JSON.parseObject(order.getString("data")).getJSONObject("alipayData").getString("ourOrderId");
        assertFalse(post("http://shop.paymall.example/shopM/ShopOrderInfo_queryLuckyNoChainByOutOrderId.do", "outOrderId", outOrderId).getBooleanValue("success"));
        double coins = StubServer.state().user("10002").coins;
        post("https://shop.example/shopM/ShopOrderInfoPay_getAppRechargeConfigFromMangguo.do", "userId", "10002", "money", "10", "payType", "alipay");
        assertEquals(coins, StubServer.state().user("10002").coins, 0.001);
    }

    @Test
    public void httpsThroughConnectWorks() throws Exception {
        JSONObject r = post("https://activity.example/commonM/CommonUserInfo_selectUserInfo.do", "userId", "10003");
        assertEquals("晴天", r.getJSONArray("data").getJSONObject(0).getString("nickName"));
    }

    private static JSONObject post(String url, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        return JSON.parseObject(b.toString("UTF-8"));
    }
}
