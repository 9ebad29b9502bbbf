package command;

/**
 * An OTA command sent to the device; its type says which response it waits for.
 */
public class Command {
    public final int type;

    public Command(int type) {
        this.type = type;
    }
}
