/*
 * Writes background color and crop into a new outputImageParams section of the request JSON. The
 * section is attached only when at least one value was written, and a null options object leaves
 * the parent unchanged.
 */
package liveness;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevio.facesdk.FaceSdk;

import detectrequest.OutputImageParams;

public abstract class OutputParamsWriter {
	public static void putOutputParams(JSONObject parent, OutputImageParams outputOptions) {
		if (outputOptions == null) return;

		try {
			JSONObject section = new JSONObject();

			DetectRequestBuilder.putColor(section, "backgroundColor", outputOptions.getBackgroundColor());
			DetectRequestBuilder.putCrop(section, outputOptions.getCrop());

			if (section.length() != 0) {
				parent.put("outputImageParams", section);
			}
		} catch (JSONException e) {
			FaceSdk.getInstance().logger.error(e);
		}
	}
}
