package com.lz.localgameyesd.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** [min, max] 之间的随机整数，两端都包含 */
    public static int getRandom(int min, int max) {
        // Needs min <= max. For example, (3, 5) draws nextInt(3) and returns 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
