package mmc.server;

/**
 * The profit area: incomes and visits of data.json.
 * incomes: {id, uid (who earns), income_type (1 commission 佣金, 2 profit share 分润, 3 referral bonus 伯乐奖),
 * money (number), from_uid (whose purchase or join earned it), remark, create_time "yyyy-MM-dd HH:mm:ss"}.
 * visits: {id, uid (whose shop was visited), visitor, avatar ("pic/.."), goods (what was seen), create_time}.
 */
final class ProfitApi {
	static void register(ShopServer s) {
	}
}
