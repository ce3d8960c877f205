package startup;

import core.Logger;

/**
 * Work that runs once the application is created, before any consent: the analytics pre-init.
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    public void start() {
        Logger.analytics.preInit();
    }
}
