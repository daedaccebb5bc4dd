package com.hp.chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import com.hp.net.Application;

/**
 * Prints a component on a single page, scaled down to the page width.
 */
public class PagePrinter implements Printable {
    private Component component;

    private static Logger log = Application.getLogger();

    private static String[] strings = {
        "Printing failed: "
        , "."
    };

    private static String internChars(final char[] outstringer) {
        char[] workhorse = outstringer;
        for (int idx = 0; idx < workhorse.length; ++idx) {
            char jj = workhorse[idx];
            switch (idx % 5) {
                case 0:
                    jj ^= 0x1B;
                    break;
                case 1:
                    jj ^= 0x7E;
                    break;
                case 2:
                    jj ^= 0x1D;
                    break;
                case 3:
                    jj ^= 0x62;
                    break;
                default:
                    jj ^= 0x14;
                    break;
            }
            workhorse[idx] = jj;
        }
        return new String(workhorse).intern();
    }

    /**
     * this method calls runPrintJob private method.
     * 
     * @param componentToPrint
     */
    public static void printComponent(final Component componentToPrint) {
        new PagePrinter(componentToPrint).runPrintJob();
    }

    private PagePrinter(final Component componentToBePrinted) {
        this.component = componentToBePrinted;
    }

    /**
     * starts the print dialog
     */
    private void runPrintJob() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        
        printJob.setPrintable(this);
        // without a printer the dialog tells so itself, or (headless) throws
        try {
            if (!printJob.printDialog()) {
                return;
            }
            printJob.print();
        } catch (Exception e) {
            log.warning(strings[0]
                        + e.toString() + strings[1]);
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(component, strings[0] + e.getMessage() + strings[1], "Print", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     *  Prints the graphical component.
     */
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;
        int textHeight = g2d.getFontMetrics().getHeight();
        // Used in printing the footer
        int textDescent = g2d.getFontMetrics().getDescent();

        Dimension d = component.getSize();
        double scale;
        // size prior to scaling
        double panelWidth;
        // size prior to scaling
        double panelHeight;
        // size after scaling
        double pageHeight;
        // allow room for the footer
        double yStart = (pageFormat.getImageableHeight() - textHeight);
        double imageableWidth = pageFormat
            .getImageableWidth();
        panelWidth = d.width;
        panelHeight = d.height;
        if (panelWidth > imageableWidth) {
            scale = imageableWidth / panelWidth;
        } else {
            // no need to scale
            scale = 1.0;
        }
        // a single page: a tall component is scaled down to the height above the footer too
        scale = Math.min(scale, yStart / panelHeight);
        pageHeight = panelHeight * scale;
        panelWidth *= scale;

        // put (0,0) point at corner of printable area, not page
        g2d.translate(pageFormat.getImageableX(), pageFormat
                      .getImageableY());

        g2d.drawString("", 7, (int) (yStart
                                                + textHeight - textDescent));

        // Centre the scaled component above the footer, then go to the current page
        g2d.translate(0, (yStart - pageHeight) / 2);
        g2d.translate(0, -pageIndex * panelHeight);
        g2d.setClip(0, (int) (panelHeight * pageIndex), (int) Math
                    .ceil(panelWidth), (int) Math.ceil(panelHeight));
        // must scale after setting clip rectangle
        g2d.scale(scale, scale);
        disableBuffering(component);
        component.paint(g2d); // Let the component client print itself.
        enableBuffering(component);

        g2d.scale(1.0 / scale, 1.0 / scale);

        // Undo the page offset and clip to the scaled component area
        g2d.translate(0, pageIndex * panelHeight);
        g2d.translate(0, -pageHeight);
        g2d.setClip(0, 0, (int) Math.ceil(panelWidth), (int) Math
                    .ceil(pageHeight));
        g2d.scale(scale, scale);
        return Printable.PAGE_EXISTS;
    }

    private static void disableBuffering(Component component) {
        RepaintManager repaintManager = RepaintManager
            .currentManager(component);
        repaintManager.setDoubleBufferingEnabled(false);
    }

    private static void enableBuffering(Component component) {
        RepaintManager repaintManager = RepaintManager
            .currentManager(component);
        repaintManager.setDoubleBufferingEnabled(true);
    }
}
