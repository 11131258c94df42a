package rensabex.oitc.Files;

import java.io.File;

/**
 * Datas.yml: player stats, coins and achievements.
 */
public class data extends ConfigFile {

    public data(File file) {
        super(file);
    }
}
