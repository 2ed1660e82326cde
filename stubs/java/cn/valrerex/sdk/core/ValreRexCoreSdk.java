// Stand-in for the ValreRex SDK's ValreRexCoreSdk (cn.valrerex.sdk.core): the video billing and
// entitlement calls. Nothing is paid here (but by the test switch below), so nothing is entitled:
// - querySalesPrice answers ACCEPTED with a fixed price list (per view and monthly, each payable
//   by mobile phone bill or Alipay), so that the price dialog can show;
// - serviceAuth answers FAILED (not entitled), with no play address, unless this account bought
//   this content with an order that was paid (only possible with the test switch below); then it
//   answers SUCCESS with the content's play address;
// - subscribe answers ACCEPTED with an order whose status is "UNPAID" (only a test may set paid).
// Every answer comes later on the main thread, as the SDK's would after its network round.
package cn.valrerex.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.sales.Authorization;
import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

public class ValreRexCoreSdk {

    private static final String TAG = "ValreRexCoreSdk";

    /**
     * Billing switch, false (unpaid) by default. Only test code sets it; the app never does. When
     * true, subscribe answers an order with status "SUCCESS", and serviceAuth then entitles that
     * account to that content.
     */
    public static boolean paid = false;

    /** "userId/contentId" of the paid orders: what serviceAuth entitles. */
    private static final Set<String> entitled = new HashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void querySalesPrice(Activity activity, QueryPriceInfo info, final QueryPriceHandler handler) {
        Logg.i(TAG, "querySalesPrice");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(ResultCode.ACCEPTED.name(), "批价成功", priceList());
            }
        });
    }

    public void serviceAuth(Activity activity, String userId, String token, final String contentId, String idType,
            Codec codec, final ServiceAuthHandler handler) {
        final boolean isEntitled = entitled.contains(userId + "/" + contentId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isEntitled) {
                    Logg.i(TAG, "serviceAuth contentId=" + contentId + " -> " + ResultCode.SUCCESS.name());
                    handler.onResult(ResultCode.SUCCESS.name(), "鉴权成功", null,
                            new PlayExtResponse("http://video.example/play/" + contentId + ".m3u8", null));
                    return;
                }
                Logg.i(TAG, "serviceAuth contentId=" + contentId + " -> " + ResultCode.FAILED.name());
                handler.onResult(ResultCode.FAILED.name(), "未订购，无权播放", null, null);
            }
        });
    }

    public void subscribe(Activity activity, GoodsService service, Payment payment, Oauth2AccessToken accessToken,
            Goods goods, final SubscribeHandler handler) {
        final boolean isPaid = paid;
        final Order order = new Order();
        order.setStatus(isPaid ? "SUCCESS" : "UNPAID");
        if (isPaid) {
            entitled.add(accessToken.getUserId() + "/" + goods.getResourceId());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logg.i(TAG, "subscribe -> order " + order.getStatus());
                handler.onResult(ResultCode.ACCEPTED.name(), isPaid ? "支付成功" : "未支付", null, order, null, null);
            }
        });
    }

    /** Results of screens the SDK started; this stand-in starts none. */
    public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** 单片点播 ￥3, 包月 ￥15, each by mobile phone bill ("MOBILE") or Alipay ("ALIPAY"). */
    private static List<GoodsService> priceList() {
        List<GoodsService> services = new ArrayList<GoodsService>();
        services.add(service("单片点播", "HOUR", 300, "ONCE"));
        services.add(service("包月观看", "MONTH", 1500, "MONTH"));
        return services;
    }

    private static GoodsService service(String name, String periodUnit, int price, String codeSuffix) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setName(name);
        Authorization authorization = new Authorization();
        authorization.setPeriodUnit(periodUnit);
        DeliveryItem deliveryItem = new DeliveryItem();
        deliveryItem.setAuthorization(authorization);

        List<Payment> payments = new ArrayList<Payment>();
        payments.add(payment("MOBILE_" + codeSuffix, "话费支付", price, "MOBILE"));
        payments.add(payment("ALIPAY_" + codeSuffix, "支付宝支付", price, "ALIPAY"));

        GoodsService service = new GoodsService();
        service.setServiceInfo(serviceInfo);
        service.setMainDeliveryItem(deliveryItem);
        service.setPayments(payments);
        service.setLastPrice(price);
        return service;
    }

    private static Payment payment(String code, String name, int amount, String carrier) {
        Payment payment = new Payment();
        payment.setCode(code);
        payment.setName(name);
        payment.setAmount(amount);
        payment.setCarrierSupport(Arrays.asList(carrier));
        return payment;
    }
}
