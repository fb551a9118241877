/*
 * Returns a non-negative random int id by masking off the sign bit.
 */
package com.brarefen.sslib;

import java.util.Random;

public class IdGenerator {
    public static int nextId() {
        Random r = new Random();
        return (int)(r.nextLong() & Integer.MAX_VALUE);
    }
}
