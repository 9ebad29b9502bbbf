/*
 * Lays out the register or visit frame body for setScaleUser: code 160, the flag, index, key pair,
 * gender, age, height pair, algorithm, fat grade and target-weight pair.
 */
package app.brivolio.ble;

import java.util.ArrayList;

public final class UserInfoCommand extends ArrayList<Object> {

    public UserInfoCommand(int registerFlag, int userIndex, int[] key, int gender, int age, int[] heightArray, int algorithmCode, int targetFatGrade, int[] targetWeightArray) {
        add(160);
        add(registerFlag);
        add(userIndex);
        add(key);
        add(gender);
        add(age);
        add(heightArray);
        add(algorithmCode);
        add(targetFatGrade);
        add(targetWeightArray);
    }

}
