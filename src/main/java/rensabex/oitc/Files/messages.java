package rensabex.oitc.Files;

import java.io.File;

/**
 * messages.yml: every text the plug-in sends.
 */
public class messages extends ConfigFile {

    public messages(File file) {
        super(file);
    }
}
