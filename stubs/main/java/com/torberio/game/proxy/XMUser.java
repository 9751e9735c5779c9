// Stand-in for the channel SDK's signed-in user, not the SDK itself.
package com.torberio.game.proxy;

public class XMUser {
	private final String channelID, username, userID, token, productCode, channelUserId;

	public XMUser(String channelID, String username, String userID, String token, String productCode, String channelUserId) {
		this.channelID = channelID;
		this.username = username;
		this.userID = userID;
		this.token = token;
		this.productCode = productCode;
		this.channelUserId = channelUserId;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getUsername() {
		return username;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public String getProdcutCode() {
		return productCode;
	}

	public String getChannelUserId() {
		return channelUserId;
	}
}
