// Rewrites the old support-library references of an AAR to AndroidX, as Android's build does for
// such libraries: java -cp "target/jetifier/*" build/Jetify.java IN.aar OUT.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/**
 * Reads the input AAR path from args[0] and the output path from args[1]; with fewer than two
 * arguments the array access throws before any rewriting starts.
 */
public class Jetify {
    public static void main(String[] args) {
        // The processor is built from the default configuration bundled with Jetifier, loaded on
        // every run.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // transform takes a set of input-to-output file mappings, which here holds the one pair.
        processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}
