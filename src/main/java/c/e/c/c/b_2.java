package c.e.c.c;

/** A ROM id source whose reads give T. */
public class b_2<T extends c.e.c.b.a_2> extends c.e.c.a_2 {
}
