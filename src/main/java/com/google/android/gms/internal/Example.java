package com.google.android.gms.internal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs steps on one ng as a caller does. NAME=VALUE sets that field (Long.decode, or all 64 bits
 * of the hex digits after 0x); any other argument names a step (oz, sc, tu or tv). The steps then
 * run in the order given, and every field is printed as name=hex.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        ng state = new ng();
        List<ni> steps = new ArrayList<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq >= 0) {
                Field field = ng.class.getDeclaredField(arg.substring(0, eq));
                String value = arg.substring(eq + 1);
                // Long.decode throws NumberFormatException above Long.MAX_VALUE, so 0x or 0X
                // values go through parseUnsignedLong and may set the top bit: 0xFFFFFFFFFFFFFFFF
                // gives -1. A negative such as -0x1 skips this branch and goes to Long.decode.
                field.setLong(state, value.matches("(?i)0x.*")
                        ? Long.parseUnsignedLong(value.substring(2), 16) : Long.decode(value));
            } else if (arg.equals("oz")) {
                steps.add(new oz(state));
            } else if (arg.equals("sc")) {
                steps.add(new sc(state));
            } else if (arg.equals("tu")) {
                steps.add(new tu(state));
            } else if (arg.equals("tv")) {
                steps.add(new tv(state));
            } else {
                throw new IllegalArgumentException("unknown step: " + arg);
            }
        }
        // Steps run only after every argument is read, so each NAME=VALUE applies before the first
        // step, wherever it appears.
        for (ni step : steps) {
            step.a(null, null);
        }
        // getDeclaredFields returns fields in no set order, so the printed order is not fixed.
        for (Field field : ng.class.getDeclaredFields()) {
            System.out.println(field.getName() + "=" + Long.toHexString(field.getLong(state)));
        }
    }
}
