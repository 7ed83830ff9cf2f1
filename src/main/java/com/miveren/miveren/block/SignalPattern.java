/*
 * Turns a world tick count into the light each signal pattern shows at that moment, with no stored
 * state. getLightState folds the tick into a 2700-tick cycle for the vehicle and pedestrian
 * patterns or a 4100-tick cycle for the arrow patterns, then hands it to a phase function. For
 * arrow patterns the B variant is shifted by 2050 ticks, half of the 4100 cycle. Inside the 2700
 * cycle, each A/B pair splits the cycle into phases using shared boundary constants.
 */
package com.miveren.miveren.block;

public enum SignalPattern {
    VEHICLE_A("vehicle_a"),
    VEHICLE_B("vehicle_b"),
    PEDESTRIAN_A("pedestrian_a"),
    PEDESTRIAN_B("pedestrian_b"),
    ARROW1_A("arrow1_a"),
    ARROW1_B("arrow1_b"),
    ARROW3_A("arrow3_a"),
    ARROW3_B("arrow3_b"),
    PEDESTRIAN_ARROW_A("pedestrian_arrow_a"),
    PEDESTRIAN_ARROW_B("pedestrian_arrow_b");

    private final String serializedName;

    SignalPattern(String serializedName) {
        this.serializedName = serializedName;
    }

    public String getSerializedName() {
        return serializedName;
    }

    /**
     * Matches against the serialized names, not the constant names. Any unmatched name, including
     * null, yields VEHICLE_A instead of an error.
     */
    public static SignalPattern fromString(String name) {
        for (SignalPattern p : values()) {
            if (p.serializedName.equals(name)) return p;
        }
        return VEHICLE_A;
    }

    /**
     * Phase boundaries within the 2700-tick cycle; each is the exclusive end tick of its phase.
     */
    private static final int CYCLE_NORMAL = 2700;
    private static final int PH1_END = 1100;
    private static final int PH2_END = 1200;
    private static final int PH3_END = 1240;
    private static final int PH4_END = 1290;
    private static final int PH5_END = 1350;
    private static final int PH6_END = 2450;
    private static final int PH7_END = 2550;
    private static final int PH8_END = 2590;
    private static final int PH9_END = 2640;

    /**
     * Phase boundaries within the 4100-tick arrow cycle. ARROW_HALF is exactly half of
     * CYCLE_ARROW, so B patterns run half a cycle behind A.
     */
    private static final int CYCLE_ARROW = 4100;
    private static final int AR_A1_END = 1200;
    private static final int AR_A2_END = 1250;
    private static final int AR_A3_END = 1300;
    private static final int AR_A4_END = 1900;
    private static final int AR_A5_END = 1950;
    private static final int AR_A6_END = 2000;
    private static final int ARROW_HALF = 2050;

    private static final int AR_PED_GREEN_END = 1000;
    private static final int AR_PED_BLINK_END = 1100;
    /**
     * A blinking light holds each on or off state for this many ticks.
     */
    private static final int BLINK_PERIOD = 7;

    public SignalLightState getLightState(long gameTime) {
        return switch (this) {
            // Taking the remainder twice keeps the result in range for negative times. For
            // example, -1 gives -1, then 2699. The result is always below the cycle length, so the
            // int cast cannot overflow.
            case VEHICLE_A -> getVehicleA((int)(((gameTime % CYCLE_NORMAL) + CYCLE_NORMAL) % CYCLE_NORMAL));
            case VEHICLE_B -> getVehicleB((int)(((gameTime % CYCLE_NORMAL) + CYCLE_NORMAL) % CYCLE_NORMAL));
            case PEDESTRIAN_A -> getPedestrianA((int)(((gameTime % CYCLE_NORMAL) + CYCLE_NORMAL) % CYCLE_NORMAL));
            case PEDESTRIAN_B -> getPedestrianB((int)(((gameTime % CYCLE_NORMAL) + CYCLE_NORMAL) % CYCLE_NORMAL));
            case ARROW1_A -> getArrow1((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), 0);
            // The B variant is passed ARROW_HALF as its offset. At tick 0 it reads t = 2050, which
            // is red, and its own phase 0 begins at tick 2050.
            case ARROW1_B -> getArrow1((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), ARROW_HALF);
            case ARROW3_A -> getArrow3((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), 0);
            case ARROW3_B -> getArrow3((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), ARROW_HALF);
            case PEDESTRIAN_ARROW_A -> getPedestrianArrow((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), 0);
            case PEDESTRIAN_ARROW_B -> getPedestrianArrow((int)(((gameTime % CYCLE_ARROW) + CYCLE_ARROW) % CYCLE_ARROW), ARROW_HALF);
        };
    }

    private static SignalLightState getVehicleA(int tick) {
        // Green runs to 1240, so it outlasts PEDESTRIAN_A's green and blink, which end at 1200.
        if (tick < PH3_END) return SignalLightState.BLUE;
        if (tick < PH4_END) return SignalLightState.YELLOW;
        return SignalLightState.RED;
    }

    private static SignalLightState getVehicleB(int tick) {
        // Stays red until 1350, leaving 60 ticks after VEHICLE_A turns red at 1290.
        if (tick < PH5_END) return SignalLightState.RED;
        if (tick < PH8_END) return SignalLightState.BLUE;
        if (tick < PH9_END) return SignalLightState.YELLOW;
        return SignalLightState.RED;
    }

    private static SignalLightState getPedestrianA(int tick) {
        if (tick < PH1_END) return SignalLightState.BLUE;
        if (tick < PH2_END) {
            // Counts from the start of the 100-tick blink window. For example, tick 1107 gives
            // blinkTick 7, and 7 / 7 = 1 is odd, so the light is OFF.
            int blinkTick = tick - PH1_END;
            return (blinkTick / BLINK_PERIOD) % 2 == 0 ? SignalLightState.BLUE : SignalLightState.OFF;
        }
        return SignalLightState.RED;
    }

    private static SignalLightState getPedestrianB(int tick) {
        // Red through the A side's phases, then green from 1350 to 2450 and blinking until 2550.
        if (tick < PH5_END) return SignalLightState.RED;
        if (tick < PH6_END) return SignalLightState.BLUE;
        if (tick < PH7_END) {
            int blinkTick = tick - PH6_END;
            return (blinkTick / BLINK_PERIOD) % 2 == 0 ? SignalLightState.BLUE : SignalLightState.OFF;
        }
        return SignalLightState.RED;
    }

    private static SignalLightState getArrow1(int tick, int offset) {
        // Adding CYCLE_ARROW before the remainder keeps t non-negative, because tick is at least 0
        // and offset is at most 2050.
        int t = ((tick - offset + CYCLE_ARROW) % CYCLE_ARROW);
        if (t < AR_A1_END) return SignalLightState.BLUE;
        if (t < AR_A2_END) return SignalLightState.YELLOW;
        if (t < AR_A3_END) return SignalLightState.RED;
        // After a short red from 1250 to 1300, a right arrow shows from 1300 to 1900. It is
        // followed by yellow and then red from 1950 until the cycle wraps.
        if (t < AR_A4_END) return SignalLightState.RIGHT_ARROW;
        if (t < AR_A5_END) return SignalLightState.YELLOW;
        return SignalLightState.RED;
    }

    private static SignalLightState getArrow3(int tick, int offset) {
        int t = ((tick - offset + CYCLE_ARROW) % CYCLE_ARROW);
        // The phase layout matches getArrow1; only the first phase differs.
        if (t < AR_A1_END) return SignalLightState.STRAIGHT_LEFT;
        if (t < AR_A2_END) return SignalLightState.YELLOW;
        if (t < AR_A3_END) return SignalLightState.RED;
        if (t < AR_A4_END) return SignalLightState.RIGHT_ARROW;
        if (t < AR_A5_END) return SignalLightState.YELLOW;
        return SignalLightState.RED;
    }

    private static SignalLightState getPedestrianArrow(int tick, int offset) {
        int t = ((tick - offset + CYCLE_ARROW) % CYCLE_ARROW);
        // Green from 0 to 1000 and blinking from 1000 to 1100, measured on the same shifted t as
        // the arrow patterns.
        if (t < AR_PED_GREEN_END) return SignalLightState.BLUE;
        if (t < AR_PED_BLINK_END) {
            int blinkTick = t - AR_PED_GREEN_END;
            return (blinkTick / BLINK_PERIOD) % 2 == 0 ? SignalLightState.BLUE : SignalLightState.OFF;
        }
        return SignalLightState.RED;
    }
}
