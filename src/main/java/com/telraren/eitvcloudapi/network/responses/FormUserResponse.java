/*
 * Reply to a user form submit. status, message and verified are inherited, and errors.user maps
 * each rejected field to its list of messages; a field stays null when the server sent no messages
 * for it.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormUserResponse extends DefaultStatusResponse {

	/**
	 * False unless the reply sets screen.
	 */
	@SerializedName("screen")
	public boolean screen = false;

	@SerializedName("errors")
	public Errors errors;

	public class Errors {

		@SerializedName("user")
		public User user;
	}

	public class User {

		@SerializedName("name")
		public List<String> name;

		@SerializedName("email")
		public List<String> email;

		@SerializedName("password")
		public List<String> password;

		@SerializedName("cpf")
		public List<String> cpf;

		@SerializedName("international_id")
		public List<String> international_id;

		@SerializedName("user_file")
		public List<String> user_file;
	}

	public class Properties {

		@SerializedName("custom_field_id")
		public String custom_field_id;

		@SerializedName("errors")
		public Error errors;
	}

	public class Error{

		@SerializedName("value")
		public List<String> value;
	}

}
