// Stand-in for a Minecraft server's console, which Maven Central does not serve: it starts the stand-in
// server in stubs/ on the current folder and reads lines from standard input until "stop" or the end.
package standin;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class Console {

    private static final String USAGE = String.join("\n",
            "join <name> [op]", "quit <name>", "<name> /<command> [args...]   console /<command> [args...]",
            "place <name> <MATERIAL> <x> <y> <z>", "break <name> <x> <y> <z>",
            "click <name> <right|left> <x> <y> <z> [offhand]", "reload", "stop");

    public static void main(String[] args) {
        Server server = new Server(new File("."));
        server.enable();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            // Unlike a real server console, where stop is dispatched to the server as an ordinary
            // command, this loop catches the word itself and just leaves, so shutdown happens only
            // through server.disable() after the loop.
            if (line.equals("stop")) {
                break;
            }
            if (line.isEmpty()) {
                continue;
            }
            try {
                run(server, line.split(" +"));
            } catch (RuntimeException e) {
                System.out.println("Could not run that line (" + e.getMessage() + "). Lines:\n" + USAGE);
            }
        }
        server.disable();
    }

    private static void run(Server server, String[] words) {
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> server.quit(words[1]);
            case "reload" -> server.reload();
            case "place" -> {
                int[] at = xyz(words, 3);
                report(server.place(player(server, words[1]), Material.valueOf(words[2]), at[0], at[1], at[2]));
            }
            case "break" -> {
                int[] at = xyz(words, 2);
                report(server.breakBlock(player(server, words[1]), at[0], at[1], at[2]));
            }
            case "click" -> {
                int[] at = xyz(words, 3);
                Action action = words[2].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
                EquipmentSlot hand = words.length > 6 && words[6].equals("offhand") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND;
                report(server.click(player(server, words[1]), action, hand, at[0], at[1], at[2]));
            }
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line");
                }
                String command = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
                server.command(words[0].equals("console") ? server.getConsoleSender() : player(server, words[0]), command);
            }
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static int[] xyz(String[] words, int from) {
        return Arrays.stream(words, from, from + 3).mapToInt(Integer::parseInt).toArray();
    }

    private static void report(boolean cancelled) {
        System.out.println(cancelled ? "(event cancelled)" : "(event not cancelled)");
    }
}
