package config;

public class EntryNames
{
    /**
     * Compile-time constant, so classes that read it copy the value and must be recompiled when it
     * changes.
     */
    public static final String XY = "bla";
}
