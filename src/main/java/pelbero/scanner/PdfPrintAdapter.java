/*
 * Hands an already built PdfDocument to the Android print framework: onLayout reports its page
 * count under the job name, onWrite streams the whole document to the destination, and onFinish
 * closes it. Once onFinish has run, the document field is null, so the adapter serves only one
 * job.
 */
package pelbero.scanner;

import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.milerel.kclientlibv60.CMyFormDlg;

import java.io.FileOutputStream;

public class PdfPrintAdapter extends PrintDocumentAdapter {

    PdfDocument document;
    String jobName;
    CMyFormDlg form;
    boolean firstLayout;

    public PdfPrintAdapter(CMyFormDlg callerForm, PdfDocument fileDocument, String fullPathName) {
        form = callerForm;
        document = fileDocument;
        jobName = fullPathName;

        // Drives the contentChanged flag of onLayoutFinished, which is true only for the first
        // successful layout.
        firstLayout = true;
    }

    public void onFinish() {
        document.close();
        document = null;
        super.onFinish();
    }

    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle metadata) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            int pages = document.getPages().size();

            // A document with no pages is reported as a layout failure rather than an empty job.
            if (pages > 0) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pages).build(), firstLayout);

                firstLayout = false;
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }
    }

    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try {
            FileOutputStream output = new FileOutputStream((destination.getFileDescriptor()));

            // The requested page ranges are not consulted; the full document is written and
            // reported as all pages.
            document.writeTo(output);

        } catch (Exception e) {
            callback.onWriteFailed(e.toString());
            return;
        } catch (Error e) {
            callback.onWriteFailed(e.toString());
            return;
        }

        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

}
