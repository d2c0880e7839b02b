package b.i.a.c;

/** Session counters, kept by the SessionManager. */
public final class g_2 {
    private g_2() {
    }

    /** One session: last event name, start and end (ms), counts and a hash of its event sequence. */
    public static final class a {
        public String a = "";
        public long b;
        public long c;
        public int d, e, f, g, h, i, j, k;
        public String l = "";
    }
}
