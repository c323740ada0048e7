package mmc.server;

final class CartApi {
	static void register(ShopServer s) {
	}
}
