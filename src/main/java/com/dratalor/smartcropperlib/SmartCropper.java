/*
 * Detects the four corners of a document in a photo and applies OpenCV image filters, sharing one
 * eagerly created instance. init must run first: it loads OpenCV and the PyTorch Lite model into
 * the module field that the detection methods read. scan shrinks the bitmap to 320x320 and runs
 * the model, turning its score output into a grayscale mask. findPoint then takes the largest
 * bright outline of that mask and reduces it to four points, which scan divides by the shrink
 * factors to return original-image coordinates. test runs the same mask and contour steps but
 * draws them on a copy, while applyBlackWhiteFilter and correctImage work on a bitmap directly
 * without the model.
 */
package com.dratalor.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.imgproc.Imgproc;
import org.pytorch.IValue;
import org.pytorch.LiteModuleLoader;
import org.pytorch.MemoryFormat;
import org.pytorch.Tensor;
import org.pytorch.torchvision.TensorImageUtils;

public class SmartCropper {
    /**
     * Created eagerly, so every caller shares the same module and imageProcessor state.
     */
    private static final SmartCropper INSTANCE = new SmartCropper();

    public static SmartCropper getInstance() {
        return INSTANCE;
    }

    private SmartCropper() {

    }

    /**
     * 扫描
     *
     * @param bitmap 传入的待扫描的图片（无需处理 内部会处理）
     * @return 检测到的点的坐标 如果没有检测到则为空
     */
    public android.graphics.Point[] scan(Bitmap bitmap) {
        // A null bitmap gives null, while a missing model gives an empty array, so callers can
        // tell the two cases apart.
        if (bitmap == null) {
            return null;
        }
        // Without the model (init failed) nothing is detected.
        if (module == null) {
            return new android.graphics.Point[0];
        }
        // Corner search runs in the 320x320 mask space; the scale factors kept with the mask map
        // the points back.
        ScaleBitmap maskBitmap = getMaskBitmap(bitmap);

        // findPoint returns an empty list on any failure, which yields an empty array here.
        List<Point> pointList = findPoint(maskBitmap.bitmap, 320, 320);
        int size = pointList.size();

        android.graphics.Point[] scalePoints = new android.graphics.Point[size];
        for (int index = 0; index < size; ++index) {
            Point point = pointList.get(index);
            // Dividing undoes getScaleBitmap: a 1280-wide photo has scaleWidth 0.25, so mask x 80
            // becomes 320.
            scalePoints[index] = new android.graphics.Point((int) (point.x / maskBitmap.scaleWidth),
                    (int) (point.y / maskBitmap.scaleHeight));
        }
        return scalePoints;
    }

    /**
     * Returns a copy of the mask with the detection steps drawn on it plus the bare mask, or only
     * the mask if a step throws. Unlike scan there is no module check, and getMaskBitmap runs
     * outside the try, so init must have loaded the model first.
     */
    public Bitmap[] test(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ScaleBitmap maskBitmap = getMaskBitmap(bitmap);
        Bitmap maskImage = maskBitmap.bitmap;

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        try {
            Mat source = new Mat();
            Bitmap bmp32 = maskImage.copy(maskImage.getConfig(), true);
            Canvas canvas = new Canvas(bmp32);

            Utils.bitmapToMat(bmp32, source);
            //转换为灰度图
            Imgproc.cvtColor(source, source, Imgproc.COLOR_BGR2GRAY);
            //定义最大的轮廓
            MatOfPoint maxContour = null;
            // Approximation tolerance of 2% of the mask side: (int)(320 * 0.02f) = (int)6.4 = 6
            // pixels.
            int epsilon = (int) (Math.min(320, 320) * 0.02f);
            //二值化

            Mat threshold_output = new Mat();
            // The mask spans 0..255 after normalisation, so pixels above 150 form the bright
            // region.
            Imgproc.threshold(source, threshold_output, 150, 255, Imgproc.THRESH_BINARY);
            /// 查找轮廓
            List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
            // RETR_LIST keeps inner contours too, unlike findPoint's RETR_EXTERNAL; the hierarchy
            // output reuses threshold_output.
            Imgproc.findContours(threshold_output, contours, threshold_output, Imgproc.RETR_LIST
                    , Imgproc.CHAIN_APPROX_SIMPLE);
            //查找最大轮廓
            maxContour = contours.get(0);
            double maxArea = Imgproc.contourArea(maxContour);
            Log.d(TAG, "contours.size():" + contours.size());
            for (int index = 1; index < contours.size(); index++) {//注意：这里从1开始，因为通过上述方法已经获取了0位置对应的轮廓面积
                MatOfPoint contour = contours.get(index);
                double contourarea = Imgproc.contourArea(contour);
                if (maxArea < contourarea) {
                    maxArea = contourarea;
                    maxContour = contour;
                }
            }
            List<org.opencv.core.Point> pointList = maxContour.toList();
            for (org.opencv.core.Point point : pointList) {
                // Blue dots mark every point of the largest contour.
                canvas.drawCircle((float) point.x, (float) point.y, 4, paint);
            }

            MatOfInt hull = new MatOfInt();
            // convexHull yields indices into the contour, which the loop below turns back into
            // points.
            Imgproc.convexHull(maxContour, hull);


            int[] indexs = hull.toArray();
            Point[] hullPoints = new Point[indexs.length];
            Point[] contourPoints = maxContour.toArray();
            paint.setColor(Color.GREEN);
            for (int i = 0, length = indexs.length, k = 0; i < length; i++, k++) {
                int index = indexs[i];
                hullPoints[k] = contourPoints[index];
            }

            MatOfPoint2f p2f = new MatOfPoint2f(hullPoints);
            // The hull is simplified in place, so p2f afterwards holds only the polygon vertices
            // drawn in green.
            Imgproc.approxPolyDP(p2f, p2f, epsilon, true);
            org.opencv.core.Point[] newPoints = p2f.toArray();
            for (org.opencv.core.Point point : newPoints) {
                canvas.drawCircle((float) point.x, (float) point.y, 3, paint);
            }
            //轮廓的最小外接矩形
            RotatedRect minRect = Imgproc.minAreaRect(new MatOfPoint2f(maxContour.toArray()));


            // Names of the four box corners; the corners matched below are removed so the
            // remaining ones can be joined too.
            List<String> strings = new ArrayList<>();
            strings.add("0");
            strings.add("1");
            strings.add("2");
            strings.add("3");

            // 获取矩形四个顶点
            MatOfPoint2f mat = new MatOfPoint2f();
            Imgproc.boxPoints(minRect, mat);
            Point[] bpoints = mat.toArray();
            Point[] rect_points = new Point[(int) mat.elemSize()];
            Imgproc.boxPoints(Imgproc.minAreaRect(new MatOfPoint2f(maxContour.toArray())), new MatOfPoint2f());

            paint.setColor(Color.YELLOW);
            double[] smallDist = new double[2];
            // Distances start at 300 pixels, so pairs farther apart are ignored; the index slots
            // start at 0, so corner 0 is used when nothing is closer.
            smallDist[0] = 300;
            double[] secondDist = new double[2];
            secondDist[0] = 300;
            //遍历最大轮廓和得到的矩形的坐标距离(在两点中，如果哪个点与最大轮廓与矩形有公共点，则这个点就是我们需要找的点)
            for (int i = 0; i < newPoints.length; i++) {
                org.opencv.core.Point pt1 = newPoints[i];
                for (int j = 0; j < bpoints.length; j++) {
                    org.opencv.core.Point pt2 = bpoints[j];

                    //求两点之间的距离
                    double d = Math.sqrt(Math.abs(pt1.x - pt2.x) * Math.abs(pt1.x - pt2.x)
                            + Math.abs(pt1.y - pt2.y) * Math.abs(pt1.y - pt2.y));
                    Log.d(TAG, "dis:" + d + "  smallDist[0]:" + smallDist[0] + "  secondDist[0]:" + secondDist[0]
                            + "i:" + i + "  j:" + j);
                    // Searched over every vertex and corner pair: smallDist holds the closest
                    // corner overall, and secondDist a corner that was close without beating the
                    // current minimum when visited.
                    if (d < smallDist[0]) {
                        //得到最小距离和这个点的索引位置
                        smallDist[0] = d;
                        smallDist[1] = j;
                    } else if (d < secondDist[0]) {
                        secondDist[0] = d;
                        secondDist[1] = j;
                    }
                }

            }


            paint.setColor(Color.RED);

            //两个索引都在矩形顶点范围之内
            if (smallDist[1] >= 0 && smallDist[1] < mat.elemSize()
                    && secondDist[1] >= 0 && secondDist[1] < mat.elemSize()) {
                // The list holds strings, so the index is turned into its string name; if both
                // indices are equal only one name is removed.
                strings.remove("" + (int) smallDist[1]);
                strings.remove("" + (int) secondDist[1]);
                Point p1 = bpoints[(int) smallDist[1]];
                Point p2 = bpoints[(int) secondDist[1]];
                Log.d(TAG, "≈:" + p1 + "  p2:" + p2 + "  smallDist[1]:" + smallDist[1]
                        + "  secondDist[1]:" + secondDist[1]);

                canvas.drawLine((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y, paint);

            }
            // With two or more names left, the first two unmatched corners are joined by a second
            // red line.
            if (strings.size() > 1)//如果只有一个，则无法拟合，因为至少是两个点
            {
                Point p1 = bpoints[Integer.parseInt(strings.get(0))];
                Point p2 = bpoints[Integer.parseInt(strings.get(1))];
                canvas.drawLine((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y, paint);
            }
            return new Bitmap[]{bmp32, maskBitmap.bitmap};

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bitmap[]{maskImage};
    }

    /**
     * Reduces the largest outer bright region of the mask to one point per corner of its
     * minimum-area rectangle. Each point is either the nearest polygon vertex or a blend of two
     * vertices and the corner. Any exception, such as a mask with no bright region, ends the work
     * and returns the points gathered so far.
     */
    private List<Point> findPoint(Bitmap tmp, int inputWidth, int inputHeight) {
        List<Point> pointList = new ArrayList<>();
        try {
            Mat source = new Mat();
            Bitmap bmp32 = tmp.copy(tmp.getConfig(), true);
            Utils.bitmapToMat(bmp32, source);
            //转换为灰度图
            Imgproc.cvtColor(source, source, Imgproc.COLOR_BGR2GRAY);
            //定义最大的轮廓
            MatOfPoint maxContour = null;
            int epsilon = (int) (Math.min(inputWidth, inputHeight) * 0.02f);
            //二值化

            Mat threshold_output = new Mat();
            Imgproc.threshold(source, threshold_output, 150, 255, Imgproc.THRESH_BINARY);
            /// 查找轮廓
            List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
            // RETR_EXTERNAL ignores holes, so only outer outlines compete for the largest area.
            Imgproc.findContours(threshold_output, contours, threshold_output, Imgproc.RETR_EXTERNAL
                    , Imgproc.CHAIN_APPROX_SIMPLE);
            //查找最大轮廓
            maxContour = contours.get(0);
            double maxArea = Imgproc.contourArea(maxContour);
            for (int index = 1; index < contours.size(); index++) {//注意：这里从1开始，因为通过上述方法已经获取了0位置对应的轮廓面积
                MatOfPoint contour = contours.get(index);
                double contourarea = Imgproc.contourArea(contour);
                if (maxArea < contourarea) {
                    maxArea = contourarea;
                    maxContour = contour;
                }
            }
            MatOfInt hull = new MatOfInt();
            Imgproc.convexHull(maxContour, hull);


            int[] indexs = hull.toArray();
            Point[] hullPoints = new Point[indexs.length];
            Point[] contourPoints = maxContour.toArray();
            for (int i = 0, length = indexs.length, k = 0; i < length; i++, k++) {
                int index = indexs[i];
                Log.d(TAG, "i:" + index);
                hullPoints[k] = contourPoints[index];
            }

            MatOfPoint2f p2f = new MatOfPoint2f(hullPoints);
            Imgproc.approxPolyDP(p2f, p2f, epsilon, true);
            org.opencv.core.Point[] newPoints = p2f.toArray();
            //轮廓的最小外接矩形
            RotatedRect minRect = Imgproc.minAreaRect(p2f);
            MatOfPoint2f mat = new MatOfPoint2f();
            Imgproc.boxPoints(minRect, mat);
            Point[] bpoints = mat.toArray();
            // One result slot per box corner, with mat.elemSize() taken as the corner count.
            Point[] rect_points = new Point[(int) mat.elemSize()];
            for (int p = 0; p < mat.elemSize(); p++) {
                Point boxPoint = bpoints[p];
                double[] smallDist = new double[2];
                // Both searches restart per corner with a 300-pixel cutoff; a vertex only replaces
                // secondDist when it does not beat the current minimum.
                smallDist[0] = 300;
                double[] secondDist = new double[2];
                secondDist[0] = 300;
                for (int i = 0; i < newPoints.length; i++) {
                    Point pt1 = newPoints[i];
                    //求两点之间的距离
                    double d = Math.sqrt(Math.abs(pt1.x - boxPoint.x) * Math.abs(pt1.x - boxPoint.x)
                            + Math.abs(pt1.y - boxPoint.y) * Math.abs(pt1.y - boxPoint.y));
                    if (d < smallDist[0]) {
                        smallDist[0] = d;
                        smallDist[1] = i;
                    } else if (d < secondDist[0]) {
                        secondDist[0] = d;
                        secondDist[1] = i;
                    }
                }
                // Blends when the second vertex is under twice the nearest distance: with 10 and
                // 15, 5 < 10 gives the mean of both vertices and the corner; with 10 and 25, 15 <
                // 10 fails and the nearest vertex is used alone.
                if (secondDist[0] - smallDist[0] < smallDist[0]) {
                    Point sp1 = newPoints[(int) smallDist[1]];
                    Point sp2 = newPoints[(int) secondDist[1]];
                    double x = (sp1.x + sp2.x + boxPoint.x) / 3;
                    double y = (sp1.y + sp2.y + boxPoint.y) / 3;
                    rect_points[p] = new Point(x, y);
                } else {
                    rect_points[p] = newPoints[(int) smallDist[1]];
                }
            }
            for (int p = 0; p < rect_points.length; p++) {
                pointList.add(rect_points[p]);
            }
            return pointList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointList;
    }

    public static final String TAG = "SmartCropper";

    private NativeLib lib = new NativeLib();

    private org.pytorch.Module module;
    private ImageProcessor imageProcessor = new ImageProcessor();


    /**
     * Pairs a 320x320 bitmap with the factors that scaled the source to it, so later points can be
     * divided back to source pixels.
     */
    public class ScaleBitmap {
        public Bitmap bitmap;
        public float scaleWidth;
        public float scaleHeight;

        public ScaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
            this.bitmap = bitmap;
            this.scaleHeight = scaleHeight;
            this.scaleWidth = scaleWidth;
        }
    }

    /**
     * Needs init to have loaded the model. The source is stretched to 320x320 without keeping its
     * aspect ratio, normalised with the torchvision RGB mean and standard deviation in
     * channels-last layout, and passed through the model. The first tuple element of the output is
     * flattened into floats and turned into a grayscale mask, and the shrink factors are carried
     * over unchanged.
     */
    private ScaleBitmap getMaskBitmap(Bitmap bitmap) {
        ScaleBitmap scaleBitmap = getScaleBitmap(bitmap, 320, 320);


        Bitmap maskBitmap;
        Bitmap demo = scaleBitmap.bitmap;
        long startTime = System.currentTimeMillis();
        IValue input = IValue.from(
                TensorImageUtils.bitmapToFloat32Tensor(
                        demo,
                        TensorImageUtils.TORCHVISION_NORM_MEAN_RGB, TensorImageUtils.TORCHVISION_NORM_STD_RGB,
                        MemoryFormat.CHANNELS_LAST)
        );
        Log.d("tttt", "bitmapToFloat32Tensor cast time:" + (System.currentTimeMillis() - startTime) + "ms");
        startTime = System.currentTimeMillis();
        IValue forward = module.forward(input);
        Log.d("tttt", "forward cast time:" + (System.currentTimeMillis() - startTime) + "ms");
        startTime = System.currentTimeMillis();
        IValue[] tuple = forward.toTuple();
        Tensor toTensor = tuple[0].toTensor();
        Log.d("tttt", "toTensor cast time:" + (System.currentTimeMillis() - startTime) + "ms");
        float[] scores = toTensor.getDataAsFloatArray();
        List<Float> allList = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            allList.add(scores[i]);
        }
        // Only the first 320*320 scores become pixels.
        maskBitmap = arrayFlotToBitmap(allList, 320, 320);
        return new ScaleBitmap(maskBitmap, scaleBitmap.scaleWidth, scaleBitmap.scaleHeight);
    }

    /**
     * The factors are target over source size, e.g. 320/1280 = 0.25 across and 320/960 ≈ 0.333
     * down, and scan divides by them.
     */
    private ScaleBitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
        // 获得图片的宽高.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 设置想要的大小
        int newBitmapWidth = width;
        int newBitmapHeight = height;
        // 计算缩放比例.
        float scaleWidth = ((float) newBitmapWidth) / bitmapWidth;
        float scaleHeight = ((float) newBitmapHeight) / bitmapHeight;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return new ScaleBitmap(newBitmap, scaleWidth, scaleHeight);
    }

    /**
     * Pixels whose gray value exceeds thresh become maxval and all others 0; threshold type 0 is
     * THRESH_BINARY. The result has the input's size in RGB_565.
     */
    public Bitmap applyBlackWhiteFilter(Bitmap bitmap, double thresh, double maxval) {
        Mat source = new Mat();
        Bitmap bmp32 = bitmap.copy(bitmap.getConfig(), true);
        Utils.bitmapToMat(bmp32, source); // Bitmap -> Mat;
        Mat gray = new Mat();
        Imgproc.cvtColor(source, gray, Imgproc.COLOR_BGR2GRAY); // Mat to Gray coversion
        Mat destination = new Mat(source.size(), CvType.CV_8UC1);
        Imgproc.threshold(gray, destination, thresh, maxval, 0);
        Bitmap grayBit = Bitmap.createBitmap(destination.cols(), destination.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(destination, grayBit); // Mat to Bitmap
        return grayBit;
    }

    /**
     * Odd sides are rounded up to even only when the pixel count is not a multiple of 4: 301x201
     * has 60501 pixels and becomes 302x202, while 301x200 has 60200 pixels and stays unchanged.
     */
    public Bitmap correctImage(Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        if (bmpWidth * bmpHeight % 4 != 0) {
            if (bmpWidth % 2 != 0) {
                bmpWidth++;
            }
            if (bmpHeight % 2 != 0) {
                bmpHeight++;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);
            Log.d("ttt", "change bitmap size after w:" + bmpWidth + "h:" + bmpHeight);
        }
        Mat src = new Mat();
        Bitmap bmp32 = bitmap.copy(bitmap.getConfig(), true);
        Utils.bitmapToMat(bmp32, src); // Bitmap -> Mat

        // Both flags stay set on the shared imageProcessor, and the result is read back from src
        // after enhanceDocument.
        imageProcessor.filterMode = true;
        imageProcessor.colorMode = true;
        imageProcessor.enhanceDocument(src);
        Bitmap grayBit = Bitmap.createBitmap(src.cols(), src.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(src, grayBit); // Mat to Bitmap
        return grayBit;
    }

    public Bitmap enhanceImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return correctImage(bitmap);
    }

    /**
     * Stretches the scores linearly to gray 0..255: min maps to 0 and max to 255. If all scores
     * are equal the divider is 0, the division yields NaN, and every pixel casts to 0. Each pixel
     * writes equal R, G and B bytes with alpha 255.
     */
    private Bitmap arrayFlotToBitmap(List<Float> floatArray, int width, int height) {
        Bitmap bmpGrayScale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Three times the pixel bytes are allocated, but the absolute puts leave the position at
        // 0, so copyPixelsFromBuffer reads just the first width*height pixels.
        ByteBuffer buffer = ByteBuffer.allocate(4 * width * height * 3);

        //灰度算法
        float max = Collections.max(floatArray);
        float min = Collections.min(floatArray);
        float divider = max - min;
        int index = 0;
        for (float value : floatArray) {
            // The double cast keeps the unsigned level, since 255 stored as a byte is the 0xFF
            // pixel value.
            byte gray = (byte) (int) (((value - min) / divider) * 255);

            buffer.put(index * 4, gray);

            buffer.put(index * 4 + 1, gray);
            buffer.put(index * 4 + 2, gray);
            buffer.put(index * 4 + 3, (byte) 255);
            index++;
        }
        bmpGrayScale.copyPixelsFromBuffer(buffer);

        return bmpGrayScale;
    }

    /**
     * The OpenCV status is only logged; a failed model load throws IOException and leaves module
     * null, which scan reports as an empty result.
     */
    public void init(Context context) throws IOException {
        lib.method("123456", "AI_LIB_T_123456");


        boolean status = OpenCVLoader.initDebug();
        // OpenCV 4.9 has no OpenCV Manager any more (initAsync and its callbacks are gone): the
        // library loads from the app's own natives or not at all.
        Log.d(TAG, "OpenCV initDebug status:" + status);
        module = LiteModuleLoader.load(assetFilePath(context, "newbee"));
    }

    /**
     * A non-empty copy in the app files directory is reused on later calls. Otherwise the asset
     * stream and target path go to NativeUtils.decryptStream, and the path is returned for
     * LiteModuleLoader to read.
     */
    private String assetFilePath(Context context, String assetName) throws IOException {
        File file = new File(context.getFilesDir(), assetName);
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }

        InputStream inputStream = context.getAssets().open(assetName);
        NativeUtils.decryptStream(inputStream, file.getAbsolutePath(), "ASSET_KEY_PLACEHOLDER");

        return file.getAbsolutePath();
    }
}
