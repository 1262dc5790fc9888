// Stand-in for the UI host.
package nl.quarara.esp.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI host: script lines for the page of the current request; the plain pages of
 * this host run no scripts, so the lines are only kept.
 */
public class JavaScriptInstructionSet
{
    private static final ThreadLocal<List<String>> instructions = ThreadLocal.withInitial(ArrayList::new);

    public static void addInstruction(String instruction)
    {
        instructions.get().add(instruction);
    }

    public static List<String> takeInstructions()
    {
        List<String> taken = new ArrayList<String>(instructions.get());
        instructions.get().clear();
        return taken;
    }
}
