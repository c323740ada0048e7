package mmc.server;

final class ProfitApi {
	static void register(ShopServer s) {
	}
}
