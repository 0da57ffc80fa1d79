/*
 * Reads a "channels" object, whose keys are ids and whose values are guide objects, into
 * GuideCached.list. Each ChannelGuideCached is stamped with its key as id. If "channels" is
 * absent, the list stays empty.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import android.util.Log;

import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class GuideCachedDeserializer implements JsonDeserializer<Object> {
    private static final String TAG = "GuideCachedDeserializer";

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        final JsonObject jsonObject = element.getAsJsonObject();
        final Gson gson = new Gson();

        final GuideCached cached = new GuideCached();
        // Set before parsing, so callers get an empty list rather than null on missing or bad
        // input.
        cached.list = new ArrayList<>();

        if(jsonObject.has("channels")){
            // One try wraps the whole loop. The first failure stops it, logs the error and keeps
            // the channels already added. For example, if the cast fails on the second of three
            // entries, the list holds one guide.
            try {
                Set<Map.Entry<String, JsonElement>> channelsEntries = jsonObject.get("channels").getAsJsonObject().entrySet();
                for(Map.Entry<String, JsonElement> chGuideElement : channelsEntries){
                    String id = chGuideElement.getKey();
                    ChannelGuideCached guide = gson.fromJson((JsonObject) chGuideElement.getValue(),ChannelGuideCached.class);
                    // Set after parsing, so the map key is what ends up in id.
                    guide.id = id;
                    cached.list.add(guide);
                }
            }catch (Exception e){
                Log.d(TAG,"error: " + e);
            }
        }
        return (Object) cached;
    }

}
