// Stand-in for the entry of ML Kit text recognition (com.google.mlkit:text-recognition, served): its
// engine is native Android code (libmlkit_google_ocr_pipeline, no JVM build), so here the recognizer
// runs ML Kit's own task machinery (MobileVisionBase, its executors) around an engine that reads no
// text: every image gives an empty Text. Replaces the served class of the same name.
package com.google.mlkit.vision.text;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.Collections;

public class TextRecognition {
    private TextRecognition() {
    }

    @NonNull
    public static TextRecognizer getClient(@NonNull TextRecognizerOptionsInterface options) {
        ExecutorSelector executors = MlKitContext.getInstance().get(ExecutorSelector.class);
        return new Recognizer(new NoTextEngine(), executors.getExecutorToUse(options.getExecutor()));
    }

    /** The engine slot: finds no text in any image. */
    private static final class NoTextEngine extends MLTask<Text, InputImage> {
        @Override
        public Text run(InputImage image) {
            return new Text("", Collections.emptyList());
        }

        @Override
        public void load() {
        }

        @Override
        protected void release() {
        }
    }

    private static final class Recognizer extends MobileVisionBase<Text> implements TextRecognizer {
        Recognizer(MLTask<Text, InputImage> engine, java.util.concurrent.Executor executor) {
            super(engine, executor);
        }

        @NonNull
        @Override
        public Task<Text> process(@NonNull InputImage image) {
            return processBase(image);
        }

        @NonNull
        @Override
        public Task<Text> process(@NonNull MlImage image) {
            return processBase(image);
        }

        @Override
        public int getDetectorType() {
            return Detector.TYPE_TEXT_RECOGNITION;
        }

        @NonNull
        @Override
        public Feature[] getOptionalFeatures() {
            return new Feature[0];
        }
    }
}
