// Example host: the start. Runs the mod in a run folder and reads typed lines from standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Files.createDirectories(runDir);
        ExampleHost.start(runDir);
        Out.line("[host] ready in " + runDir + "; type lines, `quit` to stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            ExampleHost.type(line);
            if (line.strip().equals("quit")) {
                return;
            }
        }
        ExampleHost.type("quit");
    }
}
