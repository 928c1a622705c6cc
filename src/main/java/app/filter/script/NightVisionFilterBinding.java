package app.filter.script;

/**
 * Holds the compiled bitcode of the "nightvisionfilter" script for NightVisionFilter. The bitcode is not in the
 * sources, so both arrays are empty.
 */
public class NightVisionFilterBinding {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
