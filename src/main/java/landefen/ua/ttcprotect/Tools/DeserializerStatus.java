/*
 * Gson adapter that maps the whole top-level object straight to StatusInfo, without the unwrapping
 * that Deserializer does.
 */
package landefen.ua.ttcprotect.Tools;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import landefen.ua.ttcprotect.Models.StatusInfo;

public class DeserializerStatus implements JsonDeserializer<StatusInfo> {
    public StatusInfo deserialize(final JsonElement je, final Type type,
                                 final JsonDeserializationContext jdc)
            throws JsonParseException {
        final JsonElement content = je.getAsJsonObject();
        // A fresh Gson is used instead of jdc, so a Gson with this adapter registered does not
        // recurse back into deserialize.
        return new Gson().fromJson(content, StatusInfo.class);
    }
}
