/*
 * Checks that ColorSliderFunction blends linearly between two colours, landing exactly on the
 * start colour at offset 0 and halfway at offset 50 of 100.
 */
package Sonnet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ColorSliderTest {

    @Test
    void slidesFromOneColourToTheNext() {
        ColorSlider red = new ColorSlider(new double[]{193.0, 0.0, 0.0});
        ColorSlider orange = new ColorSlider(new double[]{255.0, 134.0, 0.0});
        ColorSlider color = new ColorSlider(new double[]{0.0, 0.0, 0.0});

        color.ColorSliderFunction(100, 0, red, orange);
        assertArrayEquals(new double[]{193.0, 0.0, 0.0}, color.RGB);

        // Halfway: red 193 + (255 - 193) * 50 / 100 = 224, green 0 + 134 * 50 / 100 = 67, blue
        // stays 0.
        color.ColorSliderFunction(100, 50, red, orange);
        assertArrayEquals(new double[]{224.0, 67.0, 0.0}, color.RGB);
    }
}
