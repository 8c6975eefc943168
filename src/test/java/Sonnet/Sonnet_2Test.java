/*
 * Drives Sonnet_2.RainbowSystem end to end on a live JavaFX toolkit, answering its Swing save
 * dialog from the test thread. The run helper starts the program on the FX thread, polls for the
 * file chooser, then approves or cancels it. The frame helper reads video frames back and the
 * colours helper counts distinct pixels. The tests then check the shown window, the saved video
 * and the PNG. Both tests rely on the toolkit started once in startJavaFx.
 */
package Sonnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jcodec.api.awt.FrameGrab;
import org.jcodec.api.specific.AVCMP4Adaptor;
import org.jcodec.common.FileChannelWrapper;
import org.jcodec.common.NIOUtils;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sonnet_2Test {

    static final File PNG = new File("C:/TestImage.png");
    static final File DEFAULT_VIDEO = new File("C:\\TestVideo.mp4");

    @BeforeAll
    static void startJavaFx() throws Exception {
        // the folder that stands in for drive C: in the folder the tests run in
        Files.createDirectories(Path.of("C:"));
        CountDownLatch started = new CountDownLatch(1);
        // Platform.startup may run only once per JVM, so it sits in @BeforeAll; the latch blocks
        // until the toolkit is up before any test posts work to it.
        Platform.startup(started::countDown);
        started.await();
        // Without this, closing the last window would end the FX platform and the next test's
        // runLater would never run.
        Platform.setImplicitExit(false);
    }

    // Runs RainbowSystem on the JavaFX thread with a new Stage and answers its save dialog:
    // Save with the given file, or Cancel when it is null. Returns the stage once the run ends.
    static Stage run(File answer) throws Exception {
        CompletableFuture<Stage> done = new CompletableFuture<>();
        // RainbowSystem blocks inside its modal dialog, so it runs on the FX thread while this
        // thread finds and answers the dialog.
        Platform.runLater(() -> {
            Stage stage = new Stage();
            try {
                Sonnet_2.RainbowSystem(stage);
                done.complete(stage);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        JFileChooser chooser = null;
        // Stopping once done finishes keeps a run that fails or never opens a dialog from looping
        // forever.
        while (chooser == null && !done.isDone()) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                // A JFileChooser shown as a dialog sits as the first component of the JDialog's
                // content pane, which is how it is told apart from other windows.
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        JFileChooser dialog = chooser;
        if (dialog != null) {
            // Swing components are driven on the event dispatch thread, and waiting here makes the
            // answer land before the result is awaited.
            SwingUtilities.invokeAndWait(() -> {
                if (answer == null) {
                    dialog.cancelSelection();
                } else {
                    dialog.setSelectedFile(answer);
                    dialog.approveSelection();
                }
            });
        }
        // An exception from RainbowSystem comes back here wrapped in an ExecutionException and
        // fails the test.
        return done.get(10, TimeUnit.MINUTES);
    }

    // Reads one frame of the video back. FrameGrab.getFrame(File, int) fails in jcodec 0.1.9 on
    // the videos its own SequenceEncoder writes (every frame a key frame, so no sync-sample
    // table), so the track is opened here and positioned on the frame.
    static BufferedImage frame(File video, int number) throws Exception {
        try (FileChannelWrapper channel = NIOUtils.readableFileChannel(video)) {
            AbstractMP4DemuxerTrack track = new MP4Demuxer(channel).getVideoTrack();
            track.gotoFrame(number);
            return new FrameGrab(track, new AVCMP4Adaptor(track)).getFrame();
        }
    }

    /**
     * A flat or blank image has only a few distinct ARGB values, so a count above 100 separates
     * real colour bands from an empty picture.
     */
    static int colours(BufferedImage image) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                colours.add(image.getRGB(x, y));
            }
        }
        return colours.size();
    }

    @Test
    void savedVideoWindowAndImageHoldTheRainbow(@TempDir Path folder) throws Exception {
        File video = folder.resolve("rainbow.mp4").toFile();
        // Deleting the PNG first means the read below can only pass if this run wrote it.
        PNG.delete();
        Stage stage = run(video);

        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        // The saved image and video are expected to be the screen's visual width and 40 pixels
        // taller than its visual height.
        int width = (int) bounds.getWidth(), height = (int) bounds.getHeight() + 40;

        assertTrue(stage.isShowing());
        assertEquals("Sonnet", stage.getTitle());
        ImageView view = (ImageView) ((StackPane) stage.getScene().getRoot()).getChildren().get(0);
        BufferedImage shown = SwingFXUtils.fromFXImage(view.getImage(), null);
        assertEquals(width, shown.getWidth());
        assertTrue(colours(shown) > 100, "the window shows the rainbow bands");

        // Index 29, the thirtieth frame, is the one the test treats as the last.
        BufferedImage last = frame(video, 29);
        assertEquals(width, last.getWidth());
        assertEquals(height, last.getHeight());
        assertTrue(colours(last) > 100, "the last frame holds the rainbow bands");

        BufferedImage first = ImageIO.read(PNG);
        assertEquals(width, first.getWidth());
        assertEquals(height, first.getHeight());
        assertTrue(colours(first) > 100, "the PNG holds the rainbow bands");
    }

    @Test
    void cancelWritesTheVideoToTheDefaultPath() throws Exception {
        DEFAULT_VIDEO.delete();
        // Cancelling the dialog is expected to make the program write its video to DEFAULT_VIDEO,
        // deleted just before so the check sees a fresh file.
        run(null);
        assertTrue(colours(frame(DEFAULT_VIDEO, 0)) > 100);
    }
}
