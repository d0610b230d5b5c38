/*
 * Keeps one static Dropbox client; init builds it only on its first call, so later tokens are
 * ignored, and getClient throws IllegalStateException until init has run.
 */
package com.landelio.android.database;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the one Dropbox client, built from the account's access token.
 */
public class DropboxClientFactory {

	private static DbxClientV2 client;

	public static void init(String accessToken) {
		if (client == null) {
			DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("landelio-android").build();
			client = new DbxClientV2(requestConfig, accessToken);
		}
	}

	public static DbxClientV2 getClient() {
		if (client == null)
			throw new IllegalStateException("Client not initialized.");
		return client;
	}
}
