/*
 * Models an entity that has a name and metadata. It is read from JSON through fillFromJson plus a
 * "name" key. Otherwise it exists only inside NamedEntityBuilder, which turns it into JSON text
 * holding the name and metadata.
 */
package data.model;

import com.ralnevio.facesdk.FaceSdk;

import org.json.JSONObject;

public class NamedEntity extends BaseModel {
    private String name = "";

    private NamedEntity() {
    }

    /**
     * A failing put returns the partly filled object, and the id and createdAt are never written.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", name);
            if (this.metadata != null)
                json.put("metadata", metadata);
        } catch (Exception e) {
            FaceSdk.getInstance().logger.logException(e);
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public void setMetadata(JSONObject json) {
        this.metadata = json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static NamedEntity fromJson(JSONObject json) {
        if (json == null)
            return null;
        NamedEntity entity = new NamedEntity();
        fillFromJson(entity, json);
        // A missing "name" gives an empty string.
        entity.name = json.optString("name");
        return entity;
    }

    public static class NamedEntityBuilder {
        private NamedEntity entity;

        public NamedEntityBuilder() {
            entity = new NamedEntity();
        }

        public String buildJson() {
            return entity.toJsonString();
        }

        public NamedEntityBuilder withMetadata(JSONObject json) {
            if (json == null)
                json = new JSONObject();
            // Null metadata becomes an empty object, so the built JSON always carries a "metadata"
            // key.
            entity.metadata = json;
            return this;
        }

        public NamedEntityBuilder withName(String name) {
            this.entity.setName(name);
            return this;
        }
    }
}
