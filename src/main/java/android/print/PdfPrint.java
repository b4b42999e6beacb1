/*
 * Drives a PrintDocumentAdapter through layout and then write, sending all pages into one file
 * under the given directory. Only after onLayoutFinished does print open the file and call
 * onWrite, and whichever write callback arrives next closes the descriptor. The attributes are
 * fixed at construction and reused on every print call.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a PrintDocumentAdapter prints into a PDF file. It sits in android.print because the
 * layout and write callbacks can only be made from this package.
 */
public class PdfPrint {

    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter adapter, final File dir, final String fileName) {
        // Passes null for the old attributes, the cancellation signal and the extras. Only
        // onLayoutFinished is overridden, so the file is opened only after a finished layout.
        adapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    File file = new File(dir, fileName);
                    // CREATE together with TRUNCATE makes an existing file of that name start
                    // empty, so the PDF replaces its old content.
                    final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    closeDescriptor(descriptor);
                                }

                                @Override
                                public void onWriteFailed(CharSequence error) {
                                    closeDescriptor(descriptor);
                                }

                                @Override
                                public void onWriteCancelled() {
                                    closeDescriptor(descriptor);
                                }
                            });
                } catch (IOException e) {
                    // If the file cannot be opened, the stack trace is printed and onWrite is
                    // never called.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private static void closeDescriptor(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
