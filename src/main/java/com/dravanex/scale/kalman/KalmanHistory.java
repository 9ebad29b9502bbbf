package com.dravanex.scale.kalman;

/**
 * The last eight-electrode measurement of a user (weight, the ten impedances and the Kalman
 * filter state), which a Kalman scale is sent before it measures.
 */
public class KalmanHistory {
    private final double weight;
    private final double leftArm20;
    private final double leftArm100;
    private final double rightArm20;
    private final double rightArm100;
    private final double leftLeg20;
    private final double leftLeg100;
    private final double rightLeg20;
    private final double rightLeg100;
    private final double trunk20;
    private final double trunk100;
    private final String kalman;

    public KalmanHistory(double weight, double leftArm20, double leftArm100, double rightArm20, double rightArm100, double leftLeg20, double leftLeg100, double rightLeg20, double rightLeg100, double trunk20, double trunk100, String kalman) {
        this.weight = weight;
        this.leftArm20 = leftArm20;
        this.leftArm100 = leftArm100;
        this.rightArm20 = rightArm20;
        this.rightArm100 = rightArm100;
        this.leftLeg20 = leftLeg20;
        this.leftLeg100 = leftLeg100;
        this.rightLeg20 = rightLeg20;
        this.rightLeg100 = rightLeg100;
        this.trunk20 = trunk20;
        this.trunk100 = trunk100;
        this.kalman = kalman;
    }
}
