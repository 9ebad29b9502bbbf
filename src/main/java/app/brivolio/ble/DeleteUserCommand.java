/*
 * Builds the delete-user frame body for deleteUsers: code 160, flag 4, the user bit mask, eight
 * zero bytes and two 0xFF bytes.
 */
package app.brivolio.ble;

import java.util.ArrayList;

public final class DeleteUserCommand extends ArrayList<Object> {

    public DeleteUserCommand(int deleteBit) {
        add(160);
        add(0x04);
        add(deleteBit);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0x00);
        add(0xFF);
        add(0xFF);
    }

}
