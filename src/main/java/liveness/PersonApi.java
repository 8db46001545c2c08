/*
 * Calls a REST API for persons and groups. sendPersonRequest turns a numeric operation code into
 * an HTTP method and a path, adds optional page and size query parameters, sends a JSON body, and
 * wraps either the response body or the error message in a PersonResponse. Errors are recognized
 * as JSON bodies that carry statusCode and msg.
 */
package liveness;

import face.error.ErrorCodeException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public final class PersonApi extends ServiceCall implements PersonService {
    public PersonApi(ServiceConfig config) {
        super(config.baseUrl, config.interceptor, config.httpClient);
    }

    @Override
    public final Exception parseError(JSONObject jsonObject) {
        // Only bodies with a statusCode key count as errors; a non-integer code reads as 0 and a
        // missing msg as an empty string.
        if (jsonObject.has("statusCode")) {
            final int code = jsonObject.optInt("statusCode");
            final String msg = jsonObject.optString("msg");
            return new ErrorCodeException(code, msg);
        }

        return null;
    }

    @Override
    public final ApiException handleJson(JSONObject jsonObject) {
        // Always returns null, so this hook never reports an error.
        return null;
    }

    public final PersonResponse sendPersonRequest(FaceRequestParams requestParams) {
        byte[] data = null;
        // DELETE is the default, which codes 4, 8 and 14 keep; the default branch switches to
        // POST.
        String method = "DELETE";
        String url = this.url;
        // Passed to performRequest; only code 7 sets it to false.
        boolean expectResponse = true;
        boolean success = false;

        // Example: code 3 with id "42" sends PUT to the base url plus /api/persons/42, with data
        // encoded as UTF-8 as the body.
        switch (requestParams.code) {
            case 0:
                url = url.concat("/api/persons");
                method = "GET";
                break;
            case 1:
                url += "/api/persons/" + requestParams.id;
                method = "GET";
                break;
            case 2:
                url = url.concat("/api/persons");
                method = "POST";
                // Codes that send a body need data to be non-null, or getBytes throws
                // NullPointerException.
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 3:
                url += "/api/persons/" + requestParams.id;
                method = "PUT";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 4:
                url += "/api/persons/" + requestParams.id;
                break;
            case 5:
                url += "/api/persons/" + requestParams.id + "/images";
                method = "GET";
                break;
            case 6:
                url += "/api/persons/" + requestParams.id + "/images";
                method = "POST";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 7: {
                // the id is composite: <personId>_<imageId>
                String[] ids = requestParams.id.split("_");
                // An id without "_" splits into one element, and ids[1] then throws
                // ArrayIndexOutOfBoundsException.
                url += "/api/persons/" + ids[0] + "/images/" + ids[1];
                method = "GET";
                expectResponse = false;
                break;
            }
            case 8: {
                // Uses the same composite id as code 7, but the request goes out as DELETE.
                String[] ids = requestParams.id.split("_");
                url += "/api/persons/" + ids[0] + "/images/" + ids[1];
                break;
            }
            case 9:
                url += "/api/persons/" + requestParams.id + "/groups";
                method = "GET";
                break;
            case 10:
                url = url.concat("/api/groups");
                method = "GET";
                break;
            case 11:
                url += "/api/groups/" + requestParams.id + "/persons";
                method = "GET";
                break;
            case 12:
                url = url.concat("/api/groups");
                method = "POST";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 13:
                url += "/api/groups/" + requestParams.id;
                method = "PUT";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 14:
                url += "/api/groups/" + requestParams.id;
                break;
            case 15:
                url += "/api/groups/" + requestParams.id;
                method = "GET";
                break;
            case 16:
                url += "/api/groups/" + requestParams.id + "/persons";
                method = "PUT";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            case 17:
                url = url.concat("/api/search");
                method = "POST";
                data = requestParams.data.getBytes(StandardCharsets.UTF_8);
                break;
            default:
                // An unknown code sends POST to the bare base url with no body.
                method = "POST";
                break;
        }

        String urlWithParams = url;
        // Both page and size must be set; for example, page 2 and size 20 append
        // "?page=2&size=20".
        if (requestParams.page != null && requestParams.size != null) {
            urlWithParams += String.format("?page=%1$d&size=%2$d", requestParams.page, requestParams.size);
        }
        Map<String, String> headers = HttpHeaders.create();
        headers.put("Content-Type", "application/json");

        HttpResult result = performRequest(method,urlWithParams, headers, data,
                expectResponse);

        String response = result.message;
        Throwable error = result.error;
        String errorMessage = error == null ? null : error.getMessage();
        // Any error, even one whose message is null, is a failure.
        if (error == null) {
            success = true;
        } else {
            // On an error, the body is dropped and only the error message reaches the response.
            response = null;
        }

        PersonResponse personResponse = new PersonResponse(response, errorMessage);
        personResponse.success = success;
        return personResponse;
    }
}
