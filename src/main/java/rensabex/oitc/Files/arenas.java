package rensabex.oitc.Files;

import java.io.File;

/**
 * arenas.yml: the arena list, each arena's settings and places, and the global lobby.
 */
public class arenas extends ConfigFile {

    public arenas(File file) {
        super(file);
    }
}
