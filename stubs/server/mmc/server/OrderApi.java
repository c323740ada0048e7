package mmc.server;

/**
 * Orders (data key "orders"). One order record:
 * {order_title (the order's id, text), uid (buyer), seller_uid (the buyer's parent, i.e. the distributor whose
 * customer order it is; "" when the buyer has none), status (待付款 待发货 待收货 已收货 退货中 拒绝退货 已退货),
 * goods [{aid, subject, picurl (as stored, e.g. "pic/p2.png"), price (number), num (int), attr (text)}],
 * contact {name, phone, area, address}, total_price, post_money, actual_pay_money (numbers),
 * pay_method (text: 余额支付 微信支付 支付宝, "" while unpaid), invoice_title, contract_num,
 * create_time and pay_time ("yyyy-MM-dd HH:mm:ss"; an empty create_time in data.json is stamped with the
 * server's start time, so the demo has orders of today), express (null until shipped, then
 * {com, nu, picurl, steps [{time, context}]}), receive_time, back_create_time, back_confirm_time}.
 */
final class OrderApi {
	static void register(ShopServer s) {
	}
}
