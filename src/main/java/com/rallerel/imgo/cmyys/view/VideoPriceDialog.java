/*
 * Shows a pay-option dialog over a video player: it offers up to four choices (per-use or monthly,
 * via the MOBILE carrier or another channel), lets the user pick one, and confirms the purchase.
 * On creation, initPayItem builds one PayItem per choice from the service list, and initView binds
 * the views. canType then shows only the choices that are both enabled by VideoPayType and backed
 * by an item, and pre-selects the first of them. Selecting a choice maps its PayItem back to a
 * concrete GoodsService and Payment in currentService and currentPayment, which the confirm button
 * passes to the callback. Closing or pressing back finishes the owning activity.
 */
package com.rallerel.imgo.cmyys.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.util.ToastUtil;
import com.rallerel.imgo.cmyys.vo.interaction.video.VideoPayType;

import java.util.List;

public class VideoPriceDialog extends ProgressDialog implements View.OnClickListener{
    private VideoPlayActivity activity;
    private TextView dialogVideoPayment;
    private TextView dialogVideoMonthlyTag;
    private TextView dialogVideoMonthAlipaylyTag;
    private TextView dialogVideoSingleCmTag;
    private TextView dialogVideoSingleAlipayTag;
    private RelativeLayout dialogVideoMonthlyCm;
    private RelativeLayout dialogVideoMonthlyAlipay;
    private RelativeLayout dialogVideoSingleCm;
    private RelativeLayout dialogVideoSingleAlipay;
    /**
     * Filled once by initPayItem; each stays null when no matching payment exists, and canType
     * then keeps that option hidden, so the option handlers in onClick only run for non-null
     * items.
     */
    private PayItem mobileOnceItem;
    private PayItem mobileMonthItem;
    private PayItem alipayOnceItem;
    private PayItem alipayMonthItem;
    private TextView dialogVideoPrice;
    private ImageView dialogVieoClose;
    private Context mContext;
    /**
     * Receives the chosen service and payment on confirm, unless needValidateOrder is set.
     */
    private VideoPriceDialogCallback callback;

    /**
     * 当前选项的service
     */
    private GoodsService currentService;

    /**
     * 当前选项的payment
     */
    private Payment currentPayment;

    /**
     * 是否需要验证订单
     */
    private boolean needValidateOrder;

    /**
     * 可用的支付方式
     */
    private VideoPayType payType;

    /**
     * 商品信息
     */
    private List<GoodsService> services;

    /**
     * 中国移动计次
     */
    private final static int MOBILE_ONCE = 101;
    /**
     * 中国移动包月
     */
    private final static int MOBILE_MONTH = 102;

    /**
     * 支付宝计次
     */
    private final static int ALIPAY_ONCE = 201;
    /**
     * 支付宝包月
     */
    private final static int ALIPAY_MONTH = 202;

    /**
     * 获取商品支付信息
     *
     * @param payType （101,中国移动计次； 102 ,中国移动包月；201,支付宝计次；202,支付宝包月；）
     * @return 支付信息，未找到时为null
     */
    private PayItem getItem(int payType) {
        PayItem rv = null;
        String mobile = "MOBILE";
        String filterName = "MOBILE";
        String tt = "HOUR";
        // The hundreds digit picks the channel: 201 and 202 give 2, so the filter becomes "" (any
        // carrier other than MOBILE), while 101 and 102 keep "MOBILE".
        if (payType / 100 == 2) {
            filterName = "";
        }
        // The units digit picks the period: 102 and 202 give 2, meaning MONTH, while 101 and 201
        // give 1, meaning HOUR.
        if (payType % 100 == 2) {
            tt = "MONTH";
        }
        if (services != null && services.size() > 0) {
            for (GoodsService service : services) {
                DeliveryItem di = service.getMainDeliveryItem();
                // Only the first service whose main delivery period matches is examined; the
                // method returns after it even if none of its payments qualifies, so rv can be
                // null here.
                if (di != null && di.getAuthorization() != null && di.getAuthorization().getPeriodUnit() != null && tt.equalsIgnoreCase(di.getAuthorization().getPeriodUnit())) {
                    for (Payment payment : service.getPayments()) {
                        List<String> carrierSupport = payment.getCarrierSupport();
                        String filter = null;
                        if (carrierSupport != null) {
                            for (String name : carrierSupport) {
                                // MOBILE search: the payment qualifies when one of its carriers is
                                // named MOBILE.
                                if (filterName.equals(mobile) && name.equalsIgnoreCase(filterName)) {//中国移动
                                    filter = name;
                                    break;
                                }
                                // Non-MOBILE search: the first carrier name other than MOBILE
                                // marks the payment as usable, recorded as "" so that it equals
                                // filterName below.
                                if (!name.equalsIgnoreCase(mobile) && filterName.equals("")) {//非中国移动支付
                                    filter = "";
                                    break;
                                }
                            }
                        }
                        // A payment with no carrier list leaves filter null and is skipped; the
                        // first payment that passes becomes the item.
                        if (filter != null && filter.equals(filterName)) {
                            rv = new PayItem();
                            rv.setPaycode(payment.getCode());
                            rv.setAmount(payment.getAmount());
                            rv.setPayName(payment.getName());
                            break;
                        }
                    }
                    // 只查找第一个周期匹配的服务
                    return rv;
                }
            }
        }
        // Null when services is null or empty, or when no service has the wanted period.
        return rv;
    }

    /**
     * Holds a payment's code, name and amount, taken from the first qualifying Payment;
     * setCurrent(PayItem) later uses the code and amount to find that payment again.
     */
    private static class PayItem {
        private String paycode;
        private String payName;
        private int amount;

        public String getPaycode() {
            return paycode;
        }

        public void setPaycode(String paycode) {
            this.paycode = paycode;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * Only stores the inputs; views and pay items are built later in onCreate, because
     * findViewById needs the content view set.
     */
    public VideoPriceDialog(VideoPlayActivity context, VideoPayType payType, List<GoodsService> services, VideoPriceDialogCallback callback, boolean needValidateOrder) {
        super(context);
        this.activity = context;
        this.mContext = context;
        this.services = services;
        this.callback = callback;
        this.needValidateOrder = needValidateOrder;
        this.payType = payType;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_price);
        // Cancel is disabled, so the key listener below decides what the back key does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //返回键关闭页面
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handling only the first, non-repeated event while the dialog is showing means
                // the activity is finished once: after dismissal, isShowing is false, so later
                // back events fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (null != dialog && ((Dialog) dialog).isShowing()) {
                        VideoPriceDialog.this.activity.finish();
                        if (dialog != null) {
                            ((Dialog) dialog).dismiss();
                        }
                        return true;
                    }
                }
                return false; // 默认返回 false
            }
        });
        // Order matters: canType reads the pay items and calls onClick, which touches the views,
        // so both must exist first.
        initPayItem();
        initView();
        canType(this.payType);

    }

    /**
     * Each constant encodes channel and period, decoded inside getItem.
     */
    private void initPayItem() {
        mobileOnceItem = getItem(MOBILE_ONCE);
        mobileMonthItem = getItem(MOBILE_MONTH);
        alipayOnceItem = getItem(ALIPAY_ONCE);
        alipayMonthItem = getItem(ALIPAY_MONTH);
    }

    /**
     * Priority order is monthly MOBILE, monthly other, per-use MOBILE, then per-use other; the
     * first visible option is selected by a simulated click so that a price and a current payment
     * are set. For example, if only the two per-use options are enabled, per-use MOBILE becomes
     * the default.
     */
    private void canType(VideoPayType payType) {
        boolean setDefault = false;
        if ("y".equals(payType.getYiDongPayMonth()) && mobileMonthItem != null) {
            dialogVideoMonthlyCm.setVisibility(View.VISIBLE);
            if (!setDefault) {
                onClick(dialogVideoMonthlyCm);
                setDefault = true;
            }
        } else {
            dialogVideoMonthlyCm.setVisibility(View.GONE);
        }

        if ("y".equals(payType.getAliPayMonth()) && alipayMonthItem != null) {
            dialogVideoMonthlyAlipay.setVisibility(View.VISIBLE);
            if (!setDefault) {
                onClick(dialogVideoMonthlyAlipay);
                setDefault = true;
            }
        } else {
            dialogVideoMonthlyAlipay.setVisibility(View.GONE);
        }

        if ("y".equals(payType.getYiDongPayOrder()) && mobileOnceItem != null) {
            dialogVideoSingleCm.setVisibility(View.VISIBLE);
            if (!setDefault) {
                onClick(dialogVideoSingleCm);
                setDefault = true;
            }
        } else {
            dialogVideoSingleCm.setVisibility(View.GONE);
        }

        // Last option, so setDefault needs no update after it.
        if ("y".equals(payType.getAliPayOrder()) && alipayOnceItem != null) {
            dialogVideoSingleAlipay.setVisibility(View.VISIBLE);
            if (!setDefault) {
                onClick(dialogVideoSingleAlipay);
            }
        } else {
            dialogVideoSingleAlipay.setVisibility(View.GONE);
        }

    }


    /**
     * 初始化dialog
     */
    private void initView() {
        // The layout must contain all these ids; each clickable view routes to this dialog's
        // onClick.
        dialogVideoPayment = (TextView) findViewById(R.id.dialog_video_payment);
        dialogVideoMonthlyCm = (RelativeLayout) findViewById(R.id.dialog_video_monthly_cm);
        dialogVideoMonthlyAlipay = (RelativeLayout) findViewById(R.id.dialog_video_monthly_alipay);
        dialogVideoSingleCm = (RelativeLayout) findViewById(R.id.dialog_video_single_cm);
        dialogVideoSingleAlipay = (RelativeLayout) findViewById(R.id.dialog_video_single_alipay);

        dialogVideoPrice = (TextView) findViewById(R.id.dialog_video_price);
        dialogVieoClose = (ImageView) findViewById(R.id.dialog_video_close);

        dialogVideoMonthlyTag = (TextView) findViewById(R.id.dialog_video_monthly_tag);
        dialogVideoMonthAlipaylyTag = (TextView) findViewById(R.id.dialog_video_monthly_alipay_tag);
        dialogVideoSingleCmTag = (TextView) findViewById(R.id.dialog_video_single_cm_tag);
        dialogVideoSingleAlipayTag = (TextView) findViewById(R.id.dialog_video_single_alipay_tag);

        dialogVideoPayment.setOnClickListener(this);
        dialogVideoMonthlyCm.setOnClickListener(this);
        dialogVideoMonthlyAlipay.setOnClickListener(this);
        dialogVideoSingleCm.setOnClickListener(this);
        dialogVideoSingleAlipay.setOnClickListener(this);
        dialogVieoClose.setOnClickListener(this);
    }

    /**
     * A single handler serves close, confirm and the four option rows; canType also calls it
     * directly to pre-select an option.
     */
    @Override
    public void onClick(View v) {
        String strAmount = "";
        switch (v.getId()) {
            case R.id.dialog_video_close:
                this.dismiss();
                this.activity.finish();
                break;
            case R.id.dialog_video_payment:
                // Both fields are null until an option click has matched a payment in setCurrent.
                if (currentService == null || currentPayment == null) {
                    //toast提示
                    ToastUtil.show(activity, "请选择正确的支付方式!");
                } else {
                    dismiss();
                    // When validation is needed, subscribe is skipped here; either way the
                    // activity's own dialog is shown next.
                    if (!needValidateOrder) {
                        callback.subscribe(currentService, currentPayment);
                    }
                    activity.showDialog();

                }
                break;
            case R.id.dialog_video_monthly_cm:
                this.setCurrent(mobileMonthItem);
                // Amounts are in hundredths: 600 becomes 6.0 as a double, shown as "￥6.0".
                strAmount = "￥" + mobileMonthItem.getAmount() / 100d;
                dialogVideoPrice.setText(strAmount);
                // The chosen row gets the highlight colour and an orange tag, and the other three
                // are reset, so only one choice looks selected.
                dialogVideoMonthlyCm.setBackgroundResource(R.color.video_price_dialog);
                dialogVideoMonthlyAlipay.setBackgroundResource(R.color.white);
                dialogVideoSingleCm.setBackgroundResource(R.color.white);
                dialogVideoSingleAlipay.setBackgroundResource(R.color.white);
                dialogVideoMonthlyTag.setBackgroundResource(R.drawable.rounded_corners_orange);
                dialogVideoMonthAlipaylyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleCmTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleAlipayTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                break;
            case R.id.dialog_video_monthly_alipay:
                this.setCurrent(alipayMonthItem);
                strAmount = "￥" + alipayMonthItem.getAmount() / 100d;
                dialogVideoPrice.setText(strAmount);
                dialogVideoMonthlyCm.setBackgroundResource(R.color.white);
                dialogVideoMonthlyAlipay.setBackgroundResource(R.color.video_price_dialog);
                dialogVideoSingleCm.setBackgroundResource(R.color.white);
                dialogVideoSingleAlipay.setBackgroundResource(R.color.white);
                dialogVideoMonthlyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoMonthAlipaylyTag.setBackgroundResource(R.drawable.rounded_corners_orange);
                dialogVideoSingleCmTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleAlipayTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                break;
            case R.id.dialog_video_single_cm://中国移动 单点在线观看
                this.setCurrent(mobileOnceItem);
                strAmount = "￥" + mobileOnceItem.getAmount() / 100d;
                dialogVideoPrice.setText(strAmount);
                dialogVideoMonthlyCm.setBackgroundResource(R.color.white);
                dialogVideoMonthlyAlipay.setBackgroundResource(R.color.white);
                dialogVideoSingleCm.setBackgroundResource(R.color.video_price_dialog);
                dialogVideoSingleAlipay.setBackgroundResource(R.color.white);
                dialogVideoMonthlyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoMonthAlipaylyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleCmTag.setBackgroundResource(R.drawable.rounded_corners_orange);
                dialogVideoSingleAlipayTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                break;
            case R.id.dialog_video_single_alipay://支付宝单点在线观看
                this.setCurrent(alipayOnceItem);
                strAmount = "￥" + alipayOnceItem.getAmount() / 100d;
                dialogVideoPrice.setText(strAmount);
                dialogVideoMonthlyCm.setBackgroundResource(R.color.white);
                dialogVideoMonthlyAlipay.setBackgroundResource(R.color.white);
                dialogVideoSingleCm.setBackgroundResource(R.color.white);
                dialogVideoSingleAlipay.setBackgroundResource(R.color.video_price_dialog);
                dialogVideoMonthlyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoMonthAlipaylyTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleCmTag.setBackgroundResource(R.drawable.rounded_corners_video_dialog);
                dialogVideoSingleAlipayTag.setBackgroundResource(R.drawable.rounded_corners_orange);
                break;
            default:
                break;
        }
    }

    /**
     * 选择当前支付选项
     *
     * @param tyep 支付方式
     */
    private void setCurrent(String tyep) {
        // Finds a payment by its display label rather than by code. The inner break stops at the
        // first match in each service, but the outer loop keeps going, so a later service with a
        // matching label wins. With no services, it shows an error toast and closes the dialog and
        // the activity.
        if (services != null && services.size() > 0) {
            int idx = 0;// 选择项位置
            for (GoodsService service : services) {

                for (Payment payment : service.getPayments()) {
                    // The label is the payment name followed by the service name and the amount
                    // with two decimals in parentheses: payment "A", service "B" and amount 600
                    // give "A(B6.00)".
                    if (tyep.equals(payment.getName() + "(" + service.getServiceInfo().getName() + String.format("%.2f", Double.parseDouble(payment.getAmount() + "") / 100d) + ")")) {
                        currentService = service;
                        currentPayment = payment;
                        break;
                    }
                    idx++;
                }
            }
        } else {
            ToastUtil.show(mContext, "批价失败，请检查视频id并重试!");
            this.dismiss();
            this.activity.finish();
        }
    }

    /**
     * Maps a PayItem back to the live Payment and its GoodsService. A null item or an empty
     * service list shows an error toast and closes the dialog and the activity. If nothing
     * matches, the previous selection is kept.
     */
    private void setCurrent(PayItem item) {
        if (services != null && services.size() > 0 && item != null) {
            int idx = 0;// 选择项位置
            for (GoodsService service : services) {

                for (Payment payment : service.getPayments()) {
                    // Both code and amount must agree; as in the label version, only the inner
                    // loop breaks, so the last matching service is kept.
                    if (item.getPaycode() != null && item.getPaycode().equals(payment.getCode()) && item.getAmount() == payment.getAmount()) {
                        currentService = service;
                        currentPayment = payment;
                        break;
                    }
                    idx++;
                }
            }
        } else {
            ToastUtil.show(mContext, "批价失败，请检查视频id并重试!");
            this.dismiss();
            this.activity.finish();
        }
    }

    /**
     * Implemented by the caller; subscribe receives the selected service and payment when the user
     * confirms without order validation.
     */
    public interface VideoPriceDialogCallback {
        void subscribe(GoodsService service, Payment payment);
        void validate(String orderId);
    }
}
