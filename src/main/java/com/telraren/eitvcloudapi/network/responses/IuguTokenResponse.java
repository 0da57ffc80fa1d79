/*
 * Builds a card-token response from JSON with Gson, where the "errors" value may be a plain
 * message or an object of per-field message arrays. ErrorStateDeserializer binds every other key
 * through a plain Gson, then puts a primitive error into errors, or copies the method, number and
 * year arrays into the three lists. The lists stay null unless errors is a non-primitive value
 * that org.json parses without error.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IuguTokenResponse implements Serializable {

    @SerializedName("method")
    public String method;

    @SerializedName("test")
    public boolean test;

    /**
     * The JSON key "id" binds to token.
     */
    @SerializedName("id")
    public String token;

    @SerializedName("extra_info")
    public ExtraInfo extraInfo;

    /**
     * Holds the error only when it is a primitive; an object form lands in the lists instead.
     */
    @SerializedName("errors")
    public String errors;

    /**
     * Filled by the deserializer only from an object form of errors; otherwise null.
     */
    public List<String> methodList;
    public List<String> numberList;
    public List<String> yearList;

    public class ExtraInfo {

        @SerializedName("brand")
        public String brand;

        @SerializedName("holder_name")
        public String holder_name;

        @SerializedName("display_number")
        public String display_number;

        @SerializedName("bin")
        public String bin;

        /**
         * Month and year are ints, so a missing key leaves them at 0.
         */
        @SerializedName("month")
        public int month;

        @SerializedName("year")
        public int year;
    }

    public static class ErrorStateDeserializer implements
            JsonDeserializer<IuguTokenResponse> {

        @Override
        public IuguTokenResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // "errors" is a message or an object of per-field messages: it is read below, not as the String field
            JsonObject fields = json.getAsJsonObject().deepCopy();
            fields.remove("errors");
            // A fresh Gson without this deserializer registered does the binding, so this call
            // does not recurse into deserialize.
            IuguTokenResponse iuguTokenResponse = new Gson().fromJson(fields, IuguTokenResponse.class);

            // Reads the original object, since errors was removed from the copy.
            JsonObject jsonObject = json.getAsJsonObject();

            List<String> methodList = new ArrayList<>();
            List<String> numberList = new ArrayList<>();
            List<String> yearList = new ArrayList<>();

            if (jsonObject.has("errors")) {
                JsonElement errors = jsonObject.get("errors");
                // An explicit JSON null returns with errors and all three lists left null.
                if (errors == null || errors.isJsonNull()) return iuguTokenResponse;

                if (errors.isJsonPrimitive()) {
                    // A numeric error becomes its text, for example 42 gives "42".
                    iuguTokenResponse.errors = errors.getAsString();
                } else {
                    try {
                        // optJSONArray yields null for a missing key or a non-array value, so
                        // {"number":"bad"} leaves numberList empty but not null.
                        JSONObject jsonobject = new JSONObject(errors.toString());
                        JSONArray method = jsonobject.optJSONArray("method");
                        JSONArray number = jsonobject.optJSONArray("number");
                        JSONArray year = jsonobject.optJSONArray("year");

                        if (method != null) {
                            for (int i = 0; i < method.length(); i++) {
                                methodList.add(method.getString(i));
                            }
                        }

                        if (number != null) {
                            for (int i = 0; i < number.length(); i++) {
                                numberList.add(number.getString(i));
                            }
                        }

                        if (year != null) {
                            for (int i = 0; i < year.length(); i++) {
                                yearList.add(year.getString(i));
                            }
                        }

                        // Assigned only after all three loops finish, so a JSONException leaves
                        // every list null.
                        iuguTokenResponse.methodList = methodList;
                        iuguTokenResponse.numberList = numberList;
                        iuguTokenResponse.yearList = yearList;

                    } catch (JSONException e) {
                        // The failure is only printed; the response built so far is still
                        // returned.
                        e.printStackTrace();
                    }
                }
            }
            return iuguTokenResponse;
        }
    }
}
