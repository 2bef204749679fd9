package c.e.c.b;

/** A device id read from the ROM; a is null when the ROM gave none. */
public class a_2 {
    public String a;
}
