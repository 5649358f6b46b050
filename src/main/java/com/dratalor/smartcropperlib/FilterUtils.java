/*
 * Four independent OpenCV filters, each taking an Android Bitmap and returning a processed one:
 * Otsu binarisation, unsharp-mask sharpening, a spectrum mask with thresholding and morphology,
 * and a Fourier low-pass. Each converts with Utils.bitmapToMat, works on Mats and converts back
 * with matToBitmap. filterBitmap and filterBitmapCleanScreen catch Exception and return the input
 * Bitmap; the other two let OpenCV errors reach the caller.
 */
package com.dratalor.smartcropperlib;

import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FilterUtils {

    private static final String TAG = "FilterUtils";

    //增强
    public static Bitmap  enhanceImage(Bitmap bitmap) {
        Mat src = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bitmap, src);

        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY);

        Mat binary = new Mat();
        // With THRESH_OTSU the 128 is ignored: Otsu picks the threshold from the histogram, pixels
        // above it become 255 and the rest become 0.
        Imgproc.threshold(gray, binary, 128, 255, Imgproc.THRESH_OTSU);

        Bitmap resultBitmap = Bitmap.createBitmap(binary.cols(), binary.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(binary, resultBitmap);
        // Mats hold native memory, so they are released explicitly once the pixels are in the
        // result Bitmap.
        src.release();
        gray.release();
        binary.release();

        return resultBitmap;
    }

    //清晰
    public static Bitmap  filterBitmap(Bitmap bitmap, int mSaturation) {
        try {

            // 将Bitmap转换为Mat
            Mat src = new Mat();
            // Works on a mutable copy, so the caller's Bitmap is untouched and the result can be
            // written into the copy.
            Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
            Utils.bitmapToMat(bitmap1, src);

            // 使用cv::GaussianBlur()进行高斯模糊
            Mat blurred = new Mat();
            org.opencv.core.Size ksize = new org.opencv.core.Size(0, 0); // 使用标准差来计算卷积核大小
            double sigmaX = 3;
            Imgproc.GaussianBlur(src, blurred, ksize, sigmaX);

            Mat dst = new Mat();
            // Unsharp mask computing dst = 1.5 * src - 0.5 * blurred, saturated to 0..255. A pixel
            // of 100 with a blur of 80 becomes 150 - 40 = 110, so edges gain contrast while flat
            // areas keep their value.
            Core.addWeighted(src, 1.5, blurred, -0.5, 0, dst);

            // 将处理结果从Mat对象转换回Bitmap
            Utils.matToBitmap(dst, bitmap1);

            return bitmap1;
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    //清屏
    public static Bitmap  filterBitmapCleanScreen(Bitmap bitmap, int removeRadius){

        try {
            // 将Bitmap转换为Mat
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);

            Log.d(TAG, "filterBitmapCleanScreen1");
            // 将Mat转换为灰度图像
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);


            // 将图像转换为频域
            Mat complexImage = new Mat(mat.size(), CvType.CV_32FC2);
           mat.convertTo(complexImage, CvType.CV_32FC2);

            Log.d(TAG, "filterBitmapCleanScreen2");
            Core.dft(complexImage, complexImage, Core.DFT_COMPLEX_OUTPUT);


            // 获取频域图像的中心点
            Mat mask = Mat.ones(complexImage.size(),CvType.CV_32FC2);
            int centerX = mask.cols() / 2;
            int centerY = mask.rows() / 2;

            // 在中心处圈出屏幕频率的范围
            Point center = new Point(centerX, centerY);
            // Thickness -1 fills the disk, so the mask is zero everywhere within removeRadius of
            // the array's midpoint.
            Imgproc.circle(mask, center, removeRadius, new Scalar(0), -1);
            Log.d(TAG, "filterBitmapCleanScreen3");

            // 应用掩模，将屏幕频率置零
            Mat maskedComplexImage =  Mat.ones(complexImage.size(), CvType.CV_32FC2);

            Core.mulSpectrums(complexImage,mask, maskedComplexImage,Core.DFT_ROWS);
            Log.d(TAG, "filterBitmapCleanScreen4");


            // 将频域图像转换为空域图像
            Core.idft(maskedComplexImage, maskedComplexImage, Core.DFT_SCALE | Core.DFT_REAL_OUTPUT);
            Log.d(TAG, "filterBitmapCleanScreen5");

            // 将结果转换为8位整型图像

            Mat result = new Mat(maskedComplexImage.size(),CvType.CV_8UC4);
            maskedComplexImage.convertTo(result, CvType.CV_8UC4);
            Log.d(TAG, "filterBitmapCleanScreen6");

// 进行二值化处理
            Mat binaryMat = new Mat();
            Imgproc.threshold(result, binaryMat, 0, 255, Imgproc.THRESH_OTSU);

// 去除不完美像素
            Mat morphKernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
            Log.d(TAG, "filterBitmapCleanScreen14");
            Mat morphMat = new Mat();
            // Opening with the 3 x 3 kernel (erode, then dilate) deletes white specks smaller than
            // the kernel.
            Imgproc.morphologyEx(binaryMat, morphMat, Imgproc.MORPH_OPEN, morphKernel);
            Log.d(TAG, "filterBitmapCleanScreen13");


// 对二值化的图像进行关闭操作，连接图像中的连通区域
            Mat closeMat = new Mat();
            // Closing (dilate, then erode) with the same kernel fills black gaps narrower than the
            // kernel.
            Imgproc.morphologyEx(morphMat, closeMat, Imgproc.MORPH_CLOSE, morphKernel);

// 将灰度图像转换为三通道图像
            Log.d(TAG, "filterBitmapCleanScreen12");
            Imgproc.cvtColor(closeMat, closeMat, Imgproc.COLOR_GRAY2BGR);
            Imgproc.cvtColor(closeMat, closeMat, Imgproc.COLOR_BGR2RGB);
            Log.d(TAG, "filterBitmapCleanScreen11");

            // 将Mat转换回Bitmap
            Bitmap resultBitmap = Bitmap.createBitmap(closeMat.cols(), closeMat.rows(), Bitmap.Config.ARGB_8888);

            Utils.matToBitmap(closeMat, resultBitmap);
            Log.d(TAG, "filterBitmapCleanScreen7");

            return resultBitmap;

        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap removeMoirPattern(Bitmap bitmap) {
        // 将bitmap转换为Mat对象
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);

        // 将彩色图像转换为灰度图像
        Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);

        // 对图像进行傅里叶变换
        Mat complexImage = new Mat(src.size(), CvType.CV_32FC2);
        src.convertTo(complexImage, CvType.CV_32FC2);
        Core.dft(complexImage, complexImage, Core.DFT_COMPLEX_OUTPUT);

        // 将中心部分低通滤波器置为1，去除摩尔条纹
        Mat mask = Mat.zeros(src.size(), CvType.CV_32FC2);
        int centerX = mask.cols() / 2;
        int centerY = mask.rows() / 2;
        int radius = 30; // 可以根据实际情况调整低通滤波器的半径
        for (int i = 0; i < mask.rows(); i++) {
            for (int j = 0; j < mask.cols(); j++) {
                // OpenCV's unshifted DFT puts the lowest frequencies at the four corners, so dx
                // and dy are wrapped distances to the nearest corner. In a 640-wide image, column
                // 620 gives dx = 20.
                int dx = Math.min(j, mask.cols() - j);
                int dy = Math.min(i, mask.rows() - i);
                // Entries within radius 30 of a corner get (1, 0) and the rest stay zero, so only
                // low frequencies survive the multiply. This low-pass smooths fine repeating
                // patterns.
                if (Math.sqrt(dx*dx + dy*dy) <= radius) {
                    mask.put(i, j, 1, 0);
                }
            }
        }
        Mat filteredImage = new Mat();
        Core.mulSpectrums(complexImage, mask, filteredImage, 0);
        // 进行傅里叶逆变换
        Mat outputImage = new Mat();
        Core.idft(filteredImage, outputImage, Core.DFT_SCALE | Core.DFT_REAL_OUTPUT);

        // 将处理后的图像转换回bitmap格式
        Mat outputMat = new Mat();
        // Conversion to 8-bit saturates, so negative ringing clips to 0 and values above 255 clip
        // to 255.
        outputImage.convertTo(outputMat, CvType.CV_8U);
        Bitmap outputBitmap = Bitmap.createBitmap(outputMat.cols(), outputMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(outputMat, outputBitmap);

        return outputBitmap;
    }

}
