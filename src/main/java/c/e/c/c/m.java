package c.e.c.c;

/**
 * The Redmi id source. a, b and c_4 hold its id service's class, instance and read method; they
 * stay null, as that service is not reached from here.
 */
public class m extends c.e.c.a_2 {
    public static Object a;
    public static Object b;
    public static Object c_4;
}
