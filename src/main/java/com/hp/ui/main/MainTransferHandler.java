/*
 * Accepts only transfers that carry a Java file list and passes the files to OpenAction.openFiles,
 * the same path File > Open takes.
 */
package com.hp.ui.main;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/** Opens the files dropped on the main window's data tree or help panel. */
public class MainTransferHandler extends TransferHandler {
    private final MainFrame frame;

    public MainTransferHandler(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        // Repeats the flavor check so that a transfer without a file list is refused here too.
        if (!canImport(support)) {
            return false;
        }
        try {
            List<?> dropped = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            File[] files = dropped.toArray(new File[dropped.size()]);
            OpenAction.openFiles(frame, files);
            // Reports success when at least one file was dropped, even if none opened; openFiles
            // reports those failures itself.
            return files.length > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
