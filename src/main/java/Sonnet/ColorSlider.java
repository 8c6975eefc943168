package Sonnet;

public class ColorSlider {

    // red, green and blue, each 0..255
    double[] RGB;

    public ColorSlider(double[] RGB) {
        this.RGB = RGB;
    }

    // Sets this colour to the blend that slides from "from" (offset 0) to "to" (offset interval).
    public void ColorSliderFunction(double interval, double offset, ColorSlider from, ColorSlider to) {
        for (int i = 0; i < 3; i++) {
            RGB[i] = from.RGB[i] + (to.RGB[i] - from.RGB[i]) * offset / interval;
        }
    }
}
