/*
 * Confirms an order before payment and sends it to the server. onCreate reads the source mode and
 * init binds the views, then asks CarListPresenter for the order summary, whose callback fills the
 * prices, the default address and the item preview. The address can be replaced through
 * AddressActivity's result. The pay button validates the form and stores the chosen method in the
 * session. allparams and check then build the form-encoded request that gerateOrder submits. The
 * returned PayInfo drives Alipay or WeChat payment in payWay, which ends in PaySuccess or
 * PayFailure. Address fields, totals and verify_order are written by the callbacks and read later
 * when the parameters are built.
 */
package com.priverix.mmc.ui.shoppingcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.mmc.R;
import com.priverix.mmc.alipay.AliPayUtil;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.Qurl;
import com.priverix.mmc.ui.address.AddressActivity;
import com.priverix.mmc.ui.pay.FailPayActivity;
import com.priverix.mmc.ui.pay.FinishPayActivity;
import com.priverix.mmc.ui.pay.PayInfo;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.mmc.ui.shoppingcar.presenter.CarListPresenter;
import com.priverix.mmc.wxapi.WxPayActivity;

import java.util.ArrayList;

public class SureOrderActivity extends WxPayActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Cart items from the summary request, filled only in mode 1; layout_detail passes them on to
     * ProductDetailActivity.
     */
    private ArrayList<ShoppingCarInfo> lists;

    private RelativeLayout layout_detail, layout_normaladdress1, layout_normaladdress2;
    private LinearLayout linear, layout_detail2, liner_imgview, layout_invoice, layout_phoneImei;
    private EditText edit_invoice_title, edit_contract_num;
    private CheckBox cbx_invoice, cbx_phoneImei;

    private TextView tv_all_price, tv_single_price, tv_title, tv;//订单价格
    private TextView tv_contact_name_address, tv_postmoney, tv_rule;
    private TextView tv_phone_num__address;
    private TextView tv_contact_address_address;

    private RadioButton radio_zifubao_pay, radio_wx_pay;
    private TextView tv_zhifubaopay_left, tv_wxpay_left;
    private ImageView img_normal;

    private TextView tv_sure_price;
    private Button btn_pay;

    /**
     * Order parameter string from the launching intent. In mode 1 it is appended verbatim to the
     * order request; in mode 2 it is only used to fetch the summary.
     */
    private String id = new String();
    /**
     * Overwritten by the "from" extra that AddressActivity returns; the address views are
     * refreshed only when it equals "address".
     */
    private String type = "address";

    private View layout_zifubao_pay, layout_wx_pay;

    /**
     * Source mode: 1 means from the cart and 2 means direct purchase, as onCreate's comment
     * states. It selects both how the summary is parsed and how the order parameters are built.
     */
    private int from;
    /**
     * Side length in pixels of each square thumbnail, a fifth of the screen width; set in init
     * before the summary request that uses it.
     */
    private int w;
    /**
     * Item count taken from the summary; in mode 2 it becomes the count parameter of the order.
     */
    private int all_num = 0;

    double all_price = 0;//总价
    double postMoney = 0;// 邮费
    double buynow_single_price;

    /**
     * Order verification token from the summary response, sent back unchanged as verify_order when
     * the order is created.
     */
    private String verify_order = new String();
    /**
     * All start as empty strings, so length(), concatenation and Uri.encode work before any
     * address is known. The server default or AddressActivity's result replaces them.
     */
    private String contact_id = "", address = "", area_name = "", area_id = "", city_id = "", phone_num = "", contact_name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 2, so an intent without "from" is treated as a direct
        // purchase.
        from = getIntent().getIntExtra("from", 2);//1从购物车跳，2从直接购买
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.shoppingcar_sure_order_activity, null);
        setContentView(layout);
        init(from);
    }

    /**
     * Binds views and click listeners, computes the thumbnail size, starts the summary request and
     * preselects a payment method. w must be set before getCheckList, because the success callback
     * sizes the thumbnails with it.
     */
    private void init(int from) {


        linear = (LinearLayout) findViewById(R.id.linear);
        tv = (TextView) findViewById(R.id.tv);
        tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
        tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
        edit_contract_num = (EditText) findViewById(R.id.edit_contract_num);
        cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);
        layout_invoice = (LinearLayout) findViewById(R.id.layout_invoice);
        layout_invoice.setOnClickListener(this);
        layout_phoneImei = (LinearLayout) findViewById(R.id.layout_phoneImei);
        layout_phoneImei.setOnClickListener(this);

        layout_wx_pay = findViewById(R.id.layout_wx_pay);
        layout_zifubao_pay = findViewById(R.id.layout_zifubao_pay);

        layout_wx_pay.setOnClickListener(this);
        layout_zifubao_pay.setOnClickListener(this);

        radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);
        radio_wx_pay.setOnCheckedChangeListener(this);
        radio_zifubao_pay = (RadioButton) findViewById(R.id.radio_zifubao_pay);
        radio_zifubao_pay.setOnCheckedChangeListener(this);

        tv_sure_price = (TextView) findViewById(R.id.tv_sure_price);

        tv_all_price = (TextView) findViewById(R.id.tv_all_price);

        tv_rule = (TextView) findViewById(R.id.tv_rule);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);

        liner_imgview = (LinearLayout) findViewById(R.id.liner_imgview);


        layout_normaladdress1 = (RelativeLayout) findViewById(R.id.layout_normaladdress1);
        layout_normaladdress1.setOnClickListener(this);
        layout_normaladdress2 = (RelativeLayout) findViewById(R.id.layout_normaladdress2);
        layout_normaladdress2.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");

        layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
        layout_detail.setOnClickListener(this);
        layout_detail2 = (LinearLayout) findViewById(R.id.layout_detail2);

        id = getIntent().getStringExtra("id");
        initview();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: a 1080-pixel-wide screen gives 216 by 216 thumbnails.
        w = dm.widthPixels / 5;

        getCheckList(id, from);

        // Restores the method saved on the last pay attempt: 0 selects WeChat and any other value
        // selects Alipay, so one of the two is always checked at start.
        if (mSession.getPaymethod() == 0) {
            radio_wx_pay.setChecked(true);
        } else {
            radio_zifubao_pay.setChecked(true);
        }


    }

    /**
     * Binds the address and invoice views; the invoice checkbox listener toggles the invoice input
     * container in onCheckedChanged.
     */
    private void initview() {
        img_normal = (ImageView) findViewById(R.id.img_normal);
        tv_contact_name_address = (TextView) findViewById(R.id.tv_contact_name_address);
        tv_phone_num__address = (TextView) findViewById(R.id.tv_phone_num__address);
        tv_contact_address_address = (TextView) findViewById(R.id.tv_contact_address_address);
        edit_invoice_title = (EditText) findViewById(R.id.edit_invoice_title);
        cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
        cbx_invoice.setOnCheckedChangeListener(this);

    }

    /**
     * Loads the order summary with a loading dialog that onComplete dismisses. The totals are
     * reset at the start of each response. The layout of shoppingCarInfos depends on from: in mode
     * 1, [0] is the item list and [1] is a summary object; in mode 2, [0] is the single item and
     * [1] is the spec string.
     */
    private void getCheckList(String params, int from) {
        showLoadingDialog("请稍后...");
        CarListPresenter.getOrderList(mContext, params, from, new CarListInterface.CarListRequest() {
            @Override
            public void onSuccess(int code, Object... shoppingCarInfos) {
                all_price = 0;
                postMoney = 0;
                all_num = 0;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, w);
                // Cart mode hides the single-item block and shows thumbnails instead.
                if (from == 1) {
                    layout_detail2.setVisibility(View.GONE);
                    lists = (ArrayList<ShoppingCarInfo>) shoppingCarInfos[0];
                    // Clears earlier thumbnails so a repeated response does not stack images.
                    liner_imgview.removeAllViews();
                    for (int i = 0; i < lists.size(); i++) {
                        ShoppingCarInfo info = lists.get(i);
                        // Each item's token is overwritten in turn, and the summary's token at the
                        // end of this branch is the value that finally remains.
                        verify_order = info.getVerify_order();
                        // Only the first three items get thumbnails. From the fourth item on, tv
                        // is shown, and because later iterations run last it stays visible.
                        // Example: 5 items give 3 images with tv visible, while 3 items leave tv
                        // gone.
                        if (i < 3) {
                            ImageView imgView = new ImageView(mContext);
                            liner_imgview.addView(imgView, layoutParams);
                            ImageLoader.getInstance().displayImage(lists.get(i).getProductImgUrl(), imgView);
                            setGone(tv);
                        } else {
                            setVisible(tv);
                        }
                    }
                    ShoppingCarInfo fewinfo = (ShoppingCarInfo) shoppingCarInfos[1];
                    all_price = fewinfo.getAll_price();
                    postMoney = fewinfo.getPostMoney();

                    verify_order = fewinfo.getVerify_order();
                    // With a default address on the server, the address fields are filled and
                    // shown. Without one, the empty "choose address" row stays visible, and the
                    // pay button then refuses to proceed.
                    if (fewinfo.isExitDefaultAddress()) {
                        address = fewinfo.getDefalut_address();
                        area_name = fewinfo.getDefault_area_name();
                        area_id = fewinfo.getDefault_area_id();
                        city_id = fewinfo.getDefault_city_id();
                        phone_num = fewinfo.getDefault_phone_num();
                        contact_name = fewinfo.getDefault_contact_name();

                        initDefaultAddress();
                    } else {
                        layout_normaladdress1.setVisibility(View.VISIBLE);
                        layout_normaladdress2.setVisibility(View.GONE);

                    }


                    TextView tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
                    all_num = fewinfo.getNum();
                    tv_goods_count.setText("共" + all_num + "件");
                    // The goods total shows the order price, while the confirm line shows
                    // all_price marked as including shipping.
                    tv_all_price.setText("" + Utils.getPrice1(fewinfo.getOrder_price()));
                    tv_postmoney.setText("" + Utils.getPrice1(postMoney));
                    tv_sure_price.setText(Utils.getPrice1(fewinfo.getAll_price()) + "(含运费)");
                } else {
                    // Direct-purchase mode hides the cart detail row, so toActivity's
                    // layout_detail branch is reachable only in cart mode, where lists is set.
                    layout_detail.setVisibility(View.GONE);//隐藏掉商品信息展示的信息
                    ShoppingCarInfo fewinfo = (ShoppingCarInfo) shoppingCarInfos[0];//取第一个信息

                    all_price = fewinfo.getAll_price();
                    buynow_single_price = fewinfo.getSinglePrice();
                    postMoney = fewinfo.getPostMoney();
                    verify_order = fewinfo.getVerify_order();

                    if (fewinfo.isExitDefaultAddress()) {
                        address = fewinfo.getDefalut_address();
                        area_name = fewinfo.getDefault_area_name();
                        area_id = fewinfo.getDefault_area_id();
                        city_id = fewinfo.getDefault_city_id();
                        phone_num = fewinfo.getDefault_phone_num();
                        contact_name = fewinfo.getDefault_contact_name();

                        initDefaultAddress();
                    } else {
                        layout_normaladdress1.setVisibility(View.VISIBLE);
                        layout_normaladdress2.setVisibility(View.GONE);

                    }

                    TextView tv_name = (TextView) findViewById(R.id.tv_name);
                    tv_name.setText(fewinfo.getTitle());
                    ImageView imgView = (ImageView) findViewById(R.id.img_product);
                    ImageLoader.getInstance().displayImage(fewinfo.getProductImgUrl(), imgView);
                    all_num = fewinfo.getNum();
                    TextView tv_goods_count = (TextView) findViewById(R.id.tv_goods_count2);
                    tv_goods_count.setText("X" + all_num);
                    tv_single_price = (TextView) findViewById(R.id.tv_single_price);
                    tv_single_price.setText("" + Utils.getPrice1(fewinfo.getSinglePrice()));
                    tv_all_price.setText("" + Utils.getPrice1(fewinfo.getOrder_price()));
                    tv_postmoney.setText("" + Utils.getPrice1(postMoney));
                    tv_sure_price.setText(Utils.getPrice1(fewinfo.getAll_price()) + "(含运费)");

                    // The second element is cast straight to String, so the presenter must supply
                    // the spec text in this position for mode 2.
                    String attr = (String) shoppingCarInfos[1];//取得第2个数据信息，就是规格拼接的字符串
                    tv_rule.setText(attr);
                }
                ShowOrHide();
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void ShowOrHide() {}

    /**
     * Switches to the filled-address row and shows the contact, phone and area plus address. The
     * pay button later reads these text views to decide whether an address exists.
     */
    private void initDefaultAddress() {
        layout_normaladdress1.setVisibility(View.GONE);
        layout_normaladdress2.setVisibility(View.VISIBLE);
        img_normal.setAlpha(1f);

        // Names longer than four characters are cut. Example: "ABCDEF" becomes "收货人：ABCD...",
        // while "ABCD" is shown whole.
        if (contact_name.length() > 4) {
            tv_contact_name_address.setText("收货人：" + contact_name.substring(0, 4) + "...");
        } else {
            tv_contact_name_address.setText("收货人：" + contact_name);
        }

        tv_phone_num__address.setText(phone_num);
        tv_contact_address_address.setText(area_name + address);

    }


    /**
     * Builds the form-encoded body of the order request from the address fields, the totals, the
     * invoice and IMEI checkboxes, the partner number and verify_order. check appends the payment
     * method afterwards, so the returned buffer does not yet hold it.
     */
    private StringBuffer allparams() {

        StringBuffer buff = new StringBuffer();

        buff.append("contact_name=");
        // The contact name, address, phone, invoice title and partner number are user text, so
        // they pass through Uri.encode to keep "&" and "=" from breaking the query string.
        buff.append(Uri.encode(contact_name));//name
        buff.append("&post_method=" + 2);
        buff.append("&all_price=");
        buff.append(all_price);
        buff.append("&address=");
        buff.append(Uri.encode(address));
        buff.append("&area_name=");
        buff.append(area_name);
        buff.append("&area_id=");
        buff.append(area_id);// 配送地id
        buff.append("&phone_num=");
        buff.append(Uri.encode(phone_num));
        buff.append("&post_time=");
        buff.append("2015年7月24日");//配送时间
        buff.append("&is_jifen_order=");
        buff.append(0);
        buff.append("&is_tuangou_order=");
        buff.append(0);
        buff.append("&is_real_order=");
        buff.append(1);
        buff.append("&city_id=");
        buff.append(city_id);//城市id
        buff.append("&is_kaipiao=");


        if (cbx_invoice.isChecked()) {
            buff.append("1");// 是否开抬头
        } else {
            buff.append("0");//不开抬头
        }

        buff.append("&kaipiaoinfo=" + Uri.encode(edit_invoice_title.getText().toString().trim()));// 开票信息

        // Cart mode forwards the parameter string it was launched with. Direct purchase builds id,
        // count and goods_attr_id from the intent extras aid and goods_attr_id and from the
        // server's item count.
        if (from == 1) {
            buff.append("&" + id);//购物车传过来的参数串
        } else {
            String aid = getIntent().getStringExtra("aid");
            String goods_attr_id = getIntent().getStringExtra("goods_attr_id");
            String payid = "id=aid||" + aid + "&count=" + all_num + "&goods_attr_id=" + goods_attr_id;
            buff.append("&" + payid);
        }

        if (cbx_phoneImei.isChecked()) {
            buff.append("&need_chuan=");//需要IMEI串
            buff.append(1);
        } else {
            buff.append("&need_chuan=");//不需要IMEI串
            buff.append(0);
        }

        String contract_num = edit_contract_num.getText().toString().trim();

        // partner_num is sent only when the field holds text after trimming.
        if (!contract_num.equals("")) {
            buff.append("&partner_num=");
            buff.append(Uri.encode(contract_num));// 合作伙伴编号
        }


        buff.append("&verify_order=");// 订单认证
        buff.append(verify_order);

        // status is added only when the launching intent carries it.
        if (getIntent().getStringExtra("status") != null) {
            String status = getIntent().getStringExtra("status");
            buff.append("&status=");
            buff.append(status);
        }

        return buff;
    }

    /**
     * Pay-row clicks check the matching radio, and row clicks on the invoice and IMEI blocks
     * toggle their checkboxes. Address and detail rows go through toActivity. btn_pay validates
     * the form before it submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_wx_pay://微信支付
                radio_wx_pay.setChecked(true);
                break;
            case R.id.layout_zifubao_pay://支付宝支付
                radio_zifubao_pay.setChecked(true);
                break;
            case R.id.layout_phoneImei://是否需要IMEI串
                cbx_phoneImei.setChecked(!cbx_phoneImei.isChecked() ? true : false);
                break;
            case R.id.btn_pay:// 付款
                // Whether an address exists is judged from the displayed text, which only
                // initDefaultAddress or onActivityResult fill.
                String detailAddress = tv_contact_address_address.getText().toString().trim();
                String phone_num_address = tv_phone_num__address.getText().toString().trim();
                if (detailAddress.equals("") || phone_num_address.equals("")) {
                    showCustomToast("请选择寄送地址");
                    return;
                }

                // An invoice request needs a non-blank title.
                if (cbx_invoice.isChecked()
                        && edit_invoice_title.getText().toString().trim().equals("")) {
                    showCustomToast("请输入开具抬头");
                    return;
                }
                if (!radio_zifubao_pay.isChecked() && !radio_wx_pay.isChecked()) {
                    showCustomToast("请选择支付方式");
                    return;
                }

                if (!radio_zifubao_pay.isChecked() && !radio_wx_pay.isChecked()) {
                    showCustomToast("请选择支付方式");
                    return;
                }
                // Saves the choice so the next onCreate preselects the same method.
                if (radio_wx_pay.isChecked()) {
                    mSession.setPaymethod(0);// 0 微信支付
                } else {
                    mSession.setPaymethod(1);// 1 支付宝支付
                }

                check(allparams());
                break;

            case R.id.cbx_address:
                toActivity(R.id.cbx_address);
                break;

            case R.id.layout_normaladdress1://常用地址
                toActivity(R.id.layout_normaladdress1);
                break;

            case R.id.layout_normaladdress2:
                toActivity(R.id.layout_normaladdress2);
                break;

            case R.id.layout_detail:
                toActivity(R.id.layout_detail);
                break;

            case R.id.layout_invoice://开票信息
                cbx_invoice.setChecked(!cbx_invoice.isChecked() ? true : false);
                break;
        }

    }

    /**
     * Address rows open AddressActivity for result with request code 1, which onActivityResult
     * matches, passing the current contact_id and allowing selection. The detail row opens
     * ProductDetailActivity with the cart list and the parameter string.
     */
    private void toActivity(int viewid) {//页面跳转
        if (viewid == R.id.layout_normaladdress1 || viewid == R.id.layout_normaladdress2 ||
                viewid == R.id.cbx_address) {
            Intent intent = new Intent();
            intent.setClass(mContext, AddressActivity.class);
            intent.putExtra("to", "address");
            if (contact_id != null) {
                intent.putExtra("contact_id", contact_id);
            } else {
                intent.putExtra("contact_id", "");
            }
            intent.putExtra("canselect", true);
            startActivityForResult(intent, 1);
        } else if (viewid == R.id.layout_detail) {
            Intent intent = new Intent();
            intent.putExtra("list", lists);
            intent.putExtra("idparams", id);
            intent.setClass(mContext, ProductDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Adds the payment method code to the parameters and submits: 1 for Alipay and 5 for WeChat,
     * as the code comments state. Each checked radio appends its own entry.
     */
    private void check(StringBuffer buff) {
        if (radio_zifubao_pay.isChecked()) {
            buff.append("&pay_method=1");//1 为支付宝支付
        }
        if (radio_wx_pay.isChecked())
            buff.append("&pay_method=5");//5 为微信支付
        gerateOrder(buff.toString());
    }

    /**
     * Posts the order to Qurl.addorder. A PayInfo list leads to external payment. A null list
     * together with the server message "支付成功" means the order is already settled, and toast[1] is
     * passed to PaySuccess as the order id.
     */
    private void gerateOrder(String allparams) {
        showLoadingDialog("请稍后...");
        CarListPresenter.generateOrder(mContext, allparams, Qurl.addorder, new CarListInterface.ProductAllInfo() {
            @Override
            public void onFailure(String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object payinfo, String... toast) {
                ArrayList<PayInfo> payinfos = (ArrayList<PayInfo>) payinfo;
                if (payinfos != null) {
                    payWay(payinfos);
                } else {
                    if (toast[0].equals("支付成功")) {
                        PaySuccess(toast[1]);
                    }
                }
            }
        });
    }

    /**
     * Only the first PayInfo is used. Alipay is driven by its sign string and reports through the
     * listener; WeChat gets the order id, money, subject and the wxpay URL through the inherited
     * Wxpay.
     */
    private void payWay(final ArrayList<PayInfo> payinfo) {//支付

        if (radio_zifubao_pay.isChecked()) {// 支付宝支付
            AliPayUtil aliPayUtil = new AliPayUtil(SureOrderActivity.this,
                    new AliPayUtil.onAliPayListener() {
                        @Override
                        public void onSuccess(String msg) {
                            // Success reports the order id from the server's PayInfo, not the
                            // Alipay message.
                            PaySuccess(payinfo.get(0).getOrder_id());
                        }

                        @Override
                        public void onFailure(String msg) {
                            PayFailure();
                        }
                    });

            aliPayUtil.pay(payinfo.get(0).sign);

        } else if (radio_wx_pay.isChecked()) {// 微信支付
            Wxpay(payinfo.get(0).getOrder_id(), payinfo.get(0).getMoney(),  //orderId  money
                    payinfo.get(0).getSubject(), Qurl.wxpay);
        } else {
            showCustomToast("支付失败，请检查账户余额是否充足");
        }
    }

    /**
     * Takes the address chosen in AddressActivity. Request code 1 is the one used in toActivity,
     * and resultCode 1 marks a selection. contact_id is stored so the picker can be reopened on
     * the same contact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    contact_id = data.getStringExtra("contact_id");// 获取联系人地址
                    contact_name = data.getStringExtra("contact_name");
                    address = data.getStringExtra("address");
                    area_name = data.getStringExtra("area_name");
                    area_id = data.getStringExtra("area_id");
                    city_id = data.getStringExtra("city_id");
                    phone_num = data.getStringExtra("phone_num");
                    type = data.getStringExtra("from");

                    // Repeats initDefaultAddress's display logic, including the four-character
                    // name cut, for the newly chosen address.
                    if (type.equals("address")) {
                        layout_normaladdress1.setVisibility(View.GONE);
                        layout_normaladdress2.setVisibility(View.VISIBLE);
                        img_normal.setAlpha(1f);

                        if (contact_name.length() > 4) {
                            tv_contact_name_address.setText("收货人：" + contact_name.substring(0, 4) + "...");
                        } else {
                            tv_contact_name_address.setText("收货人：" + contact_name);
                        }

                        tv_phone_num__address.setText(phone_num);
                        tv_contact_address_address.setText(area_name + address);
                    }


                }
                break;
        }


    }

    /**
     * Overrides the WxPayActivity hook. It opens the finish screen with the order id under
     * "order_title" and closes this screen, so going back does not return to the paid order.
     */
    @Override
    public void PaySuccess(String Order_id) {
        showCustomToast("支付成功");

        Intent intent = new Intent(mContext, FinishPayActivity.class);
        intent.putExtra("order_title", Order_id);
        startActivity(intent);
        this.finish();
    }

    /**
     * Opens the failure screen and closes this one, so a new order has to be started from the
     * previous screen.
     */
    @Override
    public void PayFailure() {
        showCustomToast("支付失败");
        startActivity(new Intent(mContext, FailPayActivity.class));
        this.finish();
    }

    /**
     * Only the invoice checkbox is handled: checking it shows the linear container and unchecking
     * hides it. The payment radios share this listener but fall through the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbx_invoice:// 开票信息
                if (isChecked) {
                    setVisible(linear);
                } else {
                    setGone(linear);
                }
                break;
        }

    }
}
