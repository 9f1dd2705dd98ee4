package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the dedicated server's launcher: the current folder is the game directory. It has
 * the loader start the mods (with --client, their client entrypoints too), starts the server and
 * runs each line typed on standard input until stop or the end of input, then saves.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("").toAbsolutePath();
        FabricLoader.getInstance().launch(gameDir, List.of(args).contains("--client"));
        MinecraftServer server = new MinecraftServer(gameDir);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            server.run(line);
        }
        server.run("stop");
    }
}
