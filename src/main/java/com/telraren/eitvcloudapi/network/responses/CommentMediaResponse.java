/*
 * Reply to posting a comment; the server's id key is read into comment_id.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class CommentMediaResponse {

	@SerializedName("status")
	public String status;

	@SerializedName("id")
	public String comment_id;

	/**
	 * True only when status is exactly the string true; a null status or any other text gives
	 * false.
	 */
	public boolean isSuccessfull() {
		return status != null && status.equals("true");
	}
}
