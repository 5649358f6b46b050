/*
 * Document-scan helpers on OpenCV Mats. findContours shrinks an image to 500 pixels high and
 * returns its edge contours, largest first. sortPoints orders four corners, and fourPointTransform
 * scales them back by height/500 and warps that quadrilateral flat. enhanceDocument then recolours
 * or binarises the result. The corners must therefore come from an image of the same height as the
 * one being warped. checkQR is a separate time gate over pageHistory.
 */
package com.dratalor.smartcropperlib;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageProcessor {
    private static final String TAG = "ImageProcessor";

    public boolean colorMode = true;
    public boolean filterMode = true;
    private static final double colorBias = 0;
    /**
     * Gain used by convertTo in enhanceDocument: each channel value v becomes min(255, 1.5v + 0),
     * so 100 becomes 150 and 180 clips to 255.
     */
    private static final double colorGain = 1.5;
    private static final int colorThresh = 110;
    private HashMap<String, Long> pageHistory = new HashMap<>();


    private boolean checkQR(String pageKey) {
        if (pageHistory.containsKey(pageKey)) {
            long last = pageHistory.get(pageKey);
            long current = new Date().getTime() / 1000;
            // Blocks a key seen within the last 15 seconds: a stored 1000 at now 1010 gives 1000 >
            // 995, so false; at 1016 it gives 1000 > 1001, so true. Unknown keys always pass.
            if (last > current - 15) {
                return false;
            }
        }
        return true;
    }


    private ArrayList<MatOfPoint> findContours(Mat src) {
        // Scales so the height is exactly 500: a 2000 x 1500 (height x width) image gives RATIO 4
        // and a 500 x 375 working copy.
        double RATIO = src.size().height / 500;
        int HEIGHT = Double.valueOf(src.size().height / RATIO).intValue();
        int WIDTH = Double.valueOf(src.size().width / RATIO).intValue();
        Size size = new Size(WIDTH, HEIGHT);

        Mat colorobj = new Mat(size, CvType.CV_8UC4);
        Mat grayobj = new Mat(size, CvType.CV_8UC4);
        Mat cannyobj = new Mat(size, CvType.CV_8UC1);

        // Resize and convert
        Imgproc.resize(src, colorobj, size);
        Imgproc.cvtColor(colorobj, grayobj, Imgproc.COLOR_RGBA2GRAY, 4);
        Imgproc.GaussianBlur(grayobj, grayobj, new Size(5, 5), 0);
        Imgproc.Canny(grayobj, cannyobj, 75, 200);

        // Finding contours
        ArrayList<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
        Mat hiearchy = new Mat();
        // RETR_LIST returns every contour without nesting, and CHAIN_APPROX_SIMPLE keeps only the
        // end points of straight runs, so a clean rectangle costs four points.
        Imgproc.findContours(cannyobj, cnts, hiearchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        // Sort contours by area, largest first
        Collections.sort(cnts, (lhs, rhs) -> {
            return Double.valueOf(Imgproc.contourArea(rhs)).compareTo(Double.valueOf(Imgproc.contourArea(lhs)));
        });

        hiearchy.release();
        colorobj.release();
        grayobj.release();
        cannyobj.release();
        return cnts;
    }


    public void colorThresh(Mat src, int black_threshold) {
        // Pure white pixels are skipped.
        // Colour pixels brighter than the threshold are stretched to full intensity,
        // all other pixels are set to zero.

        Size size = src.size();
        // Assumes three bytes per pixel in a continuous Mat; the buffer is sized height x width x
        // 3.
        int cnt = (int) (size.height * size.width) * 3;
        byte[] p = new byte[cnt];
        src.get(0, 0, p);

        for (int i = 0; i < p.length; i += 3) {
            if ((p[i] & 0xFF) == 255)
                continue;
            double max = Math.max((p[i] & 0xFF), Math.max((p[i + 1] & 0xFF), (p[i + 2] & 0xFF)));
            double avg = ((p[i] & 0xFF) + (p[i + 1] & 0xFF) + (p[i + 2] & 0xFF)) / 3.0;

            // With threshold 110, the pixel (200, 100, 50) has max 200 and average 116.7 < 160, so
            // it scales to (255, 127, 63). The pixel (150, 140, 130) averages 140, which is not
            // below 120, so it turns black.
            if ((max > black_threshold) && (avg < max * 0.8)) {
                p[i] = (byte) (255 * (p[i] & 0xFF) / max);
                p[i + 1] = (byte) (255 * (p[i + 1] & 0xFF) / max);
                p[i + 2] = (byte) (255 * (p[i + 2] & 0xFF) / max);
            } else {
                p[i] = p[i + 1] = p[i + 2] = 0;
            }
        }
        src.put(0, 0, p);
    }

    public void enhanceDocument(Mat img) {
        // Both flags true gives colour cleanup. colorMode false gives grayscale, binarised when
        // filterMode is true. colorMode true with filterMode false leaves img unchanged.
        if (colorMode && filterMode) {

            img.convertTo(img, -1, colorGain, colorBias);

            Mat grayobj = new Mat(img.size(), CvType.CV_8UC1);
            Imgproc.cvtColor(img, grayobj, Imgproc.COLOR_RGBA2GRAY);

            Mat colorobj = new Mat(img.size(), CvType.CV_8UC3);
            img.copyTo(colorobj);

            // Inverse mean threshold over a 225 x 225 neighbourhood: a pixel becomes 255 when it
            // is at most its local mean minus 15. Dark ink therefore forms the mask and paper
            // becomes 0.
            Imgproc.adaptiveThreshold(grayobj, grayobj, 255,
                    Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 225, 15);
            img.setTo(new Scalar(255, 255, 255));
            // After img is whitened, copying through the mask restores the gain-boosted colour
            // only at ink pixels, and colorThresh then filters those colours.
            colorobj.copyTo(img, grayobj);
            colorobj.release();
            grayobj.release();
            colorThresh(img, colorThresh);
        } else if (!colorMode) {
            Imgproc.cvtColor(img, img, Imgproc.COLOR_RGBA2GRAY);
            if (filterMode) {
                Imgproc.adaptiveThreshold(img, img, 255,
                        Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 225, 15);
            }
        }
    }

   // 四边透视
    @NonNull
    public Mat fourPointTransform(Mat src, Point[] pts) {
        // pts are in the 500-high space from findContours, and RATIO maps them back: a 2000-high
        // src gives 4, so a 300-pixel top edge becomes 1200 output pixels.
        double RATIO = src.size().height / 500.0;
        // Use doubles and get the ratio of the width/height of the source image last to get accurate ratios
        Point tl = pts[0];
        Point tr = pts[1];
        Point br = pts[2];
        Point bl = pts[3];
        double widthA = Math.sqrt(Math.pow(br.x - bl.x, 2) + Math.pow(br.y - bl.y, 2));
        double widthB = Math.sqrt(Math.pow(tr.x - tl.x, 2) + Math.pow(tr.y - tl.y, 2));
        double maxWidth = Math.max(widthA, widthB) * RATIO;
        int maxWidth_ = Double.valueOf(maxWidth).intValue();

        double heightA = Math.sqrt(Math.pow(tr.x - br.x, 2) + Math.pow(tr.y - br.y, 2));
        double heightB = Math.sqrt(Math.pow(tl.x - bl.x, 2) + Math.pow(tl.y - bl.y, 2));
        double maxHeight = Math.max(heightA, heightB) * RATIO;
        int maxHeight_ = Double.valueOf(maxHeight).intValue();

        Mat resultmat = new Mat(maxHeight_, maxWidth_, CvType.CV_8UC4);
        Mat srcmat = new Mat(4, 1, CvType.CV_32FC2);
        Mat dstmat = new Mat(4, 1, CvType.CV_32FC2);
        srcmat.put(0, 0, tl.x * RATIO, tl.y * RATIO, tr.x * RATIO, tr.y * RATIO, br.x * RATIO, br.y * RATIO, bl.x * RATIO, bl.y * RATIO);
        // Destination corners follow the same tl, tr, br, bl order as srcmat, so pts must arrive
        // ordered as sortPoints returns them.
        dstmat.put(0, 0, 0.0, 0.0, maxWidth, 0.0, maxWidth, maxHeight, 0.0, maxHeight);
        Mat M = Imgproc.getPerspectiveTransform(srcmat, dstmat);
        Imgproc.warpPerspective(src, resultmat, M, resultmat.size());
        srcmat.release();
        dstmat.release();
        M.release();
        return resultmat;
    }

    public Point[] sortPoints(Point[] src) {

        ArrayList<Point> srcPoints = new ArrayList<>(Arrays.asList(src));

        Point[] result = {null, null, null, null};

        Comparator<Point> sumComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {

                return Double.valueOf(lhs.y + lhs.x).compareTo(rhs.y + rhs.x);
            }
        };

        Comparator<Point> diffComparator = new Comparator<Point>() {

            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y - lhs.x).compareTo(rhs.y - rhs.x);
            }
        };

        // top-left corner = minimal sum
        result[0] = Collections.min(srcPoints, sumComparator);

        // bottom-right corner = maximal sum
        result[2] = Collections.max(srcPoints, sumComparator);

        // top-right corner = minimal difference
        result[1] = Collections.min(srcPoints, diffComparator);

        // bottom-left corner = maximal difference
        result[3] = Collections.max(srcPoints, diffComparator);

        return result;
    }

}
