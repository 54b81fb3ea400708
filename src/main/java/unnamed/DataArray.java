package unnamed;

import org.json.JSONArray;

/** A JSON array of objects: org.json's JSONArray whose get(int) gives a JsonResponse. */
public class DataArray extends JSONArray {

    public DataArray(String json) {
        super(json);
    }

    public JsonResponse get(int index) {
        // Each element is turned back into JSON text and parsed again, so every call builds a new
        // JsonResponse.
        return new JsonResponse(super.get(index).toString());
    }
}
