/*
 * Renders an animated radial rainbow into a full-screen JavaFX window and records each frame into
 * a video file. start waits briefly on a daemon thread, then hands RainbowSystem to the FX
 * application thread. There, each frame fills a WritableImage pixel by pixel, wraps it with a
 * watermark in a fresh Scene, snapshots that scene and passes the snapshot to the SequenceEncoder.
 * Each frame advances xSlider by one step, which shifts where every pixel falls among six color
 * bands, until about thirty frames have covered one full cycle.
 */
package Sonnet;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.pow;
import static java.lang.Math.tan;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.jcodec.api.awt.SequenceEncoder;

public class Sonnet_2 extends Application {
    @Override

    public void start(Stage stage) throws IOException {


        // The delay runs off the FX thread so start returns at once; the drawing is queued with
        // runLater because Scene.snapshot and stage changes must happen on the FX application
        // thread.
        Thread thread = new Thread(() -> {

            try {

                Thread.sleep(400);

            }

            catch (InterruptedException exc) {

                // An interrupted sleep ends this thread with an Error, so the drawing is never
                // queued.
                throw new Error("Unexpected interruption", exc);

            }



            Platform.runLater(new Runnable() {

                public void run() {

                    try {
                        // An IOException from drawing or encoding is only printed, leaving the
                        // window as it was.
                        RainbowSystem(stage);
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }

                }

            });

        });

        // As a daemon, this thread does not keep the JVM alive once the application exits.
        thread.setDaemon(true);

        thread.start();

    }

    /**
     * The frame loop holds the FX thread until every frame is encoded, so frames are captured with
     * snapshot rather than from the screen.
     */
    static void RainbowSystem(Stage primaryStage) throws IOException {

        primaryStage.setTitle("Sonnet");
        primaryStage.setWidth(1920);
        primaryStage.setHeight(1080);
        final Screen screen = Screen.getPrimary();
        final Rectangle2D bounds = screen.getVisualBounds();

        System.out.println(bounds);
        double fRateDivisor = 148;



        FXMLLoader Loader = new FXMLLoader(Sonnet_2.class.getResource(

                "main.fxml"));


        // The index used later, (int)(148*xSlider/fullAngle)+1, stays near k/2+1 for frame k, so
        // only low slots are filled.
        StackPane[] stackPane = new StackPane[(int)(fRateDivisor+1)];
        stackPane[0] = new StackPane();
        stackPane[0].setPrefSize(1920,1080);



        Dimension dimension = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
        dimension.width = (int) bounds.getWidth();
        // The image is 40 pixels taller than the visual bounds; bounds of 1920x1040 give
        // 1920x1080, the size used in the numbers below.
        dimension.height = (int) bounds.getHeight() + 40;



        WritableImage writableImage
                = new WritableImage(dimension.width, dimension.height);

        // creating the PixelWriter
        final PixelWriter pw = writableImage.getPixelWriter();

        // get the PixelReader
        writableImage.getPixelReader();
        Image image = new Image("http://www.media.example/watermark.png");
        ImageView imageView = new ImageView();
        ImageView waterMark = new ImageView();

        JFileChooser jFileChooser = new JFileChooser();
        String path = "C:\\TestVideo.mp4";
        String text = "Sky.Netarianism";
        File selectedFile = new File(path);
        jFileChooser.setSelectedFile(selectedFile);

        // If the dialog is cancelled or closed, selectedFile keeps the default path and the video
        // is still written there.
        int returnValue = jFileChooser.showSaveDialog(null);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            selectedFile = jFileChooser.getSelectedFile();
            System.out.println(selectedFile.getName());
            System.out.println(selectedFile.getPath());
        }
        // The encoder exists before any frame and is finished in the finally block.
        SequenceEncoder enc = new SequenceEncoder(selectedFile);

        primaryStage.setFullScreen(true);
        Scene[] scene = new Scene[(int)(fRateDivisor+1)];
        scene[0] = new Scene(stackPane[0]);



        ColorSlider color = new ColorSlider(
                new double[]{000.0, 000.0, 00.0});
        // With color at 0,0,0 this paints the first shown image opaque black.
        for (int x=0; x < dimension.width; x++) {
            for (int y = 0; y < dimension.height; y++) {
                // Packs an opaque ARGB pixel; the red and green multipliers put each byte in place
                // only while every component stays within 0 to 255.
                pw.setArgb(x, y, 0xFF000000 +
                        (int)(color.RGB[0])*65536 +
                        (int)(color.RGB[1])*256 +
                        (int)(color.RGB[2]));
            }
        }
        imageView.setImage(writableImage);
        waterMark.setImage(image);

        stackPane[0].getChildren().add(imageView);
        stackPane[0].getChildren().add( waterMark);
        primaryStage.setScene(scene[0]);
        primaryStage.setFullScreen(true);
        primaryStage.show();


        double xSlider = 0;


        // The band loop uses red, orange, yellow, green, teal, blue and purple in that order, each
        // band pairing two neighbours.
        ColorSlider green = new ColorSlider(new double[]{0.0, 133.0, 50.0});
        ColorSlider orange = new ColorSlider(new double[]{255.0, 134.0, 0.0});
        ColorSlider red = new ColorSlider(new double[]{193.0, 0.0, 0.0});

        ColorSlider purple = new ColorSlider(new double[]{122.0, 000.0, 178.0});
        ColorSlider yellow = new ColorSlider(new double[]{246.0, 252.0, 15.0});
        ColorSlider blue = new ColorSlider(new double[]{000.0, 000.0, 192.0});
        ColorSlider teal = new ColorSlider(new double[]{3.0,	224.0, 149.0});

        ColorSlider silver = new ColorSlider(new double[]{193.0, 192.0, 192.0});
        ColorSlider DarkYellow = new ColorSlider(new double[]{205.0, 191.0, 44.0});
        ColorSlider DarkGreen = new ColorSlider(new double[]{126.0, 193.0, 33});
        ColorSlider bronze = new ColorSlider(new double[]{131.0, 103.0, 71.0});
        ColorSlider White = new ColorSlider(new double[]{255.0, 255.0, 255.0});
        ColorSlider brown = new ColorSlider(new double[]{152.0, 123.0, 46.0});
        ColorSlider Baby_Blue = new ColorSlider(new double[]{134.0, 206.0, 249.0});
        ColorSlider Pink = new ColorSlider(new double[]{255.0, 64.0, 143.0});

        int numberOfColorsInTheRainbow = 7;

        Dimension HalfedDim =  new Dimension(dimension.width/2,dimension.height/2);
        // Half the diagonal plus one: for 1920x1080, sqrt(961 squared plus 541 squared) is about
        // 1102.8.
        double radialDistance = pow(pow(HalfedDim.width + 1, 2) + pow(HalfedDim.height + 1, 2), 0.5);
        // fullAngle is pi times that, about 3464.6, the length over which the six bands repeat.
        double fullAngle = PI * radialDistance , angle = 0, arc = 0, radius = 0,colorDisplacement = 0;
        // Each frame moves xSlider by fullAngle/296, about 11.7; the loop stops at fullAngle/10,
        // so frames k = 0 to 29 are drawn, around thirty whatever the screen size.
        double interval = ((fullAngle / 2.0) / fRateDivisor);
        // Seven colors give six bands, each about 577.4 wide in the example.
        double colorInterval =   fullAngle  / (numberOfColorsInTheRainbow - 1);

        try {
        while (xSlider < fullAngle / 10.0) {


            for (int x = 0; x < dimension.width; x++)
            {
                for (int y = 0; y < dimension.height; y++) {
                    if (y - HalfedDim.height + 1 != 0) {
                        // The x offset is the first atan2 argument, so angle is 0 straight below
                        // the centre.
                        angle = atan2(x - HalfedDim.width + 1, y - HalfedDim.height + 1);

                    } else {
                        // On the centre row dy would be 0, giving exactly plus or minus pi/2,
                        // where tan is about 1.6e16; with 0.0002, tan(angle) is dx/0.0002, for
                        // example 5000 when dx is 1.
                        angle = atan2(x - HalfedDim.width + 1, 0.0002);
                    }

                    // Subtracting xSlider before multiplying by 10 lowers every radius by ten
                    // steps, about 117 per frame, so the thirty frames shift the bands by about
                    // one fullAngle.
                    arc = ((angle * tan(angle) + PI) * radialDistance / (4.46783504)) - xSlider;
                    radius = 10*arc;

                    // wrap the radius into the range covered by the color bands
                    while (radius < colorDisplacement
                    )
                    {
                        radius = radius + fullAngle - colorDisplacement ;
                    }
                    // With colorDisplacement at 0 both loops step by fullAngle, leaving radius
                    // within 0 to fullAngle; 4000 becomes about 535.4.
                    while (radius > fullAngle
                    )
                    {
                        radius = radius - fullAngle  - colorDisplacement ;
                    }
                    // A radius exactly equal to fullAngle fails this test, so color keeps the
                    // value left by the previous pixel.
                    if (radius >= colorDisplacement && radius < (numberOfColorsInTheRainbow-1)* colorInterval + colorDisplacement
                    )
                    {
                        if (radius < colorInterval + colorDisplacement) {
                            // Each branch passes the band width, the offset from the band's start
                            // and two neighbouring colors.
                            color.ColorSliderFunction(colorInterval, (radius - colorDisplacement) , red, orange);
                        }
                        else if (radius < 2*colorInterval + colorDisplacement) {
                            // Radius 1000 lies in the second band and passes 1000 - 577.4 = 422.6
                            // with orange and yellow.
                            color.ColorSliderFunction(colorInterval, (radius - colorInterval -
                                    colorDisplacement), orange, yellow);
                        }

                        else if (radius < 3*colorInterval + colorDisplacement) {
                            color.ColorSliderFunction(colorInterval, (radius - 2.0*colorInterval -
                                    colorDisplacement), yellow, green);
                        }
                        else if (radius <4.0* colorInterval + colorDisplacement) {
                            color.ColorSliderFunction(colorInterval, (radius - 3.0*colorInterval -
                                    colorDisplacement), green,teal);

                        }
                        else if (radius < 5.0*colorInterval + colorDisplacement) {
                            color.ColorSliderFunction(colorInterval, (radius - 4.0*colorInterval -
                                    colorDisplacement), teal,blue);
                        }

                        else
                            color.ColorSliderFunction(colorInterval, (radius - 5.0* colorInterval -
                                    colorDisplacement), blue,purple);
                    }

                    // color.RGB is read after any band call, so a pixel outside the bands reuses
                    // the last value set.
                    pw.setArgb(x, y, 0xFF000000 +
                            (int)(color.RGB[0])*65536 +
                            (int)(color.RGB[1])*256 +
                            (int)(color.RGB[2]));
                }

            }
            imageView.setImage(writableImage);
            System.out.println(dimension);



            // Frame k uses slot about k/2+1, so consecutive frames can share a slot, the later
            // pane replacing the earlier one.
            stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1] = new StackPane();

            System.out.println( stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1].getChildren());
            // Adding imageView and waterMark here removes them from the previous frame's pane,
            // since a JavaFX node has only one parent.
            stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1].getChildren().add(imageView);
            stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1].getChildren().add( waterMark);

            System.out.println( stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1].getChildren());

            scene[(int)(fRateDivisor * xSlider / fullAngle)+1] = new Scene(
                    stackPane[(int)(fRateDivisor * xSlider / fullAngle)+1]);
            primaryStage.setScene(scene[(int)(fRateDivisor*xSlider/fullAngle)+1]);
            System.out.println(dimension);
            primaryStage.setFullScreen(true);
            primaryStage.show();
            if (xSlider==0){
                File outputFile = new File("C:/TestImage.png");
                // Only the first frame, where xSlider is exactly 0, is also saved as a PNG; a
                // write failure escapes as a RuntimeException.
                BufferedImage bImage = SwingFXUtils.fromFXImage(scene[(int)(fRateDivisor*xSlider/fullAngle)+1].snapshot(null), null);
                try {
                    ImageIO.write(bImage, "png", outputFile);
                }
                catch (IOException e){
                    throw new RuntimeException(e);
                }
            }

            // snapshot(null) renders the scene into a new image, which is converted to a
            // BufferedImage and added as the next video frame.
            enc.encodeImage(SwingFXUtils.fromFXImage(scene[(int)(fRateDivisor*xSlider/fullAngle)+1].snapshot(null), null));
            xSlider += interval;
            System.out.println(dimension);
        }
        }
        finally {
            // finish completes and closes the video after the last frame, or after a failed one. It needs
            // an encoded frame, so a failure before the first one leaves the file unfinished.
            if (xSlider > 0) {
                enc.finish();
            }
        }
    }

    /**
     * launch creates the JavaFX application and calls start on the FX application thread.
     */
    public static void main(String[] args) throws IOException {
        launch(args);
    }


}
