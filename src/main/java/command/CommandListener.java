package command;

/**
 * Takes a command word the server sends with its replies (see fgv.FgvManager).
 */
public interface CommandListener {
    void onCommand(int command, boolean isWifi, boolean isAccess);
}
