// Stand-in for the Mobile Vision API (play-services-vision), which no registry serves here.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Finds items in frames; frames received are passed, as detections, to the processor.
 */
public abstract class Detector<T> {

    /** Takes the detections of each frame. */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    /** The items found in one frame. */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }

        public boolean detectorIsOperational() {
            // Always true in this stub; the real one reports false while the detector's native
            // dependencies are not yet available.
            return true;
        }
    }

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        // Always true in this stub; the real detector can be non-operational until its
        // dependencies are downloaded.
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Detects the frame's items and hands them to the processor, if there is one. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        if (processor != null) {
            processor.receiveDetections(new Detections<>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
