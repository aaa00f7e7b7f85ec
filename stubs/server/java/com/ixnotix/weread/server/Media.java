// Part of the stand-in for the app's own backend (stubs/server): makes the images and sounds the data names.
package com.ixnotix.weread.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Every image path of the data ("img/<name>.png") is drawn on request: a colour taken from the
 * name, a lighter band, and the size given by a "_<w>x<h>" suffix (else by the name's kind).
 * Every sound ("media/<name>.wav") is a short sine tone whose pitch comes from the name.
 */
final class Media {
    private static final Pattern SIZE = Pattern.compile("_(\\d{2,4})x(\\d{2,4})$");

    private Media() {
    }

    static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int w = 480;
        int h = 320;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        } else if (name.startsWith("avatar")) {
            w = 120;
            h = 120;
        } else if (name.startsWith("cover")) {
            w = 640;
            h = 400;
        }
        int hash = name.hashCode();
        Color color = Color.getHSBColor((hash & 0xffff) / 65535f, 0.45f, 0.75f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillRect(0, h * 2 / 5, w, h / 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Two seconds of 8 kHz mono 16-bit PCM. */
    static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate * 2;
        double freq = 220 + Math.abs(name.hashCode() % 440);
        int dataLen = samples * 2;
        byte[] b = new byte[44 + dataLen];
        putAscii(b, 0, "RIFF");
        putInt(b, 4, 36 + dataLen);
        putAscii(b, 8, "WAVEfmt ");
        putInt(b, 16, 16);
        putShort(b, 20, 1);
        putShort(b, 22, 1);
        putInt(b, 24, rate);
        putInt(b, 28, rate * 2);
        putShort(b, 32, 2);
        putShort(b, 34, 16);
        putAscii(b, 36, "data");
        putInt(b, 40, dataLen);
        for (int i = 0; i < samples; i++) {
            putShort(b, 44 + i * 2, (int) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return b;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
