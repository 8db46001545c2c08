package liveness;

import face.error.OfflineMatchException;
import imaging.ImageData;

/**
 * Plain mutable holder, and each field stays at its default until assigned.
 */
public final class ProcessingResult {
    public boolean success;
    public OfflineMatchException details;
    public ImageData image;
}
