// Stand-in for the entry of ML Kit text recognition (com.google.mlkit:text-recognition, served): its
// engine is native Android code (libmlkit_google_ocr_pipeline, no JVM build), so here the recognizer
// runs ML Kit's own task machinery (MobileVisionBase, its executors) around an engine that hands the
// image to Tesseract (Debian's tesseract-ocr with tesseract-ocr-eng, its command line with TSV output)
// and builds ML Kit's Text from the words it reads: blocks, lines and elements with their boxes.
// Replaces the served class of the same name.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.interfaces.Detector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextRecognition {
    /** The language of the text read: Tesseract's English (Latin script) model. */
    private static final String LANGUAGE = "en";

    private TextRecognition() {
    }

    @NonNull
    public static TextRecognizer getClient(@NonNull TextRecognizerOptionsInterface options) {
        ExecutorSelector executors = MlKitContext.getInstance().get(ExecutorSelector.class);
        return new Recognizer(new TesseractEngine(), executors.getExecutorToUse(options.getExecutor()));
    }

    /** The engine slot: the upright image, in grey, to `tesseract stdin stdout tsv`; its words make the Text. */
    private static final class TesseractEngine extends MLTask<Text, InputImage> {
        @Override
        public Text run(InputImage image) throws MlKitException {
            Bitmap bitmap = ImageConvertUtils.getInstance().getUpRightBitmap(image);
            try {
                Process tesseract = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", "eng", "tsv")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                try (OutputStream in = tesseract.getOutputStream()) {
                    in.write(greymap(bitmap));
                }
                String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (tesseract.waitFor() != 0) {
                    throw new MlKitException("tesseract failed", MlKitException.INTERNAL);
                }
                return text(tsv);
            } catch (IOException e) {
                throw new MlKitException("tesseract could not be run", MlKitException.UNAVAILABLE, e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new MlKitException("recognition interrupted", MlKitException.CANCELLED, e);
            }
        }

        /** The bitmap as a binary PGM (a format Tesseract reads from its input), each pixel's luma. */
        private static byte[] greymap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream(pixels.length + 20);
            out.writeBytes(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            for (int p : pixels) {
                out.write((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
            }
            return out.toByteArray();
        }

        /**
         * Tesseract's TSV rows (level, page, block, paragraph, line, word, left, top, width, height,
         * confidence, text): each recognized word (level 5) is an element of its line (a paragraph's
         * line, level 4), each line one of its block's (level 2); boxes as Tesseract gives them.
         */
        private static Text text(String tsv) {
            Map<String, Rect> boxes = new LinkedHashMap<>();
            Map<String, Map<String, List<Text.Element>>> blocks = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] f = row.split("\t", -1);
                if (f.length < 12 || !f[0].matches("\\d+")) {
                    continue;
                }
                int level = Integer.parseInt(f[0]);
                String block = f[2];
                String line = f[2] + "." + f[3] + "." + f[4];
                int left = Integer.parseInt(f[6]);
                int top = Integer.parseInt(f[7]);
                Rect box = new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]));
                if (level == 2) {
                    boxes.put("b" + block, box);
                } else if (level == 4) {
                    boxes.put("l" + line, box);
                } else if (level == 5 && !f[11].isBlank()) {
                    float confidence = Float.parseFloat(f[10]) / 100f;
                    blocks.computeIfAbsent(block, k -> new LinkedHashMap<>()).computeIfAbsent(line, k -> new ArrayList<>())
                            .add(new Text.Element(f[11].trim(), box, corners(box), LANGUAGE, null, 0f, confidence,
                                    Collections.emptyList()));
                }
            }
            List<Text.TextBlock> textBlocks = new ArrayList<>();
            List<String> blockTexts = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<Text.Element>>> block : blocks.entrySet()) {
                List<Text.Line> lines = new ArrayList<>();
                List<String> lineTexts = new ArrayList<>();
                for (Map.Entry<String, List<Text.Element>> line : block.getValue().entrySet()) {
                    List<String> words = new ArrayList<>();
                    float confidence = 0f;
                    for (Text.Element element : line.getValue()) {
                        words.add(element.getText());
                        confidence += element.getConfidence() / line.getValue().size();
                    }
                    String lineText = String.join(" ", words);
                    Rect box = boxes.get("l" + line.getKey());
                    lines.add(new Text.Line(lineText, box, corners(box), LANGUAGE, null, line.getValue(), 0f, confidence));
                    lineTexts.add(lineText);
                }
                String blockText = String.join("\n", lineTexts);
                Rect box = boxes.get("b" + block.getKey());
                textBlocks.add(new Text.TextBlock(blockText, box, corners(box), LANGUAGE, null, lines));
                blockTexts.add(blockText);
            }
            return new Text(String.join("\n", blockTexts), textBlocks);
        }

        private static List<Point> corners(Rect box) {
            return Arrays.asList(new Point(box.left, box.top), new Point(box.right, box.top),
                    new Point(box.right, box.bottom), new Point(box.left, box.bottom));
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
