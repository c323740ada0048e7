package mmc.server;

final class SettingApi {
	static void register(ShopServer s) {
	}
}
