package streaks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * The mod's state is static, as in the real host, so the loader starts it once per test run from
 * fabric.mod.json, in a new game folder under target/. Tests keep apart by player names, and by
 * servers of their own where they need an empty or restarted world.
 */
final class TestServer {
    static final Path GAME_DIR;
    static final MinecraftServer SERVER;

    static {
        try {
            Files.createDirectories(Path.of("target"));
            GAME_DIR = Files.createTempDirectory(Path.of("target"), "game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoader.getInstance().launch(GAME_DIR, false);
        SERVER = new MinecraftServer(GAME_DIR);
    }

    /**
     * Types each line on the server and returns all that they printed.
     */
    static String run(MinecraftServer server, String... lines) {
        return Arrays.stream(lines).flatMap(line -> server.run(line).stream()).collect(Collectors.joining("\n"));
    }

    static String run(String... lines) {
        return run(SERVER, lines);
    }
}
