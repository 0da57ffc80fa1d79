/*
 * Turns a JSON object's "custom_fields" array into a CustomFieldsList whose map is keyed by each
 * field's id. Each array element is first mapped to a CustomField with a fresh default Gson. Its
 * field_type then decides how "field_values" is read: as an array of MultiValueCustomField
 * entries, or as one string wrapped in a SimpleValueCustomField. The requested type and the
 * context are not used.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.customfields.MultiValueCustomField;
import com.telraren.eitvcloudapi.model.customfields.SimpleValueCustomField;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class CustomFieldsDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        final JsonObject jsonObject = element.getAsJsonObject();
        final Gson gson = new Gson();
        final CustomFieldsList customFieldsList = new CustomFieldsList();
        // A LinkedHashMap keeps the server's array order. If "custom_fields" is absent, the result
        // holds an empty map, not null.
        customFieldsList.customFieldsList = new LinkedHashMap<>();

        if(jsonObject.has("custom_fields")){
            final JsonArray customFieldsArray = jsonObject.get("custom_fields").getAsJsonArray();

            for(int i=0; i<customFieldsArray.size(); i++){
                final JsonElement customFieldElement = customFieldsArray.get(i);
                // Plain Gson fills the scalar members such as id and field_type. The value holders
                // below are then set by hand from the raw element.
                final CustomField customField = gson.fromJson(customFieldElement, CustomField.class);
                String field_type = customField.field_type;
                // Only "text_box" and "date_picker" take a single string; every other type,
                // including an unknown one, must carry an array. A null field_type throws
                // NullPointerException at this equals call.
                if(!(field_type.equals("text_box") || field_type.equals("date_picker"))){
                            final JsonArray fieldValuesArray = customFieldElement.getAsJsonObject().get("field_values").getAsJsonArray();
                            customField.multi_values_list = new LinkedList<>();
                            MultiValueCustomField field;
                            for(int j=0; j<fieldValuesArray.size(); j++) {
                                // Each entry is parsed inside its own try, so a malformed entry is
                                // logged and skipped while the rest still fill the list. For
                                // example, with three entries where the second is bad, two end up
                                // in multi_values_list.
                                try{
                                final JsonElement field_value = fieldValuesArray.get(j);
                                field = gson.fromJson(field_value, MultiValueCustomField.class);
                                customField.multi_values_list.add(field);
                                }catch (Exception exc){
                                    exc.printStackTrace();
                                }
                            }
                        }else{
                            final JsonElement field_value = customFieldElement.getAsJsonObject().get("field_values");
                            customField.simple_value = new SimpleValueCustomField();
                            // A missing "field_values" makes get return null, which fails here.
                            customField.simple_value.field_value = field_value.getAsString();
                        }
                // A duplicate id replaces the earlier field's value but keeps that key's original
                // position in the LinkedHashMap.
                customFieldsList.customFieldsList.put(customField.id, customField);
            }
        }

        return customFieldsList;
    }
}
