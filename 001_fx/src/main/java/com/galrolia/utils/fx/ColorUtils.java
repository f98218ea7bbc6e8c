/*
 * Maps a light wavelength to an opaque JavaFX colour. The input is clamped, then a
 * piecewise-linear ramp sets the red, green and blue shares, an edge dimming factor scales them,
 * and a power curve with exponent 0.8 shapes the result.
 */
package com.galrolia.utils.fx;

import com.galrolia.utils.number.parser.clamp.NumberClamp;

import javafx.scene.paint.Color;

public class ColorUtils {

    /**
     * Inputs outside 380–780 are clamped first, so 300 yields the colour of 380: r = 1.0, b = 1.0,
     * factor 0.3, and each lit channel becomes 0.3^0.8 ≈ 0.38.
     */
    public static Color wavelengthToColor(double wavelength) {
        double r = 0, g = 0, b = 0, alpha = 1.0;

        // Assure que la longueur d'onde est dans une plage raisonnable
        wavelength = NumberClamp.clamp(wavelength, 380.0, 780.0);

        // Calcul des composantes RGB
        if (wavelength >= 380 && wavelength < 440) {
            // In each band one channel rises or falls linearly while the others sit at 0 or 1; at
            // 465, for instance, green is (465 − 440) / 50 = 0.5 with blue at 1.
            r = -(wavelength - 440) / (440 - 380);
            g = 0.0;
            b = 1.0;
        } else if (wavelength >= 440 && wavelength < 490) {
            r = 0.0;
            g = (wavelength - 440) / (490 - 440);
            b = 1.0;
        } else if (wavelength >= 490 && wavelength < 510) {
            r = 0.0;
            g = 1.0;
            b = -(wavelength - 510) / (510 - 490);
        } else if (wavelength >= 510 && wavelength < 580) {
            r = (wavelength - 510) / (580 - 510);
            g = 1.0;
            b = 0.0;
        } else if (wavelength >= 580 && wavelength < 645) {
            r = 1.0;
            g = -(wavelength - 645) / (645 - 580);
            b = 0.0;
        } else if (wavelength >= 645 && wavelength <= 780) {
            r = 1.0;
            g = 0.0;
            b = 0.0;
        } else {
            return Color.BLACK; // Au-dessous ou au-dessus de l'intervalle
        }

        // Correction de facteur d'intensité
        double factor;
        // Dims both ends of the range: at 400 the factor is 0.3 + 0.7 × 20 / 40 = 0.65, and at 740
        // it is 0.3 + 0.7 × 40 / 80 = 0.65.
        if (wavelength >= 380 && wavelength < 420) {
            factor = 0.3 + 0.7 * (wavelength - 380) / (420 - 380);
        } else if (wavelength >= 420 && wavelength < 700) {
            factor = 1.0;
        } else if (wavelength >= 700 && wavelength <= 780) {
            factor = 0.3 + 0.7 * (780 - wavelength) / (780 - 700);
        } else {
            factor = 0.0;
        }

        // Ajustement des composantes pour l'intensité
        double gamma = 0.8; // facteur gamma
        r = adjust(r, factor, gamma);
        g = adjust(g, factor, gamma);
        b = adjust(b, factor, gamma);

        return Color.color(r, g, b, alpha);
    }

    /**
     * Zero channels are returned as 0 directly, and others become (color × factor)^gamma, so 0.5
     * at full factor gives about 0.57. The result stays within 0..1 because both inputs do, which
     * Color.color requires.
     */
    private static double adjust(double color, double factor, double gamma) {
        if (color == 0.0) {
            return 0;
        } else {
            return Math.pow(color * factor, gamma);
        }
    }

}
