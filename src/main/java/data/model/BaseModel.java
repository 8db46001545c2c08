/*
 * Holds the id, metadata and creation time shared by every model, and the UTC ISO date parsing
 * they use. Subclasses call fillFromJson on a new instance and then read their own keys. They
 * implement toJson, which toJsonString turns into text.
 */
package data.model;

import com.ralnevio.facesdk.FaceSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class BaseModel {
    /**
     * Fixed patterns without a zone letter, so the zone set in parseDate decides how the text is
     * read. SimpleDateFormat is not thread-safe, which is why parseDate is synchronized.
     */
    private static final SimpleDateFormat[] isoFormats = {new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")};

    protected String modelId;
    protected JSONObject metadata = new JSONObject();
    protected Date createdAt = new Date();

    protected BaseModel() {
    }

    // Every pattern is tried in UTC; the outcome of the last one decides the result. Digits past
    // the milliseconds are dropped first, as a pattern would read them all as milliseconds. The
    // formats are shared, so one parse runs at a time.
    protected static synchronized Date parseDate(String date) throws ParseException {
        // For example ".1234567" becomes ".123", and a string with three or fewer fraction digits
        // is left as it is.
        date = date.replaceFirst("(\\.\\d{3})\\d+", "$1");
        ParseException err = null;
        Date res = null;
        for (SimpleDateFormat format : isoFormats) {
            try {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                res = format.parse(date);
                err = null;
            } catch (ParseException e) {
                err = e;
            }
        }
        if (err != null)
            throw err;
        return res;
    }

    /**
     * A missing "id" gives an empty string, not null. Any exception in the block resets both
     * metadata and createdAt, so a bad date also discards metadata that was already valid.
     */
    protected static void fillFromJson(BaseModel entity, JSONObject json) {
        entity.modelId = json.optString("id");

        try {
            String dateString = json.optString("createdAt", "");
            // A missing or blank "createdAt" keeps the time the object was constructed.
            if (!dateString.isBlank())
                entity.createdAt = parseDate(dateString);
            JSONObject metadata = json.optJSONObject("metadata");
            entity.metadata = metadata == null ? new JSONObject() : metadata;
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logError(e);
            entity.metadata = new JSONObject();
            entity.createdAt = new Date();
        }
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return modelId;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String toJsonString() {
        JSONObject json = toJson();
        // Yields null when a subclass's toJson returns null.
        return json == null ? null : json.toString();
    }

    public abstract JSONObject toJson();

}
