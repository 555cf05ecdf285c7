// Stand-in for the app's REST backend (which can't be had): makes the seed's small files (one-page
// PDFs, PNG images, WAV audio) so that the stand-in ships no binary files.
package ru.melvono.kiozk.stubs.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

final class Media {
    static final int WAV_RATE = 8000;

    private Media() {
    }

    /** A one-page PDF (300x400 pt) with a coloured band and the given lines of ASCII text. */
    static byte[] pdf(String title, String line, int rgb) {
        String text = "BT /F1 20 Tf 24 340 Td (" + pdfText(title) + ") Tj 0 -30 Td /F1 12 Tf ("
                + pdfText(line) + ") Tj ET";
        String band = String.format(Locale.ROOT, "%.2f %.2f %.2f rg 0 0 300 60 re f",
                ((rgb >> 16) & 255) / 255.0, ((rgb >> 8) & 255) / 255.0, (rgb & 255) / 255.0);
        String content = band + "\n0 0 0 rg\n" + text + "\n";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') sb.append('\\');
            sb.append(c < 128 ? c : '?');
        }
        return sb.toString();
    }

    /** A PNG of one colour with a lighter frame. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(rgb).brighter());
        g.drawRect(2, 2, width - 5, height - 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A mono 8-bit PCM WAV at 8 kHz: a tone of the given pitch, faded in and out. */
    static byte[] wav(double seconds, double hz) {
        int n = (int) (WAV_RATE * seconds);
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le(b, 4, 36 + n);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16);
        b[20] = 1; // PCM
        b[22] = 1; // mono
        le(b, 24, WAV_RATE);
        le(b, 28, WAV_RATE); // bytes per second
        b[32] = 1; // block align
        b[34] = 8; // bits per sample
        put(b, 36, "data");
        le(b, 40, n);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1.0, Math.min(i, n - i) / (WAV_RATE * 0.05));
            b[44 + i] = (byte) (128 + (int) (60 * fade * Math.sin(2 * Math.PI * hz * i / WAV_RATE)));
        }
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, at, a.length);
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
