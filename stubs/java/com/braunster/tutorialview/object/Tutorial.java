// Stand-in for the TutorialView library (not served): only the side on which a tutorial's text
// stands beside its highlighted view, which the project's showcase screen reads.
package com.braunster.tutorialview.object;

public class Tutorial {
    public enum InfoPosition {
        LEFT, RIGHT
    }
}
