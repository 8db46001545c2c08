/*
 * Reads the server's match answer in two passes over the same body: detections first, then match
 * pairs. The pairs look up their faces among the parsed detections, so that order must stay. Each
 * pass parses result.message again and drops whatever it cannot read. buildResponse then attaches
 * an exception derived from result.error, mapping transport codes and server codes to
 * ImageProcessingError through errorTypeFromCode. parseFace is package-visible so that
 * DetectResponseParser can reuse it.
 */
package liveness;

import app.face.ImageProcessingError;
import app.maps.model.BitmapBuilder;
import app.maps.model.CircleBuilder;
import app.maps.model.GroundOverlayBuilder;
import app.maps.model.MarkerBuilder;
import app.maps.model.PolygonBuilder;
import app.maps.model.PolygonOptions;
import app.maps.model.TileBitmap;
import app.maps.model.TileLayer;
import app.maps.model.TileOverlayOptions;
import app.maps.model.TileRequest;
import face.error.CodedFaceException;
import face.error.ErrorCodeException;
import face.error.MatchFacesException;
import images.FaceImage;
import matchrequest.MatchFacesRequest;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a match response (PolygonOptions) from the "detections" and "results" arrays of the body, plus
 * result.error.
 */
public abstract class MatchResponseParser {

	public static PolygonOptions parseResults(MatchFacesRequest request, HttpResult result) {
		// Detections are parsed before matches because parseMatches searches them for each pair's
		// faces.
		List<TileLayer> detections = parseDetections(request, result);
		List<TileOverlayOptions> matches = parseMatches(request, result, detections);
		return buildResponse(request, result, detections, matches);
	}

	private static List<TileLayer> parseDetections(MatchFacesRequest request, HttpResult result) {
		String json = result.message;

		ArrayList<TileLayer> detections = new ArrayList<>();

		// A missing, empty or unparseable body gives empty lists, not an error. Errors come only
		// from result.error.
		if (json == null || json.isEmpty()) return detections;

		JSONObject root;
		try {
			root = new JSONObject(json);
		} catch (JSONException ignored) {
			return detections;
		}

		JSONArray arr = root.optJSONArray("detections");
		// A body without "detections" gives an empty list, and entries that are not objects are
		// skipped.
		if (arr == null) return detections;

		for (int i = 0; i < arr.length(); i++) {
			JSONObject detection = arr.optJSONObject(i);
			if (detection == null) continue;
			detections.add(parseDetection(request, detection));
		}

		return detections;
	}

	private static TileLayer parseDetection(MatchFacesRequest request, JSONObject detection) {
		// optInt turns a missing imageIndex into 0, the first request image. An index outside the
		// image list throws from get().
		int imageIndex = detection.optInt("imageIndex");
		int status = detection.optInt("status");
		FaceImage image = request.getImages().get(imageIndex);
		// The marker is built with both the index and the request image, so every detection names
		// its source image.
		MarkerBuilder builder = new MarkerBuilder(imageIndex, image);

		// A nonzero status gives a detection with only the mapped error, and its faces are
		// ignored.
		if (status != 0) {
			ImageProcessingError type = errorTypeFromCode(ProcessingErrorCodes.fromCode(status));
			// The raw status stays in the message text, so status 3 gives "Mapped error from
			// backend: 3".
			builder.setIcon(type, "Mapped error from backend: " + status);
			return builder.getMarker();
		}

		JSONArray facesArr = detection.optJSONArray("faces");
		// With no "faces" array the detection is still returned, just with no faces.
		if (facesArr == null) {
			return builder.getMarker();
		}

		for (int j = 0; j < facesArr.length(); j++) {
			JSONObject face = facesArr.optJSONObject(j);
			if (face == null) continue;

			// Faces are added in array order, and entries that are not objects are skipped.
			builder.addPoint(parseFace(face));
		}

		return builder.getMarker();
	}

	/**
	 * One face of a detection, as the match and detect answers give it.
	 */
	static TileBitmap parseFace(JSONObject face) {
		// A missing faceIndex gives 0.
		int faceIndex = face.optInt("faceIndex");

		// A missing key leaves null, which is kept apart from an angle of 0.
		Double rotationAngle;
		if (face.has("rotationAngle")) {
			// optDouble returns NaN when the value is not a number.
			rotationAngle = face.optDouble("rotationAngle");
		} else {
			rotationAngle = null;
		}

		JSONArray lmArr = face.optJSONArray("landmarks");
		ArrayList<Point> landmarks = new ArrayList<>();
		if (lmArr != null) {
			for (int k = 0; k < lmArr.length(); k++) {
				JSONArray pt = lmArr.optJSONArray(k);
				// Only two-element [x, y] entries are kept, and other shapes are skipped.
				if (pt != null && pt.length() == 2) {
					// optInt truncates, so 12.7 becomes 12, and a value that is not a number
					// becomes 0.
					int x = pt.optInt(0);
					int y = pt.optInt(1);
					landmarks.add(new Point(x, y));
				}
			}
		}

		Rect roi = null;
		JSONArray roiArr = face.optJSONArray("roi");
		// roi arrives as [left, top, width, height]. For example, [10, 20, 30, 40] becomes
		// Rect(10, 20, 40, 60).
		if (roiArr != null && roiArr.length() == 4) {
			int left = roiArr.optInt(0);
			int top = roiArr.optInt(1);
			int right = left + roiArr.optInt(2);
			int bottom = top + roiArr.optInt(3);
			roi = new Rect(left, top, right, bottom);
		}

		Rect originalRect = null;
		JSONArray originalRectArr = face.optJSONArray("originalRect");
		// Same [left, top, width, height] layout as roi.
		if (originalRectArr != null && originalRectArr.length() == 4) {
			int left = originalRectArr.optInt(0);
			int top = originalRectArr.optInt(1);
			int right = left + originalRectArr.optInt(2);
			int bottom = top + originalRectArr.optInt(3);
			originalRect = new Rect(left, top, right, bottom);
		}

		// roi and originalRect stay null when their arrays are missing or are not four items long.
		BitmapBuilder faceBuilder = new BitmapBuilder().setBitmap(faceIndex, rotationAngle, landmarks, roi, originalRect);

		String cropB64 = face.optString("crop");
		// optString returns "" for a missing key, so a crop is set only when one is present.
		if (!cropB64.isEmpty()) {
			byte[] cropBytes = Base64.decode(cropB64, Base64.NO_WRAP);
			// decodeByteArray returns null for bytes that are not an image, so the image set here
			// can be null.
			faceBuilder.setImage(BitmapFactory.decodeByteArray(cropBytes, 0, cropBytes.length));
		}

		return faceBuilder.getBitmap();
	}

	private static List<TileOverlayOptions> parseMatches(MatchFacesRequest request,
														 HttpResult result, List<TileLayer> detections) {
		String json = result.message;

		ArrayList<TileOverlayOptions> matches = new ArrayList<>();

		// The body is parsed again here, with the same empty-on-failure rule as parseDetections.
		if (json == null || json.isEmpty()) return matches;

		JSONObject root;
		try {
			root = new JSONObject(json);
		} catch (JSONException ignored) {
			return matches;
		}

		JSONArray arr = root.optJSONArray("results");
		if (arr == null) return matches;

		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			if (item == null) continue;

			Float similarity;
			if (item.has("similarity")) {
				// similarity and score stay null when absent, so a missing value can be told apart
				// from 0.
				similarity = (float) item.optDouble("similarity");
			} else {
				similarity = null;
			}

			Float score;
			if (item.has("score")) {
				score = (float) item.optDouble("score");
			} else {
				score = null;
			}

			int firstIndex;
			int firstFaceIndex;
			int secondIndex;
			int secondFaceIndex;
			// getInt, unlike optInt, throws on a missing index. That pair is skipped instead of
			// pointing at index 0.
			try {
				firstIndex = item.getInt("firstIndex");
				firstFaceIndex = item.getInt("firstFaceIndex");
				secondIndex = item.getInt("secondIndex");
				secondFaceIndex = item.getInt("secondFaceIndex");
			} catch (JSONException ignored) {
				continue;
			}

			// Pairs that point past the end of the request's image list are skipped.
			if (firstIndex >= request.getImages().size() || secondIndex >= request.getImages().size()) {
				continue;
			}

			// Looks the face up among the parsed detections. It stays null when absent, for
			// example when that image's detection carried an error.
			TileBitmap firstFace = null;
			// TileLayer.getSize() is compared with the image index and TileBitmap.getSize() with
			// the face index, and the first match wins.
			for (TileLayer detection : detections) {
				if (detection.getSize() != firstIndex) continue;

				for (TileBitmap face : detection.getOverlay()) {
					if (face.getSize() == firstFaceIndex) {
						firstFace = face;
						break;
					}
				}
				if (firstFace != null) break;
			}

			TileBitmap secondFace = null;
			for (TileLayer detection : detections) {
				if (detection.getSize() != secondIndex) continue;

				for (TileBitmap face : detection.getOverlay()) {
					if (face.getSize() == secondFaceIndex) {
						secondFace = face;
						break;
					}
				}
				if (secondFace != null) break;
			}

			// The face found above may be null, but the pair still names its image and face index.
			TileRequest first = new CircleBuilder().setCircle(firstIndex,
				request.getImages().get(firstIndex), firstFaceIndex, firstFace).getCircle();

			TileRequest second = new CircleBuilder().setCircle(secondIndex,
				request.getImages().get(secondIndex), secondFaceIndex, secondFace).getCircle();

			MatchFacesException error = null;

			// The mapped type decides the error kind, while the raw code and errorMsg are kept in
			// CodedFaceException.
			if (item.has("errorCode")) {
				// The error code is first mapped by ProcessingErrorCodes and then by
				// errorTypeFromCode.
				ImageProcessingError type = errorTypeFromCode(ProcessingErrorCodes.fromCode(item.optInt("errorCode")));
				error = new MatchFacesException(type, new CodedFaceException(item.optInt("errorCode"), item.optString("errorMsg")));
			}

			TileOverlayOptions pair = new GroundOverlayBuilder()
				.setOverlay(first, second, error, similarity, score).getOverlay();

			// Pairs the builder returns as null are dropped.
			if (pair != null) {
				matches.add(pair);
			}
		}

		return matches;
	}

	private static PolygonOptions buildResponse(MatchFacesRequest request,
												HttpResult result, List<TileLayer> detections, List<TileOverlayOptions> matches) {
		// Without a transport error, the response carries no exception whatever the body held.
		if (result.error == null) {
			return new PolygonBuilder()
				.setPolygon(detections, matches, request.getTag(), null).getPolygon();
		}

		// result.error.code is a transport failure code, and its ordinal picks the branch below.
		int failure = result.error.code;
		MatchFacesException exception;
		// Code 1 has ordinal 0 and goes to the generic branch as 2001. Code 2 has ordinal 1 and
		// takes the server-error branch. Codes 0 and 10 fall to the default.
		switch (EnumSupport.ordinal(failure)) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				// All these failures share API_CALL_FAILED, and only the numeric code differs.
				ImageProcessingError genericErrorType = ImageProcessingError.API_CALL_FAILED;

				int code;
				// This switch uses the raw code, not the ordinal. For example, code 3 gives 2004.
				switch (failure) {
					case 1:
						code = 2001;
						break;
					case 2:
						code = 2003;
						break;
					case 3:
						code = 2004;
						break;
					case 4:
						code = 2005;
						break;
					case 5:
						code = 2006;
						break;
					case 6:
						code = 2007;
						break;
					case 7:
						code = 2008;
						break;
					case 8:
						code = 2009;
						break;
					case 9:
						code = 2010;
						break;
					default:
						throw null;
				}

				exception = new MatchFacesException(genericErrorType, new CodedFaceException(code, result.error.getMessage()));
				break;
			}
			case 1: {
				// The cause must be an ErrorCodeException, or this cast throws ClassCastException.
				ErrorCodeException errorCode = (ErrorCodeException) result.error.cause;
				// The server's own code picks the error type, and toCode turns it back into the
				// number stored in CodedFaceException.
				ImageProcessingError type = errorTypeFromCode(errorCode.getCode());
				exception = new MatchFacesException(type, new CodedFaceException(ProcessingErrorCodes.toCode(errorCode.getCode()), result.error.getMessage()));
				break;
			}
			default:
				// Other ordinals leave the response without an exception.
				exception = null;
				break;
		}
		return new PolygonBuilder().setPolygon(detections, matches,
			request.getTag(), exception).getPolygon();
	}

	/**
	 * Maps processing codes to public error types. Unlisted ordinals such as 5, 6 and 12 become
	 * PROCESSING_FAILED.
	 */
	public static ImageProcessingError errorTypeFromCode(int code) {
		// Code 1 gives ordinal 0, IMAGE_EMPTY. Code 8 gives ordinal 7, NO_LICENSE. Code 12 gives
		// ordinal 11, IMAGES_COUNT_LIMIT_EXCEEDED. Code 0 gives -1, which falls to the default.
		switch (EnumSupport.ordinal(code)) {
			case 0:
				return ImageProcessingError.IMAGE_EMPTY;
			case 1:
				return ImageProcessingError.FACE_NOT_DETECTED;
			case 2:
				return ImageProcessingError.LANDMARKS_NOT_DETECTED;
			case 3:
				return ImageProcessingError.FACE_ALIGNER_FAILED;
			case 4:
				return ImageProcessingError.PROCESSING_FAILED;
			case 7:
				return ImageProcessingError.NO_LICENSE;
			case 8:
			case 9:
			case 10:
				return ImageProcessingError.PROCESSING_FAILED;
			case 11:
				return ImageProcessingError.IMAGES_COUNT_LIMIT_EXCEEDED;
			case 12:
			default:
				return ImageProcessingError.PROCESSING_FAILED;
		}
	}
}
