// Stand-in: part of the example host (not Minecraft). Everything the host shows a person goes
// through here: printed to standard output and kept, so tests read what a player would see.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    private Out() {}

    /** Prints one line, such as "[chat] Hello", and keeps it. */
    public static synchronized void line(String text) {
        System.out.println(text);
        LINES.add(text);
    }

    /** Every line printed since the last call, then forgets them. */
    public static synchronized List<String> take() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }
}
