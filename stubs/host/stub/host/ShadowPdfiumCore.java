/*
 * Stand-in for Pdfium (pdfium-android's PdfiumCore), whose native library is the device's and doesn't load on
 * the JVM: a Robolectric shadow, named in robolectric.properties, that does with Apache PDFBox what the app's
 * password checks and the PDF viewer ask of it: open a document from a file descriptor with or without a
 * password (a wrong or missing one throws PdfPasswordException), count and measure its pages, open a page,
 * render a page into a bitmap, close.
 */
package stub.host;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfPasswordException;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {
    @RealObject
    private PdfiumCore realCore;

    private final Map<PdfDocument, PDDocument> documents = new IdentityHashMap<>();

    /** Opens the document from the descriptor, which the document holds, as Pdfium's does, until closeDocument. */
    @Implementation
    protected synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PDDocument document;
        try {
            document = PDDocument.load(new FileInputStream(fd.getFileDescriptor()).readAllBytes(),
                    password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        }
        PdfDocument pdfDocument = ReflectionHelpers.callConstructor(PdfDocument.class);
        ReflectionHelpers.setField(pdfDocument, "parcelFileDescriptor", fd);
        documents.put(pdfDocument, document);
        return pdfDocument;
    }

    @Implementation
    protected synchronized int getPageCount(PdfDocument doc) {
        return documents.get(doc).getNumberOfPages();
    }

    @Implementation
    protected synchronized long openPage(PdfDocument doc, int pageIndex) {
        documents.get(doc).getPage(pageIndex);
        return pageIndex;
    }

    /** The page's size as shown (turned by its rotation), in pixels at the display's density. */
    @Implementation
    protected synchronized Size getPageSize(PdfDocument doc, int index) {
        float[] points = shownSize(documents.get(doc).getPage(index));
        int dpi = ReflectionHelpers.getField(realCore, "mCurrentDpi");
        return new Size((int) (points[0] * dpi / 72), (int) (points[1] * dpi / 72));
    }

    /**
     * Draws the page, scaled to sizeX by sizeY and placed at (startX, startY), on white into the bitmap; PDFBox
     * always draws the annotations, which the viewer asks for.
     */
    @Implementation
    protected synchronized void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX,
                                                 int startY, int sizeX, int sizeY, boolean renderAnnotations) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, width, height);
        graphics.translate(startX, startY);
        float[] points = shownSize(documents.get(doc).getPage(pageIndex));
        try {
            new PDFRenderer(documents.get(doc)).renderPageToGraphics(pageIndex, graphics, sizeX / points[0],
                    sizeY / points[1]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = new int[width * height];
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static float[] shownSize(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? new float[] {box.getWidth(), box.getHeight()}
                : new float[] {box.getHeight(), box.getWidth()};
    }

    @Implementation
    protected synchronized void closeDocument(PdfDocument doc) {
        try {
            documents.remove(doc).close();
            ReflectionHelpers.<ParcelFileDescriptor>getField(doc, "parcelFileDescriptor").close();
        } catch (IOException ignored) {
            // as Pdfium, closing gives no error
        }
    }
}
