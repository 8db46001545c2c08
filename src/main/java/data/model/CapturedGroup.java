/*
 * Extends a group with one detection and a list of matched images. fromJson parses the base group
 * with Group.fromJson and copies its fields through the private constructor. It then reads the
 * "images" and "detection" keys from the same JSON.
 */
package data.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CapturedGroup extends Group {

    private Detection detection;
    private List<ImageMatch> images;

    /**
     * The fields are assigned by reference, so the groups array and metadata object are shared
     * with the group being copied.
     */
    private CapturedGroup(Group group) {
        modelId = group.modelId;
        this.name = group.name;
        groups = group.groups;
        updatedAt = group.updatedAt;
        createdAt = group.createdAt;
        metadata = group.metadata;
    }

    public Detection getDetection() {
        return detection;
    }

    /**
     * Declared with a raw List, so callers get unchecked ImageMatch elements.
     */
    public List getImages() {
        return images;
    }

    /**
     * Returns null only when Group.fromJson does, which is when json is null. That check also
     * keeps the optJSONArray call below from running on null.
     */
    public static CapturedGroup fromJson(JSONObject json) {
        Group group = Group.fromJson(json);
        if (group != null) {
            CapturedGroup captured = new CapturedGroup(group);
            JSONArray imgs = json.optJSONArray("images");
            // A missing "images" key leaves images null, while a present but empty array gives an
            // empty list.
            if (imgs != null) {
                captured.images = new ArrayList<>();
                for (int i = 0; i < imgs.length(); i++) {
                    JSONObject img = imgs.optJSONObject(i);
                    // Entries that are not objects are skipped. A non-null entry always yields a
                    // non-null match.
                    if (img != null)
                        captured.images.add(ImageMatch.fromJson(img));
                }
            }
            JSONObject detection = json.optJSONObject("detection");
            if (detection != null)
                captured.detection = Detection.fromJson(detection);
            return captured;
        }
        return null;
    }

    public static class Detection {
        private String crop = "";
        private List<Point> landmarks = new ArrayList<>();
        private Rect roi;
        private double rotationAngle;

        private Detection() {
        }

        public String getCrop() {
            return crop;
        }

        public List<Point> getLandmarks() {
            return landmarks;
        }

        public Rect getRoi() {
            return roi;
        }

        public double getRotationAngle() {
            return rotationAngle;
        }

        static Detection fromJson(JSONObject json) {
            Detection detection = new Detection();
            detection.crop = json.optString("crop");
            // A missing or non-numeric "rotationAngle" gives NaN.
            detection.rotationAngle = json.optDouble("rotationAngle");
            JSONArray roi = json.optJSONArray("roi");
            // The ROI is read as [left, top, width, height]. For example, [10, 20, 30, 40] gives
            // Rect(10, 20, 40, 60). Any other length leaves roi null.
            if (roi != null && roi.length() == 4) {
                int left = roi.optInt(0);
                int top = roi.optInt(1);
                detection.roi = new Rect(left, top, left + roi.optInt(2), top + roi.optInt(3));
            }
            JSONArray lmrks = json.optJSONArray("landmarks");
            if (lmrks != null) {
                for (int i = 0; i < lmrks.length(); i++) {
                    JSONArray pt = lmrks.optJSONArray(i);
                    // Only [x, y] pairs become landmarks, and other entries are dropped.
                    if (pt != null && pt.length() == 2)
                        detection.landmarks.add(new Point(pt.optInt(0), pt.optInt(1)));
                }
            }
            return detection;
        }


    }
}
