/*
 * Drives the Padlock plug-in end to end through a Server rebuilt in a fresh temporary folder for
 * every test, with Alice, Bob and Carol joined. Tests place and break blocks, type slash commands
 * and click. The click and breakBlock calls return true when the plug-in cancelled the action,
 * that is, refused it, and a player's newest chat line is the plug-in's reply. Lock commands wait
 * for that player's next main-hand right-click on a block, so most checks pair a command with one
 * click.
 */
package net.norvitro.padlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Padlock as the stand-in server in stubs/ loads it from plugin.yml; a click's result is whether it was cancelled. */
class PadlockTest {

    /**
     * JUnit fills this with a new empty directory for each test, so no saved state carries over
     * between tests.
     */
    @TempDir
    File root;

    private Server server;
    private Player alice;
    private Player bob;
    private Player carol;

    /**
     * Players join after enable so the plug-in sees each join; Alice alone joins with true, and
     * the tests expect her, not Bob, to be allowed /poverride.
     */
    @BeforeEach
    void start() {
        server = new Server(root);
        server.enable();
        alice = server.join("Alice", true);
        bob = server.join("Bob", false);
        carol = server.join("Carol", false);
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    /**
     * True when the plug-in cancelled the click, meaning the player was refused.
     */
    private boolean rightClick(Player player, int x, int y, int z) {
        return server.click(player, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND, x, y, z);
    }

    private String last(CommandSender sender) {
        return sender.messages.get(sender.messages.size() - 1);
    }

    /**
     * Returns the reply to the click, or the command's own message if the click sends none.
     */
    private String commandAndClick(Player player, String command, int x, int y, int z) {
        server.command(player, command);
        rightClick(player, x, y, z);
        return last(player);
    }

    /**
     * The chests at x 5 and 6 form one double chest; the tests treat 10 65 0 as the door's upper
     * half.
     */
    private void placeDoubleChestAndDoor(Player player) {
        server.place(player, Material.CHEST, 5, 64, 0);
        server.place(player, Material.CHEST, 6, 64, 0);
        server.place(player, Material.OAK_DOOR, 10, 64, 0);
    }

    /** Leaves a chest at 6 64 0 with no record, as one placed before the plug-in was. */
    private void placeChestWithoutARecord(Player player) {
        server.place(player, Material.CHEST, 5, 64, 0);
        server.place(player, Material.CHEST, 6, 64, 0);
        // The lock was recorded for the double chest, not for 6 alone, and breaking 5 64 0 drops
        // it, so the remaining single chest has no record.
        server.breakBlock(player, 5, 64, 0);
    }

    /** Another player's left, off-hand and right clicks, which must leave a waiting command as it is. */
    private void clicksOfAnotherPlayer(Player other, int x, int y, int z) {
        // Only the left click is asserted, and it must pass even on a locked door; the other two
        // clicks matter only because a waiting command must survive them.
        assertFalse(server.click(other, Action.LEFT_CLICK_BLOCK, EquipmentSlot.HAND, x, y, z));
        server.click(other, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.OFF_HAND, x, y, z);
        rightClick(other, x, y, z);
    }

    @Test
    void placedChestDoubleChestAndDoorAreLockedToThePlacerByEitherHalf() {
        server.place(alice, Material.TRAPPED_CHEST, 0, 64, 0);
        placeDoubleChestAndDoor(alice);
        // Bob is refused and Alice let in at the trapped chest, both halves of the double chest
        // and both halves of the door.
        for (int[] at : new int[][] {{0, 64, 0}, {5, 64, 0}, {6, 64, 0}, {10, 64, 0}, {10, 65, 0}}) {
            assertTrue(rightClick(bob, at[0], at[1], at[2]));
            assertFalse(rightClick(alice, at[0], at[1], at[2]));
        }
        assertEquals("You do not have access to this door.", last(bob));
    }

    @Test
    void lockMakesAnUnlockedChestDoubleChestOrDoorThePlayers() {
        server.place(alice, Material.CHEST, 0, 64, 0);
        placeDoubleChestAndDoor(alice);
        // Placing already locked it to Alice, so /plock finds it locked.
        assertEquals("Your chest is already locked.", commandAndClick(alice, "/plock", 0, 64, 0));
        assertEquals("You do not own that chest.", commandAndClick(bob, "/plock", 0, 64, 0));

        commandAndClick(alice, "/punlock", 0, 64, 0);
        // Unlocking through 5 64 0 frees the whole double chest, so Bob can lock it through 6 64 0
        // below.
        commandAndClick(alice, "/punlock", 5, 64, 0);
        commandAndClick(alice, "/punlock", 10, 64, 0);
        server.command(bob, "/plock");
        // These clicks fall between Bob's /plock and his click and must leave his command waiting.
        clicksOfAnotherPlayer(alice, 0, 64, 0);
        rightClick(bob, 0, 64, 0);
        assertEquals("Your chest has been protected.", last(bob));
        assertEquals("Your chest has been protected.", commandAndClick(bob, "/plock", 6, 64, 0));
        assertEquals("Your door has been protected.", commandAndClick(bob, "/plock", 10, 65, 0));
        assertTrue(rightClick(alice, 0, 64, 0));
        assertTrue(rightClick(alice, 5, 64, 0));
        assertTrue(rightClick(alice, 10, 64, 0));
    }

    @Test
    void lockRefusesTheConsoleAirStoneALeftClickAndEndsOnAnOffHandClick() {
        server.command(server.getConsoleSender(), "/plock");
        assertEquals("Only players can execute that command", last(server.getConsoleSender()));
        assertEquals("Please click on a block.", commandAndClick(alice, "/plock", 0, 64, 0));
        server.place(alice, Material.STONE, 0, 64, 0);
        assertEquals("That block cannot be protected.", commandAndClick(alice, "/plock", 0, 64, 0));

        server.place(alice, Material.CHEST, 1, 64, 0);
        commandAndClick(alice, "/punlock", 1, 64, 0);
        server.command(alice, "/plock");
        assertTrue(server.click(alice, Action.LEFT_CLICK_BLOCK, EquipmentSlot.HAND, 1, 64, 0));
        assertEquals("Please right-click.", last(alice));
        // Alice's own off-hand click ends the wait without locking, so her next right-click only
        // opens the chest and Bob still gets in.
        server.click(alice, Action.RIGHT_CLICK_BLOCK, EquipmentSlot.OFF_HAND, 1, 64, 0);
        rightClick(alice, 1, 64, 0);
        assertFalse(rightClick(bob, 1, 64, 0));
    }

    @Test
    void unlockIsTheOwnersAndThenAnyoneOpens() {
        server.place(alice, Material.CHEST, 0, 64, 0);
        server.place(alice, Material.OAK_DOOR, 10, 64, 0);
        assertEquals("You do not own that chest.", commandAndClick(bob, "/punlock", 0, 64, 0));
        assertEquals("You do not own that door.", commandAndClick(bob, "/punlock", 10, 64, 0));
        server.command(alice, "/punlock");
        // Bob's clicks must not use up Alice's waiting /punlock, which her chest click then
        // completes.
        clicksOfAnotherPlayer(bob, 10, 64, 0);
        rightClick(alice, 0, 64, 0);
        assertEquals("Chest unlocked.", last(alice));
        // Unlocking through the top half frees the whole door, as Bob's click at 10 64 0 shows.
        assertEquals("Door unlocked.", commandAndClick(alice, "/punlock", 10, 65, 0));
        assertFalse(rightClick(bob, 0, 64, 0));
        assertFalse(rightClick(bob, 10, 64, 0));

        placeChestWithoutARecord(alice);
        assertEquals("You do not own that chest.", commandAndClick(alice, "/punlock", 6, 64, 0));
    }

    @Test
    void addedMemberOpensTheDoubleChestAndTheDoorByEitherHalf() {
        placeDoubleChestAndDoor(alice);
        // Adding through one half covers the whole double chest, and adding through the door's top
        // half covers both door halves, as Bob's clicks show.
        assertEquals("Bob has been added to the chest.", commandAndClick(alice, "/paddmember Bob", 5, 64, 0));
        assertEquals("Bob has been added to the door.", commandAndClick(alice, "/paddmember Bob", 10, 65, 0));
        assertFalse(rightClick(bob, 6, 64, 0));
        assertFalse(rightClick(bob, 10, 64, 0));
        assertFalse(rightClick(bob, 10, 65, 0));
        assertTrue(rightClick(carol, 6, 64, 0));
        assertEquals("You do not own that chest.", commandAndClick(carol, "/paddmember Bob", 6, 64, 0));

        server.breakBlock(alice, 5, 64, 0);
        // Breaking one half drops the double chest's record, leaving 6 64 0 with none.
        assertEquals("You do not own that chest.", commandAndClick(alice, "/paddmember Bob", 6, 64, 0));
    }

    @Test
    void addMemberRefusesOneselfAnUnknownPlayerAndAMissingName() {
        // These replies come without a click because the command is refused outright.
        server.command(alice, "/paddmember Alice");
        assertEquals("You may not add yourself as a member of your chest.", last(alice));
        server.command(alice, "/paddmember Zed");
        assertEquals("Could not find player Zed", last(alice));
        server.command(alice, "/paddmember");
        assertEquals("/paddmember <playername>", last(alice));
    }

    @Test
    void removedMemberIsRefusedAgainOnlineOrAfterQuitting() {
        server.place(alice, Material.CHEST, 0, 64, 0);
        commandAndClick(alice, "/paddmember Bob", 0, 64, 0);
        commandAndClick(alice, "/paddmember Carol", 0, 64, 0);
        assertFalse(rightClick(bob, 0, 64, 0));
        assertEquals("Bob has been removed from the chest.", commandAndClick(alice, "/premovemember Bob", 0, 64, 0));
        assertTrue(rightClick(bob, 0, 64, 0));

        // Carol is removed while offline, then rejoins as a new Player with the same name and is
        // refused, so the removal held for her.
        server.quit("Carol");
        assertEquals("Carol has been removed from the chest.", commandAndClick(alice, "/premovemember Carol", 0, 64, 0));
        assertTrue(rightClick(server.join("Carol", false), 0, 64, 0));

        placeChestWithoutARecord(alice);
        assertEquals("You do not own that chest.", commandAndClick(alice, "/premovemember Bob", 6, 64, 0));
    }

    @Test
    void joinWritesANewPlayersOverrideAsOff() throws IOException {
        assertTrue(overrides().contains(bob.getUniqueId() + ": false"));
    }

    @Test
    void overrideOpensAnyChestTellsTheOwnerAndIsKeptInOverridesYml() throws IOException {
        server.command(bob, "/poverride on");
        assertEquals("You do not have access to that command.", last(bob));
        server.command(alice, "/poverride maybe");
        assertEquals("/poverride <on:off>", last(alice));

        server.place(bob, Material.CHEST, 0, 64, 0);
        server.command(alice, "/poverride on");
        assertEquals("Lock override enabled", last(alice));
        assertTrue(overrides().contains(alice.getUniqueId() + ": true"));
        assertFalse(rightClick(alice, 0, 64, 0));
        assertEquals("Alice has accessed your chest through an override.", last(bob));

        server.command(alice, "/poverride off");
        assertTrue(overrides().contains(alice.getUniqueId() + ": false"));
        assertTrue(rightClick(alice, 0, 64, 0));
    }

    /**
     * Reads the file as text, so tests match whole "uuid: value" lines.
     */
    private String overrides() throws IOException {
        return Files.readString(new File(root, "plugins/Padlock/overrides.yml").toPath());
    }

    @Test
    void onlyTheOwnerBreaksALockedChestOrDoor() {
        server.place(alice, Material.CHEST, 0, 64, 0);
        server.place(alice, Material.OAK_DOOR, 10, 64, 0);
        commandAndClick(alice, "/paddmember Bob", 0, 64, 0);
        // Carol has no access and Bob is a member but not the owner, so each break is cancelled
        // with its own message.
        assertTrue(server.breakBlock(carol, 0, 64, 0));
        assertEquals("You do not have access to this chest.", last(carol));
        assertTrue(server.breakBlock(bob, 0, 64, 0));
        assertEquals("You are not the owner of that chest.", last(bob));
        assertTrue(server.breakBlock(carol, 10, 65, 0));
        assertFalse(server.breakBlock(alice, 10, 65, 0));
        assertFalse(server.breakBlock(alice, 0, 64, 0));

        // Carol's new chest where Alice's stood is Carol's, so the broken chest's lock did not
        // linger.
        server.place(carol, Material.CHEST, 0, 64, 0);
        assertTrue(rightClick(alice, 0, 64, 0));
    }

    @Test
    void locksMembersAndUnlockedOnesSurviveAReloadAndABrokenChestDoesNot() {
        server.place(alice, Material.CHEST, 0, 64, 0);
        placeDoubleChestAndDoor(alice);
        commandAndClick(alice, "/paddmember Bob", 0, 64, 0);
        commandAndClick(alice, "/punlock", 10, 64, 0);
        server.reload();
        assertFalse(rightClick(bob, 0, 64, 0));
        assertTrue(rightClick(carol, 0, 64, 0));
        // The double chest's lock came back too, and the door unlocked before the reload stays
        // open.
        assertTrue(rightClick(carol, 5, 64, 0));
        assertFalse(rightClick(carol, 10, 64, 0));

        server.breakBlock(alice, 0, 64, 0);
        // The broken chest's record must not return on reload.
        server.reload();
        server.place(carol, Material.CHEST, 0, 64, 0);
        assertTrue(rightClick(alice, 0, 64, 0));
    }
}
