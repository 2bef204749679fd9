package c.e.c.c;

/** A ROM id source picked when a says it answers. */
public class j extends c.e.c.a_2 {
    public static final Check a = new Check();

    public static class Check {
        public Boolean b() {
            return new j().b(null);
        }
    }
}
