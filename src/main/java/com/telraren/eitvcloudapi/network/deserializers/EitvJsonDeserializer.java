/*
 * Maps any JSON object to the requested type with a fresh default Gson, after looking at whether
 * its "page" value starts with the page name given at construction.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class EitvJsonDeserializer implements JsonDeserializer<Object> {

    private String pageName;

    public EitvJsonDeserializer(String pageName) {
        this.pageName = pageName;
    }

    private void checkPage(JsonElement jsonElement) {
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        // the result of the comparison is not used
        if(jsonObject.has("page"))
            jsonObject.get("page").getAsString().startsWith(this.pageName);
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        // Runs first, so an element that is not a JSON object throws from getAsJsonObject before
        // any parsing.
        checkPage(element);
        // A new Gson has no registered adapters, so parsing does not re-enter this deserializer
        // for the same type.
        final Gson gson = new Gson();
        return (Object) gson.fromJson(element.getAsJsonObject(), type);
    }
}
