package kt.jvm.internal;

public class NullChecks {

    public static void throwNpe() {
        throw new NullPointerException();
    }
}
