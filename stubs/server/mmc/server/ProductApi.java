package mmc.server;

final class ProductApi {
	static void register(ShopServer s) {
	}
}
