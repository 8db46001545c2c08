/*
 * Runs backend calls off the calling thread and hands their results back. Each public method gets
 * a client, from a factory method or, in fetchAsync, built from ServerRequest's settings. It runs
 * the blocking call on a new single-thread executor and posts the result through a Handler to the
 * caller's looper, or to the main looper when the caller has none. fetchData always posts to the
 * main looper. processAsync and fetchData deliver to the callback and listener fields, which are
 * read at delivery time; the other methods take their receiver as an argument.
 */
package liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.FaceSdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.maps.model.PolygonOptions;
import app.options.TokenOptions;
import detectrequest.DetectFacesRequest;
import detectresult.DetectFacesResponse;
import matchrequest.MatchFacesRequest;

public abstract class BaseRequest {
    /**
     * Receives processAsync results; if it is null when a result arrives, only an error is logged.
     */
    public StatusListener callback;
    /**
     * Receives fetchData results; if it is null when a result arrives, the result is dropped.
     */
    public ResponseListener listener;

    public abstract PersonService createBackend();

    public abstract LivenessBackend createClient();

    public abstract MatchEndpoint createApi();

    public final void fetchAsync(DetectFacesRequest request, final ResultListener listener) {
        // Casts this to ServerRequest, so calling fetchAsync on any other subclass throws
        // ClassCastException.
        ServerRequest servReq = (ServerRequest) this;
        final ServiceConfig config = new ServiceConfig(servReq.baseUrl);
        if (servReq.interceptor != null) {
            config.interceptor = servReq.interceptor;
        }
        config.httpClient = servReq.httpClient;
        final DetectEndpoint service = new DetectApiClient(config);

        // myLooper is null on threads without a looper, and the result then goes to the main
        // thread.
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        // Each call gets a fresh executor, so concurrent calls don't queue behind one another; it
        // ends once its task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            final DetectFacesResponse result = service.detect(request);

            handler.post(() -> {
                if (listener != null) {
                    listener.onResult(result);
                }
            });
        });
        // shutdown refuses new tasks but lets the queued one run to the end.
        executor.shutdown();
    }

    public final void sendRequest(MatchFacesRequest request, TokenOptions options, final ResultCallback callback) {
        final MatchEndpoint endpoint = createApi();

        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            final PolygonOptions result = endpoint.match(request, options);

            handler.post(() -> {
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        });
        executor.shutdown();
    }

    public final void fetchData(final Context context, LivenessStartRequest type) {
        LivenessBackend client = createClient();

        // Unlike the other methods, fetchData ignores the caller's looper and always delivers on
        // the main thread.
        final Looper looper = Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            final LivenessResponse result = client.requestSession(context, type);

            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onFinished(result);
            });
        });
        executor.shutdown();
    }

    public final void processAsync(final Context context, final ImagePart imagePart) {
        final LivenessBackend client = createClient();

        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
                deliverResult(imagePart, client, context, handler));
        executor.shutdown();
    }

    public final void fetchPerson(final FaceRequestParams requestParams, final PersonCallback callback) {
        final PersonService backend = createBackend();
        // With no backend, fetchPerson returns at once and the callback is never called.
        if(backend == null) return;

        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Needs the backend to be a PersonApi; any other PersonService implementation throws
            // ClassCastException here.
            final PersonResponse result = ((PersonApi)backend).sendPersonRequest(requestParams);

            handler.post(() -> {
                if (callback != null) {
                    callback.onPerson(result);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * Runs on the worker thread. The bitmap array is one element long when the portrait decodes,
     * otherwise null.
     */
    public final void deliverResult(final ImagePart imagePart, final LivenessBackend client, final Context context, final Handler handler) {
        Bitmap bitmapResult = null;
        if (imagePart.portrait != null) {
            bitmapResult = BitmapUtils.decodeBitmap(imagePart.portrait);
        }
        // Runs after the portrait decode, so both the decode and the backend call block the same
        // worker.
        LivenessVerdict verdict = client.processImage(imagePart);

        final SessionResponse result = new SessionResponse(imagePart, verdict, bitmapResult == null ? null : new Bitmap[]{bitmapResult}, verdict.age);

        handler.post(() -> {
            if (callback == null) {
                FaceSdk.getInstance().logger.logError("Cannot return livenessApiCallback to null");
            } else {
                callback.onStatus(result);
            }
        });
    }
}
