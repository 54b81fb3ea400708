package unnamed;

import org.json.JSONObject;

/** A JSON object: org.json's JSONObject under the names the game calls. */
public class JsonResponse extends JSONObject {

    public JsonResponse() {
    }

    public JsonResponse(String json) {
        super(json);
    }

    /** Fills this object from the JSON text. */
    public void parse(String json) {
        // An empty object makes getNames return null, so nothing is added then.
        JSONObject parsed = new JSONObject(json);
        String[] names = JSONObject.getNames(parsed);
        for (int i = 0; names != null && i < names.length; i++) {
            // Keys already present are overwritten, and keys missing from the text are kept.
            put(names[i], parsed.get(names[i]));
        }
    }

    public int getInteger(String key) {
        return getInt(key);
    }

    public DataArray getObject(String key) {
        // The array is copied by turning it into text and parsing it again.
        return new DataArray(getJSONArray(key).toString());
    }

    /** Adds value under key; a key given several values holds them as an array. */
    public void putObject(String key, JsonResponse value) {
        accumulate(key, value);
    }
}
