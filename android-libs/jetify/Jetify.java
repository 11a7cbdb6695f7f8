// Rewrites a library jar built against the old Android support library to the androidx names, as the
// Android build's jetifier step does: java Jetify.java IN.jar OUT.jar (jetifier-processor on the class path).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // Creates the processor from the default config that ConfigParser loads; the boolean flags
        // and the trailing null go to createProcessor3 as given.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // Maps the one input jar, args[0], to the one output jar, args[1]. With fewer than two
        // arguments the array access throws before anything is written.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
