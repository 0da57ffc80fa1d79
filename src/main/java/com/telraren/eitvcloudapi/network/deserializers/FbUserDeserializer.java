/*
 * Maps a JSON object to SocialNetworkUser with a fresh default Gson, whatever type was requested.
 * Input that is not an object throws from getAsJsonObject.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.telraren.eitvcloudapi.model.user.SocialNetworkUser;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class FbUserDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        final JsonObject jsonObject = element.getAsJsonObject();
        final Gson gson = new Gson();
        return (Object) gson.fromJson(jsonObject,SocialNetworkUser.class);
    }
}
