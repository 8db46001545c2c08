/*
 * Models an image, either read from JSON with a path, URL and content type, or built by the app
 * from raw bytes. toJson sends the bytes as Base64 alongside the content type and metadata.
 */
package data.model;

import android.text.TextUtils;
import android.util.Base64;

import com.ralnevio.facesdk.FaceSdk;

import org.json.JSONObject;

public class ImageFile extends BaseModel {

    protected String path = "", url = "", contentType = "";
    /**
     * The picture to send; only an image built by the app holds it.
     */
    protected byte[] content;

    protected ImageFile() {
    }

    public ImageFile(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }


    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            // Any exception in this block, including one from encoding the content, is logged. If
            // it happens before the JSON object exists, null is returned. If it happens later, the
            // partial object is returned.
            String image = Base64.encodeToString(content, Base64.NO_WRAP);
            json = new JSONObject();
            json.put("contentType", contentType);
            json.put("content", image);
            if (this.metadata != null)
                json.put("metadata", metadata);
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logException(e);
        }
        return json;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public static ImageFile fromJson(JSONObject json) {
        if (json == null)
            return null;
        ImageFile entity = new ImageFile();
        fillFromJson(entity, json);
        entity.path = json.optString("path");
        String url = json.optString("url");
        // A non-empty relative URL is prefixed with the service URL, so "/a.jpg" becomes the
        // service URL followed by "/a.jpg". An empty URL stays empty.
        if (!TextUtils.isEmpty(url)) {
            url = String.format("%1$s%2$s", FaceSdk.getInstance().getServiceUrl(), url);
        }
        entity.url = url;
        entity.contentType = json.optString("contentType");
        return entity;
    }
}
