/*
 * Opens the 3D motion tool on the editor's photo, waits until its fragment reports a video path,
 * and checks that the file at that path is an MP4.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.motion3d.ui.Motion3DFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Motion3DTest {

    /** The photo goes to the photo service and the 3D motion video that comes back is kept as an MP4 file; playing it needs the device's GPU. */
    @Test
    public void keepsTheVideoMadeFromThePhoto() throws Exception {
        MainActivity editor = Editor.open();
        Editor.tapTool(editor, R.string.motion_3d);
        Motion3DFragment menu = (Motion3DFragment) editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        // The video arrives some time after the tool opens, so the test polls getVideoPath until
        // it returns a path.
        assertTrue("a video arrives", Editor.until(() -> menu.getVideoPath() != null));

        byte[] video = Files.readAllBytes(new File(menu.getVideoPath()).toPath());
        // An MP4 file starts with a box whose 4-byte size is followed by the type "ftyp", which is
        // why bytes 4 to 7 are read.
        assertEquals("an MP4 file", "ftyp", new String(Arrays.copyOfRange(video, 4, 8), StandardCharsets.US_ASCII));
    }
}
