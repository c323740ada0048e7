package mmc.server;

final class AddressApi {
	static void register(ShopServer s) {
	}
}
