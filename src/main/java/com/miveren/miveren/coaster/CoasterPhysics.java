package com.miveren.miveren.coaster;

/**
 * Roller coaster physics engine.
 *
 * Speeds are in blocks per tick.
 * 1 block per tick = 72 km/h (20 ticks/sec * 3.6)
 */
public class CoasterPhysics {

    // ── Constants ────────────────────────────────────────────────────

    /** Gravitational acceleration in blocks/tick² */
    private static final double GRAVITY = 0.0245;

    /** Chain lift acceleration (blocks/tick²) */
    private static final double CHAIN_ACCEL = 0.008;

    /** Deceleration (blocks/tick²) used when slowing down in stations */
    private static final double BRAKE_DECEL = 0.015;

    /** Target speed in station zones */
    private static final double STATION_SPEED_KMH = 10.0; // km/h for station zones

    /** Station launch speed */
    private static final double STATION_LAUNCH_SPEED_KMH = 5.0;

    /** Linear launch minimum acceleration (blocks/tick²) */
    private static final double LINEAR_MIN_ACCEL = 0.005;

    // ── Speed Conversion ─────────────────────────────────────────────

    /**
     * Convert km/h to blocks per tick.
     */
    public static double kmhToBlocksPerTick(double kmh) {
        // 72 = 20 ticks/s × 3.6, so 36 km/h is 0.5 blocks/tick.
        return kmh / 72.0;
    }

    /**
     * Convert blocks per tick to km/h (for display).
     */
    public static double blocksPerTickToKmh(double bpt) {
        return bpt * 72.0;
    }

    // ── Speed Update ─────────────────────────────────────────────────

    /**
     * Update car speed based on current rail type, slope, and target speed.
     *
     * @param currentSpeed Current speed in blocks/tick (signed: + = forward)
     * @param slopeAngle   Slope angle in radians (positive = uphill, negative = downhill)
     * @param railType     Current rail type
     * @param targetSpeedKmh Target speed in km/h
     * @param remainingDist Distance remaining to the target point (blocks)
     * @return New speed in blocks/tick
     */
    public static double updateSpeed(double currentSpeed, double slopeAngle,
                                      RailType railType, double targetSpeedKmh,
                                      float remainingDist) {
        double speed = currentSpeed;
        double targetBpt = kmhToBlocksPerTick(targetSpeedKmh);

        switch (railType) {
            case NORMAL:
                // Gravity: g * sin(slope)
                speed -= GRAVITY * Math.sin(slopeAngle);
                break;

            case CHAIN_LIFT:
                // Chain accelerates to target speed, absorbs slope effects
                if (speed < targetBpt) {
                    speed += CHAIN_ACCEL;
                    if (speed > targetBpt) speed = targetBpt;
                } else if (speed > targetBpt) {
                    // Overspeed is shed at half the chain rate, 0.004 per tick.
                    speed -= CHAIN_ACCEL * 0.5;
                    if (speed < targetBpt) speed = targetBpt;
                }
                // Minimum to prevent roll-back at small slope angles
                speed = Math.max(speed, kmhToBlocksPerTick(2.0));
                break;

            case BRAKE:
                // Kinematics: a = (v² - v_target²) / (2 * d)
                // This ensures the car decelerates smoothly to exactly targetBpt at remainingDist.
                if (speed > targetBpt && remainingDist > 0.1f) {
                    // Example: speed 0.5, target 0.1 and 6 blocks left gives (0.25 - 0.01) / 12 =
                    // 0.02 per tick.
                    double dynamicDecel = (speed * speed - targetBpt * targetBpt) / (2.0 * remainingDist);
                    // Ensure a minimum amount of braking to avoid asymptotic crawl, but never brake too hard
                    dynamicDecel = Math.max(0.002, Math.min(dynamicDecel, 0.1));
                    speed -= dynamicDecel;
                    if (speed < targetBpt) speed = targetBpt;
                } else if (speed > targetBpt) {
                    speed = targetBpt;
                }
                
                // Mirror of the above for backward travel: reverse speed is reduced toward
                // -targetBpt.
                if (speed < -targetBpt && remainingDist > 0.1f) {
                    double dynamicDecel = (speed * speed - targetBpt * targetBpt) / (2.0 * remainingDist);
                    dynamicDecel = Math.max(0.002, Math.min(dynamicDecel, 0.1));
                    speed += dynamicDecel;
                    if (speed > -targetBpt) speed = -targetBpt;
                }
                
                // Hard stop if target is 0
                if (targetBpt < 0.001 && Math.abs(speed) < 0.002) {
                    speed = 0;
                }
                break;

            case LINEAR_LAUNCH:
                if (speed < targetBpt && remainingDist > 0.1f) {
                    // Kinematics: a = (v_target² - v²) / (2 * d)
                    double dynamicAccel = (targetBpt * targetBpt - speed * speed) / (2.0 * remainingDist);
                    // Ensure minimum acceleration and never exceed maximum accel
                    dynamicAccel = Math.max(LINEAR_MIN_ACCEL, Math.min(dynamicAccel, 0.1));
                    speed += dynamicAccel;
                    if (speed > targetBpt) speed = targetBpt;
                } else if (speed < targetBpt) {
                    speed = targetBpt;
                }
                break;

            case STATION:
                // Parking speed approach
                double stationBpt = kmhToBlocksPerTick(STATION_SPEED_KMH);
                if (speed < stationBpt) {
                    speed += CHAIN_ACCEL;
                    if (speed > stationBpt) speed = stationBpt;
                } else if (speed > stationBpt) {
                    speed -= BRAKE_DECEL;
                    if (speed < stationBpt) speed = stationBpt;
                }
                break;
        }

        return speed;
    }

    /**
     * Get the station launch speed in blocks per tick.
     */
    public static double getStationLaunchSpeed() {
        return kmhToBlocksPerTick(STATION_LAUNCH_SPEED_KMH);
    }
}
