/*
 * Checks the four steps against fixed results. Each ng field is seeded with a distinct multiple,
 * one step is run, and the test compares an Arrays.hashCode of all fields in name order, plus a
 * few field relations the step must leave behind. Further tests check that bit lanes stay
 * independent, that a step built on null fails only when run, and that Example reads a full 64-bit
 * hex value.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import org.junit.Test;

public class StepsTest {
    private static final long SEED = 0x9E3779B97F4A7C15L;

    private static final List<Function<ng, ni>> STEPS =
            Arrays.<Function<ng, ni>>asList(oz::new, sc::new, tu::new, tv::new);

    private static Field[] fields() {
        Field[] fields = ng.class.getDeclaredFields();
        // getDeclaredFields promises no order, so sorting by name lets seeded() and hash() pair
        // each index with the same field on any JVM; without it the expected hashes could differ.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        return fields;
    }

    /** A new state whose field i, in name order, holds (i + 1) * multiplier. */
    private static ng seeded(long multiplier) throws IllegalAccessException {
        ng state = new ng();
        Field[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            // The product wraps modulo 2^64: for example, i = 1 stores 2 * multiplier with its
            // overflow dropped. Both multipliers used here are odd, so every field gets a
            // different value.
            fields[i].setLong(state, (i + 1) * multiplier);
        }
        return state;
    }

    /** Arrays.hashCode of the field values, in name order. */
    private static int hash(ng state) throws IllegalAccessException {
        Field[] fields = fields();
        long[] values = new long[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getLong(state);
        }
        return Arrays.hashCode(values);
    }

    private static ng run(Function<ng, ni> step, ng state) {
        // Both buffers are null, so only the effect on the shared state is checked.
        step.apply(state).a(null, null);
        return state;
    }

    // The hashes below were computed from the first commit's steps on a 64-bit state.

    @Test
    public void ozRound() throws Exception {
        ng state = run(oz::new, seeded(SEED));
        assertEquals(2014396316, hash(state));
        assertEquals(~state.bK, state.U);
    }

    @Test
    public void scRound() throws Exception {
        ng state = run(sc::new, seeded(SEED));
        assertEquals(-536911678, hash(state));
        // These equalities tie specific fields together, so a failure names the fields involved
        // rather than only a changed hash.
        assertEquals(state.N & ~state.F, state.bt);
        assertEquals(state.bt, state.bv);
        assertEquals(state.N & state.F, state.bo);
        assertEquals(state.bo, state.W);
        assertEquals(state.F ^ state.N, state.aN);
    }

    @Test
    public void tuRound() throws Exception {
        assertEquals(877797662, hash(run(tu::new, seeded(SEED))));
    }

    @Test
    public void tvRound() throws Exception {
        ng state = run(tv::new, seeded(SEED));
        assertEquals(1765573857, hash(state));
        assertEquals(~state.S, state.ce);
        assertEquals(~state.bs, state.cl);
        assertEquals(~state.bu, state.cs);
        assertEquals(~state.am, state.aE);
        assertEquals(~state.aI, state.cw);
    }

    @Test
    public void everyRoundKeepsItsBitLanesApart() throws Exception {
        // Set mask bits take that lane from a and clear bits take it from b; bit 0 is set (low
        // digit 5), so lane 0 comes from a, and lane 1 from b.
        long mask = 0x00FF0F0F33335555L;
        Field[] fields = fields();
        for (Function<ng, ni> step : STEPS) {
            ng a = seeded(SEED);
            ng b = seeded(0xC2B2AE3D27D4EB4FL);
            ng c = new ng();
            for (Field field : fields) {
                // If a step works bit by bit, running it on this mix must equal the same mix of
                // the separate results from a and b, which the loop below rebuilds per field.
                field.setLong(c, (field.getLong(a) & mask) | (field.getLong(b) & ~mask));
            }
            run(step, a);
            run(step, b);
            run(step, c);
            for (Field field : fields) {
                long expected = (field.getLong(a) & mask) | (field.getLong(b) & ~mask);
                assertEquals(field.getName(), expected, field.getLong(c));
            }
        }
    }

    @Test
    public void everyRoundBuiltOnNullFailsWhenRun() {
        for (Function<ng, ni> step : STEPS) {
            // Building a step on a null state must not throw; the NullPointerException is expected
            // only once a() runs.
            ni built = step.apply(null);
            try {
                built.a(null, null);
                fail("no NullPointerException");
            } catch (NullPointerException expected) {
                // the documented error path
            }
        }
    }

    @Test
    public void exampleSetsAFieldFromSixteenHexDigits() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is put back in the finally block, so later tests print normally even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // This value exceeds Long.MAX_VALUE, so Long.decode would throw; the 0x branch in
            // Example stores it through parseUnsignedLong as Long.MIN_VALUE, and Long.toHexString
            // prints it back unsigned.
            Example.main(new String[] {"A=0x8000000000000000"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("A=8000000000000000"));
    }
}
