/*
 * Common reply shape, extended by FormUserResponse; message is filled from either the message key
 * or the error key.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class DefaultStatusResponse {

	@SerializedName("status")
	public String status;

	@SerializedName(value = "message", alternate = {"error"})
	public String message;

	/**
	 * Stays true when the key is absent, because Gson keeps the initializer set by the no-argument
	 * constructor.
	 */
	@SerializedName("verified")
	public boolean verified = true;

	/**
	 * Null-safe: a missing status gives false.
	 */
	public boolean isSuccessful() {
		return "true".equals(status);
	}
}
