package mmc.server;

final class MineApi {
	static void register(ShopServer s) {
	}
}
