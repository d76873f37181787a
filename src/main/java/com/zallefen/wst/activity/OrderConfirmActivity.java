/*
 * Drives an order-confirmation screen: it reads the purchase parameters from the launch bundle,
 * asks the order API's GetOrderConfirm method for a priced preview, and redraws the address,
 * store, coupon, points, identity and price sections from the reply. Most user choices (delivery
 * mode, coupon toggle, points amount, address, store, identity) update a field and call
 * loadOrderConfirm again, so the server recomputes the totals each time. Submitting runs local
 * checks, then identity checks if the preview asks for them, then an invite-code save if one was
 * typed, and only then createOrder posts CreateOrderForWap. On success it opens the payment screen
 * and closes itself. Fields such as address, coupon, storeAddress, identification, addressType and
 * integralUsed are shared state: the request builders read them and the response handlers
 * overwrite them.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.OrderConfirmAdapter;
import com.zallefen.wst.bean.AddressBean;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.IdentificationBean;
import com.zallefen.wst.bean.OrderConfirmBottomData;
import com.zallefen.wst.bean.OrderConfirmData;
import com.zallefen.wst.bean.OrderConfirmGoodsData;
import com.zallefen.wst.bean.OrderConfirmResult;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.RecyclerItemDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.dialog.SimpleInputDialog;
import com.zallefen.wst.dialog.TipDialog;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.OrderCreatedEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.StringUtil;
import com.zallefen.wst.view.CenteredImageSpan;
import com.zallefen.wst.view.MarqueeTextView;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.view.SlideSwitch;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderConfirmActivity extends BaseActivity {
    private View userAddressLayout;                     //用户地址布局
    private TextView addressNameAndTelView;             //用户地址姓名和电话
    private TextView addressDetailView;                 //用户地址详情
    private TextView storeNameAndTelView;               //门店信息姓名和电话
    private TextView storeDetailView;                   //门店信息地址详情
    private TextView tipView;                           //提示信息
    private View couponLayout;                          //优惠券布局
    private View invitationLayout;                      //邀请码布局
    private View freightLayout;                         //运费布局
    private PriceTextView priceView;                    //总价格
    private TextView integralTipView;                   //积分提示
    private SlideSwitch integralSwitch;                 //使用积分开关
    private ImageView integralRuleIcon;                 //积分使用规则按钮
    /**
     * Shows the preview's expressInfo text; it is hidden when that text is empty, and tapping it
     * opens the same text in a TipDialog.
     */
    private MarqueeTextView expressTipView;

    private View integralDetailLayout;                   //积分布局
    private TextView integralCountView;                 //积分数量
    private PriceTextView integralMoneyView;             //积分换算成人民币价格

    private TextView selectCouponView;                  //是否使用优惠券
    private TextView couponView;                        //优惠券金额
    private EditText remarkEdit;                          //订单备注
    private TextView commitButton;                      //提交订单按钮
    private TextView countView;                         //商品总件数
    private EditText inviteCodeEdit;                      //填写邀请码
    private ImageView scanButton;                       //扫码按钮

    private View storeAddressLayout;                    //门店地址
    private View chooseStoreLayout;                     //选择门店布局
    private View storeLayout;                           //门店
    private ImageView enterStoreIcon;                   //进入门店按钮
    private RadioButton storeRadioButton;               //门店配送方式
    private RadioButton expressRadioButton;             //物流配送方式

    private TextView freightView;                       //运费
    private View taxPriceLayout;                        //税费布局
    private TextView taxPriceView;                      //税费
    private View totalProfitLayout;                     //总收益布局
    private TextView totalProfitView;                   //总收益
    private TextView goodsAllAmountView;                //商品总额
    private View discountPriceLayout;                   //优惠布局
    private TextView discountPriceView;                 //优惠金额
    private View currIntegralLayout;                    //积分抵扣布局
    private TextView currIntegralView;                  //积分抵扣金额
    private View currCouponLayout;                      //优惠券抵扣布局
    private TextView currCouponView;                    //优惠券抵扣金额


    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderConfirmAdapter goodsAdapter;

    private View headerView;            //头部view
    private View footerView;            //底部view

    //参数
    private String cartIds;          //购物车ids
    /**
     * Read only by the commit check, where CommonUtils.isErrorCode on it and on goodsId decides
     * whether a missing address blocks submission.
     */
    private String cartGoodsIds;     //购物车商品ids
    private String goodsId;          //商品id
    private String goodsNumber;      //商品数量
    /**
     * Passed through unchanged to the coupon list, to GetOrderConfirm as "active" and to
     * CreateOrderForWap.
     */
    private String active;
    /**
     * Comes from the launch bundle or from the store picker result. It is sent to GetOrderConfirm
     * only while addressType is "pickUpGoods".
     */
    private String subwebId;         //门店id
    /**
     * Unlike the other bundle values it has no default, so it can be null. GetOrderConfirm
     * receives it only when it is non-empty, while CreateOrderForWap always gets it in its
     * argument array.
     */
    private String postsId;


    /**
     * Sent as isUseCoupon: 1 asks the server to apply the coupon and 0 asks it not to. It starts
     * at 1, so the first preview requests a coupon.
     */
    private int useCoupon = 1;                                                 //是否使用优惠券
    /**
     * Null until a coupon is chosen or toggled, and sent as couponId in every preview request.
     */
    private String couponId;                                                   //优惠券id
    /**
     * Points the user wants to spend. It is 0 while the points switch is off, and
     * refreshIntegralSection clamps it to the server's maximum.
     */
    private int integralUsed;                                                  //使用积分
    /**
     * loadOrderConfirm and the express branch of its response replace null with an empty
     * AddressBean, so after the first request this is normally non-null.
     */
    private AddressBean address;                                                    //地址对象
    /**
     * Replaced from each preview reply that carries a coupon. Submission is refused while it is
     * null, and createOrder reads its id and money when the coupon toggle is selected.
     */
    private CouponBean coupon;                                                     //优惠券对象
    /**
     * Selected pickup store. Switching to express replaces it with an empty bean, so its id no
     * longer names a store.
     */
    private StoreAddressBean storeAddress;                                          //门店对象  //自提点对象
    /**
     * Flat list of goods rebuilt by fillGoodsList from each preview; createOrder reads per-item
     * quantities and cart ids from it.
     */
    private List<GoodsData> goodsList = new ArrayList<>();                     //商品列表

    /**
     * Latest successful preview, null until the first reply arrives. Most click handlers check it
     * before using server limits or flags.
     */
    private OrderConfirmData orderData;
    /**
     * Filled from getGoodsDiscountAmount on each preview and sent back as "oldAmount" by
     * createOrder. The price-change branch (error 7000) replaces it with the reply's newAmount
     * before resubmitting.
     */
    private String oldAmount;
    /**
     * Delivery mode, either "express" or "pickUpGoods". It is null until set by the bundle, a
     * radio button or the preview reply.
     */
    private String addressType;
    private int pickUpType;                                                        //物流自提
    /**
     * Payable total from the preview, shown in priceView with two decimals.
     */
    private double realAmount;                                                     //实际收款

    private TextView vipTipView;//vip 提示


    private View vipLayout;

    /**
     * Kept hidden until the first successful preview makes it visible.
     */
    private View baseConfirmLayout;

    private View identificationLayout;              //身份证
    private TextView identificationNameView;
    private TextView identificationCardView;
    /**
     * Identity attached to the order. Its id is sent as identificationId when present, and each
     * preview reply overwrites it, possibly with null.
     */
    private IdentificationBean identification;      //选中的 身份 IdentificationBean


    /**
     * Dispatches on the request codes used by this class's navigateForResult calls: 1003 coupon
     * list, 1004 address list, 1 QR scanner, 273 store list, 1029 identity list, 1021 identity
     * edit. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (1003 == requestCode) {
                // The returned coupon is applied only when a coupon with an id is already held. In
                // that case it replaces the current one, and useCoupon is forced to 1 so the
                // reload applies it.
                if (data != null && coupon != null && !TextUtils.isEmpty(coupon.getId())) {
                    coupon = (CouponBean) data.getSerializableExtra("extra_coupon");
                    if (coupon != null) {
                        couponId = coupon.getId();
                        useCoupon = 1;
                        loadOrderConfirm();
                    }
                }
            } else if (1004 == requestCode) {
                if (data != null) {
                    // A missing extra leaves address null; loadOrderConfirm then swaps in an empty
                    // bean before reading its id.
                    address = (AddressBean) data.getSerializableExtra("extra_address");
                    loadOrderConfirm();
                }
            } else if (1 == requestCode) {
                if (data != null) {
                    // The scanner returns the raw code text under "QR_CODE". Only the part
                    // StringUtil.substringAfter gives after "/" is kept, and a result with no
                    // slash clears the field to an empty string.
                    String result = data.getStringExtra("QR_CODE");
                    String inviteCode = "";
                    if (result.contains("/")) {
                        inviteCode = StringUtil.substringAfter(result, "/");
                    }
                    inviteCodeEdit.setText(inviteCode);
                }
            } else if (273 == requestCode) {
                if (data != null) {
                    // With a store id, the store row replaces the "choose store" prompt, subwebId
                    // takes the new id and the preview reloads. Without an id, only the prompt is
                    // shown and no request is made.
                    storeAddress = (StoreAddressBean) data.getSerializableExtra("extra_store");
                    if (storeAddress != null && !TextUtils.isEmpty(storeAddress.getId())) {
                        storeLayout.setVisibility(View.VISIBLE);
                        chooseStoreLayout.setVisibility(View.GONE);
                        subwebId = storeAddress.getId();
                        loadOrderConfirm();
                    } else {
                        storeLayout.setVisibility(View.GONE);
                        chooseStoreLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (1029 == requestCode) { //身份证
                if (data != null) {
                    // A null identity clears both text views. The preview reloads either way, so
                    // identificationId is sent or omitted to match.
                    identification = (IdentificationBean) data.getSerializableExtra("extra_identificationbean");
                    if (identification == null) {  //不用身份信息
                        identificationNameView.setText("");
                        identificationCardView.setText("");
                    } else {
                        identificationNameView.setText(identification.getName());
                        identificationCardView.setText(identification.getIDNumber());
                    }
                    loadOrderConfirm();//切换身份信息后重新请求
                }
            } else if (1021 == requestCode) {
                // The identity edit screen's result data is not read; the reload fetches the
                // updated identity and prices from the server.
                loadOrderConfirm();     //重新请求有身份信息的价格
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus.register in initViews so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every posted event on the main thread but acts only on a LoginStateEvent with flag
     * true. Because this activity is registered, the LoginStateEvent posted by saveInviteCode also
     * reaches here and requests a preview reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof LoginStateEvent) {
            LoginStateEvent bean = (LoginStateEvent) event;
            if (bean.flag) {
                loadOrderConfirm();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles taps for the views that initData and the response handlers register with this
     * activity, switching on the view id.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // couponId is refreshed from the current coupon. The toggle itself is only read here:
            // its selected state is set by the preview reply, so a tap sends the opposite choice
            // and waits for the server to redraw it.
            case R.id.tvSelectCoupon: //选择优惠券
                if (coupon != null) {
                    couponId = coupon.getId();
                }
                if (selectCouponView.isSelected()) {
                    useCoupon = 0;
                    loadOrderConfirm();
                } else {
                    useCoupon = 1;
                    loadOrderConfirm();
                }
                break;
            case R.id.ivScan:
                scanQrCode();
                break;
            // Both store rows open the store list with the ORDERCONFIRM start marker; the result
            // comes back under request code 273.
            case R.id.layoutChooseStore: //选择门店
                Bundle bundle2 = new Bundle();
                bundle2.putInt("extra_startFrom", StoreListActivity.StartFrom.ORDERCONFIRM.ordinal());
                navigateForResult(StoreListActivity.class, bundle2, 273);
                break;
            case R.id.layoutStore:
                // The chosen-store row reopens the picker only when pickUpType is 2; in the other
                // modes a tap does nothing.
                if (pickUpType == 2) {//支持门店自提和物流配送
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("extra_startFrom", StoreListActivity.StartFrom.ORDERCONFIRM.ordinal());
                    navigateForResult(StoreListActivity.class, bundle1, 273);
                }
                break;
            case R.id.radioButtonStore://门店配送
                // Switching to pickup only when the mode really changes avoids needless reloads.
                // Replacing the address with an empty bean means the preview no longer gets a
                // delivery address id.
                if (!"pickUpGoods".equals(addressType)) {
                    address = new AddressBean();
                    addressType = "pickUpGoods";
                    loadOrderConfirm();
                }
                break;
            case R.id.radioButtonExpress://物流配送
                // Mirror of the pickup branch: the store becomes an empty bean and the preview is
                // reloaded in express mode.
                if (!"express".equals(addressType)) {
                    storeAddress = new StoreAddressBean();
                    addressType = "express";
                    loadOrderConfirm();
                }
                break;
            case R.id.tvIntegralCount:
                showIntegralPicker();
                break;
            case R.id.layoutOpenVIP:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 3);
                navigateTo(VIPRightsActivity.class, bundle1);
                break;
            case R.id.ivIntegralRule2: //积分规则
                navigateTo(IntegralRuleActivity.class, false);
                break;
            // The invite code is edited through a dialog, capped at 20 characters. The dialog's
            // scan button reuses scanQrCode, whose result arrives through request code 1 and is
            // written into the same field.
            case R.id.etInvitationCode://邀请码
                final SimpleInputDialog dialog = new SimpleInputDialog(this);
                dialog.setTitle(getString(R.string.write_invite_code));
                dialog.setShowScan(true);
                dialog.setInitialText(inviteCodeEdit.getText().toString().trim());
                dialog.setMaxLength(20);
                dialog.setOnConfirmListener(new SimpleInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String message) {
                        inviteCodeEdit.setText(message);
                        dialog.dismiss();
                    }
                });
                dialog.setOnScanListener(new SimpleInputDialog.OnScanListener() {
                    @Override
                    public void onScan() {
                        scanQrCode();
                    }
                });
                dialog.show();
                break;
            // Hands the coupon list the same purchase identifiers and delivery mode that the
            // preview uses; the chosen coupon returns under request code 1003.
            case R.id.layoutCoupon:  //选择优惠券
                Bundle couponBundle = new Bundle();
                couponBundle.putString("extra_cart_ids", cartIds);//购物车id
                couponBundle.putString("extra_coupon_type", "1");//优惠券类型
                couponBundle.putString("extra_goods_id", goodsId);//商品id
                couponBundle.putString("extra_goods_num", goodsNumber); //商品数量
                couponBundle.putString("extra_active", active);
                couponBundle.putString("extra_subweb_id", subwebId); //门店id
                couponBundle.putString("extra_address_type", addressType); //配送方式
                navigateForResult(CouponListActivity.class, couponBundle, 1003);
                break;
            case R.id.layoutIdentification: //身份信息
                openIdentificationList();
                break;
            case R.id.etRemark: //备注
                // The remark is edited in a dialog limited to 20 characters; confirming copies the
                // text into remarkEdit, which createOrder reads at submit time.
                final SimpleInputDialog dialog1 = new SimpleInputDialog(this);
                dialog1.setTitle(getString(R.string.please_input_remark));
                dialog1.setInitialText(remarkEdit.getText().toString().trim());
                dialog1.setMaxLength(20);
                dialog1.setOnConfirmListener(new SimpleInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String message) {
                        remarkEdit.setText(message);
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
                break;
            // The address list is told it was opened from this screen by a string marker, not by
            // the enum ordinal the store list uses. Its result returns under request code 1004.
            case R.id.layoutUserAddress:// 选择地址
                Bundle bundle3 = new Bundle();
                bundle3.putString("extra_startFrom", "orderConfirmActivity");
                navigateForResult(AddressListActivity.class, bundle3, 1004);
                break;
            // The button's text picks the action: commit_order submits, and back_modify, which the
            // preview sets when the dolphin limit is exceeded, just closes the screen.
            case R.id.tvBtnCommitOrder: //提交订单 or 重新编辑
                if (getString(R.string.commit_order).equals(commitButton.getText().toString())) {
                    // The button is disabled at once so repeated taps cannot start a second
                    // submission. Each validation failure below re-enables it before returning.
                    disableCommitButton();
                    // An order needs either cart ids or a single goods id; with neither there is
                    // nothing to buy.
                    if (TextUtils.isEmpty(cartIds) && TextUtils.isEmpty(goodsId)) {
                        showToast(getString(R.string.goods_error));
                        enableCommitButton();
                        return;
                    } else if (!CommonUtils.isErrorCode(goodsId) && !CommonUtils.isErrorCode(cartGoodsIds) && address == null) {
                        showToast(getString(R.string.please_choose_address));
                        enableCommitButton();
                        return;
                    } else if (coupon == null) {
                        showToast(getString(R.string.coupon_exception));
                        enableCommitButton();
                        return;
                    } else if ("pickUpGoods".equals(addressType) && (storeAddress == null || TextUtils.isEmpty(storeAddress.getId()))) {
                        showToast(getString(R.string.please_choose_store));
                        enableCommitButton();
                        return;
                    } else if (orderData != null && orderData.getIsOverflow() == 1) {//弹框提示  超出优惠界限
                        final ConfirmDialog dialog3 = new ConfirmDialog(this);
                        dialog3.setContent(getString(R.string.coupon_over_account));
                        dialog3.setLeftText(getString(R.string.cancel));
                        dialog3.setRightText(getString(R.string.sure));
                        dialog3.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog3.cancel();
                                enableCommitButton();
                            }
                        });
                        dialog3.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                dialog3.cancel();
                                if (orderData != null && orderData.getNeedIdentification() != 0 && checkIdentificationRequired()) {
                                    return;
                                }
                                submitOrder();
                            }
                        });
                        dialog3.show();
                        return;
                    }

                    // Identity checks run only when the preview says identification is needed. A
                    // true result means a dialog was shown and the button was already re-enabled.
                    if (orderData != null && orderData.getNeedIdentification() != 0) { // 需要身份信息布局
                        if (checkIdentificationRequired()) { //被拦截了
                            return;
                        }
                    }
                    submitOrder();
                } else if (getString(R.string.back_modify).equals(commitButton.getText().toString())) {
                    finishWithAnimation(true);
                }
                break;
            case R.id.tvExpressTip://物流配送提示
                // The tip dialog opens only when the current preview has express text; with no
                // preview or empty text the tap is ignored.
                if (orderData != null && !TextUtils.isEmpty(orderData.getExpressInfo())) {//物流的提示
                    final TipDialog dialog2 = new TipDialog(this);
                    dialog2.setContent(orderData.getExpressInfo());
                    dialog2.setSureText(getString(R.string.have_known));
                    dialog2.setOnSureListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.show();
                }
                break;
        }
    }

    /**
     * A typed invite code is saved first, and createOrder then runs only from that call's success
     * path, so a failed save never places the order. An empty code goes straight to createOrder.
     */
    private void submitOrder() {
        String inviteCode = inviteCodeEdit.getText().toString().trim(); //提交订单顺便提交 邀请码
        if (!TextUtils.isEmpty(inviteCode)) {
            saveInviteCode(inviteCode);
        } else {
            createOrder();
        }
    }

    /**
     * Passes the current identity, if any, for editing; on return (request code 1021) the preview
     * reloads.
     */
    private void openIdentificationEdit() {
        Bundle bundle = new Bundle();
        if (identification != null) {
            bundle.putSerializable("extra_identificationbean", identification);
        }
        navigateForResult(IdentificationActivity.class, bundle, 1021);
    }

    /**
     * Passes the current identity id when present; the choice returns under request code 1029.
     */
    private void openIdentificationList() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_startFrom", IdentificationListActivity.StartFrom.ORDERCONFIRM.ordinal());
        if (identification != null && !TextUtils.isEmpty(identification.getId())) {
            bundle.putString("extra_id", identification.getId());
        }
        navigateForResult(IdentificationListActivity.class, bundle, 1029);
    }

    /**
     * From Android M on, camera permission is requested at runtime through PermissionRequest, and
     * only a grant opens the scanner. Both denial callbacks show the same dialog offering the
     * app's system settings page. Older versions grant permissions at install, so the scanner
     * opens directly. The scan result returns under request code 1.
     */
    private void scanQrCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(ApiConstants.CAMERA_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    navigateForResult(CaptureActivity.class, 1);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(OrderConfirmActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            // A "package:" URI with this app's package name makes the
                            // details-settings intent open this app's own settings page.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> permanentlyDeniedPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(OrderConfirmActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            navigateForResult(CaptureActivity.class, 1);
        }

    }

    /**
     * Builds the CreateOrderForWap call from current state and handles its reply. It is reached
     * from submitOrder, from saveInviteCode's success and from the price-change retry.
     */
    private void createOrder() {
        LoadingDialogUtil.showLoading(this);
        List<Map<String, String>> cartGoodsList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(goodsList)) {
            // Cart purchase: each non-null item with a positive quantity becomes one map. For
            // example, an item with quantity "2" and recId 15 gives {goodsId: its id, cartId:
            // "15", number: "2"}; items with empty or zero quantity are left out.
            if (!TextUtils.isEmpty(cartIds)) {//购物车
                for (GoodsData goods : goodsList) {
                    if (goods == null) continue;
                    // This local goodsNumber shadows the field, so the cart path leaves the field
                    // as it was.
                    String goodsNumber = goods.getGoodsNumber();
                    if (!TextUtils.isEmpty(goodsNumber) && Integer.parseInt(goodsNumber) > 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("goodsId", goods.getId());      //商品id
                        map.put("cartId", String.valueOf(goods.getRecId()));    //购物车id
                        map.put("number", goods.getGoodsNumber());//商品数量
                        cartGoodsList.add(map);
                    }
                }
            } else {//非购物车
                // Direct purchase: the goodsNumber field is overwritten with each item's quantity,
                // so the last non-null item's quantity is what NowBuyNum sends.
                for (GoodsData goods : goodsList) {
                    if (goods == null) continue;
                    goodsNumber = goods.getGoodsNumber();//购买数量
                }
            }

        }
        // Single-item data; in a cart purchase goods_id and NowBuyNum carry whatever the bundle
        // supplied, often empty strings.
        Map<String, String> goodsMap = new HashMap<>();
        goodsMap.put("goods_id", goodsId);
        goodsMap.put("NowBuyNum", goodsNumber);
        goodsMap.put("oldAmount", oldAmount);

        String remark = remarkEdit.getText().toString().trim();//订单备注
        // Empty beans stand in for missing address or store, so the getId calls in the argument
        // array do not hit null.
        if (address == null) address = new AddressBean();//用户配送方式
        if (storeAddress == null) storeAddress = new StoreAddressBean();//门店配送

        String identificationId = "";
        if (identification != null && !TextUtils.isEmpty(identification.getId())) {
            identificationId = identification.getId();
        }
        // The server reads these arguments by position, so their order must not change; both
        // arrays hold 16 entries. The only difference is that coupon id and coupon money
        // (positions 4 and 5) become empty strings when the coupon toggle is not selected.
        Object[] args;
        if (selectCouponView.isSelected()) { //选中优惠券
            args = new Object[]{cartGoodsList, goodsMap, address.getId(), coupon.getId(), coupon.getCouponMoney(), remark,
                    active, storeAddress.getId(), addressType, integralUsed, "", "", "", "0", postsId, identificationId};
        } else {//不选中优惠券
            args = new Object[]{cartGoodsList, goodsMap, address.getId(), "", "", remark, active, storeAddress.getId(), addressType,
                    integralUsed, "", "", "", "0", postsId, identificationId};
        }
        ApiClient.request(ApiConstants.ORDER_API, "CreateOrderForWap", args, new ApiClient.ApiCallback() {
            @Override
            public void onError(String err_msg, Throwable exception) {
                LoadingDialogUtil.dismissLoading();
                enableCommitButton();
                CommonUtils.handleRequestError(OrderConfirmActivity.this, exception);
            }

            @Override
            public void onSuccess(final String response, Object[] afterArgs) {
                enableCommitButton();
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    BaseBean bean = JsonUtils2.fromJson(response, BaseBean.class);
                    // Error 0: opens the payment screen with the new orderId, posts
                    // OrderCreatedEvent with flag true, then closes this screen without reloading.
                    if (CommonUtils.isZero(bean.error)) {
                        String orderId = JsonUtils2.getJsonField(response, "orderId");
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_id", orderId);
                        navigateTo(OrderPayActivity.class, bundle);
                        OrderCreatedEvent b = new OrderCreatedEvent();
                        b.flag = true;
                        EventBus.getDefault().post(b);
                        finishWithAnimation(false);
                    } else if (bean.error == 40001) {
                        final ConfirmDialog dialog = new ConfirmDialog(OrderConfirmActivity.this);
                        dialog.setDialogTitle(getString(R.string.tip_inventory));
                        dialog.setContent(bean.err_msg);
                        dialog.setRightText(getString(R.string.sure));
                        dialog.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                loadOrderConfirm();
                            }
                        });
                        dialog.show();
                    } else if (bean.error == 7000) {//商品价格有变动
                        final ConfirmDialog dialog = new ConfirmDialog(OrderConfirmActivity.this);
                        dialog.setContent(getString(R.string.goods_price_change));
                        dialog.setLeftText(getString(R.string.sure));
                        dialog.setRightText(getString(R.string.cancel));
                        dialog.setOnLeftClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                // Accepting takes the reply's newAmount as oldAmount and calls
                                // createOrder again directly. This skips the invite-code save and
                                // the identity checks, which already ran for this submission.
                                oldAmount = JsonUtils2.getJsonField(response, "newAmount");
                                createOrder();
                            }
                        });
                        dialog.setOnRightClickListener(new SimpleCallback() {
                            @Override
                            public void onDone() {
                                loadOrderConfirm();
                            }
                        });
                        dialog.show();
                    } else {
                        // Any other error code is handed to CommonUtils.handleErrorCode.
                        CommonUtils.handleErrorCode(OrderConfirmActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current selections to GetOrderConfirm and redraws the screen from the reply. Every
     * selection change calls this, so it must read the fields as they are at call time.
     */
    private void loadOrderConfirm() {   //进入页面的请求
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> map = new HashMap<>();
        map.put("cartIds", cartIds);//购物车id
        map.put("goodsId", goodsId);//商品id
        map.put("goodsNumber", goodsNumber); //商品数量
        // couponId can still be null on the first request, while isUseCoupon is "1" by default.
        map.put("couponId", couponId);//优惠券id
        map.put("isUseCoupon", String.valueOf(useCoupon));//是否使用优惠券
        // Ensures the address id read just below never comes from a null reference; the empty
        // bean's id is sent as is.
        if (address == null) address = new AddressBean();
        map.put("addressId", address.getId());//地址id
        map.put("active", active);
        map.put("addressType", addressType);
        // subwebId is sent only in pickup mode, so a store chosen earlier does not travel with an
        // express request.
        if ("pickUpGoods".equals(addressType)) {
            map.put("subwebId", subwebId);
        }
        // postsId and identificationId are added only when they have a value, so the server sees
        // no key rather than an empty one.
        if (!TextUtils.isEmpty(postsId)) {
            map.put("postsId", postsId);
        }

        if (identification != null && !TextUtils.isEmpty(identification.getId())) {
            map.put("identificationId", identification.getId());
        }
        // Always sent; "0" when points are switched off.
        map.put("integral", String.valueOf(integralUsed));

        // GetOrderConfirm takes a single map argument.
        Object[] args = new Object[]{map};
        ApiClient.request(ApiConstants.ORDER_API, "GetOrderConfirm", args, new ApiClient.ApiCallback() {
            @Override
            public void onError(String err_msg, Throwable exception) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderConfirmActivity.this, exception);
            }

            @Override
            public void onSuccess(final String response, Object[] afterArgs) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    final OrderConfirmResult result = JsonUtils2.fromJson(response, OrderConfirmResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        // The main layout stays hidden until the first successful preview.
                        baseConfirmLayout.setVisibility(View.VISIBLE);
                        if (result != null && result.getData() != null) {
                            orderData = result.getData();
                            // A reply without a coupon object leaves the previous coupon and
                            // coupon views unchanged.
                            if (orderData.getCoupon() != null) {
                                coupon = orderData.getCoupon();
                                if (!TextUtils.isEmpty(coupon.getId())) {
                                    // Three coupon states: with an id and isUseCoupon 1 the toggle
                                    // is selected and shows the amount; with an id but not applied
                                    // it is unselected but tappable; with no id it is unselected
                                    // and its click listener is removed, so it cannot be toggled.
                                    if (coupon.getIsUseCoupon() == 1) {//选中优惠券
                                        selectCouponView.setSelected(true);
                                        selectCouponView.setOnClickListener(OrderConfirmActivity.this);
                                        String str = getString(R.string.coupon_count);
                                        // For example, a coupon worth 12.5 shows the coupon_count
                                        // label followed by "12.50". Only the label part gets the
                                        // weaker colour span, and the rest uses the theme colour.
                                        SpannableStringBuilder ssb = new SpannableStringBuilder(str + String.format("%.2f", coupon.getCouponMoney()));
                                        ForegroundColorSpan couponWeaken = new ForegroundColorSpan(getResources().getColor(R.color.text_weaken_color));
                                        ssb.setSpan(couponWeaken, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        couponView.setText(ssb);
                                        couponView.setTextColor(getResources().getColor(R.color.theme_main_color));
                                    } else {
                                        selectCouponView.setSelected(false);
                                        selectCouponView.setOnClickListener(OrderConfirmActivity.this);
                                        couponView.setText(getString(R.string.note_have));
                                        couponView.setTextColor(getResources().getColor(R.color.text_weaken_color));
                                    }
                                } else {//去添加优惠券
                                    selectCouponView.setSelected(false);
                                    selectCouponView.setOnClickListener(null);
                                    couponView.setText(getString(R.string.note_have));
                                    couponView.setTextColor(getResources().getColor(R.color.text_weaken_color));
                                }
                            }

                            // The marquee tip is shown only when the preview has express text.
                            String expressInfo = orderData.getExpressInfo();
                            if (TextUtils.isEmpty(expressInfo)) {
                                expressTipView.setVisibility(View.GONE);
                            } else {
                                expressTipView.setVisibility(View.VISIBLE);
                                expressTipView.setText(expressInfo);
                            }
                            // Item count framed by the sum_to and goods_part strings.
                            countView.setText(getString(R.string.sum_to) + String.valueOf(orderData.getCount()) + getString(R.string.goods_part));
                            // realAmount drives the bottom price and oldAmount is kept for the
                            // next createOrder; both come fresh from every preview.
                            realAmount = orderData.getRealAmount();
                            oldAmount = orderData.getGoodsDiscountAmount();
                            priceView.setPrice(String.format("%.2f", realAmount));
                            refreshPriceDetails();
                            // The server's address type chooses which header block is visible.
                            // "express" shows the delivery address and freight, "pickUpGoods"
                            // shows the store block, and any other value changes neither.
                            String currentAddressType = orderData.getAddressType();
                            if ("express".equals(currentAddressType)) {//物流配送
                                userAddressLayout.setVisibility(View.VISIBLE);
                                storeAddressLayout.setVisibility(View.GONE);
                                freightLayout.setVisibility(View.VISIBLE);
                                // tipView is hidden here but may be shown again further down by
                                // the dolphin or identity tip. The identity step runs last, so its
                                // tip decides the final visibility when an identity exists.
                                tipView.setVisibility(View.GONE);
                                address = orderData.getAddress();
                                if (address == null) {
                                    address = new AddressBean();
                                }
                                refreshAddressInfo();
                            } else {//门店自提
                                if ("pickUpGoods".equals(currentAddressType)) {
                                    userAddressLayout.setVisibility(View.GONE);
                                    storeAddressLayout.setVisibility(View.VISIBLE);
                                    freightLayout.setVisibility(View.GONE);
                                    storeAddress = orderData.getStoreAddress();
                                    if (storeAddress != null && !TextUtils.isEmpty(storeAddress.getId())) {//地址信息
                                        storeLayout.setVisibility(View.VISIBLE);
                                        chooseStoreLayout.setVisibility(View.GONE);
                                        refreshStoreInfo();
                                    } else {//选择分店
                                        storeLayout.setVisibility(View.GONE);
                                        chooseStoreLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            //0-物流配送,1-门店自提 ,2-支持门店自提和物流配送 客户根据自己的需求选择配送方式
                            pickUpType = orderData.getIsPickUp();
                            // pickUpType 0 or 1 allows a single mode: the other radio button is
                            // hidden, the remaining one is checked with its button drawable
                            // removed, and addressType is forced to match. Pickup-only also hides
                            // the enter-store arrow.
                            if (pickUpType == 0) {//物流配送
                                storeRadioButton.setVisibility(View.GONE);
                                expressRadioButton.setChecked(true);
                                expressRadioButton.setButtonDrawable(null);
                                addressType = "express";
                            } else if (pickUpType == 1) {//门店自提
                                expressRadioButton.setVisibility(View.GONE);
                                storeRadioButton.setChecked(true);
                                storeRadioButton.setButtonDrawable(null);
                                enterStoreIcon.setVisibility(View.GONE);
                                addressType = "pickUpGoods";
                            } else if (pickUpType == 2) { //默认选中的
                                if ("express".equals(currentAddressType)) {
                                    expressRadioButton.setChecked(true);
                                    addressType = "express";
                                } else {
                                    storeRadioButton.setChecked(true);
                                    addressType = "pickUpGoods";
                                }
                            }

                            // With no dolphin data the commit button keeps its previous text and
                            // state.
                            OrderConfirmData.Dolphin dolphin = orderData.getDolphin();
                            if (dolphin != null) {
                                // When the limit is exceeded the tip is shown, the button turns
                                // grey and its text becomes back_modify, which widgetClick treats
                                // as "close the screen".
                                if (dolphin.getIsExceedDolphin() == 1) {
                                    tipView.setVisibility(View.VISIBLE);
                                    tipView.setText(dolphin.getTip());
                                    commitButton.setText(getString(R.string.back_modify));
                                    commitButton.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    commitButton.setText(getString(R.string.commit_order));
                                    // isCommit 0 means the order cannot be submitted yet, so the
                                    // button is disabled until a later preview allows it.
                                    if (orderData.getIsCommit() == 0) {//不能提交订单
                                        disableCommitButton();
                                    } else {
                                        enableCommitButton();
                                    }
                                }
                            }


                            // The goods list is rebuilt only when the reply includes goods;
                            // otherwise the previous rows stay.
                            if (orderData.getGoods() != null) {
                                fillGoodsList(orderData);
                            }

                            // Runs after the price and mode updates so the points switch and its
                            // clamp reflect this reply.
                            refreshIntegralSection(orderData);
                            if (!TextUtils.isEmpty(orderData.getTip())) {
                                showToast(orderData.getTip());
                            }

                            // The identity is taken from the server on every reply, so a local
                            // choice survives only if the server returns it. The section stays
                            // visible whenever an identity exists or the server says one is
                            // needed.
                            identification = orderData.getIdentification();
                            if (identification == null && orderData.getNeedIdentification() == 0) {
                                identificationLayout.setVisibility(View.GONE);
                            } else {
                                identificationLayout.setVisibility(View.VISIBLE);//身份信息布局显示
                                if (identification != null) {
                                    identificationNameView.setText(identification.getName());
                                    identificationCardView.setText(identification.getIDNumber());
                                    // The identity's own tip replaces whatever tipView showed from
                                    // the earlier steps.
                                    if (!TextUtils.isEmpty(identification.getTip())) {
                                        tipView.setVisibility(View.VISIBLE);
                                        tipView.setText(identification.getTip());
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                    }
                                } else {
                                    identificationNameView.setText(getString(R.string.please_choose_identification));
                                    identificationCardView.setText("");
                                }
                            }
                        }
                    } else if (result.error == 301 || result.error == 401
                            || result.error == 80002 || result.error == 80003
                            || result.error == 80007) { //提示后关闭页面
                        // These error codes show the server message and then close the screen
                        // after 1000 ms.
                        showToast(result.err_msg);
                        // Posting to the list view runs the finish on the main thread after the
                        // delay.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // Other error codes go to CommonUtils.handleErrorCode and the screen stays
                        // open.
                        CommonUtils.handleErrorCode(OrderConfirmActivity.this, result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The button's "enabled" state is only a colour plus its click listener; nothing else guards
     * submission.
     */
    private void enableCommitButton() {
        commitButton.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
        commitButton.setOnClickListener(this);
    }

    /**
     * Removing the listener makes taps do nothing until enableCommitButton runs again.
     */
    private void disableCommitButton() {
        commitButton.setBackgroundColor(getResources().getColor(R.color.text_weaken_color));
        commitButton.setOnClickListener(null);
    }

    /**
     * Fills the price breakdown from orderData, so it must only run after orderData is set. Each
     * optional row is hidden when its string is empty or exactly "0.00".
     */
    private void refreshPriceDetails() {//刷新价格明细
        String superAssociator = orderData.getSuperAssociator();
        // A non-empty VIP text shows the row and makes it tappable; widgetClick opens the VIP
        // rights page for it.
        if (TextUtils.isEmpty(superAssociator)) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipTipView.setText(superAssociator);
            vipLayout.setVisibility(View.VISIBLE);
            vipLayout.setOnClickListener(this);
        }

        String totalProfit = orderData.getTotalProfit();
        if (TextUtils.isEmpty(totalProfit)) {
            totalProfitLayout.setVisibility(View.GONE);
        } else {
            totalProfitLayout.setVisibility(View.VISIBLE);
            totalProfitView.setText(getString(R.string.RMB_one) + orderData.getTotalProfit());
        }

        goodsAllAmountView.setText(getString(R.string.RMB_one) + orderData.getGoodsAllAmount());

        // Freight is always shown. Zero shows without a sign, for example the currency string
        // followed by "0.00", while 8 shows as "+ " plus the currency string plus "8.00".
        double freight = orderData.getFreight();
        if (freight == 0) {
            freightView.setText(getString(R.string.RMB_one) + String.format("%.2f", freight));
        } else {
            freightView.setText("+ " + getString(R.string.RMB_one) + String.format("%.2f", freight));
        }

        String taxPrice = orderData.getTaxPrice();
        // Tax rows add a "+ " prefix; the discount, points and coupon rows below use "- ".
        if (TextUtils.isEmpty(taxPrice) || "0.00".equals(taxPrice)) {
            taxPriceLayout.setVisibility(View.GONE);
        } else {
            taxPriceLayout.setVisibility(View.VISIBLE);
            taxPriceView.setText("+ " + getString(R.string.RMB_one) + taxPrice);
        }

        String discountPrice = orderData.getDiscountPrice();
        if (TextUtils.isEmpty(discountPrice) || "0.00".equals(discountPrice)) {
            discountPriceLayout.setVisibility(View.GONE);
        } else {
            discountPriceLayout.setVisibility(View.VISIBLE);
            discountPriceView.setText("- " + getString(R.string.RMB_one) + discountPrice);
        }

        String currIntegral = orderData.getCurrIntegral();
        if (TextUtils.isEmpty(currIntegral) || "0.00".equals(currIntegral)) {
            currIntegralLayout.setVisibility(View.GONE);
        } else {
            currIntegralLayout.setVisibility(View.VISIBLE);
            currIntegralView.setText("- " + getString(R.string.RMB_one) + currIntegral);
        }

        String currCoupon = orderData.getCurrCoupon();
        if (TextUtils.isEmpty(currCoupon) || "0.00".equals(currCoupon)) {
            currCouponLayout.setVisibility(View.GONE);
        } else {
            currCouponLayout.setVisibility(View.VISIBLE);
            currCouponView.setText("- " + getString(R.string.RMB_one) + currCoupon);
        }
    }

    /**
     * Store block: name and mobile separated by four spaces, then the address after the
     * store_address label. A null store leaves the views unchanged.
     */
    private void refreshStoreInfo() {
        if (storeAddress != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(storeAddress.getName()).append("    ").append(storeAddress.getMobile());
            storeNameAndTelView.setText(sb);

            StringBuilder sb2 = new StringBuilder();
            sb2.append(getString(R.string.store_address)).append(storeAddress.getAddress());
            storeDetailView.setText(sb2);
        }
    }

    /**
     * Draws the delivery address. It is called from the express branch before this reply's
     * identity is stored, so it compares against the identity held from before.
     */
    private void refreshAddressInfo() {
        // When the identity name differs from the consignee, both the identity name and the
        // consignee's name are drawn in the theme colour to mark the mismatch. The name span is
        // applied only when the name is non-empty.
        if (identification != null && identification.getName() != null && address != null &&
                !identification.getName().equals(address.getConsignee())) {//切换地址的用户名跟所选择的身份证不一致
            identificationNameView.setTextColor(getResources().getColor(R.color.theme_main_color));
            String name = address.getConsignee();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(name);
            ssb.append("    ");
            ssb.append(address.getMobile());
            if (!TextUtils.isEmpty(name)) {
                ForegroundColorSpan fSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_main_color));
                ssb.setSpan(fSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            addressNameAndTelView.setText(ssb);
        } else {
            identificationNameView.setTextColor(getResources().getColor(R.color.text_main_color));
            // The placeholder text appears when either the consignee or the mobile number is
            // empty.
            if (address == null || TextUtils.isEmpty(address.getConsignee()) || TextUtils.isEmpty(address.getMobile())) {
                addressNameAndTelView.setText(getString(R.string.please_choose_address));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(address.getConsignee()).append("    ").append(address.getMobile());
                addressNameAndTelView.setText(sb);
            }
        }

        // The address line is rewritten whenever an address object exists, even if it is an empty
        // bean.
        if (address != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(getString(R.string.address)).append(address.getAddress());
            addressDetailView.setText(sb2);
        }
    }


    /**
     * Returns true when it blocked submission; in that case it has shown a dialog and re-enabled
     * the button. The checks run in order: no identity, then a name mismatch with the consignee if
     * the server asks for name checks, then a missing front or back photo if it asks for photo
     * checks. The dialogs open the identity list or edit screen, whose results reload the preview,
     * and the user must tap submit again. Returning false lets the caller go on to submitOrder.
     */
    private boolean checkIdentificationRequired() {//校验身份信息布局数据.
        // With no identity, every later check is skipped and the user is sent to choose one.
        if (identification == null) {
            final ConfirmDialog dialog2 = new ConfirmDialog(this);//去选择 身份信息,请选择身份证
            dialog2.setDialogTitle(getString(R.string.warm_tip));
            dialog2.setContent(getString(R.string.please_choose_identification));
            dialog2.setLeftText(getString(R.string.choose_identfication));
            dialog2.setRightText(getString(R.string.cancel));
            dialog2.setOnLeftClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    openIdentificationList();
                    dialog2.cancel();
                }
            });
            dialog2.setOnRightClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    dialog2.cancel();
                }
            });
            dialog2.show();
            enableCommitButton();
            return true;
        } else if (orderData != null && orderData.getIsCheckIdentificationName() != 0 &&
                identification.getName() != null && address != null && !identification.getName().equals(address.getConsignee())) {
            // The name check runs only when the identity name and the address both exist.
            final ConfirmDialog dialog2 = new ConfirmDialog(this); //身份信息 与地址信息不一致
            dialog2.setDialogTitle(getString(R.string.warm_tip));
            dialog2.setContent(getString(R.string.please_keep_identfication_same_with_address_name));
            dialog2.setLeftText(getString(R.string.choose_again));
            dialog2.setRightText(getString(R.string.cancel));
            dialog2.setOnLeftClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    openIdentificationList();
                    dialog2.cancel();
                }
            });
            dialog2.setOnRightClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    dialog2.cancel();
                }
            });
            dialog2.show();
            enableCommitButton();
            return true;
        } else if (orderData != null && orderData.getIsCheckIdentificationPhoto() != 0 &&
                (TextUtils.isEmpty(identification.getFrontImg()) || TextUtils.isEmpty(identification.getBackImg()))) {
            // Photo upload happens on the edit screen, not the list, so this branch opens
            // openIdentificationEdit.
            final ConfirmDialog dialog2 = new ConfirmDialog(this); //身份信息 请上传身份证正反照
            dialog2.setDialogTitle(getString(R.string.warm_tip));
            dialog2.setContent(getString(R.string.please_upload_id_card_photo));
            dialog2.setLeftText(getString(R.string.goto_upload));
            dialog2.setRightText(getString(R.string.cancel));
            dialog2.setOnLeftClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    openIdentificationEdit();
                    dialog2.cancel();
                }
            });
            dialog2.setOnRightClickListener(new SimpleCallback() {
                @Override
                public void onDone() {
                    dialog2.cancel();
                }
            });
            dialog2.show();
            enableCommitButton();
            return true;
        }
        return false;
    }


    /**
     * Saves the invite code through USER_API's saveInviteCode. On success it posts LoginStateEvent
     * with flag true, which other subscribers and this activity receive, and then places the
     * order. Any failure re-enables the button and no order is made.
     */
    public void saveInviteCode(String codeString) {//提交邀请码
        LoadingDialogUtil.showLoading(this);
        Object[] args = new Object[]{codeString};
        ApiClient.request(ApiConstants.USER_API, "saveInviteCode", args, new ApiClient.ApiCallback() {
            @Override
            public void onError(String err_msg, Throwable exception) {
                LoadingDialogUtil.dismissLoading();
                enableCommitButton();
                CommonUtils.handleRequestError(OrderConfirmActivity.this, exception);
            }

            @Override
            public void onSuccess(String response, Object[] afterArgs) {
                enableCommitButton();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.fromJson(response, BaseBean.class);
                    // Only a zero error code leads to createOrder; other codes are reported and
                    // stop the submission.
                    if (CommonUtils.isZero(bean.error)) {
                        //event bus
                        LoginStateEvent b = new LoginStateEvent();
                        b.flag = true;
                        EventBus.getDefault().post(b);
                        createOrder();
                    } else {
                        CommonUtils.handleErrorCode(OrderConfirmActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wires the listeners once the views exist; it relies on initViews having created goodsAdapter
     * and every view used here.
     */
    @Override
    public void initData() {
        // Registers this activity as the click listener for each tappable view; the taps land in
        // the widgetClick cases for these ids.
        commitButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        userAddressLayout.setOnClickListener(this);
        selectCouponView.setOnClickListener(this);

        scanButton.setOnClickListener(this);

        chooseStoreLayout.setOnClickListener(this);//选择门店布局
        storeLayout.setOnClickListener(this);//门店

        expressRadioButton.setOnClickListener(this);
        storeRadioButton.setOnClickListener(this);
        integralRuleIcon.setOnClickListener(this);
        integralCountView.setOnClickListener(this);
        expressTipView.setOnClickListener(this);
        remarkEdit.setOnClickListener(this);
        inviteCodeEdit.setOnClickListener(this);
        // The switch reacts only after a preview exists. Turning it on spends the server's maximum
        // points and turning it off sends 0; either way the preview reloads.
        integralSwitch.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                if (v == integralSwitch && orderData != null) {
                    if (isChecked) {
                        // Expected money is points divided by the rate. For example, 3000 points
                        // at rate 100 gives 30.00, and a rate of 0 or less leaves it at 0.00.
                        int integralRate = orderData.getIntegralRate();//积分与人民币的比率
                        integralUsed = orderData.getMaxIntegral();
                        double expected = 0;
                        if (integralRate > 0) {
                            expected = (double) integralUsed / integralRate;
                        }
                        integralDetailLayout.setVisibility(View.VISIBLE);
                        integralCountView.setText(String.valueOf(integralUsed));
                        integralMoneyView.setPrice(String.format("%.2f", expected));
                    } else {
                        integralUsed = 0;
                        integralDetailLayout.setVisibility(View.GONE);
                    }
                    loadOrderConfirm();
                }
            }
        });

        // Tag positions map to delivery modes: 0 is store pickup and 1 is express. A tag acts only
        // when its radio button is visible; it checks the button and passes it to onClick just as
        // a tap would.
        goodsAdapter.setOnTagClickListener(new OrderConfirmAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position == 0) {//门店
                    if (storeRadioButton.getVisibility() == View.VISIBLE) {
                        storeRadioButton.setChecked(true);
                        onClick(storeRadioButton);
                    }

                } else if (position == 1) {//物流
                    if (expressRadioButton.getVisibility() == View.VISIBLE) {
                        expressRadioButton.setChecked(true);
                        onClick(expressRadioButton);
                    }
                }
            }
        });
        identificationLayout.setOnClickListener(this);
    }

    /**
     * Lets the user choose a points amount in whole thousands up to the server's maximum. Nothing
     * happens before the first preview.
     */
    public void showIntegralPicker() {
        if (orderData != null) {
            int maxIntegral = orderData.getMaxIntegral();
            final int integralRate = orderData.getIntegralRate();//积分与人民币的比率
            // The picker appears only above 1000 points. For example, a maximum of 3500 offers
            // 1000, 2000 and 3000, and a maximum of exactly 1000 shows no picker.
            if (maxIntegral > 1000) {
                List<String> list = new ArrayList<>();
                int thousands = maxIntegral / 1000;
                for (int i = 0; i < thousands; i++) {
                    int j = i + 1;
                    list.add(j * 1000 + "");
                }
                final RecyclerItemDialog picker = new RecyclerItemDialog(this, true);
                picker.setItems(list);
                picker.setOnItemSelectedListener(new RecyclerItemDialog.OnRecyclerItemSelectedListener() {
                    @Override
                    public void onItemSelected(String message) {
                        // An empty selection changes nothing, but the picker is still dismissed.
                        if (!TextUtils.isEmpty(message)) {
                            integralCountView.setText(message);
                            integralUsed = Integer.valueOf(message);
                            if (integralRate > 0) {
                                double money = (double) integralUsed / integralRate;
                                integralMoneyView.setPrice(String.format("%.2f", money));
                            }
                            loadOrderConfirm();
                        }
                        picker.dismiss();
                    }
                });
                picker.show();
            }
        }
    }

    /**
     * Flattens grouped goods into adapter rows and refills goodsList with the goods items only.
     */
    private void fillGoodsList(final OrderConfirmData orderData) {
        if (orderData == null) {
            return;
        }

        // goodsList is cleared first so items from an earlier preview are not counted twice by
        // createOrder.
        goodsList.clear();
        ArrayList<OrderConfirmGoodsData> goodsDataList = orderData.getGoods();
        List<Object> list = new ArrayList<>();

        if (!CollectionUtils.isEmpty(goodsDataList)) {
            // Each group with items adds its items followed by one bottom row carrying the group's
            // classify and type, and groups without items add nothing. For example, groups of 2, 0
            // and 1 items give 5 rows (item, item, bottom, item, bottom) and 3 goods.
            for (OrderConfirmGoodsData data : goodsDataList) {
                if (!CollectionUtils.isEmpty(data.getData())) {
                    list.addAll(data.getData());
                    goodsList.addAll(data.getData());
                    OrderConfirmBottomData bottomData = new OrderConfirmBottomData();
                    bottomData.setClassify(data.getClassify());
                    bottomData.setType(data.getType());
                    list.add(bottomData);
                }
            }
        }
        goodsAdapter.setItems(list);
    }


    /**
     * Reads the launch parameters once. A missing bundle leaves every field at its initial value.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys default to empty strings so later TextUtils.isEmpty checks treat them
            // as absent.
            cartIds = bundle.getString("extra_cart_ids", "");
            cartGoodsIds = bundle.getString("extra_cart_goods_ids", "");
            goodsId = bundle.getString("extra_goods_id", "");
            goodsNumber = bundle.getString("extra_goods_num", "");
            active = bundle.getString("extra_active", "");
            subwebId = bundle.getString("extra_subweb_id", "");
            // A store passed in from the caller preselects pickup mode for the first preview
            // request.
            if (!TextUtils.isEmpty(subwebId)) {
                addressType = "pickUpGoods";
            }
            // No default here, so postsId can stay null.
            postsId = bundle.getString("extra_posts_id");
        }
    }

    /**
     * Registers for EventBus, finds the views and attaches the header and footer to the adapter.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        showTitle(getString(R.string.confirm_order));
        baseConfirmLayout = findView(R.id.layoutBaseConfirm);
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        priceView = (PriceTextView) findView(R.id.tvMoney);
        countView = (TextView) findView(R.id.tvCount);
        commitButton = (TextView) findView(R.id.tvBtnCommitOrder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        goodsAdapter = new OrderConfirmAdapter(this);
        recyclerView.setAdapter(goodsAdapter.getAdapter());
        // This handler reports that a refresh can never start, so pulling does not trigger
        // onRefreshBegin; the refreshComplete calls in the reply handlers only reset the layout.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                boolean hasTop = PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
                boolean canRefresh = false;
                int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View topChildView = recyclerView.getChildAt(0);
                if (topChildView != null && index == 0) {
                    canRefresh = topChildView.getTop() == 0;
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        // Header and footer are inflated against the list for layout parameters but not attached;
        // the adapter adds them below. Each view lookup that follows uses the layout that actually
        // contains that id.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_order_confirm, recyclerView, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_order_confirm, recyclerView, false);

        addressNameAndTelView = (TextView) headerView.findViewById(R.id.tvUserAddressNameAndTel);
        addressDetailView = (TextView) headerView.findViewById(R.id.tvUserAddressDes);
        tipView = (TextView) headerView.findViewById(R.id.tvTip);

        couponLayout = footerView.findViewById(R.id.layoutCoupon);
        invitationLayout = footerView.findViewById(R.id.layoutInvitation);

        freightView = (TextView) footerView.findViewById(R.id.tvFreight);
        freightLayout = footerView.findViewById(R.id.layoutFreight);
        taxPriceView = (TextView) footerView.findViewById(R.id.tvTaxPrice);
        taxPriceLayout = footerView.findViewById(R.id.layoutTaxPrice);

        selectCouponView = (TextView) footerView.findViewById(R.id.tvSelectCoupon);
        couponView = (TextView) footerView.findViewById(R.id.tvCoupon);
        remarkEdit = (EditText) footerView.findViewById(R.id.etRemark);
        inviteCodeEdit = (EditText) footerView.findViewById(R.id.etInvitationCode);
        scanButton = (ImageView) footerView.findViewById(R.id.ivScan);

        userAddressLayout = headerView.findViewById(R.id.layoutUserAddress);
        storeAddressLayout = headerView.findViewById(R.id.layoutStoreAddress);
        storeNameAndTelView = (TextView) headerView.findViewById(R.id.tvStoreAddressNameAndTel);
        storeDetailView = (TextView) headerView.findViewById(R.id.tvStoreAddressDes);

        chooseStoreLayout = headerView.findViewById(R.id.layoutChooseStore);//门店
        storeLayout = headerView.findViewById(R.id.layoutStore);
        enterStoreIcon = (ImageView) headerView.findViewById(R.id.ivBtnEnterStore);

        storeRadioButton = (RadioButton) footerView.findViewById(R.id.radioButtonStore);
        expressRadioButton = (RadioButton) footerView.findViewById(R.id.radioButtonExpress);

        integralTipView = (TextView) footerView.findViewById(R.id.tvIntegralTip);
        integralSwitch = (SlideSwitch) footerView.findViewById(R.id.slideSwitch);
        integralRuleIcon = (ImageView) footerView.findViewById(R.id.ivIntegralRule2);
        integralDetailLayout = footerView.findViewById(R.id.layoutIntegralDetail);
        integralCountView = (TextView) footerView.findViewById(R.id.tvIntegralCount);
        integralMoneyView = (PriceTextView) footerView.findViewById(R.id.tvIntegralMoney);
        expressTipView = (MarqueeTextView) headerView.findViewById(R.id.tvExpressTip);


        totalProfitView = (TextView) footerView.findViewById(R.id.tvTotalProfit);
        goodsAllAmountView = (TextView) footerView.findViewById(R.id.tvGoodsAllAmount);
        discountPriceView = (TextView) footerView.findViewById(R.id.tvDiscountPrice);
        currIntegralView = (TextView) footerView.findViewById(R.id.tvCurrIntegral);
        currCouponView = (TextView) footerView.findViewById(R.id.tvCurrCoupon);

        totalProfitLayout = footerView.findViewById(R.id.layoutTotalProfit);
        discountPriceLayout = footerView.findViewById(R.id.layoutDiscountPrice);
        currIntegralLayout = footerView.findViewById(R.id.layoutCurrIntegral);
        currCouponLayout = footerView.findViewById(R.id.layoutCurrCoupon);

        vipLayout = footerView.findViewById(R.id.layoutOpenVIP);
        vipTipView = (TextView) footerView.findViewById(R.id.tvVipTip);

        identificationLayout = headerView.findViewById(R.id.layoutIdentification);
        identificationNameView = (TextView) headerView.findViewById(R.id.tvIdentificationName);
        identificationCardView = (TextView) headerView.findViewById(R.id.tvIdentificationIDCard);

        // Header and footer become the first and last rows around the goods rows set by
        // fillGoodsList.
        goodsAdapter.addHeader(headerView);
        goodsAdapter.addFooter(footerView);
    }

    /**
     * Sets up the invite row and fires the first preview request; it uses invitationLayout, so it
     * must run after initViews.
     */
    @Override
    public void prepareContext(Context ctx) {
        // Missing stored user data is treated as an empty user.
        UserData user = PreferenceStore.getUserData();
        if (user == null) user = new UserData();
        // The invite field shows only for level-0 users whose stored invite code is empty or "0".
        if (user.getLevel() == 0 && ("0".equals(user.getInviteCode()) || TextUtils.isEmpty(user.getInviteCode()))) { //没有邀请码
            invitationLayout.setVisibility(View.VISIBLE);
        } else {
            invitationLayout.setVisibility(View.GONE);
        }
        //商品列表数据
        loadOrderConfirm();
    }

    /**
     * Redraws the points switch and tip for the new preview and keeps integralUsed within the
     * server's maximum.
     */
    private void refreshIntegralSection(OrderConfirmData orderData) {
        if (orderData == null) {
            return;
        }

        Spanned spanned;
        int maxIntegral = orderData.getMaxIntegral();
        // A maximum of 0 means no points can be used: the amount resets to 0, and the switch is
        // unchecked and hidden along with the detail row.
        if (maxIntegral == 0) {
            integralUsed = 0;
            if (!TextUtils.isEmpty(orderData.getIntegralTip())) {
                spanned = Html.fromHtml(orderData.getIntegralTip());
                // The HTML tip is reduced to plain text here, and two spaces are appended so a
                // clickable help icon can replace the second one.
                SpannableStringBuilder ssb = new SpannableStringBuilder(spanned.toString());
                ssb.append("  ");
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_question);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    CenteredImageSpan centerSpan = new CenteredImageSpan(drawable);
                    // The icon covers the range from spanned.length() + 1 to the end, which is the
                    // second appended space; for a 10-character tip that is positions 11 to 12.
                    // The clickable span on the same range opens the points rule page.
                    ssb.setSpan(centerSpan, spanned.length() + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            navigateTo(IntegralRuleActivity.class, false);
                        }
                    };
                    ssb.setSpan(clickableSpan, spanned.length() + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                integralTipView.setText(ssb);
                // LinkMovementMethod is what makes the ClickableSpan respond to taps.
                integralTipView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Unchecking here does not touch the detail row's visibility; the next line hides it
            // explicitly.
            integralSwitch.setChecked(false);
            integralSwitch.setVisibility(View.GONE);
            integralDetailLayout.setVisibility(View.GONE);
        } else {

            // In this branch the HTML styling of the tip is kept.
            if (!TextUtils.isEmpty(orderData.getIntegralTip())) {
                integralTipView.setText(Html.fromHtml(orderData.getIntegralTip()));
            }
            integralSwitch.setVisibility(View.VISIBLE);
            if (integralSwitch.isChecked()) {
                integralDetailLayout.setVisibility(View.VISIBLE);
            }
            // A stored amount above the new maximum is clamped and its money value recomputed. For
            // example, 5000 points with a maximum of 3000 at rate 100 becomes 3000 points and
            // 30.00.
            if (integralUsed > maxIntegral) { //积分是否比后台的最大积分限度大
                integralUsed = maxIntegral;
                integralCountView.setText(String.valueOf(maxIntegral));
                int integralRate = orderData.getIntegralRate();//积分与人民币的比率
                if (integralRate > 0) {
                    double expected = (double) maxIntegral / integralRate;
                    integralMoneyView.setPrice(String.format("%.2f", expected));
                }
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

}
