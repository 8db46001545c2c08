/*
 * Models a named group that carries the names of its parent groups, metadata and an update time.
 * fromJson reads the base fields through fillFromJson and then the group's own keys. toJson writes
 * only the name, metadata and group names, as used by GroupBuilder to build a request body.
 */
package data.model;

import com.ralnevio.facesdk.FaceSdk;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends BaseModel {
    protected String name = "";
    protected String[] groups;
    /**
     * Superclass field initializers run first, so this starts as the same Date object as
     * createdAt. fromJson replaces it only when "updatedAt" is present.
     */
    protected Date updatedAt = createdAt;

    protected Group() {
        groups = new String[0];
    }

    @Override
    public JSONObject toJson() {
        // The id and both dates are never written. If a put fails, the partly filled object is
        // returned, not null.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", name);
            if (this.metadata != null)
                json.put("metadata", metadata);
            JSONArray group = new JSONArray();
            for (String g : groups)
                group.put(g);
            json.put("groups", group);
            return json;
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logError(e);
            return json;
        }

    }

    public String[] getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setMetadata(JSONObject json) {
        this.metadata = json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static Group fromJson(JSONObject json) {
        if (json == null)
            return null;
        Group group = new Group();
        fillFromJson(group, json);
        // A missing "name" gives an empty string.
        group.name = json.optString("name");
        JSONArray groups = json.optJSONArray("groups");
        try {
            if (groups != null) {
                // If any entry throws JSONException, groups is reset to an empty array. That skips
                // the updatedAt parse, which then stays shared with createdAt. A date error leaves
                // the parsed groups intact.
                group.groups = new String[groups.length()];
                for (int i = 0; i < groups.length(); i++)
                    group.groups[i] = groups.getString(i);
            }
            String date = json.optString("updatedAt", "");
            if (!date.isBlank())
                group.updatedAt = BaseModel.parseDate(date);

        } catch (ParseException e) {
            FaceSdk.getInstance().logger.logException(e);
            group.updatedAt = new Date();
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.logException(e);
            group.groups = new String[0];
        }
        return group;
    }

    /**
     * Builds only JSON text and never hands out the Group. withMetadata replaces null with an
     * empty object.
     */
    public static class GroupBuilder {
        private Group group;

        public GroupBuilder() {
            group = new Group();
        }

        public String buildJson() {
            return group.toJsonString();
        }

        public GroupBuilder withMetadata(JSONObject json) {
            if (json == null)
                json = new JSONObject();
            group.setMetadata(json);
            return this;
        }

        public GroupBuilder withName(String name) {
            this.group.setName(name);
            return this;
        }
    }
}
