package mmc.server;

final class WalletApi {
	static void register(ShopServer s) {
	}
}
