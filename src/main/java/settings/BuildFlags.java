package settings;

public final class BuildFlags {

    public static final int value = 0;
}
