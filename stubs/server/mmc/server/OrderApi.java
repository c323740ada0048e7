package mmc.server;

final class OrderApi {
	static void register(ShopServer s) {
	}
}
