/*
 * Turns a response body into a model chosen by responseType and ties that parsing to a request
 * executor. execute asks the executor for a response, and deliverResult routes the answer.
 * Successful bodies are parsed and passed to onSuccess, while parse errors and failed responses
 * reach onError as text.
 */
package liveness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import data.model.CapturedGroup;
import data.model.Group;
import data.model.ImageFile;
import data.model.NamedEntity;
import data.model.PagedResult;

import callback.ResponseCallback;

public final class ResponseParser {
    /**
     * Selects the shape that parseResponse builds; values outside 0 to 7 produce null.
     */
    public final int responseType;
    /**
     * Performs the actual fetch in execute.
     */
    public final BaseRequest executor;

    public ResponseParser(int responseType, BaseRequest executor){
        this.responseType = responseType;
        this.executor = executor;
    }

    public final Object parseResponse(String json) throws JSONException {
        // A null body gives null, which deliverResult passes on to onSuccess unchanged.
        if (json == null) return null;
        JSONObject root;
        // 0 builds one Group; 1, 2 and 4 build paged lists of Group, ImageFile or NamedEntity; 3
        // and 5 build one ImageFile or NamedEntity; 6 builds a plain list from persons; 7 is
        // handed to BinaryResponseParser.
        switch (responseType) {
            case 0:
                // Malformed JSON throws JSONException to the caller, which deliverResult turns
                // into onError.
                root = new JSONObject(json);
                return Group.fromJson(root);
            case 1:
                PagedResult<Object> result = new PagedResult();
                List<Object> items = new ArrayList<>();
                root = new JSONObject(json);
                // A missing items array gives an empty page. Entries whose fromJson result is null
                // are dropped, so the list can be shorter than the array.
                JSONArray array = root.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Group group = Group.fromJson(array.optJSONObject(i));
                        if (group != null) items.add(group);
                    }
                }
                result.setItems(items);
                // setTotal receives totalPages, not an item count, and a missing number reads as
                // 0. The same holds for the other paged cases.
                result.setTotal(root.optInt("totalPages"));
                result.setPage(root.optInt("page"));
                return result;
            case 2:
                result = new PagedResult();
                items = new ArrayList<>();
                root = new JSONObject(json);
                array = root.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        ImageFile imageFile = ImageFile.fromJson(array.optJSONObject(i));
                        if (imageFile != null) items.add(imageFile);
                    }
                }
                result.setItems(items);
                result.setTotal(root.optInt("totalPages"));
                result.setPage(root.optInt("page"));
                return result;
            case 3:
                root = new JSONObject(json);
                return ImageFile.fromJson(root);
            case 4:
                result = new PagedResult();
                items = new ArrayList<>();
                root = new JSONObject(json);
                array = root.optJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        NamedEntity namedEntity = NamedEntity.fromJson(array.optJSONObject(i));
                        if (namedEntity != null) items.add(namedEntity);
                    }
                }
                result.setItems(items);
                result.setTotal(root.optInt("totalPages"));
                result.setPage(root.optInt("page"));
                return result;
            case 5:
                root = new JSONObject(json);
                return NamedEntity.fromJson(root);
            case 6:
                items = new ArrayList<>();
                root = new JSONObject(json);
                // Read from persons rather than items, and returned without any paging data.
                array = root.optJSONArray("persons");
                if (array != null)
                    for (int i = 0; i < array.length(); i++) {
                        CapturedGroup capturedGroup = CapturedGroup.fromJson(array.optJSONObject(i));
                        if (capturedGroup != null) items.add(capturedGroup);
                    }
                return items;
            case 7:
                return BinaryResponseParser.parse(json);
            default:
                return null;
        }
    }

    public final void execute(FaceRequestParams params, ResponseCallback callback){
        // Parsing runs inside the executor's callback, so its errors are reported through the same
        // ResponseCallback.
        executor.fetchPerson(params, response -> deliverResult(callback, response));
    }

    public final void deliverResult(ResponseCallback callback, PersonResponse response){
        if(response.success) {
            try {
                // Parse errors reach onError with the exception's message. A null callback drops
                // the answer, as on failure.
                if(callback != null) {
                    callback.onSuccess(parseResponse(response.body));
                }
            } catch (Exception e){
                FaceSdk.getInstance().appSettings.logError(e);
                if(callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        } else {
            // The server's message, or a fixed one when the failure carries none.
            String err = response.errorMessage != null ? response.errorMessage : "Response json in null";
            if(callback != null) {
                callback.onError(err);
            }
        }
    }
}
